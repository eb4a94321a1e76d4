/*
 * Drives the plugin end to end: each test feeds console lines to StandInServer.run in a
 * TemporaryFolder server folder, then checks the captured UTF-8 output, the files under
 * plugins/APassport and the SQLite database there. Both run helpers clear the static
 * Passport.users map first, so a run starts from what the database holds. Calling run twice on one
 * folder therefore acts as a server restart. Most database checks open their own JDBC connection
 * after the run has ended, while the last test drives Passport and SQLite directly without a
 * server.
 */
package en.ansl.apassport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Each job run on the stand-in server in a temporary server folder, as a user types it. */
public class APassportTest {

    /**
     * JUnit makes a fresh folder before each test and deletes it after, so files never carry over
     * between tests, while all runs inside one test share it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns all that the server printed during the run, since StandInServer.run points
     * Bukkit.print and every player message at this autoflushed stream.
     */
    private String run(BufferedReader console) throws Exception {
        // Passports outlive a run in this JVM's memory, but not a real restart.
        Passport.users.clear();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The test's own class loader supplies plugin.yml and the plugin classes, so the plugin
        // shares static state such as Passport.users, Cooldown and SQLite with the test.
        StandInServer.run(folder.getRoot(), getClass().getClassLoader(), console, new PrintStream(out, true, "UTF-8"));
        return out.toString("UTF-8");
    }

    private String run(String... lines) throws Exception {
        // After the last line the reader gives null, which ends the loop like stop, so onDisable
        // runs even without a stop line.
        return run(new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    private File file(String path) {
        return new File(folder.getRoot(), path);
    }

    private void write(String path, String text) throws IOException {
        // Parent folders are made first so other plugins' fixture files can be placed before any
        // run creates the folder tree.
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), text.getBytes("UTF-8"));
    }

    private Connection database() throws Exception {
        // A separate connection to the plugin's database file; callers close it with
        // try-with-resources.
        return DriverManager.getConnection("jdbc:sqlite:" + file("plugins/APassport/apassport.db"));
    }

    @Test
    public void startCopiesConfigKeepsAnEditedOneAndStopDisables() throws Exception {
        String out = run("stop");
        assertTrue(out, out.contains("Database connection successful.") && out.contains("[APassport] Enable!") && out.contains("[APassport] Disable!"));
        assertTrue(new String(Files.readAllBytes(file("plugins/APassport/config.yml").toPath()), "UTF-8").contains("%register_date%"));
        // After stop, onDisable is expected to have closed the plugin's connection.
        assertFalse(SQLite.hasConnected());
        try (Connection c = database(); ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM passports")) {
            assertEquals(0, r.getInt(1));
        }
        // The second run must leave this edited config untouched, so the default is expected to be
        // written only when no file exists.
        write("plugins/APassport/config.yml", "title: edited\n");
        run("stop");
        assertEquals("title: edited\n", new String(Files.readAllBytes(file("plugins/APassport/config.yml").toPath()), "UTF-8"));
    }

    @Test
    public void firstJoinStoresAPassportAndALaterJoinNone() throws Exception {
        long before = System.currentTimeMillis();
        run("join Steve");
        // A second join after a restart must add no row, so exactly one row is expected.
        run("join Steve");
        try (Connection c = database(); ResultSet r = c.createStatement().executeQuery("SELECT * FROM passports")) {
            assertTrue(r.next());
            assertEquals("Steve", r.getString("name"));
            // A new passport's fields are stored as key:value pairs joined by |, with null and 0
            // for unset values; these are the two symbols /apas skype refuses below.
            assertEquals("skype:null|gender:null|age:0", r.getString("hash"));
            // register is a millisecond timestamp from the first run, so it must fall between the
            // clock readings taken around the runs.
            assertTrue(r.getLong("register") >= before && r.getLong("register") <= System.currentTimeMillis());
            assertFalse(r.next());
        }
    }

    @Test
    public void apasAloneListsTheSixSubcommands() throws Exception {
        String out = run("join Steve", "Steve /apas");
        // Splitting on "[Steve] /apas " gives one piece more than its occurrences, so 7 pieces
        // means 6 listed subcommands.
        assertEquals(out, 6, out.split("\\[Steve\\] /apas ").length - 1);
    }

