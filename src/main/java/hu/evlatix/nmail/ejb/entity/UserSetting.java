/*
 * Stores per-user sending defaults keyed by the user's id: a bounce address, a bouncedDelivered
 * flag, a default sender address and name, and message and time limits. Only bouncedDelivered and
 * the id are required columns, and every other field may be null, so a freshly created setting has
 * no sender defaults and no limits. The limits are BigInteger values, stored and returned as given
 * with no range check here. Equality and hashing use userId alone.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.Table;

@Entity
@Table(name = "user_setting")
@NamedQueries({})
public class UserSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "bounce_address")
    private String bounceAddress;

    @Column(name = "bounced_delivered", nullable = false)
    private boolean bouncedDelivered;

    @Column(name = "default_sender_address")
    private String defaultSenderAddress;

    @Column(name = "default_sender_name")
    private String defaultSenderName;

    // This is a nullable BigInteger, and null and zero are stored as different values. The class
    // gives neither a unit, so how each is read is up to callers.
    @Column(name = "message_limit")
    private BigInteger messageLimit;

    @Column(name = "time_limit")
    private BigInteger timeLimit;

    @Id
    @Column(name = "user_id", nullable = false)
    private Long userId;

    public UserSetting() {
    }

    // Leaves bouncedDelivered false and all nullable columns null.
    public UserSetting(Long userId) {
        this.userId = userId;
    }

    // Covers exactly the two non-null columns, so the result can be persisted as is.
    public UserSetting(Long userId, boolean bouncedDelivered) {
        this.userId = userId;
        this.bouncedDelivered = bouncedDelivered;
    }

    public String getBounceAddress() {
        return bounceAddress;
    }

    public void setBounceAddress(String bounceAddress) {
        this.bounceAddress = bounceAddress;
    }

    public boolean getBouncedDelivered() {
        return bouncedDelivered;
    }

    public void setBouncedDelivered(boolean bouncedDelivered) {
        this.bouncedDelivered = bouncedDelivered;
    }

    public String getDefaultSenderAddress() {
        return defaultSenderAddress;
    }

    public void setDefaultSenderAddress(String defaultSenderAddress) {
        this.defaultSenderAddress = defaultSenderAddress;
    }

    public String getDefaultSenderName() {
        return defaultSenderName;
    }

    public void setDefaultSenderName(String defaultSenderName) {
        this.defaultSenderName = defaultSenderName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public BigInteger getMessageLimit() {
        return messageLimit;
    }

    public void setMessageLimit(BigInteger messageLimit) {
        this.messageLimit = messageLimit;
    }

    public BigInteger getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(BigInteger timeLimit) {
        this.timeLimit = timeLimit;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (userId != null ? userId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UserSetting)) {
            return false;
        }
        UserSetting other = (UserSetting) object;
        // Follows the same rule as the other per-user entities: a matching userId, or both ids
        // null, means equal.
        if ((this.userId == null && other.userId != null) || (this.userId != null && !this.userId.equals(other.userId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "hu.evlatix.nmail.ejb.entity.UserSetting[userId=" + userId + "]";
    }

}
