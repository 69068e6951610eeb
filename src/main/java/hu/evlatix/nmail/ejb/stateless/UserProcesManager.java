package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.EmailSendingProces;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.UserProces;

import java.util.List;

public interface UserProcesManager {

    /**
     * Creates a UserProces
     * 
     * @param userProces transient UserProces object
     */
    public void persist(UserProces userProces);

    /**
     * Returns the stored EmailSendingProces belonged to a user, which is
     * unfinished.
     * 
     * @param user the user entity
     * @return stored EmailSendingProces belonged to a user, which is unfinished
     */
    public EmailSendingProces getNotFinishedEmailSendingProceses(NmailUser user);

    /**
     * Gets the last EmailSendingProces belonged to a user.
     * 
     * @param user the user entity
     * @return the last EmailSendingProces of the user, or NULL if there is none
     */
    public EmailSendingProces getLastEmailSendingProces(NmailUser user);

    /**
     * Gets all of the EmailSendingProces that belonged to a user.
     * 
     * @param user the user entity
     * @return all of the EmailSendingProces that belonged to a user
     */
    public List<EmailSendingProces> getAllEmailSendingProces(NmailUser user);

    /**
     * Updates the state of UserProces entity bean.
     * 
     * @param userProces the UserProces entity
     * @return UserProces object
     */
    public UserProces merge(UserProces userProces);
    
}
