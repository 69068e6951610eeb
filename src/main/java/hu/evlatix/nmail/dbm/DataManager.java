/*
 * Holds one reference to each of five stateless manager types, so callers can pass them around as
 * a single object. The class does no work of its own. Each reference starts null and stays null
 * until its setter runs, so whoever builds a DataManager must set every manager that a caller will
 * later fetch.
 */
package hu.evlatix.nmail.dbm;

import hu.evlatix.nmail.ejb.stateless.NmailSettingManager;
import hu.evlatix.nmail.ejb.stateless.NmailUserLoginManager;
import hu.evlatix.nmail.ejb.stateless.NmailUserManager;
import hu.evlatix.nmail.ejb.stateless.SmtpSettingsManager;
import hu.evlatix.nmail.ejb.stateless.UserProcesManager;

public class DataManager {

    private NmailUserLoginManager nmailUserLoginManager;

    private NmailUserManager nmailUserManager;
    
    private SmtpSettingsManager smtpSettingsManager;
    
    private UserProcesManager userProcesManager;
    
    private NmailSettingManager nmailSettingManager;

    
    /**
     * Leaves all five references null; nothing is looked up or injected here.
     */
    public DataManager() { 
    }

    /**
     * Returns whatever was last set, or null if setNmailUserLoginManager was never called; every
     * getter below behaves the same way for its own field.
     */
    public NmailUserLoginManager getNmailUserLoginManager() {
        return nmailUserLoginManager;
    }

    public void setNmailUserLoginManager(NmailUserLoginManager nmailUserLoginManager) {
        this.nmailUserLoginManager = nmailUserLoginManager;
    }

    public NmailUserManager getNmailUserManager() {
        return nmailUserManager;
    }

    public void setNmailUserManager(NmailUserManager nmailUserManager) {
        this.nmailUserManager = nmailUserManager;
    }

    public SmtpSettingsManager getSmtpSettingsManager() {
        return smtpSettingsManager;
    }

    public void setSmtpSettingsManager(SmtpSettingsManager smtpSettingsManager) {
        this.smtpSettingsManager = smtpSettingsManager;
    }

    public UserProcesManager getUserProcesManager() {
        return userProcesManager;
    }

    public void setUserProcesManager(UserProcesManager userProcesManager) {
        this.userProcesManager = userProcesManager;
    }

    public NmailSettingManager getNmailSettingManager() {
        return nmailSettingManager;
    }

    public void setNmailSettingManager(NmailSettingManager nmailSettingManager) {
        this.nmailSettingManager = nmailSettingManager;
    }

}
