/*
 * Holds per-user permission flags keyed by the user's id: whether the user may set the sender, may
 * import, and may set POP3. The first two are primitive non-null columns, while canSetPop3 is a
 * nullable Boolean and so has a third, unset state. Identity rests on userId alone, as in
 * MailFolder and UserSetting.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.Table;

@Entity
@Table(name = "user_restriction")
@NamedQueries({})
public class UserRestriction implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "able_to_set_sender", nullable = false)
    private boolean ableToSetSender;

    @Column(name = "can_import", nullable = false)
    private boolean canImport;

    @Id
    @Column(name = "user_id", nullable = false)
    private Long userId;

    // This column has no nullable=false, and the three-argument constructor never sets it, so rows
    // created through that constructor store null. Unboxing getCanSetPop3 into a boolean without
    // checking for null first throws a NullPointerException.
    @Column(name = "can_set_pop3")
    private Boolean canSetPop3;

    public UserRestriction() {
    }

    // The two primitive flags default to false, and canSetPop3 defaults to null.
    public UserRestriction(Long userId) {
        this.userId = userId;
    }

    public UserRestriction(Long userId, boolean ableToSetSender, boolean canImport) {
        this.userId = userId;
        this.ableToSetSender = ableToSetSender;
        this.canImport = canImport;
    }

    public boolean getAbleToSetSender() {
        return ableToSetSender;
    }

    public void setAbleToSetSender(boolean ableToSetSender) {
        this.ableToSetSender = ableToSetSender;
    }

    public boolean getCanImport() {
        return canImport;
    }

    public void setCanImport(boolean canImport) {
        this.canImport = canImport;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getCanSetPop3() {
        return canSetPop3;
    }

    public void setCanSetPop3(Boolean canSetPop3) {
        this.canSetPop3 = canSetPop3;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (userId != null ? userId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UserRestriction)) {
            return false;
        }
        UserRestriction other = (UserRestriction) object;
        // Matching ids, or both ids null, make two restrictions equal.
        if ((this.userId == null && other.userId != null) || (this.userId != null && !this.userId.equals(other.userId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "hu.evlatix.nmail.ejb.entity.UserRestriction[userId=" + userId + "]";
    }

}
