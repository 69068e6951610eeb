/*
 * Integration tests of the settings, POP3 and import pages through a logged-in Browser session,
 * with a GreenMail SMTP and POP3 server whose account matches the created user. The @Before method
 * creates a unique user with no addresses and logs in, so each test starts from an empty address
 * list that addressCount reads back from the database. One test posts the POP3 form, checks the
 * stored mail_folder row, and checks that a download then fails against the new host and port. The
 * others upload generated address files and check the stored count, the background path for a
 * large file and the refusal of a wrong content type or a missing file.
 */
package hu.evlatix.nmail;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import hu.evlatix.nmail.IntegrationSupport.Browser;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static hu.evlatix.nmail.IntegrationSupport.DB_NAME;
import static hu.evlatix.nmail.IntegrationSupport.createUser;
import static hu.evlatix.nmail.IntegrationSupport.uniqueName;
import static hu.evlatix.nmail.IntegrationSupport.value;
import static hu.evlatix.nmail.IntegrationSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings page, the POP3 settings and the address import. */
public class SettingsIT {

    @Rule
    public final GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP_POP3);

    private long userId;
    private Browser browser;

    @Before
    public void login() throws Exception {
        String name = uniqueName("settings");
        userId = createUser(name, "secret", 0);
        mail.setUser(name + "@localhost", name, "secret");
        browser = new Browser();
        browser.post("login.htm", "loginName", name, "password", "secret");
    }

    /**
     * Counts every email_address row of the user; value returns a Number whose exact type is not
     * fixed, so longValue makes it comparable to a long.
     */
    private long addressCount() throws Exception {
        return ((Number) value(DB_NAME, "SELECT count(*) FROM email_address WHERE user_id = ?", userId)).longValue();
    }

    /** Lines of two addresses each, and one line without a valid address. */
    private static byte[] addressFile(int lines) {
        StringBuilder file = new StringBuilder();
        for (int i = 0; i < lines; i++) file.append("first").append(i).append("@import.test, second").append(i).append("@import.test\n");
        return file.append("not valid,\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void pop3SettingsAreShownSavedAndUsed() throws Exception {
        // Right after login the settings page shows the POP3 host localhost.
        assertTrue(browser.get("settings.htm").contains("<span class=\"pop3Host\">localhost</span>"));

        // a visit without a session shows the logout page, and only for that request
        assertTrue(new Browser().get("pop3.htm").contains("Your session has ended."));
        // An empty host is refused with its own message.
        assertTrue(browser.post("pop3.htm", "pop3Host", "", "pop3UserName", "u", "pop3Password", "p", "port", "3110").contains("POP3 host is required."));
        // ssl=true is stored as a boolean that concat_ws prints as t, as the check below expects.
        String saved = browser.post("pop3.htm", "pop3Host", "127.0.0.1", "pop3UserName", "changed", "pop3Password", "new", "port", "3999", "ssl", "true");

        assertTrue(saved.contains("The POP3 settings have been saved."));
        assertTrue(saved.contains("<span class=\"pop3Host\">127.0.0.1</span>"));
        assertEquals("127.0.0.1 changed new 3999 t", value(DB_NAME,
                "SELECT concat_ws(' ', pop3_host, pop3_user_name, pop3_password, port, ssl) FROM mail_folder WHERE user_id = ?", userId));
        // the reload goes to the new, closed port
        assertTrue(browser.get("download.htm").contains("Could not connect to the POP3 server."));
    }

    @Test
    public void aSmallFileIsImportedAtOnceWithItsCount() throws Exception {
        String page = browser.upload("import.htm", "text/plain", addressFile(150));

        // 150 lines give 300 addresses, all stored before the page returns.
        assertTrue(page.contains("Import finished: 300 addresses stored."));
        assertEquals(300L, addressCount());
        // a POP3 change in the same session stores none of them again
        assertTrue(browser.post("pop3.htm", "pop3Host", "localhost", "pop3UserName", "u", "pop3Password", "p", "port", "3110").contains("The POP3 settings have been saved."));
        assertEquals(300L, addressCount());
    }

    @Test
    public void aFileOver100KbIsImportedInTheBackground() throws Exception {
        // 3000 lines give 6000 addresses in a file of about 130 KB, so the import goes to the
        // background.
        String page = browser.upload("import.htm", "text/plain", addressFile(3000));

        assertTrue(page.contains("The import of the large file has started in the background."));
        // The page returns before the import ends, so the count is polled for up to 60 until it
        // reaches 6000.
        waitFor("the background import", 60, () -> addressCount() == 6000L);
    }

    @Test
    public void onlyAPlainTextFileIsImported() throws Exception {
        // A valid address file sent as application/pdf is refused by its content type alone.
        assertTrue(browser.upload("import.htm", "application/pdf", addressFile(2)).contains("Only text/plain files can be imported."));
        // A null content type and body sends no file part at all.
        assertTrue(browser.upload("import.htm", null, null).contains("No file was sent."));
        // Neither refused upload stored any address.
        assertEquals(0L, addressCount());
    }
}
