package hu.evlatix.nmail.servlet;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.EmailAddress;
import hu.evlatix.nmail.ejb.entity.EmailSendingProces;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.stateless.NmailUserManager;
import hu.evlatix.nmail.ejb.stateless.UserProcesManager;
import hu.evlatix.nmail.threads.SenderThread;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.web.servlet.DispatcherServlet;

/**
 * Dispatcher servlet of nmail, which also holds the logic to restore the
 * email sending proceses after a nmail restart.
 */
public class NmailServlet extends DispatcherServlet {

    private static Logger log = Logger.getLogger(NmailServlet.class.getName());

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);


        DataManager dataManager = (DataManager) getWebApplicationContext().getBean("dataManager");

        try {
            log.log(Level.INFO, "Restoring started ...");
            restore(dataManager);
            log.log(Level.INFO, "Restoring finished");
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Restoring failed", ex);
        }
    }

    /**
     * This method restores the email sending after a nmail restart
     *
     * @param dataManager
     * @throws IOException
     * @throws MessagingException
     */
    private void restore(DataManager dataManager) throws IOException, MessagingException {

        UserProcesManager userProcesManager = dataManager.getUserProcesManager();
        NmailUserManager nmailUserManager = dataManager.getNmailUserManager();


        //Get all information which is necessary to restore
        List<NmailUser> nmailUserList = nmailUserManager.getAllNmailUser();

        for (NmailUser nmailUser : nmailUserList) {

            //Get the unfinished Mail sending proces
            EmailSendingProces notFinishedEmailSendingProces = userProcesManager.getNotFinishedEmailSendingProceses(nmailUser);


            if (notFinishedEmailSendingProces == null) {  //There is no unfinished email sending proces
                continue;
            }

            //Get the binary data where the email was stored at the last saving
            byte[] emailInByteArray = notFinishedEmailSendingProces.getEmail();
            String content = new String(emailInByteArray, "UTF-8");
            System.out.println(MimeUtility.encodeText(content, "UTF-8", null));

            //Read the MIME message back, it was stored with Message.writeTo
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(emailInByteArray);
            Message email = new MimeMessage(Session.getInstance(System.getProperties()), byteArrayInputStream);


            //Get the list of all EmailAddress objects belonging to the current NmailUser Object
            List<EmailAddress> emailAddresses = nmailUserManager.getEmailAddresses(nmailUser);


            //Continue the sending proces from the place ended before the shutdown
            long fromIndex = notFinishedEmailSendingProces.getSentEmail(); //emailSendingProces starts the sending with this index
            List<Address> addressList = new ArrayList<>();
            long n = emailAddresses.size();
            for (long i = fromIndex; i < n; i++) {
                EmailAddress emailAddress = emailAddresses.get((int) i);
                try { //Set a new message recipient from the current EmailAddress
                    Address address = new InternetAddress(emailAddress.getEmailAddress());
                    addressList.add(address);
                } catch (AddressException ex) {
                    emailAddress.setWrong(true);
                    log.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                    continue;
                }
            }
            nmailUser.setEmailAddressCollection(emailAddresses);
            nmailUserManager.update(nmailUser);
            new SenderThread(nmailUser, email, addressList, dataManager, notFinishedEmailSendingProces).start();
        }
    }
}
