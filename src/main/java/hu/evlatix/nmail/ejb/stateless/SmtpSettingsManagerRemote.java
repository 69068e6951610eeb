/*
 * Remote EJB view that exposes the shared SMTP-settings methods unchanged.
 */
package hu.evlatix.nmail.ejb.stateless;

import javax.ejb.Remote;

@Remote
public interface SmtpSettingsManagerRemote extends SmtpSettingsManager {

}
