/*
 * Stateless session bean that stores UserProces entities and answers queries about a user's
 * EmailSendingProces records through the nmailPU entity manager. Each query binds the NmailUser
 * entity itself to a parameter named userId. The two single-result lookups turn NoResultException
 * into null, while the list lookup returns the result list as it is. persist expects a new entity,
 * and merge returns the managed copy that callers should keep using.
 */
package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.EmailSendingProces;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.UserProces;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Session Bean implementation class UserProcesManagerBean
 */
@Stateless
public class UserProcesManagerBean implements UserProcesManagerRemote,
        UserProcesManagerLocal {
    
    @PersistenceContext(unitName = "nmailPU")
    private EntityManager em;

    /**
     * Default constructor.
     */
    public UserProcesManagerBean() {
    }

    /* (non-Javadoc)
     * @see hu.evlatix.nmail.ejb.stateless.UserProcesManager#persist(hu.evlatix.nmail.ejb.entity.UserProces)
     */
    @Override
    public void persist(UserProces userProces) {
        this.em.persist(userProces);
    }

    /* (non-Javadoc)
     * @see hu.evlatix.nmail.ejb.stateless.UserProcesManager#merge(hu.evlatix.nmail.ejb.entity.UserProces)
     */
    @Override
    public UserProces merge(UserProces userProces) {
        // The returned instance, not the argument, is the one the persistence context tracks, so
        // later changes to the argument are not saved.
        return em.merge(userProces);
    }

    /* (non-Javadoc)
     * @see hu.evlatix.nmail.ejb.stateless.UserProcesManager#getNotFinishedEmailSendingProceses(hu.evlatix.nmail.ejb.entity.NmailUser)
     */
    @Override
    public EmailSendingProces getNotFinishedEmailSendingProceses(NmailUser nmailUser) {
        Query query = this.em.createNamedQuery("UserProces.findNotFinishedEmailSendingProceses");
        query.setParameter("userId", nmailUser);
        try {
            // getSingleResult throws NonUniqueResultException when more than one row matches, so
            // this lookup depends on the query yielding at most one unfinished process.
            Object queryResult = query.getSingleResult();
            return (EmailSendingProces)queryResult;
        } catch (NoResultException ex) {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see hu.evlatix.nmail.ejb.stateless.UserProcesManager#getLastEmailSendingProces(hu.evlatix.nmail.ejb.entity.NmailUser)
     */
    @Override
    public EmailSendingProces getLastEmailSendingProces(NmailUser nmailUser) {
        Query query = this.em.createNamedQuery("UserProces.findLastEmailSendingProces");
        query.setParameter("userId", nmailUser);
        try {
            // The query is expected to yield the single last process; when it yields none, the
            // method returns null.
            Object queryResult = query.getSingleResult();
            return (EmailSendingProces)queryResult;
        } catch (NoResultException ex) {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see hu.evlatix.nmail.ejb.stateless.UserProcesManager#getAllEmailSendingProces(hu.evlatix.nmail.ejb.entity.NmailUser)
     */
    @Override
    public List<EmailSendingProces> getAllEmailSendingProces(NmailUser nmailUser) {
        Query query = this.em.createNamedQuery("UserProces.findAllEmailSendingProceses");
        query.setParameter("userId", nmailUser);
        try {
            List<EmailSendingProces> queryResult = query.getResultList();
            return queryResult;
        } catch (NoResultException ex) {
            return new ArrayList<EmailSendingProces>();
        }
    }
    
}
