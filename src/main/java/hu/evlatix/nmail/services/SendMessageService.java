/*
 * Turns a send request into queued email delivery: processCommand picks a user, a MailsData and an
 * optional test flag out of its loosely typed arguments, prepares the selected template message,
 * collects the recipient addresses and hands both to a SenderThread. A test send goes to the
 * comma-separated test addresses and stores no process record. A real send requires the user's
 * sending right, first saves an EmailSendingProces holding the serialized message, and then starts
 * the thread with that record. The dataManager must be injected before processCommand is called,
 * because every path past the argument check uses it.
 */
package hu.evlatix.nmail.services;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.EmailAddress;
import hu.evlatix.nmail.ejb.entity.EmailSendingProces;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.SmtpSettings;
import hu.evlatix.nmail.ejb.entity.UserRestriction;
import hu.evlatix.nmail.ejb.stateless.NmailUserManager;
import hu.evlatix.nmail.ejb.stateless.SmtpSettingsManager;
import hu.evlatix.nmail.ejb.stateless.UserProcesManager;
import hu.evlatix.nmail.spring.beans.MailsData;
import hu.evlatix.nmail.spring.beans.NmailErrors;
import hu.evlatix.nmail.threads.SenderThread;
import hu.evlatix.nmail.utils.NmailUtility;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class SendMessageService implements NmailService {

    /**
     * Supplies the entity managers for users, processes and SMTP settings; it is set through
     * setDataManager.
     */
    private DataManager dataManager;
    private Logger logger = Logger.getLogger(SendMessageService.class.getName());

    /**
     * Arguments are matched by runtime type, not position, so their order is free; if two
     * arguments share a type, the later one wins. Returns null when the user or the MailsData is
     * missing, otherwise a map with the MailsData under "mailsData" and the collected errors under
     * "nmailErrors".
     */
    @Override
    public Map<String, Object> processCommand(Object... commands)
            throws MessagingException, UnsupportedEncodingException {

        NmailUser nmailUser = null;
        MailsData mailsData = null;
        // Defaults to a real send when no Boolean argument is passed.
        Boolean test = new Boolean(false);


        NmailErrors nmailErrors = new NmailErrors();
        for (Object command : commands) {
            if (command instanceof NmailUser) {
                nmailUser = (NmailUser) command;
            }
            if (command instanceof MailsData) {
                mailsData = (MailsData) command;
            }
            if (command instanceof Boolean) {
                test = (Boolean) command;
            }
        }


        //One part of input parameters was not sent
        if (nmailUser == null || mailsData == null) //Error
        {
            // Callers must treat a null result as missing input, which is distinct from a map
            // whose error list is empty.
            return null;
        }

        //Prepare the message to send
        Message message = prepareMessage(mailsData, nmailUser);

        //Get all the adresses where the message should be sent
        List<Address> addressList = getAddressList(nmailUser, mailsData, test);


        //Get the smtp settings for sending
        SmtpSettingsManager smtpSettingsManager = dataManager.getSmtpSettingsManager();
        SmtpSettings smtpSettings = smtpSettingsManager.getSmtpSettings();


        if (test) //Sending test
        {
            //It is only a test sending
            SenderThread senderThread = new SenderThread(nmailUser, message, addressList, dataManager, null);
            // The process argument is null, so a test send leaves no EmailSendingProces record
            // behind for tracking or for the restore in NmailServlet.
            senderThread.start();
        } else //Real sending
        {

            //Check if the user has the right to send email
            if (NmailUtility.hasSendingRight(nmailUser, dataManager.getUserProcesManager())) {
                // For a real send, the addresses come from the user's stored EmailAddress list
                // after getAddressList has deduplicated it.
                sendMessages(nmailUser, message, addressList, smtpSettings);
            } //The user has no sending right
            else {
                // By this point getAddressList has already written the wrong and duplicated flags
                // back to the database, so those updates persist even though nothing is sent.
                nmailErrors.addErrorCode("email.nosendingright");
            }
        }
        return NmailUtility.toMap("mailsData", mailsData, "nmailErrors", nmailErrors);
    }

    /**
     * Records the send as an EmailSendingProces and starts the thread only after that record is
     * stored. Any failure, including a storage failure, is logged and rethrown as a
     * MessagingException.
     */
    private void sendMessages(NmailUser nmailUser,
            Message message,
            List<Address> addressList,
            SmtpSettings smtpSettings) throws MessagingException {
        try {
            //Create the EmailSendingProces object for the current user
            EmailSendingProces emailSendingProces = new EmailSendingProces();

            // The total is the deduplicated recipient count. NmailServlet's restore later reads
            // the sent count as the index from which to resume.
            emailSendingProces.setEmailCount(addressList.size());
            emailSendingProces.setFailedEmail(0L);
            emailSendingProces.setSentEmail(0L);
            emailSendingProces.setStartProces(new Date());
            // Matches the type string that EmailProcesData assigns when it is built from this
            // entity.
            emailSendingProces.setProcesType("NMAIL.EMAILSENDING");
            emailSendingProces.setUserId(nmailUser);

            //Write the email stream into an array of bytes for persistant storage
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The full MIME form is stored so that NmailServlet can rebuild the message with new
            // MimeMessage after a restart and continue sending.
            message.writeTo(byteArrayOutputStream);
            emailSendingProces.setEmail(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();


            //Store the EmailSendingProces object in the database
            UserProcesManager userProcesManager = dataManager.getUserProcesManager();
            // merge returns the persisted instance, and that returned object, not the one built
            // above, is the one handed to the thread.
            emailSendingProces = (EmailSendingProces)userProcesManager.merge(emailSendingProces);


            // Start the SenderThread
            SenderThread senderThread = new SenderThread(nmailUser, message, addressList, dataManager, emailSendingProces);
            senderThread.start();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            throw new MessagingException(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Changes the chosen template in place, because the returned Message is the same object held
     * in the MailsData list; a later send with the same index sees the subject, date and sender
     * set here. It throws UnsupportedEncodingException when the sender name cannot be encoded.
     */
    private Message prepareMessage(MailsData mailsData, NmailUser nmailUser)
            throws MessagingException, UnsupportedEncodingException {

        //Get the templates
        List<Message> messageList = mailsData.getMessages();

        //Get the selected template
        Message message = messageList.get(mailsData.getMessageIndex());
  
        // Set message subject
        message.setSubject(mailsData.getEncodedSubject());

        //Set message date
        message.setSentDate(new Date());

        // Get user restriction
        UserRestriction userRestriction = nmailUser.getUserRestriction();
        // The plain sender name is used unless the user's restriction allows setting the sender,
        // in which case the encoded form replaces it; the user must have a non-null restriction.
        String senderName = mailsData.getSenderName();

        // Set user senderName
        if (userRestriction.getAbleToSetSender()) {
            senderName = mailsData.getEncodedSenderName();
        }

        //Create message from address
        Address address = new InternetAddress(mailsData.getSenderAddress(), senderName);

        //Set message sender address
        message.setFrom(address);
        // The MailsData subject is rewritten through NmailUtility.toUTF8 only after the message
        // subject has been taken from the encoded subject, so the message is not changed by this
        // step.
        mailsData.setSubject(NmailUtility.toUTF8(mailsData.getSubject()));
        return message;
    }

    /**
     * Collect the mail adressesses.
     *
     * @param nmailUser
     * @param mailsData
     * @param test
     * @return
     */
    private List<Address> getAddressList(NmailUser nmailUser, MailsData mailsData, boolean test) {
        List<Address> addressList = new ArrayList<>();
        if (test) {
            Address address = null;
            StringTokenizer tokenizer = new StringTokenizer(mailsData.getTestAddresses(), ",");
            while (tokenizer.hasMoreTokens()) {
                String addressStr = tokenizer.nextToken();
                addressStr = addressStr.trim();
                try {
                    address = new InternetAddress(addressStr);
                } catch (AddressException ex) {
                    continue;
                }
                addressList.add(address);
            }
        } else {
            NmailUserManager nmailUserManager = dataManager.getNmailUserManager();
            Collection<EmailAddress> emailAddresses = nmailUserManager.getEmailAddresses(nmailUser);
            Set<String> emailSet = new TreeSet<>();

            //Collect the unique valid addresses, mark the wrong and duplicated ones
            for (EmailAddress emailAddress : emailAddresses) {
                String addressStr = emailAddress.getEmailAddress();
                Address address = null;
                // A string is put into the set before it is validated, so a repeated invalid
                // address is marked wrong on its first occurrence and duplicated on each later
                // one.
                if (emailSet.add(addressStr)) {
                    try {
                        address = new InternetAddress(addressStr);
                        addressList.add(address);
                    } catch (AddressException ex) {
                        emailAddress.setWrong(true);
                        continue;
                    }
                } else //It has been already in the set
                {
                    emailAddress.setDuplicated(true);
                }
            }
            // Writes the wrong and duplicated flags back through the user manager; this happens on
            // every real-send collection, whatever the outcome of the send.
            nmailUser.setEmailAddressCollection(emailAddresses);
            nmailUserManager.update(nmailUser);
        }
        return addressList;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
