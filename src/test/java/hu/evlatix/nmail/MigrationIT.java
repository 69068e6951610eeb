/*
 * Tests the migration tool end to end on real PostgreSQL databases. A 1.0 schema with two users is
 * built from scratch. The tool then runs once as a child process answering console prompts and
 * once as a Swing window inside the test JVM, and the copied rows are checked with SQL. The window
 * test also logs a migrated user into the web application. The window's controls are reached by
 * reflection on its field names and driven on the event dispatch thread.
 */
package hu.evlatix.nmail;

import hu.evlatix.nmail.IntegrationSupport.Browser;
import hu.evlatix.nmail.migration.NmailMigrationTool;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import static hu.evlatix.nmail.IntegrationSupport.DB_NAME;
import static hu.evlatix.nmail.IntegrationSupport.HOME;
import static hu.evlatix.nmail.IntegrationSupport.connect;
import static hu.evlatix.nmail.IntegrationSupport.uniqueName;
import static hu.evlatix.nmail.IntegrationSupport.update;
import static hu.evlatix.nmail.IntegrationSupport.value;
import static hu.evlatix.nmail.IntegrationSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The migration tool copies a 1.0 database into a 2.0 one, on the console and in its window. */
public class MigrationIT {

    /**
     * DROP and CREATE run on a connection to DB_NAME, because PostgreSQL cannot drop a database
     * that the session itself is connected to. The script then runs on a fresh connection to the
     * new database. The name goes into the SQL unquoted.
     */
    private static void recreate(String database, String script) throws Exception {
        try (Connection connection = connect(DB_NAME); Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS " + database);
            statement.execute("CREATE DATABASE " + database);
        }
        try (Connection connection = connect(database); Statement statement = connection.createStatement()) {
            // The whole script, several statements separated by semicolons, goes in one execute.
            statement.execute(script);
        }
    }

    /** A 1.0 database with two users: the first with two addresses, the second with one. */
    private static void createOldDatabase(String database, String first, String second) throws Exception {
        recreate(database, "CREATE TABLE mailuser (loginname varchar PRIMARY KEY, password varchar, pop3host varchar, pop3account varchar,"
                + " pop3pw varchar, port integer, ssl boolean, abletosetsendername boolean, abletosetsenderaddress boolean, canimport boolean,"
                + " abletosetpop boolean, bounceaddress varchar, bounceddelivered boolean, timelimit integer, messagelimit integer,"
                + " defaultsendername varchar, defaultsenderaddress varchar);"
                + " CREATE TABLE address (loginname varchar, address varchar)");
        update(database, "INSERT INTO mailuser VALUES (?, 'pw1', 'localhost', 'acc1', 'pop1', 3110, false, true, true, true, true, null, false, 1000, 5, 'First', 'first@old.test')", first);
        // 'pw''2' is the SQL literal pw'2, so the quote must survive the copy. The sender-name
        // right is true and the sender-address right false, yet the expected restriction is f f f:
        // able_to_set_sender needs both rights.
        update(database, "INSERT INTO mailuser VALUES (?, 'pw''2', 'pop.old.test', 'acc2', 'pop2', 995, true, true, false, false, false, 'bounce@old.test', true, 0, 0, null, null)", second);
        // Two addresses for the first user and one for the second.
        update(database, "INSERT INTO address VALUES (?, 'a1@old.test'), (?, 'a2@old.test'), (?, 'b1@old.test')", first, first, second);
    }

