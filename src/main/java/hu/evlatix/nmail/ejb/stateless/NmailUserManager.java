package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.EmailAddress;
import hu.evlatix.nmail.ejb.entity.NmailUser;

import java.util.List;

public interface NmailUserManager {

    /**
     * The only parameter is the identifier of an NmailUser. The method returns
     * with an NmailUser entity whose identifier is same as the value of the
     * parameter. If there is no NmailUser with the identifier, the method
     * returns NULL.
     * 
     * @param userId
     *            The identifier of an NmailUser
     * 
     * @return The NmailUser entity whose identifier is same as the value of the
     *         parameter. If there is no NmailUser with the identifier, the
     *         method returns NULL
     */
    public NmailUser getNmailUser(Long userId);

    /**
     * The parameter is a transient object. The method persists the object.
     * 
     * 
     * @param user
     *            the transient nmailuser object
     */
    public void persist(NmailUser user);

    /**
     * The parameter is a managed or a detached object. The method removes the
     * entity from the persistent storage.
     * 
     * @param user
     *            the managed or a detached object
     */
    public void remove(NmailUser user);

    /**
     * The method updates the entity.
     * 
     * @param nmailUser the user entity
     */
    public void update(NmailUser nmailUser);

    /**
     * If the entity bean's state is not same as the state in the db table, this
     * method updates the state.
     * 
     * @param nmailUser the user entity
     */
    public void refresh(NmailUser nmailUser);

    /**
     * @param nmailUser the user
     * @return the list of the user's emailaddresses 
     */
    public List<EmailAddress> getEmailAddresses(NmailUser nmailUser);
    
    /**
     * @return the list of the all NmailUser entity bean
     */
    public List<NmailUser> getAllNmailUser();
    
}
