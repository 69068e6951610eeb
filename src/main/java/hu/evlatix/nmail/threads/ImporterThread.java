/*
 * Imports a stream of email addresses for one user on a background thread. The constructor keeps
 * the data manager, stream and user; start launches a thread that runs run; run hands the stream
 * and user to AddressStoreHelper, which parses them and saves them in batches.
 */
package hu.evlatix.nmail.threads;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.utils.AddressStoreHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImporterThread implements Runnable {
    private DataManager dataManager;
    private Thread thread;
    private InputStream inputStream;
    private NmailUser nmailUser;
    
    public ImporterThread(DataManager dataManager,InputStream inputStream, NmailUser nmailUser) {
        this.dataManager = dataManager;
        this.inputStream = inputStream;
        this.nmailUser = nmailUser;
    }
    
    /**
     * Start the importer thread.
     */
    public void start() {
        // A thread is launched only while the field is null, so repeated start calls launch one
        // import; stop clears the field, after which start launches another.
        if(thread == null) {
            thread = new Thread(this);
            thread.start();
        
        }
    }
    
    /**
     * Stop the importer thread.
     */
    public void stop() {
        thread = null;
    }
    
    /**
     * Store addresses in the database.
     */
    @Override
    public void run() {
        try {
            AddressStoreHelper addressStoreHelper = new AddressStoreHelper(dataManager);
            addressStoreHelper.storeAddresses(this.inputStream, this.nmailUser);
        } catch (IOException ex) {
            // An IOException ends the import and is only logged; batches already saved stay
            // stored.
            Logger.getLogger(ImporterThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }  
    
}