    @Test
    public void myShowsTheOwnPassportWithEveryPlaceholderFilled() throws Exception {
        // The fixtures put Steve in group admin with prefix &c[Admin] and in clan Wolves; the
        // expected Group line shows the &c code gone from the output.
        write("plugins/PermissionsEx/permissions.yml", "users:\n  Steve:\n    group: [admin]\ngroups:\n  admin:\n    prefix: '&c[Admin]'\n");
        write("plugins/UralClans/clans.yml", "clans:\n  Wolves:\n    members: [Alex, Steve]\n");
        // op is needed because Player.hasPermission returns the op flag; xp sets the level
        // expected as Level: 12.
        String out = run("join Steve", "op Steve", "xp Steve 12", "Steve /apas my");
        // The expected date comes from the stored register time, not the clock, so the check does
        // not depend on timing.
        String registered = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Passport.get("Steve").getRegisterTime()));
        // Each filled slot prints as slot, id:data and name, followed by its indented lore lines;
        // slots 0-3 and 5-7 hold the same untitled item, slot 4 the passport and slot 8 the help.
        assertTrue(out, out.contains("[Steve] opens Passport Steve\n  0 160:15 \n  1 160:15 \n  2 160:15 \n  3 160:15 \n  4 340:0 Passport\n"
                + "      Nickname: Steve\n      Group: [Admin]\n      Skype: not specified\n      Played days: 0\n      Clan: Wolves\n"
                + "      Age: not specified\n      Level: 12\n      Registered: " + registered + "\n      Gender: not selected\n"
                + "  5 160:15 \n  6 160:15 \n  7 160:15 \n  8 386:0 Help\n      /apas my - Display your passport.\n"));
        assertTrue(out, out.contains("[Steve] Your passport is displayed."));
    }

    @Test
    public void getShowsAnOnlinePlayersPassportToTheSender() throws Exception {
        // The three get cases in order: no name, a name that never joined, and an online player.
        String out = run("join Steve", "join Alex", "op Steve", "Steve /apas get", "Steve /apas get Bob", "Steve /apas get Alex");
        assertTrue(out, out.contains("[Steve] Enter the players nickname.\n[Steve] Players is offline.\n[Steve] opens Passport Alex\n"));
        // No clans.yml exists in this folder, so Alex's clan is expected to show as "not".
        assertTrue(out, out.contains("      Clan: not\n") && out.contains("[Steve] Player passport Alex displayed."));
    }

    @Test
    public void showOpensTheSendersPassportForTheTargetOncePerMinute() throws Exception {
        // Cooldown is static and survives between tests in this JVM; an entry that ended 1 ms ago
        // makes hasCooldown false, so the first show goes ahead.
        Cooldown.setCooldown("Steve", -1L, "show"); // a wait that has run out
        String out = run("join Steve", "join Alex", "op Steve", "Steve /apas show Alex", "Steve /apas show Alex");
        assertTrue(out, out.contains("[Alex] opens Passport Steve\n") && out.contains("[Steve] Passport is displayed to the player Alex.\n"));
        // With a one-minute wait, getCooldown rounds up: 60000 ms left gives (60000 + 999) / 1000
        // = 60, and 59000 ms left gives 59, so either may print.
        assertTrue(out, out.matches("(?s).*\\[Steve\\] The team will be available through (59|60) seconds\\.\n.*"));
        // Only the first show may open an inventory, so the output holds exactly one "opens".
        assertEquals(1, out.split("opens").length - 1);
    }

    @Test
    public void skypeAgeAndGenderAreCheckedStoredAndShown() throws Exception {
        // Each bad value comes before a good one: | and : are refused, 17 characters exceed 16, x
        // and 26 fail the 1 to 25 check, and other is neither boy nor girl; GIRL is expected to be
        // accepted and shown as woman.
        String out = run("join Steve", "op Steve", "Steve /apas skype a|b", "Steve /apas skype a:b", "Steve /apas skype 12345678901234567",
                "Steve /apas age x", "Steve /apas age 26", "Steve /apas gender other",
                "Steve /apas skype steve_s", "Steve /apas age 17", "Steve /apas gender GIRL", "Steve /apas my");
        assertTrue(out, out.contains("[Steve] Sorry, the symbol | is prohibited.\n[Steve] Sorry, the symbol : is prohibited.\n"
                + "[Steve] The maximum length of Skype - 16 characters.\n[Steve] Age must be a positive number from 1 to 25.\n"
                + "[Steve] Age must be a positive number from 1 to 25.\n[Steve] Incorrect gender. (boy and girl)\n"));
        assertTrue(out, out.contains("      Skype: steve_s\n") && out.contains("      Age: 17\n") && out.contains("      Gender: woman\n"));
    }

    @Test
    public void reloadByAnOperatorRereadsTheEditedConfig() throws Exception {
        final File config = file("plugins/APassport/config.yml");
        // The file is rewritten just as op Steve is read, after the refused reload and before the
        // permitted one, so only the second reload can see the new title.
        String out = run(new BufferedReader(new StringReader("join Steve\nSteve /apas reload\nop Steve\nSteve /apas reload\nSteve /apas my")) {
            @Override
            public String readLine() throws IOException {
                String line = super.readLine();
                if ("op Steve".equals(line)) {
                    // replace needs the exact text title: "Passport" from the default config; with
                    // no match the file stays the same and the ID check fails.
                    Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8").replace("title: \"Passport\"", "title: ID").getBytes("UTF-8"));
                }
                return line;
            }
        });
        // Slot 4's item name is expected to come from title, so ID there proves the reload reread
        // the file.
        assertTrue(out, out.contains("[Steve] You don`t have permissions.\n[Steve] Config reload.\n") && out.contains("  4 340:0 ID\n"));
    }

    @Test
    public void theConsoleAPlayerWithoutPermissionAndAnUnknownSubcommandAreRefused() throws Exception {
        // In order: the console is refused as not a player, Steve without op lacks permission, and
        // after op an unknown subcommand is refused; none may open an inventory.
        String out = run("join Steve", "/apas my", "Steve /apas my", "op Steve", "Steve /apas passport");
        assertTrue(out, out.contains("\nThe team is available only to players.\n[Steve] You don`t have permissions.\n[Steve] Unknown command.\n"));
        assertFalse(out, out.contains("opens"));
    }

    @Test
    public void closingAnInventoryClearsThePlayersLock() throws Exception {
        run("join Steve", "op Steve", "Steve /apas my", "close Steve");
        // After close Steve, the close listener is expected to have left lock false on the stored
        // passport.
        assertFalse(Passport.get("Steve").lock);
    }

    @Test
    public void passportsLoadBackAfterARestart() throws Exception {
        long before = System.currentTimeMillis();
        run("join Steve", "op Steve", "Steve /apas skype steve_s", "Steve /apas age 17", "Steve /apas gender boy");
        long after = System.currentTimeMillis();
        // Passport.users is cleared before this run, so the values shown can only come from the
        // database.
        String out = run("join Steve", "op Steve", "Steve /apas my");
        assertTrue(out, out.contains("(1)") && out.contains("      Skype: steve_s\n      Played days: 0\n      Clan: not\n      Age: 17\n"));
        assertTrue(out, out.contains("      Gender: man\n"));
        // The register time from the first run must survive the restart unchanged, within the
        // clock readings around that run.
        assertTrue(Passport.get("Steve").getRegisterTime() >= before && Passport.get("Steve").getRegisterTime() <= after);
    }

    @Test
    public void passportCallsOfOtherPluginsSaveThroughSQLite() throws Exception {
        // A stop-only run creates the database; the test then connects SQLite itself to call the
        // Passport API without a server.
        run("stop");
        SQLite.connect();
        final Connection connection = SQLite.connection;
        final List<PreparedStatement> prepared = new ArrayList<PreparedStatement>();
        // The proxy passes every call to the real connection and records each PreparedStatement it
        // hands out, so the loop below can check that all of them were closed.
        SQLite.connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
            Object result = method.invoke(connection, args);
            if (result instanceof PreparedStatement) {
                prepared.add((PreparedStatement) result);
            }
            return result;
        });
        Passport p = Passport.create("Api");
        // Expected after reload: int 2 + 3 = 5, long 4 + 5 = 9, double 1.5 + 1.0 = 2.5.
        p.setInt("int", 2);
        p.addInt(false, "int", 3);
        p.setLong("long", 4L);
        p.addLong(false, "long", 5L);
        p.setDouble("double", 1.5);
        p.addDouble(false, "double", 1.0);
        p.setString("skype", "api");
        p.setString("word", "abc");
        // addInt on the text field word is expected to store 7, which reads back as the string
        // "7".
        p.addInt(false, "word", 7);
        Passport.create("Empty");
        Passport.create("Gone");
        // Gone is created and then removed, so its row must not load back.
        Passport.remove("Gone");
        assertFalse(prepared.isEmpty());
        for (PreparedStatement statement : prepared) {
            assertTrue(statement.isClosed()); // each write closes its statement
        }
        // Clearing the map before getPassports makes the checks below see only what reached the
        // database.
        Passport.users.clear();
        SQLite.getPassports();
        SQLite.disconnect();
        Passport loaded = Passport.get("Api");
        assertEquals(5, loaded.getInt("int"));
        assertEquals(9L, loaded.getLong("long"));
        assertEquals(2.5, loaded.getDouble("double"), 0);
        assertEquals("api", loaded.getString("skype"));
        assertEquals("7", loaded.getString("word"));
        assertNotNull(Passport.get("Empty"));
        assertNull(Passport.get("Gone"));
    }
}
