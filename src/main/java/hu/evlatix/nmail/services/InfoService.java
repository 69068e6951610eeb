/*
 * Builds a status summary for a logged-in user: the number of stored email addresses, wrapped in a
 * one-element DatabaseInformation list, and the time window for sending derived from the last
 * email sending process. The address list and the last process come from managers reached through
 * the injected DataManager. The result holds "databaseInformationList" and "timeRestriction", or
 * is null when no user is passed.
 */
package hu.evlatix.nmail.services;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.entity.EmailAddress;
import hu.evlatix.nmail.ejb.entity.EmailSendingProces;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.UserSetting;
import hu.evlatix.nmail.ejb.stateless.NmailUserManager;
import hu.evlatix.nmail.ejb.stateless.UserProcesManager;
import hu.evlatix.nmail.spring.beans.DatabaseInformation;
import hu.evlatix.nmail.spring.beans.TimeRestrictionInformation;
import hu.evlatix.nmail.utils.NmailUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A bejelentkezett felhasználóról olvassa ki az aktuális állapotra jellemző adatokat: mennyi cím, ebből hány tiltólistán,
 * milyen korlátozásokba ütközhet az email küldésekor.
 *
 */
public class InfoService implements NmailService {

    private DataManager dataManager;

    @Override
    public Map<String, Object> processCommand(Object... commands) {
        NmailUser nmailUser = null;

        // parameterek ellenorzese
        for (Object command : commands) {
            if (command instanceof NmailUser) {
                nmailUser = (NmailUser) command;
            }
        }

        if (nmailUser == null) {
            return null;
        }

        NmailUserManager nmailUserManager = dataManager.getNmailUserManager();
        List<EmailAddress> emailAddressList = nmailUserManager.getEmailAddresses(nmailUser);
        // Only the size of the fetched address list is used; the label and the two zero values are
        // fixed.
        DatabaseInformation databaseInformation = new DatabaseInformation("NMAIL", emailAddressList.size(), 0, 0);
        List<DatabaseInformation> databaseInformationList = new ArrayList<DatabaseInformation>();
        databaseInformationList.add(databaseInformation);

        UserProcesManager userProcesManager = dataManager.getUserProcesManager();

        EmailSendingProces lastEmailSendingProces = userProcesManager.getLastEmailSendingProces(nmailUser);
        UserSetting userSetting = nmailUser.getUserSetting();

        Date lastSendDate = null;
        Date nextPossibleSendDate = null;
        // The next send time is the start of the last process plus the user's time limit, taken as
        // milliseconds. A process started at 10:00 with a limit of 3600000 gives 11:00.
        if (lastEmailSendingProces != null) {
            lastSendDate = lastEmailSendingProces.getStartProces();
            long timeLimit = userSetting.getTimeLimit().longValue();
            nextPossibleSendDate = new Date(lastSendDate.getTime() + timeLimit);
        }

        // With no previous sending process both dates stay null, so this object then carries no
        // restriction dates.
        TimeRestrictionInformation timeRestrictionInformation = new TimeRestrictionInformation(lastSendDate, nextPossibleSendDate);


        return NmailUtility.toMap(
                "databaseInformationList", databaseInformationList,
                "timeRestriction", timeRestrictionInformation);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
