package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.NmailUserLogin;

public interface NmailUserLoginManager {

    /**
     * The method returns the identifier of a user. If the user name or the
     * password is invalid, the method returns NULL.
     * 
     * @param userName the name of a user
     * @param password the password of the user
     * @return the identifier of a user. If the user name or the password is
     *         invalid, the method returns NULL.
     */
    public Long getUserId(String userName, String password);

    /**
     * The parameteres is a managed or a detached object. The method removes the
     * entity from the persistent storage.
     * 
     * @param nmailUserLogin the entity
     */
    public void remove(NmailUserLogin nmailUserLogin);

    /**
     * The method updates the entity.
     * 
     * @param nmailUserLogin the entity
     */
    public void update(NmailUserLogin nmailUserLogin);

}
