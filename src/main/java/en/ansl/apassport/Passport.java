/*
 * Holds one passport in memory, backed by one database row per player name. Fields sit in a string
 * map, and the typed getters parse on read. Every setter and adder writes the whole map back
 * through SQLite as one key:value|key:value string. The static users map, filled by
 * SQLite.getPassports at startup and by create, is what get reads, keyed by exact player name.
 */
package en.ansl.apassport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Passport {

    private String name;
    private HashMap<String, String> hash = new HashMap<String, String>();
    private long register;

    // Set while a passport inventory is shown
    public boolean lock = false;

    /**
     * Keys are case-sensitive and must match the player name exactly.
     */
    public static HashMap<String, Passport> users = new HashMap<String, Passport>(); // List of player passports

    public Passport(String name, HashMap<String, String> hash, long register) {
        this.name = name;
        this.hash = hash;
        this.register = register;
    }

    public String getName() {
        return name; // return name
    }

    public long getRegisterTime() {
        return register;
    }

    public long getLong(String key) {
        // A missing key gets a default written into the map, but it is not saved until some setter
        // runs. A stored "null" would make the parse throw.
        if (hash.get(key) == null) {
            hash.put(key, "0");
        }
        return Long.parseLong(hash.get(key));
    }

    public double getDouble(String key) {
        if (hash.get(key) == null) {
            hash.put(key, "0.0");
        }
        return Double.parseDouble(hash.get(key));
    }

    public int getInt(String key) {
        if (hash.get(key) == null) {
            hash.put(key, "0");
        }
        return Integer.parseInt(hash.get(key)); // return int data
    }

    public String getString(String key) {
        // Only getString strips '|' and ':' from the key. The other methods use the key exactly as
        // given.
        key = key.replaceAll("\\|", "");
        key = key.replaceAll(":", "");
        if (hash.get(key) == null) {
            hash.put(key, "null");
        }
        return hash.get(key); // return String data
    }

    /**
     * Adds to the current value. If the stored text does not parse, for example "null", the catch
     * stores data alone, so "null" plus 5 gives "5".
     */
    public void addLong(boolean l, String key, long data) {
        try {
            hash.put(key, String.valueOf(getLong(key) + data));
        } catch (Exception e) {
            hash.put(key, String.valueOf(data));
        }
        updateHash();
    }

    public void addDouble(boolean l, String key, double data) {
        try {
            hash.put(key, String.valueOf(getDouble(key) + data));
        } catch (Exception e) {
            hash.put(key, String.valueOf(data));
        }
        updateHash();
    }

    public void addInt(boolean l, String key, int data) {
        try {
            hash.put(key, String.valueOf(getInt(key) + data));
        } catch (Exception e) {
            hash.put(key, String.valueOf(data));
        }
        updateHash();
    }

    public void setInt(String key, int data) {
        hash.put(key, String.valueOf(data));
        updateHash();
    }
    
    public void setLong(String key, long data) {
        hash.put(key, String.valueOf(data));
        updateHash();
    }

    public void setDouble(String key, double data) {
        hash.put(key, String.valueOf(data));
        updateHash();
    }

    public void setString(String key, String data) {
        hash.put(key, data);
        updateHash();
    }

    public void updateHash() {
        // The row is matched by name. If no row has this name, nothing changes.
        SQLite.execute("UPDATE passports SET hash=? WHERE name=?", Passport.hashToString(hash), name);
    }

    public static String hashToString(HashMap<String, String> hash) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = hash.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            // For example, {skype=abc, age=5} gives "skype:abc|age:5", with pairs in HashMap
            // iteration order. The substring call drops the trailing '|'.
            sb.append(e.getKey() + ":" + e.getValue() + "|");
        }
        // An empty map is stored as "null". On reload, getPassports reads this as the key "null"
        // with value "0".
        return sb.length() == 0 ? "null" : sb.toString().substring(0, sb.length() - 1);
    }

    public static Passport get(String user) {
        return users.get(user);
    }

    public static Passport create(String user) {
        HashMap<String, String> hash = new HashMap<String, String>();
        Passport u = new Passport(user, hash, System.currentTimeMillis());
        // The register value is bound as a string into a varchar column, and SQLite.getPassports
        // reads it back with getLong.
        SQLite.execute("INSERT INTO passports (name, hash, register) VALUES (?, ?, ?)", user, hashToString(hash), String.valueOf(System.currentTimeMillis()));
        users.put(user, u);
        return u;
    }

    /**
     * Drops the passport from memory first, then deletes its row.
     */
    public static void remove(String user) {
        users.remove(user);
        SQLite.execute("DELETE FROM passports WHERE name=?", user);
    }

    public void updateA() {
        SQLite.execute("UPDATE passports SET hash=? WHERE name=?", hashToString(hash), name);
    }
}
