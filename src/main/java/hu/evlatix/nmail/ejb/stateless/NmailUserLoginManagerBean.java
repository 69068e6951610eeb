/*
 * Stateless session bean that checks login credentials and maintains NmailUserLogin rows through
 * the nmailPU entity manager. getUserId returns the id of the entity that a named query matches,
 * or null when nothing matches. update and remove both work by merging.
 */
package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.NmailUserLogin;

import java.util.Date;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Session Bean implementation class NmailUserLoginManagerBean
 */
@Stateless
public class NmailUserLoginManagerBean implements NmailUserLoginManagerRemote,
        NmailUserLoginManagerLocal {

    @PersistenceContext(unitName = "nmailPU")
    private EntityManager em;

    /**
     * Default constructor.
     */
    public NmailUserLoginManagerBean() {
    }
    
    @Override
    public Long getUserId(String userName, String password) {
        // The current time is bound as the query's now parameter, so the same name and password
        // can match at one moment and not at another.
        Date now = new Date();
        Query query = this.em.createNamedQuery("NmailUserLogin.findUserLogin");
        query.setParameter("userName", userName);
        query.setParameter("password", password);
        query.setParameter("now", now);
        Object queryResult;
        try {
            queryResult = query.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
        if (queryResult == null) {
            return null;
        } else {
            NmailUserLogin nmailUserLogin = (NmailUserLogin)queryResult;
            return nmailUserLogin.getId();
        }
    }

    public void persist(NmailUserLogin nmailUserLogin) {
        this.em.persist(nmailUserLogin);
    }

    @Override
    public void remove(NmailUserLogin nmailUserLogin) {
        // remove accepts only a managed instance, so a detached argument is merged first and the
        // managed copy is removed.
        this.em.remove(this.em.merge(nmailUserLogin));
    }

    @Override
    public void update(NmailUserLogin nmailUserLogin) {
        this.em.merge(nmailUserLogin);
    }
    
}
