/*
 * Parses comma-separated email addresses from a text stream and saves them for a user in batches.
 * storeAddresses reads the stream line by line, and processLine turns each valid address into an
 * EmailAddress entity owned by the user. updateAddressTable sets a batch as the user's address
 * collection, saves the user through NmailUserManager and then empties the collection again.
 */
package hu.evlatix.nmail.utils;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.EmailAddress;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.stateless.NmailUserManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressStoreHelper {
    DataManager dataManager;
    Logger logger = Logger.getLogger(AddressStoreHelper.class.getName());
    
    public AddressStoreHelper(DataManager dataManager) {
        this.dataManager = dataManager;
    }
    
    public int storeAddresses(InputStream inputStream, NmailUser nmailUser) throws IOException {
        // The reader decodes with the platform default charset.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader); 
        List<EmailAddress> emailAddressesList = new ArrayList();
        String line = null;
        long lineIndex = 0;
        int storedCount = 0;
        while((line = bufferedReader.readLine()) != null) {
            processLine(line, emailAddressesList, nmailUser);
            lineIndex++;
            if(lineIndex > 100) {
                updateAddressTable(nmailUser, emailAddressesList);
                storedCount += emailAddressesList.size();
                lineIndex = 0;
                emailAddressesList = new ArrayList();
            }
        }
        // This runs even when the last batch is empty, so the user is always updated at least
        // once.
        updateAddressTable(nmailUser, emailAddressesList);
        return storedCount + emailAddressesList.size();
    }
    
    private void updateAddressTable(NmailUser nmailUser, List<EmailAddress> emailAddressesList) {
        nmailUser.setEmailAddressCollection(emailAddressesList);
        NmailUserManager nmailUserManager = dataManager.getNmailUserManager();
        nmailUserManager.update(nmailUser);   
        // The stored batch has no ids here, so it is taken off the user: a later update of the
        // user would insert it again.
        nmailUser.setEmailAddressCollection(new ArrayList<EmailAddress>());
        logger.log(Level.INFO, "EmailAddresses table updated.");
    }
    
    private void processLine(String line, List<EmailAddress> emailAddressList, NmailUser nmailUser) {
        StringTokenizer tokenizer = new StringTokenizer(line, ",");
        while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            token = token.trim();
            try {
                InternetAddress address = new InternetAddress(token);
                EmailAddress emailAddress = new EmailAddress();
                // getAddress keeps only the address part and drops any personal name given with
                // it.
                emailAddress.setEmailAddress(address.getAddress());
                emailAddress.setUserId(nmailUser);
                emailAddressList.add(emailAddress);
            } catch (AddressException ex) {
               // Tokens that fail to parse are logged and skipped, and the rest of the line is
               // still processed.
               logger.log(Level.WARNING, token + " is a wong email address");
            }
        }
    } 
}
