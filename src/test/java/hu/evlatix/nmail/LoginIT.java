/*
 * Checks logging in against GreenMail. Each test makes a new database user and a matching
 * GreenMail inbox, drops templates into the inbox, then posts the login form through a Browser and
 * reads the page. The assertions cover which templates show and which stay in the inbox, the
 * form's error messages, reloading within the session and an unreachable POP3 server.
 */
package hu.evlatix.nmail;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import hu.evlatix.nmail.IntegrationSupport.Browser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static hu.evlatix.nmail.IntegrationSupport.createUser;
import static hu.evlatix.nmail.IntegrationSupport.uniqueName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in and reloading the templates from the POP3 inbox. */
public class LoginIT {

    /**
     * Starts GreenMail's SMTP and POP3 test servers for each test, on the ports that createUser
     * stores.
     */
    @Rule
    public final GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP_POP3);

    private String name;
    private GreenMailUser inbox;

    @Before
    public void createUserWithInbox() throws Exception {
        name = uniqueName("login");
        createUser(name, "secret", 0);
        // Same address, login and password as the POP3 account createUser wrote, so the
        // application's POP3 login reaches this inbox.
        inbox = mail.setUser(name + "@localhost", name, "secret");
    }

    private void deliver(String subject) throws Exception {
        inbox.deliver(GreenMailUtil.createTextEmail(name + "@localhost", "Templater <t@localhost>", subject, "body", ServerSetupTest.SMTP));
    }

    private int inboxSize() throws Exception {
        // Counts, through GreenMail's IMAP host manager, what is left in the inbox after the
        // application's POP3 session.
        return mail.getManagers().getImapHostManager().getInbox(inbox).getMessageCount();
    }

    @Test
    public void loginShowsTheFiveNewestTemplatesAndDeletesTheOlderOnes() throws Exception {
        // Six templates numbered 0 to 5. The page must list 1 to 5 with 5 before 1 and leave out
        // 0, and the inbox must keep 5 mails.
        for (int i = 0; i < 6; i++) deliver("Template " + i);

        String page = new Browser().post("login.htm", "loginName", name, "password", "secret");

        for (int i = 1; i < 6; i++) assertTrue(page.contains("<td class=\"subject\">Template " + i + "</td>"));
        assertFalse(page.contains("Template 0"));
        assertTrue(page.indexOf("Template 5") < page.indexOf("Template 1"));
        // The sender is shown HTML-escaped.
        assertTrue(page.contains("Templater &lt;t@localhost&gt;"));
        assertEquals(5, inboxSize());
    }

    @Test
    public void aTemplateWithoutASenderIsListed() throws Exception {
        // A raw message with only a Subject header, so it has no From.
        inbox.deliver(GreenMailUtil.newMimeMessage("Subject: No sender\r\n\r\nbody\r\n"));

        assertTrue(new Browser().post("login.htm", "loginName", name, "password", "secret").contains("<td class=\"subject\">No sender</td>"));
    }

    @Test
    public void wrongOrMissingCredentialsRedisplayTheForm() throws Exception {
        Browser browser = new Browser();
        assertTrue(browser.post("login.htm", "loginName", name, "password", "wrong").contains("Wrong login name or password."));
        // With both fields empty, both required-field messages appear on one page.
        String empty = browser.post("login.htm", "loginName", "", "password", "");
        assertTrue(empty.contains("Login name is required."));
        assertTrue(empty.contains("Password is required."));
    }

    @Test
    public void reloadShowsANewTemplate() throws Exception {
        deliver("First");
        Browser browser = new Browser();
        assertTrue(browser.post("login.htm", "loginName", name, "password", "secret").contains("First"));
        deliver("Arrived later");

        // Same Browser, so the login's session cookie goes along.
        String page = browser.get("download.htm");

        assertTrue(page.contains("Arrived later"));
        assertTrue(page.contains("First"));
    }

    @Test
    public void reloadWithoutASessionGivesTheLogoutView() throws Exception {
        // A new Browser has no cookie, so it has no session.
        assertTrue(new Browser().get("download.htm").contains("Please log in again."));
    }

    @Test
    public void unreachablePop3ServerIsShownAsAnError() throws Exception {
        // Moves this user's POP3 port to 3999, which GreenMail does not serve.
        IntegrationSupport.update(IntegrationSupport.DB_NAME, "UPDATE mail_folder SET port = 3999 WHERE pop3_user_name = ?", name);

        String page = new Browser().post("login.htm", "loginName", name, "password", "secret");

        assertTrue(page.contains("Could not connect to the POP3 server."));
    }
}
