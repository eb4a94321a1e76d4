package en.ansl.apassport;

import java.util.HashMap;

/**
 * Per-player waits, keyed by the player's name and an action key such as "show". Kept in memory
 * only, so a restart clears them.
 */
public class Cooldown {

    // End time in milliseconds, keyed by "name:key"
    private static HashMap<String, Long> cooldowns = new HashMap<String, Long>();

    public static void setCooldown(String name, long millis, String key) {
        cooldowns.put(name + ":" + key, System.currentTimeMillis() + millis);
    }

    public static boolean hasCooldown(String name, String key) {
        Long end = cooldowns.get(name + ":" + key);
        return end != null && end > System.currentTimeMillis();
    }

    public static long getCooldown(String name, String key) {
        // Whole seconds left, rounded up, so a wait of under a second shows as 1, not 0.
        return (cooldowns.get(name + ":" + key) - System.currentTimeMillis() + 999) / 1000;
    }
}
