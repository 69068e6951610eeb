/*
 * Sends one message to each address of a list over a single SMTP connection, on its own thread.
 * run opens the connection from the stored SMTP settings, and sendMessages sends to each address
 * in turn, pausing between blocks of addresses. The transport is closed afterwards. When an
 * EmailSendingProces record is given, the sent and failed counts continue from its values. They
 * are merged into the database after each block, and once more with an end time at the finish.
 * stop clears the thread field, which the send loop checks before each address.
 */
package hu.evlatix.nmail.threads;

import com.sun.mail.smtp.SMTPTransport;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.EmailSendingProces;
import hu.evlatix.nmail.ejb.entity.NmailSetting;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.SmtpSettings;
import hu.evlatix.nmail.ejb.stateless.NmailSettingManager;
import hu.evlatix.nmail.ejb.stateless.SmtpSettingsManager;
import hu.evlatix.nmail.ejb.stateless.UserProcesManager;
import hu.evlatix.nmail.utils.NmailUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.URLName;

public class SenderThread implements Runnable{

    /**
     * Volatile so that a stop call from another thread is seen by the send loop at its next check.
     */
    private volatile Thread thread;
    private Logger logger = Logger.getLogger(SenderThread.class.getName());
    private NmailUser nmailUser;
    private Message message;
    private List<Address> addressList;
    private DataManager dataManager;
    private EmailSendingProces emailSendingProces;
    private UserProcesManager userProcesManager;
    
    public SenderThread(NmailUser nmailUser,
                        Message message,
                        List<Address> addressList,
                        DataManager dataManager,
                        EmailSendingProces emailSendingProces) {

        // The thread is created once here, so start may be called only once, because a second
        // Thread.start on the same thread throws IllegalThreadStateException.
        this.thread = new Thread(this);
        this.nmailUser = nmailUser;
        this.message = message;
        this.addressList = addressList;
        this.dataManager = dataManager;
        this.emailSendingProces = emailSendingProces;
        // The manager is fetched only when there is a process record, and every storeThreadState
        // call is guarded by the same null check.
        if(emailSendingProces != null) {
            this.userProcesManager = this.dataManager.getUserProcesManager();
        }
    }
    
    public void start() {
        this.thread.start();
    }
    
    public void stop() {
        this.thread = null;
    }
    
    public void run() {
        Date startDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd. HH:mm");
        logger.log(Level.INFO, "Sender process started " + dateFormat.format(startDate));
        try {
            SMTPTransport transport = smtpConnection();   
             // A null transport means connect returned without a connection, so nothing is sent.
             if(transport == null) {
                logger.log(Level.INFO, "Sender process is ended with error.");
                return;   
            }
            sendMessages(transport);
            transport.close();
        } catch (NoSuchProviderException ex) {
            logger.log(Level.SEVERE, null, ex);
        } catch(MessagingException ex) {
            // Connection failures and a failing close end up here and are logged, followed by the
            // end message.
            logger.log(Level.SEVERE, "Couldn't connect to the smtp host", ex);
        }
        logger.log(Level.INFO, "Sender process is ended. " + dateFormat.format(new Date()));
    }
    
    private SMTPTransport smtpConnection() throws NoSuchProviderException, 
                                                  MessagingException {
        
        SmtpSettingsManager smtpSettingsManager = dataManager.getSmtpSettingsManager();
        SmtpSettings smtpSettings = smtpSettingsManager.getSmtpSettings();
        Properties smtpProps = NmailUtility.getSMTPProperties(smtpSettings);
        // A session of its own, so the current settings take effect.
        Session session = Session.getInstance(smtpProps);
        String smtpHost = smtpProps.getProperty("mail.smtp.host");
        String smtpUser = smtpProps.getProperty("mail.user");
        String smtpPassword = smtpProps.getProperty("mail.password");
        // The port is taken from the settings entity and cast to int for URLName, while host,
        // user, password and protocol are read back from the properties built above.
        int smtpPort = (int) smtpSettings.getPort();
        String smtpProtocol = smtpProps.getProperty("mail.transport.protocol");
        URLName urlName = new URLName(smtpProtocol,smtpHost, smtpPort, null, smtpUser, smtpPassword);
        PasswordAuthentication passwordAuthentication = new PasswordAuthentication(smtpUser, smtpPassword);
        session.setPasswordAuthentication(urlName, passwordAuthentication);
        SMTPTransport transport = new SMTPTransport(session,urlName);
        transport.connect(smtpHost, smtpUser, smtpPassword);
        if(transport.isConnected()) {
            logger.log(Level.INFO, "Connected to the smtp server: " + smtpSettings.getSmtpSettingsPK().getHost());
            return transport;
        } else {
            logger.log(Level.SEVERE, "Connection to the smtp server: " + smtpSettings.getSmtpSettingsPK().getHost() + " failed!");
            return null;
        }
        
    }
    
