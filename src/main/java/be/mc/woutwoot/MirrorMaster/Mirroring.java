package be.mc.woutwoot.MirrorMaster;

/**
 * Represents a mirroring mode
 *
 */
enum Mirroring {
    /**
     * None makes both block handlers do nothing. The other two modes copy around mirrorPoint.
     */
    None,
    PointMirroring,
    CrossMirroring
}
