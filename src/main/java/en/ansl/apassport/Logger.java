package en.ansl.apassport;

/**
 * Writes to the plugin's own logger. Debug messages are logged at FINE, below the default INFO
 * level, so they are not printed unless that logger's level is lowered.
 */
public class Logger {

    public static void info(String message) {
        APassport.plugin.getLogger().info(message);
    }

    public static void error(String message) {
        APassport.plugin.getLogger().severe(message);
    }

    public static void debug(String message) {
        APassport.plugin.getLogger().fine(message);
    }
}
