/*
 * Test helpers that drive the deployed nmail from outside: plain JDBC to its PostgreSQL database
 * to seed and check rows, an HTTP client that carries the session cookie across requests, and a
 * reader of the mails GreenMail received. createUser writes the login first, because every other
 * row of the user reuses its id. waitFor polls for the asynchronous parts, and nmailScript runs
 * the project's shell script on the same test database.
 */
package hu.evlatix.nmail;

import com.icegreen.greenmail.base.GreenMailOperations;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.fail;

/**
 * Helpers of the integration tests: the database that the deployed nmail uses, an HTTP client
 * that keeps its session, and the mails that GreenMail received.
 */
public class IntegrationSupport {

    /**
     * Read once at class load from nmail.db.name, with nmail_test as the default. nmailScript
     * passes the same name to the script.
     */
    public static final String DB_NAME = System.getProperty("nmail.db.name", "nmail_test");
    /**
     * Project directory from nmail.home, the current directory by default; nmail.sh and the schema
     * file are looked up under it.
     */
    public static final File HOME = new File(System.getProperty("nmail.home", "."));
    private static final String BASE_URL = "http://localhost:8080/nmail/";
    /**
     * Shared by all threads, so uniqueName never repeats a suffix within one JVM, even within one
     * millisecond.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    public static Connection connect(String database) throws SQLException {
        // Opens a new connection on each call with the fixed nmail account; the caller closes it,
        // as update and value do.
        return DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + database, "nmail", "nmail");
    }

    /** Runs an update with parameters on the named database. */
    public static void update(String database, String sql, Object... params) throws SQLException {
        // JDBC connections auto-commit by default, so the row is committed when executeUpdate
        // returns and the running application sees it at once.
        try (Connection connection = connect(database); PreparedStatement statement = prepare(connection, sql, params)) {
            statement.executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    public static Object value(String database, String sql, Object... params) throws SQLException {
        try (Connection connection = connect(database); PreparedStatement statement = prepare(connection, sql, params);
                ResultSet resultSet = statement.executeQuery()) {
            // Returns null both for an empty result and for a NULL in the first column. Rows after
            // the first are ignored.
            return resultSet.next() ? resultSet.getObject(1) : null;
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    public static String uniqueName(String prefix) {
        // Example: with currentTimeMillis ending in 678901 and the counter reaching 3,
        // uniqueName("login") gives login678901x3.
        return prefix + System.currentTimeMillis() % 1000000 + "x" + counter.incrementAndGet();
    }

    /**
     * Adds a user as an operator would: login (md5 password), mail folder on GreenMail's POP3
     * port, restriction, setting and address list; and the SMTP and sending settings if missing.
     */
    public static long createUser(String name, String password, long timeLimit, String... addresses) throws SQLException {
        // INSERT ... SELECT ... WHERE NOT EXISTS adds the row only to an empty table, so settings
        // already there are kept. Port 3025 is GreenMail's SMTP test port.
        update(DB_NAME, "INSERT INTO smtp_settings (host, smtp_user_name, smtp_password, protocol, port) "
                + "SELECT 'localhost', 'nmail', 'nmail', 'smtp', 3025 WHERE NOT EXISTS (SELECT 1 FROM smtp_settings)");
        // ON CONFLICT keeps an existing row 1. A fresh row makes blocks of 2 mails with a 300 ms
        // wait after each block.
        update(DB_NAME, "INSERT INTO nmail_setting (id, mail_block_size, block_waiting_time) VALUES (1, 2, 300) ON CONFLICT DO NOTHING");
        // A from_date one minute back makes the login valid at once for a lookup that requires
        // from_date <= now.
        update(DB_NAME, "INSERT INTO nmail_user_login (user_name, password, from_date) VALUES (?, md5(?), now() - interval '1 minute')", name, password);
        // Reads the generated id back by name, which is why names come from uniqueName. With a
        // repeated name, value would return only the first matching row.
        long id = ((Number) value(DB_NAME, "SELECT id FROM nmail_user_login WHERE user_name = ?", name)).longValue();
        update(DB_NAME, "INSERT INTO nmail_user (user_id) VALUES (?)", id);
        // The POP3 account reuses the login name and password on port 3110, GreenMail's POP3 test
        // port, so a test only has to register that account in GreenMail.
        update(DB_NAME, "INSERT INTO mail_folder (user_id, pop3_host, pop3_user_name, pop3_password, port, ssl) VALUES (?, 'localhost', ?, ?, 3110, false)", id, name, password);
        update(DB_NAME, "INSERT INTO user_restriction (user_id, able_to_set_sender, can_import, can_set_pop3) VALUES (?, true, true, true)", id);
        update(DB_NAME, "INSERT INTO user_setting (user_id, default_sender_name, default_sender_address, time_limit) VALUES (?, 'Sender', ?, ?)", id, name + "@localhost", timeLimit);
        for (String address : addresses) {
            // Inserted in the given order, so with generated ids EmailAddress.findByUserId returns
            // them in this order.
            update(DB_NAME, "INSERT INTO email_address (user_id, email_address) VALUES (?, ?)", id, address);
        }
        return id;
    }

    /** The To addresses of the received mails with the given subject. */
    public static List<String> recipients(GreenMailOperations mail, String subject) throws Exception {
        List<String> recipients = new ArrayList<String>();
        for (MimeMessage message : mail.getReceivedMessages()) {
            if (subject.equals(message.getSubject())) {
                // Takes only the first To address of each mail, and only from mails whose subject
                // equals the given one exactly. Mails without a subject never match.
                recipients.add(message.getRecipients(Message.RecipientType.TO)[0].toString());
            }
        }
        return recipients;
    }

    public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, so one already true returns at once.
        // Otherwise it is polled every 200 ms, and the first check after the deadline that still
        // finds it false fails the test.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            Thread.sleep(200);
        }
    }

    /** Runs nmail.sh with the given command on the test database, as the README does. */
    public static void nmailScript(String command) throws Exception {
        // Runs from HOME with the child's output on the test console. The environment variable
        // points the script at the test database, and a non-zero exit fails the test.
        ProcessBuilder builder = new ProcessBuilder("bash", "nmail.sh", command).directory(HOME).inheritIO();
        builder.environment().put("NMAIL_DB_NAME", DB_NAME);
        Process process = builder.start();
        if (process.waitFor() != 0) fail("nmail.sh " + command + " failed");
    }

    /** A browser of one session: it keeps the session cookie. */
    public static class Browser {
        /**
         * Only the name=value part of the latest Set-Cookie, sent with every later request of this
         * Browser.
         */
        private String cookie;

        public String get(String path) throws IOException {
            return read(open(path, "GET"));
        }

        /** Posts a form; the arguments are name, value pairs. */
        public String post(String path, String... nameValues) throws IOException {
            StringBuilder body = new StringBuilder();
            // nameValues holds name, value, name, value, and so on. An odd count throws
            // ArrayIndexOutOfBoundsException on the missing value. Only values are URL-encoded, so
            // names must be plain.
            for (int i = 0; i < nameValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            return send(path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** Posts a multipart form with one file field named "file", or none when content is null. */
        public String upload(String path, String contentType, byte[] content) throws IOException {
            // Fixed boundary: the uploaded content must not contain it, or the body would be split
            // there.
            String boundary = "nmailtestboundary";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Without content a plain field named other with value x is sent, so the request is
            // still multipart but has no file part.
            String head = content == null
                    ? "--" + boundary + "\r\nContent-Disposition: form-data; name=\"other\"\r\n\r\nx"
                    : "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"addresses.txt\"\r\nContent-Type: " + contentType + "\r\n\r\n";
            body.write(head.getBytes(StandardCharsets.UTF_8));
            if (content != null) body.write(content);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        }

        private String send(String path, String contentType, byte[] body) throws IOException {
            HttpURLConnection connection = open(path, "POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return read(connection);
        }

        private HttpURLConnection open(String path, String method) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            connection.setRequestMethod(method);
            // Redirects are not followed, so a 3xx answer reaches read and fails the test as a
            // non-200 status.
            connection.setInstanceFollowRedirects(false);
            if (cookie != null) connection.setRequestProperty("Cookie", cookie);
            return connection;
        }

        private String read(HttpURLConnection connection) throws IOException {
            int status = connection.getResponseCode();
            String setCookie = connection.getHeaderField("Set-Cookie");
            // Attributes after the first semicolon, such as the path, are dropped.
            if (setCookie != null) cookie = setCookie.split(";")[0];
            // For status 400 and above the body comes from the error stream, which can be null.
            // try-with-resources skips closing a null resource, and the loop's in != null check
            // then reads nothing.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; in != null && (read = in.read(buffer)) > 0;) bytes.write(buffer, 0, read);
                String page = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                // Every status other than 200 fails the test, with the page in the message.
                if (status != 200) fail("HTTP " + status + ": " + page);
                return page;
            }
        }
    }
}
