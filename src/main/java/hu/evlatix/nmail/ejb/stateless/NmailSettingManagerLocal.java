/*
 * Local EJB view that exposes the shared setting-manager methods unchanged.
 */
package hu.evlatix.nmail.ejb.stateless;

import javax.ejb.Local;

@Local
public interface NmailSettingManagerLocal extends NmailSettingManager {

}
