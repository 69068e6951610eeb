/*
 * Integration tests that drive the web application through a Browser session, with a GreenMail
 * SMTP and POP3 server beside it, then check the mails GreenMail received and the database rows.
 * Each test makes a fresh user with a unique name, whose mailbox holds the templates the
 * application offers after login. send posts the send form for template index 0, either as a test
 * send to given addresses or as a send to the user's stored address list. Sending runs
 * asynchronously, so the tests poll with waitFor until the mails or the end_proces column appear
 * before asserting. The restart test inserts a half-done process by hand and restarts the
 * application through the nmail script.
 */
package hu.evlatix.nmail;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import hu.evlatix.nmail.IntegrationSupport.Browser;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static hu.evlatix.nmail.IntegrationSupport.DB_NAME;
import static hu.evlatix.nmail.IntegrationSupport.createUser;
import static hu.evlatix.nmail.IntegrationSupport.recipients;
import static hu.evlatix.nmail.IntegrationSupport.uniqueName;
import static hu.evlatix.nmail.IntegrationSupport.update;
import static hu.evlatix.nmail.IntegrationSupport.value;
import static hu.evlatix.nmail.IntegrationSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Test send, sending to the address list, process table, info, restore. */
public class SendIT {

    /**
     * The sent mails are read back from this rule's servers, through getReceivedMessages and
     * recipients, so each test sees what the application delivered.
     */
    @Rule
    public final GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP_POP3);

    /**
     * Comes from uniqueName, so every test gets its own application user, mailbox and address
     * rows.
     */
    private String name;
    /**
     * Database id of the created user; every SQL check below filters on it so rows of other tests
     * are not counted.
     */
    private long userId;
    private Browser browser;

    @Before
    public void smtpUser() {
        mail.setUser("nmail@localhost", "nmail", "nmail");
        name = uniqueName("send");
        // A new Browser each test, so no session or login carries over between tests.
        browser = new Browser();
    }

    /** Creates the user with the template "Template" in the inbox and logs in. */
    private void login(long timeLimit, String... addresses) throws Exception {
        // The timeLimit and the list addresses go to createUser as they stand, and the returned id
        // scopes later queries.
        userId = createUser(name, "secret", timeLimit, addresses);
        // The GreenMail mailbox has the same name and password as the application user.
        GreenMailUser user = mail.setUser(name + "@localhost", name, "secret");
        // Delivers the one template directly into the mailbox; its subject "Template" is what the
        // login check below looks for.
        user.deliver(GreenMailUtil.createTextEmail(name + "@localhost", "t@localhost", "Template", "Template body", ServerSetupTest.SMTP));
        // A failed login or an empty mailbox fails here, because the page must list the template
        // subject.
        assertTrue(browser.post("login.htm", "loginName", name, "password", "secret").contains("Template"));
    }

    /** A test send to the given addresses, or with null a send to the address list. */
    private String send(String subject, String testAddresses) throws Exception {
        // null selects the list send: the form goes without testAddresses and without the test
        // flag.
        if (testAddresses == null) {
            return browser.post("send.htm", "messageIndex", "0", "senderName", "Sender", "senderAddress", name + "@localhost", "subject", subject);
        }
        // A test send adds test=true and the raw comma-separated addresses for the application to
        // parse.
        return browser.post("send.htm", "messageIndex", "0", "senderName", "Sender", "senderAddress", name + "@localhost", "subject", subject,
                "testAddresses", testAddresses, "test", "true");
    }

    /**
     * Reads one column of the user's newest sending process, joining email_sending_proces to
     * user_proces on id with the highest id first; the column text is concatenated into the SQL,
     * so only literal column names are passed.
     */
    private Object proces(String column) throws Exception {
        return value(DB_NAME, "SELECT " + column + " FROM email_sending_proces e JOIN user_proces p USING (id) WHERE p.user_id = ? ORDER BY id DESC", userId);
    }

    @Test
    public void testSendReachesOnlyTheTestAddresses() throws Exception {
        // One list address exists, so a test send that leaked to the list would show up under the
        // same subject.
        login(0, "list@list.test");

        // Of the three entries only the two valid addresses are expected to get mail; "not valid"
        // is dropped.
        send("Test subject", "one@test.test, not valid, two@test.test");

        waitFor("the test mails", 20, () -> recipients(mail, "Test subject").size() == 2);
        assertEquals(Arrays.asList("one@test.test", "two@test.test"), recipients(mail, "Test subject"));
        // A test send records no process row for the user, unlike a send to the list.
        assertEquals(0L, ((Number) value(DB_NAME, "SELECT count(*) FROM user_proces WHERE user_id = ?", userId)).longValue());
    }

    @Test
    public void eachTemplateSendsItsOwnAttachmentOfTheSameName() throws Exception {
        // Set up by hand instead of login, because this mailbox needs two multipart templates
        // rather than the one plain template.
        userId = createUser(name, "secret", 0);
        GreenMailUser user = mail.setUser(name + "@localhost", name, "secret");
        // Both messages carry an attachment named same.txt whose content equals the subject;
        // "older" is delivered first, then "newer".
        for (String content : new String[] {"older", "newer"}) {
            user.deliver(GreenMailUtil.newMimeMessage("From: t@localhost\r\nSubject: " + content + "\r\nMIME-Version: 1.0\r\n"
                    + "Content-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\nContent-Type: text/plain\r\n\r\nbody\r\n--b\r\n"
                    + "Content-Type: text/plain\r\nContent-Disposition: attachment; filename=same.txt\r\n\r\n" + content + "\r\n--b--\r\n"));
        }
        browser.post("login.htm", "loginName", name, "password", "secret");

        // the newest template is the first
        send("Attachment", "check@test.test");

        waitFor("the test mail", 20, () -> recipients(mail, "Attachment").size() == 1);
        MimeMultipart sent = null;
        // If several messages have the subject, the last one received is kept.
        for (MimeMessage message : mail.getReceivedMessages()) {
            if ("Attachment".equals(message.getSubject())) sent = (MimeMultipart) message.getContent();
        }
        // Part 0 is the text body and part 1 the attachment; its content "newer" shows index 0
        // took the newest template and its own file, not the same-named older one.
        assertEquals("same.txt", sent.getBodyPart(1).getFileName());
        assertEquals("newer", GreenMailUtil.getBody(sent.getBodyPart(1)).trim());
    }

    @Test
    public void formErrorsAreShown() throws Exception {
        login(0);
        // An input with no valid address at all gives the test-address error.
        assertTrue(send("Subject", "no address here").contains("Give at least one valid test address."));
        // A list send with empty sender fields must report both required-field errors on one page.
        String page = browser.post("send.htm", "messageIndex", "0", "senderName", "", "senderAddress", "", "subject", "Subject");
        assertTrue(page.contains("Sender name is required."));
        assertTrue(page.contains("Sender address is required."));
    }

    @Test
    public void sendingToTheListMarksWrongAndDuplicatedAddressesAndRecordsTheProcess() throws Exception {
        login(3600000L, "a@list.test", "b@list.test", "a@list.test", "not an address", "c@list.test");

        send("To everybody", null);

        // end_proces being set on the newest process marks that the sending has finished.
        waitFor("the end of the sending", 30, () -> proces("end_proces") != null);
        List<String> received = recipients(mail, "To everybody");
        // The duplicate and the invalid entry get no mail.
        assertEquals(Arrays.asList("a@list.test", "b@list.test", "c@list.test"), received);
        // The last received message is one of the list mails; its From header is built from
        // senderName and senderAddress.
        MimeMessage message = mail.getReceivedMessages()[mail.getReceivedMessages().length - 1];
        assertEquals("Sender <" + name + "@localhost>", message.getFrom()[0].toString());
        assertTrue(GreenMailUtil.getBody(message).contains("Template body"));
        // Counts are 3 planned, 3 sent and 0 failed: only the deliverable addresses are counted.
        assertEquals(3L, proces("email_count"));
        assertEquals(3L, proces("sent_email"));
        assertEquals(0L, proces("failed_email"));
        assertEquals("not an address", value(DB_NAME, "SELECT email_address FROM email_address WHERE user_id = ? AND wrong", userId));
        assertEquals(1L, value(DB_NAME, "SELECT count(*) FROM email_address WHERE user_id = ? AND duplicated", userId));

        // inside the time limit: refused
        assertTrue(send("Again", null).contains("You cannot send now"));
        // The refused send created no new process; there is still one row.
        assertEquals(1L, value(DB_NAME, "SELECT count(*) FROM user_proces WHERE user_id = ?", userId));

        String table = browser.get("proces.htm");
        assertTrue(table.contains("<td class=\"count\">3</td>"));
        assertTrue(table.contains("<td class=\"sent\">3</td>"));
        String info = browser.get("info.htm");
        // The info page counts all five stored entries, the wrong and duplicated ones included.
        assertTrue(info.contains("<span class=\"addressCount\">5</span>"));
        // lastSend and nextSend must start with a date of the form yyyy.MM.dd and a space; (?s)
        // lets .* run across the page's line breaks.
        assertTrue(info.matches("(?s).*class=\"lastSend\">\\d{4}\\.\\d\\d\\.\\d\\d .*"));
        assertTrue(info.matches("(?s).*class=\"nextSend\">\\d{4}\\.\\d\\d\\.\\d\\d .*"));
    }

    @Test
    public void anUnfinishedProcessGoesOnOnceAfterARestart() throws Exception {
        // Time limit 0 and six addresses, r1 to r6, in this order.
        userId = createUser(name, "secret", 0, "r1@restore.test", "r2@restore.test", "r3@restore.test", "r4@restore.test",
                "r5@restore.test", "r6@restore.test");
        // The mail is serialised with writeTo so its bytes can go into the email column of the
        // process row.
        MimeMessage message = GreenMailUtil.createTextEmail("x@restore.test", "Sender <s@localhost>", "Restored", "Restored body", ServerSetupTest.SMTP);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        message.writeTo(bytes);
        // The user_proces row comes first; the email_sending_proces row then reuses its id through
        // max(id), with 6 mails, 2 already sent and no end_proces.
        update(DB_NAME, "INSERT INTO user_proces (proces_type, user_id) VALUES ('NMAIL.EMAILSENDING', ?)", userId);
        update(DB_NAME, "INSERT INTO email_sending_proces (id, email_count, sent_email, failed_email, start_proces, email) "
                + "SELECT max(id), 6, 2, 0, now(), ? FROM user_proces WHERE user_id = ?", bytes.toByteArray(), userId);
        // one mail a block and long waits: a second restore during the start would meet the first one still sending
        update(DB_NAME, "UPDATE nmail_setting SET mail_block_size = 1, block_waiting_time = 3000");
        try {
            // Stopping and starting the application makes its startup pick up the unfinished
            // process.
            IntegrationSupport.nmailScript("stop");
            IntegrationSupport.nmailScript("start");
            waitFor("the restored sending to end", 90, () -> proces("end_proces") != null);
        } finally {
            // The finally block sets block size 2 and waiting time 300 even if the wait fails, so
            // later tests run with those values.
            update(DB_NAME, "UPDATE nmail_setting SET mail_block_size = 2, block_waiting_time = 300");
        }
        // The first two addresses count as sent and get nothing; r3 to r6 each get the mail once,
        // with no repeats from a second restore.
        assertEquals(Arrays.asList("r3@restore.test", "r4@restore.test", "r5@restore.test", "r6@restore.test"), recipients(mail, "Restored"));
        // sent_email ends at 6, the 2 stored plus the 4 new.
        assertEquals(6L, proces("sent_email"));
    }
}
