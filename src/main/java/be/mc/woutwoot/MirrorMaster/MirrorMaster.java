/*
 * Mirrors block placements and breaks around a glowstone marker that the /mm command puts under
 * the player, in one of two modes. onCommand stores the marker block, its original type and data,
 * and the mode. The two event handlers read that shared state to write or clear copies at mirrored
 * positions. CheckRemovedBlock records when the marker itself is broken, so later commands skip
 * restoring it. onEnable must run before any event because it sets the mode to None; it then runs
 * a blocking update check against a remote version number.
 */
package be.mc.woutwoot.MirrorMaster;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MirrorMaster extends JavaPlugin implements Listener {
	
	/**
	 * Compared with the integer read in checkForUpdate; an update is announced only when the
	 * remote number is strictly greater.
	 */
	int versionNumber = 1;

	/**
	 * Read by both event handlers. It becomes PointMirroring or CrossMirroring only after a point
	 * or cross command has set mirrorPoint, so the handlers can dereference mirrorPoint whenever
	 * the mode is not None.
	 */
	Mirroring mirror;
	/**
	 * Set by CheckRemovedBlock when the marker block is broken, and cleared by every point, cross
	 * and stop command. While it is true, the commands do not write the saved type and data back
	 * onto the marker position.
	 */
	Boolean mirrorBlockDestroyed;

	/**
	 * The marker block, together with the type and data it had before it was turned into
	 * glowstone. A stop command, or placing a new marker, restores that type and data.
	 */
	Block mirrorPoint;
	Material blockMat;
	Byte blockData;
	
	Logger logger;
	
	public void onEnable()
	{
		// The same instance is both the plugin and the listener, so the handlers below receive
		// block events.
		getServer().getPluginManager().registerEvents(this, this);

		// With the mode at None, both handlers ignore all events until a marker is placed.
		mirror = Mirroring.None;
		mirrorBlockDestroyed = false;
		logger = getLogger();
		
		// Check for updates
		checkForUpdate();

		/*
		 * Metrics
		 */
		try {
		    // An IOException from metrics setup is swallowed, and the plugin stays enabled without
		    // metrics.
		    MetricsLite metrics = new MetricsLite(this);
		    metrics.start();
		} catch (IOException e) {
		    // Failed to start the metrics
		}
	}
	
	public void onDisable()
    {
		logger.info("Bye!");
    }
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Returns false for other commands, a missing argument or an unknown argument; Bukkit then
		// shows the command's usage text.
		if(cmd.getName().equalsIgnoreCase("mm")){ // If the player typed /mm then do the following...
			if(args.length > 0){
				if(args[0].equals("point") || args[0].equals("p")){
					if(!(sender instanceof Player)){
						sender.sendMessage("Only a player can place a mirror point.");
						return true;
					}
					Player player = (Player) sender;
			        Location loc = player.getLocation();
			        // A point still in use is put back first, and the flag of a broken one is cleared.
			        if(mirror != Mirroring.None && !mirrorBlockDestroyed)
			        {
			        	mirrorPoint.setType(blockMat);
			        	mirrorPoint.setData(blockData);
			        }
			        mirrorBlockDestroyed = false;
			        // The marker is the block one level below the player's location, which is the
			        // block the player stands on.
			        loc.setY(loc.getY() - 1);
			        mirrorPoint = loc.getBlock();
			        // The type and data are captured before the glowstone overwrites them, because
			        // this is the only record used to restore the block.
			        blockMat = mirrorPoint.getType();
			        blockData = mirrorPoint.getData();
			        mirrorPoint.setType(Material.GLOWSTONE);
					sender.sendMessage("Placed mirrorpoint! Use '/mm stop' to stop mirroring.");
					mirror = Mirroring.PointMirroring;
			        return true;
				}
				else if(args[0].equals("cross") || args[0].equals("c")){
					if(!(sender instanceof Player)){
						sender.sendMessage("Only a player can place a mirror cross.");
						return true;
					}
					Player player = (Player) sender;
			        Location loc = player.getLocation();
			        // This branch is the same as the point branch and differs only in its message
			        // and the mode it sets.
			        if(mirror != Mirroring.None && !mirrorBlockDestroyed)
			        {
			        	mirrorPoint.setType(blockMat);
			        	mirrorPoint.setData(blockData);
			        }
			        mirrorBlockDestroyed = false;
			        loc.setY(loc.getY() - 1);
			        mirrorPoint = loc.getBlock();
			        blockMat = mirrorPoint.getType();
			        blockData = mirrorPoint.getData();
			        mirrorPoint.setType(Material.GLOWSTONE);
					sender.sendMessage("Placed mirror cross! Use '/mm stop' to stop mirroring.");
					mirror = Mirroring.CrossMirroring;
			        return true;
				}
				else if(args[0].equals("mirrorstop") || args[0].equals("stop")){
					sender.sendMessage("Stopped mirroring!");

					// The null check covers a stop command issued before any marker was ever
					// placed.
					if(!mirrorBlockDestroyed && mirrorPoint != null)
					{
						mirrorPoint.setType(blockMat);
						mirrorPoint.setData(blockData);
					}
					
					mirrorBlockDestroyed = false;
					mirror = Mirroring.None;
					return true;
				}
			}
		}
		return false;
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event){
			// Only creative-mode placements are mirrored, while onBlockBreak mirrors breaks in
			// every game mode.
			if(event.getPlayer().getGameMode() == GameMode.CREATIVE)
			{
				switch (mirror)
				{
					case None: 
						break;
					case CrossMirroring:	
						Block placedBlock = event.getBlock();
						// yDif holds the placed block's absolute Y, so every copy sits at the same
						// height as the placed block. Example: marker at x=10,z=10 and a block
						// placed at x=12,z=11 give xDif=-2 and zDif=-1. The copies go to (8,9),
						// (9,12) and (11,8), which are the placed position turned by 180°, 90° and
						// 270° around the marker.
						int xDif = mirrorPoint.getX() - placedBlock.getX(), yDif = placedBlock.getY(), zDif = mirrorPoint.getZ() - placedBlock.getZ();
						// Blocks of these five stair types do not copy their data. Each copy
						// instead gets a fixed data value chosen from the player's look direction.
						if(placedBlock.getType() == Material.SMOOTH_STAIRS ||
								placedBlock.getType() == Material.WOOD_STAIRS || 
								placedBlock.getType() == Material.NETHER_BRICK_STAIRS ||
								placedBlock.getType() == Material.COBBLESTONE_STAIRS ||
								placedBlock.getType() == Material.BRICK_STAIRS)
						{
							// In each of the four cases, the fixed data values are written to the
							// three copies in the same position order: the 180° copy, then
							// (x-zDif, z+xDif), then (x+zDif, z-xDif).
							switch(LookDirection(event.getPlayer()))
							{
								case 0:
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setData((byte)3);
								
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setData((byte)0);
								
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setData((byte)1);
								break;
								
								case 1:
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setData((byte)0);
								
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setData((byte)2);
								
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setData((byte)3);
								break;
								
								case 2:
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setData((byte)2);
								
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setData((byte)1);
								
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setData((byte)0);
								break;
								
								case 3:
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setData((byte)1);
								
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setData((byte)3);
								
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setType(placedBlock.getType());
								event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setData((byte)2);
								break;
								
							}
						}
						else
						{
							// Every other block type copies both its type and its data unchanged
							// to the three rotated positions.
							event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setType(placedBlock.getType());
							event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setData(placedBlock.getData());
							
							event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setType(placedBlock.getType());
							event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setData(placedBlock.getData());
							
							event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setType(placedBlock.getType());
							event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setData(placedBlock.getData());
						}
						break;
					case PointMirroring: 
						Block placedBlockPt = event.getBlock();
						// The copy is the placed position reflected through the marker on X and Z,
						// at the same Y. Example: marker x=10 and a block placed at x=13 give
						// copyX=7.
						int copyX = (mirrorPoint.getX() + (mirrorPoint.getX() - placedBlockPt.getX())), 
								copyY = placedBlockPt.getY(), 
								copyZ = (mirrorPoint.getZ() + (mirrorPoint.getZ() - placedBlockPt.getZ()));
						
						// Don't forget event.getPlayer().getWorld() when placing blocks!
						event.getPlayer().getWorld().getBlockAt(copyX, copyY, copyZ).setType(placedBlockPt.getType());
						event.getPlayer().getWorld().getBlockAt(copyX, copyY, copyZ).setData(placedBlockPt.getData());
						break;
				}
			}
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){
		switch (mirror)
		{
			case None: 
				break;
			case CrossMirroring:	
				Block removedBlock = event.getBlock();
				int xDif = mirrorPoint.getX() - removedBlock.getX(), 
						yDif = removedBlock.getY(), 
						zDif = mirrorPoint.getZ() - removedBlock.getZ();
				
				// Don't forget event.getPlayer().getWorld() when breaking blocks!
				Block targetBlock = event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif);
				// A copy is cleared to type id 0 only when its current type matches the broken
				// block's type. A different block standing at a mirrored spot is left in place.
				if(targetBlock.getType() == removedBlock.getType())
					event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + xDif,  yDif, mirrorPoint.getZ() + zDif).setTypeId(0);
				
				targetBlock = event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif);
				if(targetBlock.getType() == removedBlock.getType())
					event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() + zDif,  yDif, mirrorPoint.getZ() - xDif).setTypeId(0);

				targetBlock = event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif);
				if(targetBlock.getType() == removedBlock.getType())
					event.getPlayer().getWorld().getBlockAt(mirrorPoint.getX() - zDif,  yDif, mirrorPoint.getZ() + xDif).setTypeId(0);
				
				// The mirrored copies are handled first, and only then is the broken block checked
				// against the marker position.
				CheckRemovedBlock(removedBlock);
				break;
			case PointMirroring: 
				Block removedBlockPt = event.getBlock();
				int copyX = (mirrorPoint.getX() + (mirrorPoint.getX() - removedBlockPt.getX())), 
						copyY = removedBlockPt.getY(), 
						copyZ = (mirrorPoint.getZ() + (mirrorPoint.getZ() - removedBlockPt.getZ()));
				Block targetBlockPt = event.getPlayer().getWorld().getBlockAt(copyX, copyY, copyZ);
				// The same type-match rule applies to the single point-mirrored copy.
				if(targetBlockPt.getType() == removedBlockPt.getType())
					event.getPlayer().getWorld().getBlockAt(copyX, copyY, copyZ).setTypeId(0);
				
				CheckRemovedBlock(removedBlockPt);
				break;
		}
	}
	
	/**
	 * Sets the flag only when all three coordinates match the marker. Nothing here resets the
	 * flag; only the commands do that.
	 */
	void CheckRemovedBlock(Block removedBlock)
	{
		// Was the block at the centre point?
		if(removedBlock.getX() == mirrorPoint.getX() && 
				removedBlock.getY() == mirrorPoint.getY() && 
				removedBlock.getZ() == mirrorPoint.getZ())
			mirrorBlockDestroyed = true;
	}
	
	int LookDirection(Player player){
        // A yaw above -45 gives 0, so any positive yaw also gives 0. Below that, the yaw falls
        // into 90-degree bands with exclusive edges. Example: a yaw of -180 lies between -225 and
        // -135 and gives 2.
        float yaw= player.getLocation().getYaw();
        if(yaw>-45)
        {
            return 0;
        }
        else if((yaw<0) && (yaw<-315))
        {
            return 0;
        }
        else if((yaw>-315) && (yaw<-225))
        {
            return 1;
        }
        else if((yaw>-225) && (yaw<-135))
        {
            return 2;
        }
        else if((yaw>-135) && (yaw<-45))
        {
            return 3;
        }
        // A yaw exactly on a band edge, such as -135 or -225, matches no branch and ends here with
        // 0.
        return 0;
	}
	
	public void checkForUpdate()
	{
		Logger log = getLogger();
		try{
			log.info("Started update check.");
			URL updateURL = new URL("http://mirrormaster-updates.example:8989/mc/MirrorMaster/version.ver");
			
			BufferedReader in = new BufferedReader(
			new InputStreamReader(updateURL.openStream()));
			      
			// Only the first line of the response is read, and the stream is closed before it is
			// parsed.
			String line = in.readLine();
			in.close();
			// A missing line (null) or a non-numeric line throws here and is handled by the catch
			// below.
			int version = Integer.parseInt(line);
			if(version > versionNumber)
			{
				// The message is sent only to senders holding the bukkit.broadcast.admin
				// permission, and it is also logged.
				Bukkit.broadcast("There is a new version of MirrorMaster available! Download it at BukkitDev.", "bukkit.broadcast.admin");
				log.info("There is a new version of MirrorMaster available! Download it at BukkitDev.");
			}
			else
			{
				log.info("No updates available.");
			}
		}
		catch(Exception e)
		{
			// Any failure, whether from the network, the URL or the parse, ends up here; the check
			// is then skipped and enabling goes on.
			log.warning("Unable to check for updates.");
		}
	}
}
