/*
 * Keeps one static JDBC connection to apassport.db in the plugin data folder. Every execute helper
 * reconnects first if the connection is missing or closed. connect creates the passports table if
 * it is absent. getPassports reads every row once and parses its hash column into Passport objects
 * in Passport.users. Errors are printed and logged, not thrown, so callers carry on after a failed
 * write.
 */
package en.ansl.apassport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class SQLite {

    public static Connection connection = null;
    public static ResultSet resultSet = null;

    public static void connect() {
        try {
            if (APassport.plugin.getDataFolder().mkdirs()) {
                APassport.plugin.getDataFolder().mkdirs();
            }

            // Loads the SQLite JDBC driver class by name, so the driver must be on the classpath.
            Class.forName("org.sqlite.JDBC").newInstance();
            connection = DriverManager.getConnection("jdbc:sqlite://" + APassport.plugin.getDataFolder().getAbsolutePath() + "/apassport.db");
            execute("CREATE TABLE IF NOT EXISTS `passports` (`id` INTEGER PRIMARY KEY,`name` varchar(255) NOT NULL,`hash` varchar(255) NOT NULL,`register` varchar(255) NOT NULL)");
            Logger.info("Database connection successful.");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("An error occurred while connecting to the database..");
        }
    }

    /**
     * A null connection throws inside the try and returns false. That lets an execute call made
     * before connect open the connection itself.
     */
    public static boolean hasConnected() {
        try {
            return !connection.isClosed();
        } catch (Exception e) {
            return false;
        }
    }

    public static void execute(String query) {
        if (!hasConnected()) {
            connect();
        }

        Logger.debug("Sended Query: " + query);
        try (Statement statement = connection.createStatement()) {
            statement.execute(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Возникла ошибка. Запрос не может быть выполнен или база недоступна.");
        }
    }

    // Runs a query with bound parameters
    public static void execute(String query, Object... params) {
        if (!hasConnected()) {
            connect();
        }

        Logger.debug("Sended Query: " + query);
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters are 1-based, so params[0] fills the first '?'.
                statement.setObject(i + 1, params[i]);
            }
            statement.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Возникла ошибка. Запрос не может быть выполнен или база недоступна.");
        }
    }

    public static ResultSet executeQuery(String query) {
        if (!hasConnected()) {
            connect();
        }
        try {
            Logger.debug("Sended Query: " + query);
            // The Statement stays open after this returns. Callers close it through the result
            // set, and a failure returns null.
            return connection.createStatement().executeQuery(query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void getPassports() {
        try {
            resultSet = executeQuery("SELECT * FROM passports");
            int count = 0;
            while (resultSet.next()) {
                // The '|' is escaped because split takes a regex. "skype:abc|age:5" splits into
                // two pairs, and each pair is then split on ':'.
                String[] pairs = resultSet.getString("hash").split("\\|");
                HashMap<String, String> data = new HashMap<String, String>();
                for (String pair : pairs) {
                    String[] keyValue = pair.split(":");
                    try {
                        // A pair with no value, such as "null", is stored with "0". For "a:b:c",
                        // only "b" is kept.
                        data.put(keyValue[0], keyValue[1]);
                    } catch (Exception e) {
                        data.put(keyValue[0], "0");
                    }
                }
                Passport.users.put(resultSet.getString("name"), new Passport(resultSet.getString("name"), data, resultSet.getLong("register")));
                count++;
            }
            // Closing the statement closes the result set too.
            resultSet.getStatement().close();
            Logger.info("База статистики загружена. (" + count + ")");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Возникла ошибка при запросе статистики.");
        }
    }

    /**
     * Does nothing if connect never set a connection.
     */
    public static void disconnect() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
