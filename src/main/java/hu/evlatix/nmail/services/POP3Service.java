/*
 * Stores new POP3 settings for a user. The POP3Data values overwrite host, password, user name,
 * port and SSL flag on the user's own MailFolder entity, and the user is saved through the user
 * manager. The submitted POP3Data comes back under "pop3settings" with a "pop3.changed" info code.
 */
package hu.evlatix.nmail.services;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.MailFolder;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.stateless.NmailUserManager;
import hu.evlatix.nmail.spring.beans.NmailInfo;
import hu.evlatix.nmail.spring.beans.POP3Data;
import hu.evlatix.nmail.utils.NmailUtility;

import java.util.Map;

/**
 * Feladata a POP3 beállítások módosítása.
 *
 */
public class POP3Service implements NmailService {

    private DataManager dataManager;

    @Override
    public Map<String, Object> processCommand(Object... commands) {
        NmailUser nmailUser = null;
        POP3Data pop3Data = null;

        // parameterek ellenorzese
        for (Object command : commands) {
            if (command instanceof NmailUser) {
                nmailUser = (NmailUser) command;
            } else if (command instanceof POP3Data) {
                pop3Data = (POP3Data) command;
            }
        }

        // Both the user and the new settings are required; if either is missing nothing is changed
        // and null is returned.
        if (nmailUser == null || pop3Data == null) {
            return null;
        }

        // The folder entity is changed in place, so the user object passed in reflects the new
        // settings even before update runs.
        MailFolder mailFolder = nmailUser.getMailFolder();
        // a beállítások módosítása
        mailFolder.setPop3Host(pop3Data.getPop3Host());
        mailFolder.setPop3Password(pop3Data.getPop3Password());
        mailFolder.setPop3UserName(pop3Data.getPop3UserName());
        mailFolder.setPort(pop3Data.getPort());
        mailFolder.setSsl(pop3Data.isSsl());

        // a beállítások eltárolása

        NmailUserManager nmailUserManager = dataManager.getNmailUserManager();

        // The same folder instance is set back, so the change reaches the persisted user through
        // the update call.
        nmailUser.setMailFolder(mailFolder);
        nmailUserManager.update(nmailUser);

        NmailInfo nmailInfo = new NmailInfo();
        nmailInfo.addInfoCode("pop3.changed");

        return NmailUtility.toMap("pop3settings", pop3Data, "nmailInfo", nmailInfo);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
