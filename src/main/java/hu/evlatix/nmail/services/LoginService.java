/*
 * Turns login data into a user entity in two lookups: the login manager maps the login name and
 * password to a user id, then the user manager loads the NmailUser for that id. Both managers come
 * from the injected DataManager. The user is returned under "nmailUser"; without LoginData the
 * result is null.
 */
package hu.evlatix.nmail.services;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.stateless.NmailUserLoginManager;
import hu.evlatix.nmail.ejb.stateless.NmailUserManager;
import hu.evlatix.nmail.spring.beans.LoginData;
import hu.evlatix.nmail.utils.NmailUtility;

import java.util.Map;

/**
 * Feladata bejelentkezett felhasználó objektum lekérdezése belső azonosítóval
 *
 */
public class LoginService implements NmailService {

    private DataManager dataManager;

    @Override
    public Map<String, Object> processCommand(Object... commands) {
        LoginData loginData = null;

        // parameterek ellenorzese
        for (Object command : commands) {
            if (command instanceof LoginData) {
                loginData = (LoginData) command;
            }
        }

        if (loginData == null) {
            return null;
        }

        NmailUserLoginManager nmailUserLoginManager = dataManager.getNmailUserLoginManager();
        // The id is a boxed Long and goes to getNmailUser as is; what a failed login yields
        // depends on the managers.
        Long userId = nmailUserLoginManager.getUserId(loginData.getLoginName(), loginData.getPassword());

        NmailUserManager nmailUserManager = dataManager.getNmailUserManager();
        NmailUser nmailUser = nmailUserManager.getNmailUser(userId);

        return NmailUtility.toMap("nmailUser", nmailUser);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
