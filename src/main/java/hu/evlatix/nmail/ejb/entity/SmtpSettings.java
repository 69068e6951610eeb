/*
 * Describes one SMTP account, keyed by the pair of host and SMTP user name held in SmtpSettingsPK.
 * Besides the key it stores the port, protocol and password, plus flags for authentication, TLS
 * and debug, all declared non-null. The named query findAvailableSmtps has no WHERE clause, so it
 * returns every stored row. Equality and hashing delegate to the embedded key, so two settings for
 * the same host and user name are equal whatever their port or flags.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "smtp_settings")
@NamedQueries({
    // Selects every SmtpSettings row with no filter and no ORDER BY, so the result order is left
    // to the database.
    @NamedQuery(name = "SmtpSettings.findAvailableSmtps", query = "SELECT s FROM SmtpSettings s")})
public class SmtpSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    // The embedded key supplies both the host and smtp_user_name columns; this class has no
    // separate fields for them.
    @EmbeddedId
    protected SmtpSettingsPK smtpSettingsPK;

    @Column(name = "debug", nullable = false)
    private boolean debug;

    @Column(name = "port", nullable = false)
    private long port;

    @Column(name = "tls", nullable = false)
    private boolean tls;

    @Column(name = "smtp_password", nullable = false)
    private String smtpPassword;

    @Column(name = "protocol", nullable = false)
    private String protocol;

    @Column(name = "auth", nullable = false)
    private boolean auth;

    public SmtpSettings() {
    }

    public SmtpSettings(SmtpSettingsPK smtpSettingsPK) {
        this.smtpSettingsPK = smtpSettingsPK;
    }

    // Sets every column, so the result can be persisted as is, provided the strings and the key
    // are non-null.
    public SmtpSettings(SmtpSettingsPK smtpSettingsPK, boolean debug, long port, boolean tls, String smtpPassword, String protocol, boolean auth) {
        this.smtpSettingsPK = smtpSettingsPK;
        this.debug = debug;
        this.port = port;
        this.tls = tls;
        this.smtpPassword = smtpPassword;
        this.protocol = protocol;
        this.auth = auth;
    }

    // Convenience form that builds the key from its two parts. All other fields keep their
    // defaults (false, 0 and null) until they are set.
    public SmtpSettings(String host, String smtpUserName) {
        this.smtpSettingsPK = new SmtpSettingsPK(host, smtpUserName);
    }

    public SmtpSettingsPK getSmtpSettingsPK() {
        return smtpSettingsPK;
    }

    public void setSmtpSettingsPK(SmtpSettingsPK smtpSettingsPK) {
        this.smtpSettingsPK = smtpSettingsPK;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }

    public boolean getTls() {
        return tls;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }

    public String getSmtpPassword() {
        return smtpPassword;
    }

    public void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public boolean getAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses the key's own hash, which sums the host and user name hashes; a null key gives 0.
        hash += (smtpSettingsPK != null ? smtpSettingsPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SmtpSettings)) {
            return false;
        }
        SmtpSettings other = (SmtpSettings) object;
        // A null key equals only another null key; otherwise SmtpSettingsPK.equals decides.
        if ((this.smtpSettingsPK == null && other.smtpSettingsPK != null) || (this.smtpSettingsPK != null && !this.smtpSettingsPK.equals(other.smtpSettingsPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "hu.evlatix.nmail.ejb.entity.SmtpSettings[smtpSettingsPK=" + smtpSettingsPK + "]";
    }

}
