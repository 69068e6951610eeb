/*
 * Stateless session bean that reads the mail setting through the nmailPU entity manager. It runs
 * the named query NmailSetting.findNmailSettings and returns the first row, or null when there are
 * no rows. It serves both the local and the remote view.
 */
package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.NmailSetting;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Session Bean implementation class NmailSettingManagerBean
 */
@Stateless
public class NmailSettingManagerBean implements NmailSettingManagerLocal, NmailSettingManagerRemote {

	@PersistenceContext(unitName="nmailPU")
	private EntityManager em;
	
    /**
     * Default constructor. 
     */
    public NmailSettingManagerBean() {
    }

	/* (non-Javadoc)
	 * @see hu.evlatix.nmail.ejb.stateless.NmailSettingManager#getAvailableNmailSetting()
	 */
	@Override
	public NmailSetting getAvailableNmailSetting() {
		Query query = this.em.createNamedQuery("NmailSetting.findNmailSettings");
        try {
            List list = query.getResultList();

            // Currently only one nmailsetting supported
            if (list.size() < 1) {
                // An empty list gives null, as the interface promises.
                return null;
            } else {
                // Only index 0 is read, so any further rows are ignored.
                return (NmailSetting)list.get(0);
            }
        } catch (NoResultException e) {
            return null;
        }
	}

}
