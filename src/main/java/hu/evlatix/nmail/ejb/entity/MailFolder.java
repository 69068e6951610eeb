/*
 * Stores the POP3 connection details for one user: host, port, SSL flag, user name and password.
 * The row shares its primary key with the user, because userId is both the @Id and the join column
 * of the one-to-one link to NmailUser. Equality, hash code and toString all depend on userId
 * alone, so two instances with the same id count as the same folder whatever their other fields
 * hold.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "mail_folder")
@NamedQueries({})
public class MailFolder implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "pop3_host", nullable = false)
    private String pop3Host;

    @Column(name = "pop3_password", nullable = false)
    private String pop3Password;

    @Column(name = "pop3_user_name", nullable = false)
    private String pop3UserName;

    @Column(name = "port", nullable = false)
    private int port;

    @Column(name = "ssl", nullable = false)
    private boolean ssl;

    // This is the only writable mapping of the user_id column, so change the owner here and not
    // through nmailUser.
    @Id
    @Column(name = "user_id", nullable = false)
    private Long userId;

    // Marked insertable and updatable false because userId already maps user_id, and JPA would
    // otherwise see two writable mappings of one column. As a result, setting nmailUser changes
    // nothing that is stored; the link is filled from user_id when the entity is loaded.
    @JoinColumn(name = "user_id", referencedColumnName = "user_id", insertable = false, updatable = false, nullable = false)
    @OneToOne
    private NmailUser nmailUser;

    public MailFolder() {
    }

    // Sets only the key. The string columns marked non-null stay null, and port and ssl keep 0 and
    // false, until they are set before the row is persisted.
    public MailFolder(Long userId) {
        this.userId = userId;
    }

    public MailFolder(Long userId, String pop3Host, String pop3Password, String pop3UserName, int port, boolean ssl) {
        this.userId = userId;
        this.pop3Host = pop3Host;
        this.pop3Password = pop3Password;
        this.pop3UserName = pop3UserName;
        this.port = port;
        this.ssl = ssl;
    }

    public String getPop3Host() {
        return pop3Host;
    }

    public void setPop3Host(String pop3Host) {
        this.pop3Host = pop3Host;
    }

    public String getPop3Password() {
        return pop3Password;
    }

    public void setPop3Password(String pop3Password) {
        this.pop3Password = pop3Password;
    }

    public String getPop3UserName() {
        return pop3UserName;
    }

    public void setPop3UserName(String pop3UserName) {
        this.pop3UserName = pop3UserName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean getSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public NmailUser getNmailUser() {
        return nmailUser;
    }

    public void setNmailUser(NmailUser nmailUser) {
        this.nmailUser = nmailUser;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (userId != null ? userId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Also returns false for null, since instanceof yields false for a null reference.
        if (!(object instanceof MailFolder)) {
            return false;
        }
        MailFolder other = (MailFolder) object;
        // Two folders whose userId are both null compare equal; otherwise the ids must match under
        // Long.equals.
        if ((this.userId == null && other.userId != null) || (this.userId != null && !this.userId.equals(other.userId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "hu.evlatix.nmail.ejb.entity.MailFolder[userId=" + userId + "]";
    }

}
