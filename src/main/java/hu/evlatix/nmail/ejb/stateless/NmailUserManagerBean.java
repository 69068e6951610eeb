/*
 * Stateless session bean that looks up, stores and deletes NmailUser entities and lists a user's
 * email addresses, using named queries on the nmailPU entity manager. The single-user lookup turns
 * NoResultException into null, while the list queries return what getResultList yields. Writes go
 * straight to persist, merge, remove and refresh, so they run in the container transaction of the
 * call.
 */
package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.EmailAddress;
import hu.evlatix.nmail.ejb.entity.NmailUser;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Session Bean implementation class NmailUserManagerBean
 */
@Stateless
public class NmailUserManagerBean implements NmailUserManagerRemote,
        NmailUserManagerLocal {

    @PersistenceContext(unitName = "nmailPU")
    private EntityManager em;

    /**
     * Default constructor.
     */
    public NmailUserManagerBean() {
    }

    @Override
    public NmailUser getNmailUser(Long userId) {
        Query query = this.em.createNamedQuery("NmailUser.findByUserId");
        query.setParameter("userId", userId);
        try {
            Object queryResult = query.getSingleResult();
            return (NmailUser) queryResult;
        } catch (NoResultException e) {
            return null;
        }
    }
    
    /* (non-Javadoc)
     * @see hu.evlatix.nmail.ejb.stateless.NmailUserManager#getAllNmailUser()
     */
    @Override
    public List<NmailUser> getAllNmailUser() {
        Query query = this.em.createNamedQuery("NmailUser.findAll");
        try {
            List<NmailUser> list = query.getResultList();
            return list;
        } catch (NoResultException e) {
            return new ArrayList<NmailUser>();
        }
    }

    @Override
    public void persist(NmailUser user) {
        this.em.persist(user);
    }

    @Override
    public void update(NmailUser nmailUser) {
        this.em.merge(nmailUser);
    }

    @Override
    public void remove(NmailUser user) {
        // The argument may be detached, so it is merged into the context first and the managed
        // copy that merge returns is removed.
        this.em.remove(this.em.merge(user));
    }

    @Override
    public void refresh(NmailUser nmailUser) {
        // refresh needs an instance managed in this context, and it overwrites that instance's
        // fields with the database state.
        this.em.refresh(nmailUser);
    }
    
    /* (non-Javadoc)
     * @see hu.evlatix.nmail.ejb.stateless.NmailUserManager#getEmailAddresses(hu.evlatix.nmail.ejb.entity.NmailUser)
     */
    @Override
    public List<EmailAddress> getEmailAddresses(NmailUser nmailUser) {
        Query query = this.em.createNamedQuery("EmailAddress.findByUserId");
        // The userId parameter receives the whole NmailUser entity rather than a numeric id.
        query.setParameter("userId", nmailUser);
        List list = query.getResultList();
        return list;
    }
    
}
