/*
 * Finds the user among the command arguments and returns that user's mail folder under
 * "pop3settings" and user restriction under "restrictions".
 */
package hu.evlatix.nmail.services;

import hu.evlatix.nmail.ejb.entity.MailFolder;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.UserRestriction;
import hu.evlatix.nmail.utils.NmailUtility;

import java.util.Map;

/**
 * Beolvassa a POP3 beállításokat és visszaadja.
 *
 */
public class GetSettingsService implements NmailService {

    @Override
    public Map<String, Object> processCommand(Object... commands) {
        NmailUser nmailUser = null;

        // parameterek ellenorzese
        for (Object command : commands) {
            // If several NmailUser arguments are passed, the last one is used; arguments of other
            // types are ignored.
            if (command instanceof NmailUser) {
                nmailUser = (NmailUser) command;
            }
        }

        // With no user argument, including an empty argument list, the result is null rather than
        // a map.
        if (nmailUser == null) {
            return null;
        }

        MailFolder mailFolder = nmailUser.getMailFolder();
        UserRestriction userRestrictions = nmailUser.getUserRestriction();

        return NmailUtility.toMap(
                "pop3settings", mailFolder,
                "restrictions", userRestrictions);
    }
}
