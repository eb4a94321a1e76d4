/*
 * Makes sure the plugin data folder exists and copies the bundled config.yml there when no copy is
 * on disk. It then parses the on-disk file into the shared APassport.config. It runs on enable and
 * on the reload command, and it never overwrites an existing file.
 */
package en.ansl.apassport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class APhandler {

    public static void configInit() {
        // Init config file
        File apconf = new File(APassport.plugin.getDataFolder(), "config.yml"); // Init passport config file.
        // mkdirs returns false when the folder already exists, so the second call normally does
        // nothing.
        if (!APassport.plugin.getDataFolder().mkdirs()) {
            APassport.plugin.getDataFolder().mkdirs(); // Creating dirs
        }
        if (!apconf.exists()) {
            // Copy the default config into the data folder.
            try (InputStream config = APassport.class.getResourceAsStream("/config.yml");
                    FileOutputStream out = new FileOutputStream(apconf)) {
                // Copying configs..
                byte[] buff = new byte[65536];
                int length;
                while ((length = config.read(buff)) > 0) {
                    out.write(buff, 0, length);
                    out.flush();
                }
            } catch (Exception e) {
                // A failed copy is only reported, and the load below still runs.
                Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Error: " + e); // Error message.
            }
        }
        APassport.config = YamlConfiguration.loadConfiguration(apconf); // Config load
    }
}
