/*
 * The constructor only builds the target URL, and nothing is sent until start hands a task to a
 * new Timer. Each run opens a fresh connection and posts a form body: the URL-encoded name and
 * version from the plug-in's description. Any status other than 200 becomes an IOException. A
 * refused or failed report therefore only logs a warning, and the next run tries again.
 */
package be.mc.woutwoot.MirrorMaster;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sends an anonymous usage report, the plug-in's name and version, at once and then every 30
 * minutes.
 */
public class MetricsLite {
	
	URL reportURL;
	JavaPlugin plugin;
	
	public MetricsLite(JavaPlugin plugin) throws IOException
	{
		this.plugin = plugin;
		// MalformedURLException is an IOException, hence the constructor's throws clause.
		reportURL = new URL("http://mirrormaster-metrics.example:8989/mc/MirrorMaster/metrics");
	}
	
	/**
	 * Reports from a daemon timer, so that neither enabling nor stopping the server waits on it.
	 */
	public void start()
	{
		new Timer("MirrorMaster metrics", true).schedule(new TimerTask() {
			public void run()
			{
				try{
					HttpURLConnection connection = (HttpURLConnection) reportURL.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(("plugin=" + URLEncoder.encode(plugin.getDescription().getName(), "UTF-8")
							+ "&version=" + URLEncoder.encode(plugin.getDescription().getVersion(), "UTF-8")).getBytes("UTF-8"));
					out.close();
					if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new IOException("HTTP " + connection.getResponseCode());
				}
				catch(IOException e)
				{
					plugin.getLogger().warning("Unable to send metrics: " + e);
				}
			}
		}, 0, 30 * 60 * 1000);
	}
}
