// Stand-in for a Bukkit server (no registry serves one): it does the host's part for one plugin and
// no more. Run in a server folder as: java -jar <this jar> <plugin jar>. It reads plugin.yml, creates
// the main class with the data folder plugins/<name>/ and its commands, enables it, then takes console
// lines from standard input until "stop" or end of input, and disables it:
//   join NAME, op NAME, xp NAME LEVEL, close NAME, NAME /command ARGS (a player types it),
//   /command ARGS (the console types it), stop
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    /** The server folder, which everything the stand-ins read lies under. */
    public static File folder = new File(".");

    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        run(new File("."), loader, new BufferedReader(new InputStreamReader(System.in, "UTF-8")), new PrintStream(System.out, true, "UTF-8"));
    }

    /** Runs the plugin whose plugin.yml the loader finds, in the given server folder. */
    public static void run(File folder, ClassLoader loader, BufferedReader in, PrintStream out) throws Exception {
        StandInServer.folder = folder;
        Bukkit.out = out;
        Bukkit.players.clear();
        Bukkit.getPluginManager().listeners.clear();
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(folder, "plugins/" + plugin.name);
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            plugin.commands.put((String) command, new PluginCommand());
        }
        plugin.onEnable();
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split(" +");
            try {
                // The player a line is about: the second word after op, xp and close, else the first.
                Player player = Bukkit.getPlayer(words[0].matches("op|xp|close") ? words[1] : words[0]);
                if (words[0].startsWith("/")) {
                    dispatch(plugin, Bukkit.getConsoleSender(), words);
                } else if (words[0].equals("join")) {
                    player = new Player(words[1]);
                    Bukkit.players.put(player.getName(), player);
                    Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
                } else if (player == null) {
                    out.println("No such player online: " + line);
                } else if (words[0].equals("op")) {
                    player.op = true;
                } else if (words[0].equals("xp")) {
                    player.level = Integer.parseInt(words[2]);
                } else if (words[0].equals("close")) {
                    Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(player));
                } else {
                    dispatch(plugin, player, Arrays.copyOfRange(words, 1, words.length));
                }
            } catch (Exception e) {
                out.println("Error in \"" + line + "\": " + (e.getCause() == null ? e : e.getCause()));
            }
        }
        plugin.onDisable();
    }

    private static void dispatch(JavaPlugin plugin, CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        PluginCommand command = plugin.getCommand(label);
        if (command == null) {
            Bukkit.print("Unknown command: " + String.join(" ", words));
        } else {
            command.executor.onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
