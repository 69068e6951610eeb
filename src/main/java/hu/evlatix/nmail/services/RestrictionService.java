/*
 * Reports what the logged-in user may do. Three flags are read straight from the user's
 * UserRestriction, and whether the user may send now comes from NmailUtility.hasSendingRight with
 * the process manager. They are combined into one RestrictionBean under the key "restriction".
 */
package hu.evlatix.nmail.services;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.UserRestriction;
import hu.evlatix.nmail.ejb.stateless.UserProcesManager;
import hu.evlatix.nmail.spring.beans.RestrictionBean;
import hu.evlatix.nmail.utils.NmailUtility;

import java.util.Map;

/**
 * Feladata bejelentkezett felhasználóhoz beállított korlátozások lekérdezése
 *
 */
public class RestrictionService implements NmailService {

    private DataManager dataManager;

    public Map<String, Object> processCommand(Object... commands) {
        NmailUser nmailUser = null;

        // parameterek ellenorzese
        for (Object command : commands) {
            if (command instanceof NmailUser) {
                nmailUser = (NmailUser) command;
            }
        }

        UserRestriction userRestrictions = nmailUser.getUserRestriction();

        UserProcesManager userProcesManager = dataManager.getUserProcesManager();

        // The can-set-POP3 flag is unboxed with booleanValue while the other two restriction
        // values are passed as returned; the last argument is computed at call time from the
        // user's sending processes.
        RestrictionBean restrictionBean = new RestrictionBean(
                userRestrictions.getAbleToSetSender(),
                userRestrictions.getCanImport(),
                userRestrictions.getCanSetPop3().booleanValue(),
                NmailUtility.hasSendingRight(nmailUser, userProcesManager));

        return NmailUtility.toMap("restriction", restrictionBean);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
