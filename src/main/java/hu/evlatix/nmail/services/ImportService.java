/*
 * Imports an uploaded address-list file for the user given among the arguments. The upload must be
 * present and declared text/plain. Files over 100 KiB are handed to an ImporterThread and only an
 * "import started" info is returned. Smaller ones are stored at once through AddressStoreHelper,
 * and the stored count is returned in a localized message.
 */
package hu.evlatix.nmail.services;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.spring.beans.NmailErrors;
import hu.evlatix.nmail.spring.beans.NmailInfo;
import hu.evlatix.nmail.threads.ImporterThread;
import hu.evlatix.nmail.utils.AddressStoreHelper;
import hu.evlatix.nmail.utils.NmailUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.context.ApplicationContext;
import org.springframework.web.multipart.MultipartFile;

/**
 * Feladata a címlista fájl beolvasása és eltárolása az adatbázisban
 *
 */
public class ImportService implements NmailService {

    private DataManager dataManager;
    private Logger logger;

    public ImportService() {
        this.logger = Logger.getLogger(ImportService.class.getName());
    }

    /**
     * Arguments are matched by runtime type, and a later one of the same type wins. The result
     * holds either "nmailInfo" or "nmailErrors", never both, or is null when no user is passed.
     */
    public Map<String, Object> processCommand(Object... commands) {

        NmailUser nmailUser = null;
        MultipartFile multipartFile = null;
        NmailErrors nmailErrors = new NmailErrors();
        ApplicationContext applicationContext = null;
        Locale locale = null;

        // parameterek ellenorzese
        for (Object command : commands) {
            if (command instanceof NmailUser) {
                nmailUser = (NmailUser) command;
            } else if (command instanceof MultipartFile) {
                multipartFile = (MultipartFile) command;
            } else if (command instanceof ApplicationContext) {
                applicationContext = (ApplicationContext) command;
            } else if (command instanceof Locale) {
                locale = (Locale) command;
            }
        }

        if (nmailUser == null) {
            return null;
        }

        // ellenőrizzük, hogy küldtek-e fájlt
        if (multipartFile == null) {
            nmailErrors.addErrorCode("import.nofile");
            return NmailUtility.toMap("nmailErrors", nmailErrors);
        }

        // ellenőrizzük, hogy text/plain tipusu-e
        String contentType = multipartFile.getContentType();
        // The declared content type must match exactly, so a value with parameters such as
        // "text/plain; charset=UTF-8" is rejected.
        if (!contentType.equals("text/plain")) {
            nmailErrors.addErrorCode("import.incorrectfiletype");
            return NmailUtility.toMap("nmailErrors", nmailErrors);
        }

        try {
            InputStream inputStream = multipartFile.getInputStream();
            String message = null;

            NmailInfo nmailInfo = new NmailInfo();

            // ha a fájl méret nagyobb 100k-nál, akkor szálban történik a változátok importálása
            if (multipartFile.getSize() > 102400L) {
                ImporterThread importerThread = new ImporterThread(dataManager, inputStream, nmailUser);
                importerThread.start();
                nmailInfo.addInfoCode("import.started");

            } else {
                // az importálás azonnal megtörténik
                AddressStoreHelper addressStoreHelper = new AddressStoreHelper(dataManager);
                // The synchronous path is the only one that uses applicationContext and locale, to
                // format the "import.success" text with the number of stored addresses.
                int storedAddress = addressStoreHelper.storeAddresses(inputStream, nmailUser);
                Integer[] param = {storedAddress};
                message = applicationContext.getMessage("import.success", param, locale);
                nmailInfo.addInfoMessage(message);
            }


            return NmailUtility.toMap("nmailInfo", nmailInfo);

        } catch (IOException ex) {
            nmailErrors.addErrorCode("import.fileproceserror");
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return NmailUtility.toMap("nmailErrors", nmailErrors);
        }

    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
