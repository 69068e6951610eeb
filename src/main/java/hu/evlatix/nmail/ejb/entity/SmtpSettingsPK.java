/*
 * Forms the composite key of SmtpSettings from a host and an SMTP user name, and stores both in
 * the owning table's columns. Two keys are equal only when both parts match, with null matching
 * null.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class SmtpSettingsPK implements Serializable {

    @Column(name = "host", nullable = false)
    private String host;

    @Column(name = "smtp_user_name", nullable = false)
    private String smtpUserName;

    public SmtpSettingsPK() {
    }

    public SmtpSettingsPK(String host, String smtpUserName) {
        this.host = host;
        this.smtpUserName = smtpUserName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSmtpUserName() {
        return smtpUserName;
    }

    public void setSmtpUserName(String smtpUserName) {
        this.smtpUserName = smtpUserName;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Adds the two string hashes, with a null part adding 0. For example, host "a" with user
        // "b" and host "b" with user "a" both hash to 97 + 98 = 195, and equals then tells them
        // apart.
        hash += (host != null ? host.hashCode() : 0);
        hash += (smtpUserName != null ? smtpUserName.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SmtpSettingsPK)) {
            return false;
        }
        SmtpSettingsPK other = (SmtpSettingsPK) object;
        // Each part is compared with String.equals, so case matters: the same host written in a
        // different case gives a different key.
        if ((this.host == null && other.host != null) || (this.host != null && !this.host.equals(other.host))) {
            return false;
        }
        if ((this.smtpUserName == null && other.smtpUserName != null) || (this.smtpUserName != null && !this.smtpUserName.equals(other.smtpUserName))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "hu.evlatix.nmail.ejb.entity.SmtpSettingsPK[host=" + host + ", smtpUserName=" + smtpUserName + "]";
    }

}