    private void sendMessages(SMTPTransport transport) {
        long sentEmail = 0;
        long failedEmail = 0;
        // Defaults of 10 addresses per block and 2000 ms between blocks apply when no NmailSetting
        // is available.
        int emailBlockSize = 10;
        long blockWaitingTime = 2000;
        NmailSettingManager nmailSettingManager = dataManager.getNmailSettingManager();
        NmailSetting nmailSetting = nmailSettingManager.getAvailableNmailSetting();
        if(nmailSetting != null) {
            emailBlockSize = nmailSetting.getMailBlockSize();
            blockWaitingTime = nmailSetting.getBlockWaitingTime();
        }
        
        if(emailSendingProces != null) {
            // Counts start from the stored process values, so a record that already has counts
            // keeps adding to them.
            sentEmail = emailSendingProces.getSentEmail();
            failedEmail = emailSendingProces.getFailedEmail();
        }
        //Initializing before the loop.
        int block = 0;
        int emailInActualBlock = 0;
        logger.log(Level.INFO, "Block size: " + emailBlockSize);
        logger.log(Level.INFO, "Block waiting time: " + blockWaitingTime/1000 + " sec.");
        logger.log(Level.INFO, block+1 + ". started; success: " + sentEmail + " failed: " + failedEmail);
        for (Address address : addressList) {
            // stop() ends the sending before the next address.
            if (this.thread == null) break;
            try {
                logger.log(Level.INFO, address.toString() + " address");
                // setRecipient replaces the TO list each time, so the reused message goes only to
                // the current address.
                message.setRecipient(Message.RecipientType.TO, address);
                transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
                sentEmail++;
            } catch (Exception ex) {
                logger.log(Level.WARNING, "Couldn't send message to this address: " 
                            + address.toString(), ex);
                failedEmail++;
            } finally {
                // This runs in finally, so both sent and failed addresses fill a block. With a
                // block size of 10, the counter runs from 0 to 9. After the tenth address it
                // resets, block is raised, state is saved and the thread sleeps. For 25 addresses
                // that happens after the 10th and the 20th. A block size of 1 or less pauses after
                // every address.
                if(emailInActualBlock < emailBlockSize-1) {
                   emailInActualBlock++; 
                } else {
                    emailInActualBlock = 0;
                    block++;
                    if(emailSendingProces != null) {
                        storeThreadState(sentEmail,failedEmail,false);
                    }
                    waiting(blockWaitingTime);
                    logger.log(Level.INFO, block+1 + ". started; success: " + sentEmail + " failed: " + failedEmail);
                }
            }
        }
        
        logger.log(Level.INFO, block+1 + ". started; success: " + sentEmail + " failed: " + failedEmail);
 
        if(emailSendingProces != null) {
           // The final save sets finish, which also stamps the end time.
           storeThreadState(sentEmail,failedEmail,true); 
        }
        
    }
    
    private void storeThreadState(long sentEmail , long failedEmail, boolean finish) {
        this.emailSendingProces.setSentEmail(sentEmail);
        this.emailSendingProces.setFailedEmail(failedEmail);
        if(finish) {
            this.emailSendingProces.setEndProces(new Date());
        }
        // merge returns the managed instance, which is kept so that later saves work on the latest
        // state.
        this.emailSendingProces = (EmailSendingProces) userProcesManager.merge(this.emailSendingProces);
    }
    
    private void waiting(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Logger.getLogger(SenderThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
   
    
}
