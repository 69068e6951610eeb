package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.SmtpSettings;

public interface SmtpSettingsManager {

    /**
     * The method reads the available SmtpSettings entity.
     * 
     * @return the available SmtpSettings entity
     */
    public SmtpSettings getSmtpSettings();

    public void persist(SmtpSettings smtpSettings);

}