    private static String schema() throws Exception {
        // The 2.0 schema is the project's own schema file under HOME.
        return new String(Files.readAllBytes(new File(HOME, "src/main/resources/schema.sql").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void consoleMigrationAsksAgainOnWrongAnswersAndCopiesTheUsers() throws Exception {
        String first = uniqueName("con"), second = uniqueName("con");
        createOldDatabase("nmail_test_old", first, second);
        recreate("nmail_test_new", schema());
        // The tool runs in its own JVM from HOME, on the built classes and libraries. Its stderr
        // is merged into stdout, so Console sees prompts and errors in one stream.
        Process tool = new ProcessBuilder("java", "-cp", "target/classes" + File.pathSeparator + "target/lib/*",
                NmailMigrationTool.class.getName()).directory(HOME).redirectErrorStream(true).start();
        Console console = new Console(tool);

        // every answer at once, as from a pipe; the empty host and port answers take the defaults
        console.type("localhost", "54x",
                "localhost", "5432", "nmail_test_old", "nmail", "wrong",
                "", "", "nmail_test_old", "nmail", "nmail",
                "", "", "nmail_test_new", "nmail", "nmail", "i");
        // The lines typed above answer these prompts in order: a host and a non-numeric port,
        // which is asked again; a full old connection with a wrong password, which fails and is
        // asked again; the old connection with the default host and port; the new connection; and
        // the final question. The three expected texts must appear in this order.
        console.expect("A port csak sz");
        console.expect("nem lehetett");
        console.expect("(i/n): ");

        // Ninety seconds for the whole copy; false means the process was still running.
        assertTrue("the migration did not end", tool.waitFor(90, TimeUnit.SECONDS));
        String db = "nmail_test_new";
        // concat_ws joins PostgreSQL booleans as t or f. So t t means the stored hash is the md5
        // of the old password and from_date is not in the future. The user name is appended as the
        // second parameter.
        String login = "SELECT concat_ws(' ', l.password = md5(?), l.from_date <= now()) FROM nmail_user_login l JOIN nmail_user u ON u.user_id = l.id WHERE l.user_name = ";
        assertEquals("t t", value(db, login + "?", "pw1", first));
        assertEquals("t t", value(db, login + "?", "pw'2", second));
        // The first user's mail folder, copied field by field.
        assertEquals("localhost acc1 pop1 3110 f", value(db, "SELECT concat_ws(' ', pop3_host, pop3_user_name, pop3_password, port, ssl) FROM mail_folder JOIN nmail_user_login ON id = user_id WHERE user_name = ?", first));
        assertEquals("t t t", value(db, "SELECT concat_ws(' ', able_to_set_sender, can_import, can_set_pop3) FROM user_restriction JOIN nmail_user_login ON id = user_id WHERE user_name = ?", first));
        assertEquals("f f f", value(db, "SELECT concat_ws(' ', able_to_set_sender, can_import, can_set_pop3) FROM user_restriction JOIN nmail_user_login ON id = user_id WHERE user_name = ?", second));
        // The first user's settings: address, name, limits 1000 and 5, and bounced_delivered
        // false.
        assertEquals("first@old.test First 1000 5 f", value(db, "SELECT concat_ws(' ', default_sender_address, default_sender_name, time_limit, message_limit, bounced_delivered) FROM user_setting JOIN nmail_user_login ON id = user_id WHERE user_name = ?", first));
        assertEquals("bounce@old.test", value(db, "SELECT bounce_address FROM user_setting JOIN nmail_user_login ON id = user_id WHERE user_name = ?", second));
        // string_agg with ORDER BY fixes the order of the two addresses.
        assertEquals("a1@old.test a2@old.test", value(db, "SELECT string_agg(email_address, ' ' ORDER BY email_address) FROM email_address JOIN nmail_user_login l ON l.id = user_id WHERE user_name = ?", first));
        assertEquals("b1@old.test", value(db, "SELECT string_agg(email_address, ' ') FROM email_address JOIN nmail_user_login l ON l.id = user_id WHERE user_name = ?", second));
    }

    @Test
    public void windowTestsTheConnectionsAndMigratesIntoTheWebApplicationsDatabase() throws Exception {
        String first = uniqueName("win"), second = uniqueName("win");
        createOldDatabase("nmail_test_oldw", first, second);
        // Opens the window in this JVM; the test continues while the window stays open.
        NmailMigrationTool.main(new String[] {"swing"});
        // An empty task run with invokeAndWait returns only after the events queued before it are
        // handled.
        EventQueue.invokeAndWait(() -> { });
        // The newest frame is taken as the tool's window.
        Frame window = Frame.getFrames()[Frame.getFrames().length - 1];
        try {
            fill(window, "old_", "nmail_test_oldw", "nmail");
            // The new side points at the web application's database, at first with a wrong
            // password.
            fill(window, "new_", DB_NAME, "wrong");
            // Migrate before the Test buttons: nothing starts
            click(window, "migrate_btn");
            assertEquals("Wrong", ((JButton) field(window, "old_test_btn")).getText());
            assertTrue(field(window, "migrate_btn").isEnabled());
            set(window, "old_port", "5x");
            click(window, "old_test_btn");
            // A non-numeric port turns the field pink; after a good test it is white again.
            assertEquals(Color.PINK, field(window, "old_port").getBackground());
            set(window, "old_port", "5432");
            click(window, "old_test_btn");
            assertEquals("Ok", ((JButton) field(window, "old_test_btn")).getText());
            assertEquals(Color.WHITE, field(window, "old_port").getBackground());
            // The new side fails with the wrong password, then passes once the password is
            // corrected.
            click(window, "new_test_btn");
            assertEquals("Wrong", ((JButton) field(window, "new_test_btn")).getText());
            set(window, "new_password", "nmail");
            click(window, "new_test_btn");
            assertEquals("Ok", ((JButton) field(window, "new_test_btn")).getText());

            // Both sides tested Ok, so this click starts the migration.
            click(window, "migrate_btn");
            // a second click on the disabled button starts no second migration
            click(window, "migrate_btn");

            // Waits until the three addresses exist. The exact counts after it show that the
            // second click copied nothing twice.
            waitFor("the migration", 90, () -> ((Number) value(DB_NAME, "SELECT count(*) FROM email_address e JOIN nmail_user_login l ON l.id = e.user_id WHERE l.user_name IN (?, ?)", first, second)).intValue() >= 3);
            assertEquals(3L, value(DB_NAME, "SELECT count(*) FROM email_address e JOIN nmail_user_login l ON l.id = e.user_id WHERE l.user_name IN (?, ?)", first, second));
            assertEquals(2L, value(DB_NAME, "SELECT count(*) FROM nmail_user_login WHERE user_name IN (?, ?)", first, second));
        } finally {
            // Disposed even on failure, so the window does not outlive the test.
            window.dispose();
        }
        // the migrated user logs in to the web application with the old password and sees the addresses
        Browser browser = new Browser();
        // The migrated password pw1 works in the web login, whose page for a logged-in user
        // contains Reload the mails.
        assertTrue(browser.post("login.htm", "loginName", first, "password", "pw1").contains("Reload the mails"));
        // In the same session, the info page counts the first user's two addresses.
        assertTrue(browser.get("info.htm").contains("<span class=\"addressCount\">2</span>"));
    }

    private static JComponent field(Frame window, String name) throws Exception {
        // Reads a private field of the window by its name, so renaming a field there breaks these
        // tests.
        java.lang.reflect.Field field = window.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (JComponent) field.get(window);
    }

    private static void set(Frame window, String name, String text) throws Exception {
        JTextField field = (JTextField) field(window, name);
        // Swing components are changed on the event dispatch thread, and invokeAndWait returns
        // only after the change.
        EventQueue.invokeAndWait(() -> field.setText(text));
    }

    /**
     * Field names differ by part: the prefix old_ gives old_host, old_port, old_account and
     * old_password, but olddb_name, because the underscore is dropped before db_name.
     */
    private static void fill(Frame window, String prefix, String database, String password) throws Exception {
        set(window, prefix + "host", "localhost");
        set(window, prefix + "port", "5432");
        set(window, prefix.replace("_", "") + "db_name", database);
        set(window, prefix + "account", "nmail");
        set(window, prefix + "password", password);
    }

    /** A mouse click, which is what the window's buttons listen to. */
    private static void click(Frame window, String name) throws Exception {
        JComponent button = field(window, name);
        // Dispatched on the event dispatch thread at (5, 5) with click count 1 and button 1.
        // invokeAndWait returns after the listeners have run.
        EventQueue.invokeAndWait(() -> button.dispatchEvent(
                new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    /** The console of the tool: types lines and waits for a text. */
    private static class Console {
        /**
         * A StringBuffer, because the reader thread appends while the test thread searches.
         */
        private final StringBuffer output = new StringBuffer();
        private final OutputStream input;
        /**
         * Index just past the last text found. Each expect searches only from here, so the texts
         * must come in order.
         */
        private int position;

        Console(Process process) {
            input = process.getOutputStream();
            InputStream stdout = process.getInputStream();
            Thread reader = new Thread(() -> {
                try {
                    // Each byte becomes one char, so a multi-byte character arrives as several
                    // chars and would not match an expected text.
                    for (int c; (c = stdout.read()) >= 0;) output.append((char) c);
                } catch (Exception ignored) {
                    // the tool has ended
                }
            });
            // A daemon thread, so a tool that never closes its output does not keep the test JVM
            // alive.
            reader.setDaemon(true);
            reader.start();
        }

        void expect(String text) throws Exception {
            // Waits up to 20 seconds; the failure message carries all output read so far.
            waitFor("\"" + text + "\" in " + output, 20, () -> output.indexOf(text, position) >= 0);
            position = output.indexOf(text, position) + text.length();
        }

        void type(String... lines) throws Exception {
            // Answers are written at once, each ending in \n, and flushed, as a pipe would deliver
            // them; the tool reads them as it asks.
            for (String line : lines) input.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            input.flush();
        }
    }
}
