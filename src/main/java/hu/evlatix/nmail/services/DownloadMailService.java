/*
 * Fetches the newest mails of a user's POP3 inbox and hands them back as in-memory copies.
 * processCommand connects with the user's MailFolder settings and opens the inbox read-write.
 * getLastMessages keeps at most the five newest messages and flags every older one as deleted.
 * storeMessages then rebuilds each kept message through storeHeaders, storeFrom and storeContent,
 * and storeContent writes each named attachment or inline part to a temp file. The copies are
 * built while the inbox is still open; closing it with expunge then removes the flagged messages
 * from the server.
 */
package hu.evlatix.nmail.services;

import com.sun.mail.pop3.POP3SSLStore;
import com.sun.mail.pop3.POP3Store;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.MailFolder;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.UserSetting;
import hu.evlatix.nmail.spring.beans.MailsData;
import hu.evlatix.nmail.spring.beans.NmailErrors;
import hu.evlatix.nmail.utils.NmailUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Feladata az utolso üzenetek letöltese POP3 protokollal.
 *
 */
public class DownloadMailService implements NmailService {

    private DataManager dataManager;
    private Logger logger;

    public DownloadMailService() {
        this.logger = Logger.getLogger(DownloadMailService.class.getName());
    }

    /**
     * Arguments are sorted by runtime type, and a later argument of the same type replaces an
     * earlier one. Without an NmailUser the result is null. Otherwise failures are not thrown:
     * they are logged and returned under "nmailErrors", next to "mailsData", which may itself be
     * null.
     */
    @Override
    public Map<String, Object> processCommand(Object... commands) {

        NmailErrors nmailErrors = new NmailErrors();
        NmailUser nmailUser = null;
        MailsData mailsData = null;

        // parameterek ellenorzese
        for (Object command : commands) {
            if (command instanceof NmailUser) {
                nmailUser = (NmailUser) command;
            } else if (command instanceof MailsData) {
                mailsData = (MailsData) command;
            }
        }

        if (nmailUser == null) {
            return null;
        }

        UserSetting userSettings = nmailUser.getUserSetting();
        MailFolder mailFolder = nmailUser.getMailFolder();

        // email üzenetek letoltese POP3 protokollal
        Session session = Session.getInstance(System.getProperties());
        // The URLName is built from the host string alone; connect below supplies the port and the
        // credentials separately.
        URLName urlName = new URLName(mailFolder.getPop3Host());
        Store store = null;
        // The SSL flag on the mail folder picks the store class; both store types are built on the
        // same session and URLName.
        if (mailFolder.getSsl()) {
            store = new POP3SSLStore(session, urlName);
        } else {
            store = new POP3Store(session, urlName);
        }

        Folder inbox = null;

        try {
            // POP3 szerverhez csatlakozas
            store.connect(mailFolder.getPop3Host(), mailFolder.getPort(), mailFolder.getPop3UserName(), mailFolder.getPop3Password());
            logger.info("Successfuly connected to the host: " + mailFolder.getPop3Host());
            inbox = store.getDefaultFolder();

            // If the store has no default folder, INBOX is asked from the store directly;
            // otherwise it is looked up under the default folder.
            if (inbox == null) {
                inbox = store.getFolder("INBOX");
            } else {
                inbox = inbox.getFolder("INBOX");
            }

            // Read-write mode is needed so the DELETED flags set in getLastMessages are kept, then
            // applied when the folder is closed with expunge in the finally block.
            inbox.open(Folder.READ_WRITE);
            if (inbox.isOpen()) {
                logger.log(Level.INFO, "POP3 inbox is opened.");
            }

            // üzenetek számának lekérdezése
            int messageCount = inbox.getMessageCount();

            logger.log(Level.INFO, messageCount + " email found");

            // An empty inbox skips fetching entirely, so getLastMessages is never called with zero
            // messages and messages.get(0) below always has an element.
            if (messageCount > 0) {
                // utolso öt üzenet beolvasas
                List<Message> messages = getLastMessages(inbox);
                // üzenetek mentése
                messages = storeMessages(messages, nmailUser);

                // ha nincs mailsData, üj objektum létrehozása
                if (mailsData == null) {
                    // getLastMessages walks from the end of the folder, so index 0 is the newest
                    // message, and its subject seeds the new MailsData.
                    Message firstMessage = messages.get(0);
                    mailsData = new MailsData(0, userSettings.getDefaultSenderName(), userSettings.getDefaultSenderAddress(), "", 0, firstMessage.getSubject());
                }
                mailsData.setMessages(messages);
            }

            // an empty inbox on the first download leaves mailsData null
            if (mailsData != null) {
                // This is the inbox total counted before the trim, including the messages just
                // flagged for deletion, not the number of messages returned.
                mailsData.setMessageCount(messageCount);
            }

        } catch (IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            nmailErrors.addErrorMessage(ex.getMessage());

        } catch (FolderNotFoundException ex) {
            // FolderNotFoundException is a subclass of MessagingException, so this catch has to
            // come before the general one or it would never be reached.
            logger.log(Level.SEVERE, "INBOX was not found!", ex);
            nmailErrors.addErrorCode("pop3.foldernotfound");

        } catch (MessagingException ex) {
            logger.log(Level.SEVERE, "Connection failed to the host: " + mailFolder.getPop3Host() + "!", ex);
            nmailErrors.addErrorCode("pop3.connection");

        } finally {
            // POP3 kapcsolo lezarasa
            try {
                if (inbox != null && inbox.isOpen()) {
                    // Closing with expunge true removes every message flagged DELETED by
                    // getLastMessages; if connecting or opening failed, inbox is null or closed
                    // and nothing is removed.
                    inbox.close(true);
                    logger.log(Level.INFO, "POP3 inbox is closed.");
                }
                // Store was created unconditionally above, so it is never null here; it is only
                // closed if connect succeeded.
                if (store.isConnected()) {
                    store.close();
                }
            } catch (MessagingException ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }

        return NmailUtility.toMap(
                "mailsData", mailsData,
                "nmailErrors", nmailErrors);
    }

    /**
     * A legalsó 5 emailt bejárja az inboxban, a többit s deleted értékre állítja.
     */
    private List<Message> getLastMessages(Folder inbox) throws MessagingException {
        // Walks the folder from the last message backwards. For 8 messages messageCount is 7,
        // indexes 7 down to 3 pass i > 2 and are returned newest first, and indexes 2, 1 and 0 are
        // flagged deleted. With five or fewer messages all of them are kept and none are flagged.
        Message[] allMessage = inbox.getMessages();
        List<Message> lastMessages = new ArrayList<Message>();

        int messageCount = allMessage.length - 1;

        for (int i = messageCount; i >= 0; i--) {
            if (i > messageCount - 5) {
                lastMessages.add(allMessage[i]);
            } else {
                allMessage[i].setFlag(Flags.Flag.DELETED, true);
            }
        }

        return lastMessages;
    }

    /**
     * Each message becomes a new MimeMessage in a session built from the system properties;
     * headers are copied before content. A copy whose content fails is still added, because
     * storeContent logs and swallows its errors.
     */
    private List<Message> storeMessages(List<Message> messages, NmailUser nmailUser) throws MessagingException, IOException {

        Session session = Session.getInstance(System.getProperties());
        List<Message> messageList = new ArrayList<Message>();

        for (Message oldMessage : messages) {
            Message newMessage = new MimeMessage(session);
            // headerek másolása
            storeHeaders(oldMessage, newMessage);
            // tartalom másolása
            storeContent(oldMessage, newMessage, nmailUser);
            messageList.add(newMessage);
        }

        return messageList;
    }

    private void storeFrom(Message oldMessage, Message newMessage) throws MessagingException {
        // The first sender goes through setFrom, which replaces any From value; the rest are
        // appended in one addFrom call. With three senders, from[0] is set and from[1] and from[2]
        // are added together.
        Address[] from = oldMessage.getFrom();
        // a message without a From header keeps none
        if (from == null) {
            return;
        }
        List<Address> addresses = new ArrayList<Address>();

        for (int i = 0, n = from.length; i < n; i++) {
            if (i == 0) {
                newMessage.setFrom(from[i]);
            } else {
                addresses.add(from[i]);
            }
        }

        if (addresses.size() > 0) {
            newMessage.addFrom(addresses.toArray(new Address[addresses.size()]));
        }

    }

    private void storeHeaders(Message oldMessage, Message newMessage) throws MessagingException {
        String subject = oldMessage.getSubject();
        Date sentDate = oldMessage.getSentDate();
        // A missing subject becomes an empty string and a missing sent date becomes the time of
        // copying, so the copy always has both.
        newMessage.setSubject(subject != null ? subject : "");
        newMessage.setSentDate(sentDate != null ? sentDate : new Date());
        storeFrom(oldMessage, newMessage);

        String[] contentTypes = oldMessage.getHeader("Content-Type");
        if (contentTypes != null) {
            for (String contentType : contentTypes) {
                // setHeader replaces earlier values of the same header, so when a header repeats
                // only its last value remains on the copy.
                newMessage.setHeader("Content-Type", contentType);
            }
        }

        String[] encodings = oldMessage.getHeader("Content-Transfer-Encoding");
        if (encodings != null) {
            for (String encoding : encodings) {
                newMessage.setHeader("Content-Transfer-Encoding", encoding);
            }
        }

        String[] mimeVersions = oldMessage.getHeader("MIME-Version");
        if (mimeVersions != null) {
            for (String mimeVersion : mimeVersions) {
                newMessage.setHeader("MIME-Version", mimeVersion);
            }
        }

    }

    private void storeContent(Message oldMessage, Message newMessage, NmailUser nmailUser) {
        try {
            // Only the top-level multipart is rebuilt; nested multiparts inside it are added back
            // as they stand by the else branch below.
            Object content = oldMessage.getContent();
            if (content instanceof Multipart) {
                Multipart multipart = (Multipart) content;
                String contentType = multipart.getContentType();
                Multipart newMultipart;

                // Keeps the alternative subtype so plain and HTML versions stay alternatives; any
                // other multipart becomes the default mixed MimeMultipart.
                if (contentType.contains("multipart/alternative")) {
                    newMultipart = new MimeMultipart("alternative");
                } else {
                    newMultipart = new MimeMultipart();
                }

                for (int i = 0, n = multipart.getCount(); i < n; i++) {
                    BodyPart part = multipart.getBodyPart(i);
                    String disposition = part.getDisposition();

                    // Only attachment or inline parts that carry a file name are copied to disk;
                    // all other parts are added to the new multipart unchanged.
                    if (disposition != null && (disposition.equals(Part.ATTACHMENT) || disposition.equals(Part.INLINE))
                            && part.getFileName() != null) {
                        Properties props = System.getProperties();
                        // csak a fájlnév kerül felhasználásra, könyvtár rész nélkül; a file of its own for
                        // each attachment, as the part reads it whenever the message is sent, kept
                        // until the server stops
                        File file = File.createTempFile("nmail", "@" + nmailUser.getNmailUserLogin().getUserName() + "@" + new File(part.getFileName()).getName(), new File(props.getProperty("java.io.tmpdir")));
                        file.deleteOnExit();
                        try (FileOutputStream fos = new FileOutputStream(file); InputStream is = part.getInputStream()) {
                            byte[] buffer = new byte[512 * 1024];
                            int read;
                            // Copies in 512 KiB chunks and stops when read returns zero or -1;
                            // both streams are closed by try-with-resources even on failure.
                            while ((read = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, read);
                            }
                        }

                        // The new part reads its bytes from the temp file through FileDataSource,
                        // so the file must exist for as long as the message may be written out.
                        BodyPart mimeBodyPart = new MimeBodyPart();
                        FileDataSource source = new FileDataSource(file);
                        mimeBodyPart.setDataHandler(new DataHandler(source));
                        mimeBodyPart.setFileName(part.getFileName());
                        mimeBodyPart.setDisposition(disposition);
                        newMultipart.addBodyPart(mimeBodyPart);
                    } else {
                        newMultipart.addBodyPart(part);
                    }
                }
                newMessage.setContent(newMultipart);

            } else {
                // Non-multipart content is set again with the original message's full content
                // type, charset parameters included.
                newMessage.setContent(content, oldMessage.getContentType());
            }
        } catch (IOException ex) {
            // Failures are only logged, so the new message may be left with headers but no
            // content.
            logger.log(Level.SEVERE, null, ex);
        } catch (MessagingException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
