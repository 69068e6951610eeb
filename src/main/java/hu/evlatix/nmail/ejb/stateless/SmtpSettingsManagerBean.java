/*
 * Stateless session bean that reads and stores SmtpSettings through the nmailPU entity manager.
 * Reading returns the first row of a named query, or null when there is none.
 */
package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.SmtpSettings;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Session Bean implementation class SmtpSettingsManagerBean
 */
@Stateless
public class SmtpSettingsManagerBean implements SmtpSettingsManagerRemote,
        SmtpSettingsManagerLocal {
    
    @PersistenceContext(unitName = "nmailPU")
    private EntityManager em;

    /**
     * Default constructor.
     */
    public SmtpSettingsManagerBean() {
    }
    
    @Override
    public SmtpSettings getSmtpSettings() {
        // Currently only one smtp setting supported
        Query query = this.em.createNamedQuery("SmtpSettings.findAvailableSmtps");
        List queryResult = query.getResultList();
        // A null result and an empty result both give null. When there are several rows, only the
        // first in query order is returned.
        if (queryResult == null || queryResult.size() < 1) {
            return null;
        } else {
            return (SmtpSettings)queryResult.get(0);
        }
    }

    @Override
    public void persist(SmtpSettings smtpSettings) {
        this.em.persist(smtpSettings);
    }
    
}
