/*
 * Maps nmail_user, the hub of one user's data. Its key user_id is not generated but copied from
 * the login's id, and the login, setting and restriction rows are reached through that same key.
 * The mail folder and the address list hang on this entity with full cascade, so persisting,
 * merging or removing the user carries them along.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * A user of nmail. The key is the id of the user's login; the setting, restriction and mail
 * folder rows share it.
 */
@Entity
@Table(name = "nmail_user")
@NamedQueries({
    @NamedQuery(name = "NmailUser.findByUserId", query = "SELECT n FROM NmailUser n WHERE n.userId = :userId"),
    @NamedQuery(name = "NmailUser.findAll", query = "SELECT n FROM NmailUser n")})
public class NmailUser implements Serializable {

    private static final long serialVersionUID = 1L;

    // Assigned, not generated: it must equal the id of the user's nmail_user_login row.
    @Id
    @Column(name = "user_id", nullable = false)
    private Long userId;

    // No column of its own: the user_id key itself is joined to the login's id, so a user row
    // needs a login whose id equals it.
    @OneToOne
    @PrimaryKeyJoinColumn(name = "user_id", referencedColumnName = "id")
    private NmailUserLogin nmailUserLogin;

    @OneToOne
    @PrimaryKeyJoinColumn(name = "user_id", referencedColumnName = "user_id")
    private UserSetting userSetting;

    @OneToOne
    @PrimaryKeyJoinColumn(name = "user_id", referencedColumnName = "user_id")
    private UserRestriction userRestriction;

    // update (merge) carries the changed POP3 settings and the new or marked addresses.
    @OneToOne(mappedBy = "nmailUser", cascade = CascadeType.ALL)
    private MailFolder mailFolder;

    // The address side owns the link through its userId field, so an address added to this
    // collection still needs setUserId(this) for its user_id to be written.
    @OneToMany(mappedBy = "userId", cascade = CascadeType.ALL)
    private Collection<EmailAddress> emailAddressCollection;

    public NmailUserLogin getNmailUserLogin() {
        return nmailUserLogin;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    public UserRestriction getUserRestriction() {
        return userRestriction;
    }

    public MailFolder getMailFolder() {
        return mailFolder;
    }

    public void setMailFolder(MailFolder mailFolder) {
        this.mailFolder = mailFolder;
    }

    public void setEmailAddressCollection(Collection<EmailAddress> emailAddressCollection) {
        this.emailAddressCollection = emailAddressCollection;
    }

}
