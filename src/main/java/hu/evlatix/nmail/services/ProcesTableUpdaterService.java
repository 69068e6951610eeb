/*
 * Lists a user's recent email sending processes for display. All of the user's processes are
 * loaded through the process manager, then at most MAX_PROCES of them are wrapped in
 * EmailProcesData, starting from the end of the list. The result holds "procesList", or is null
 * when no user is passed.
 */
package hu.evlatix.nmail.services;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.EmailSendingProces;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.stateless.UserProcesManager;
import hu.evlatix.nmail.spring.beans.EmailProcesData;
import hu.evlatix.nmail.utils.NmailUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A felhasználóhoz kapcsolodó email küldési próbálkoásokat riodőrzi.
 *
 */
public class ProcesTableUpdaterService implements NmailService {

    private DataManager dataManager;
    /**
     * Upper bound on how many processes are returned.
     */
    private static final int MAX_PROCES = 10;

    public Map<String, Object> processCommand(Object... commands) {
        NmailUser nmailUser = null;
        for (Object command : commands) {
            if (command instanceof NmailUser) {
                nmailUser = (NmailUser) command;
            }
        }

        if (nmailUser == null) {
            return null;
        }

        UserProcesManager userProcesManager = dataManager.getUserProcesManager();
        List<EmailSendingProces> allEmailSendingProces = userProcesManager.getAllEmailSendingProces(nmailUser);
        List procesList = new ArrayList();

        // The loop walks backwards from the last element and stops after ten items or at index 0.
        // With 13 processes it takes indexes 12 down to 3; with none, i starts at -1 and the list
        // stays empty.
        int i = allEmailSendingProces.size() - 1;
        int n = 0;
        for (; i >= 0 && n < MAX_PROCES; i--, n++) {
            EmailProcesData emailProcesData = new EmailProcesData(allEmailSendingProces.get(i));
            procesList.add(emailProcesData);
        }

        return NmailUtility.toMap("procesList", procesList);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
