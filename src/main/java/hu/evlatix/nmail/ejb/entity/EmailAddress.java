/*
 * Maps one row of email_address: an address string of a user's list with two flags, wrong and
 * duplicated, that callers set. findByUserId reads one user's list in id order, and the row
 * belongs to its user through the user_id foreign key held in userId.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * One address of a user's address list. Sending marks the wrong and the duplicated ones.
 */
@Entity
@Table(name = "email_address")
@NamedQueries({
    @NamedQuery(name = "EmailAddress.findByUserId", query = "SELECT e FROM EmailAddress e WHERE e.userId = :userId ORDER BY e.id")})
public class EmailAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "email_address", nullable = false)
    private String emailAddress;

    @Column(name = "wrong", nullable = false)
    private boolean wrong;

    @Column(name = "duplicated", nullable = false)
    private boolean duplicated;

    // The field holds the NmailUser entity, not a number, so findByUserId's :userId parameter is
    // bound to an NmailUser. This side writes user_id, so each new address needs setUserId before
    // it is stored.
    @ManyToOne
    @JoinColumn(name = "user_id", referencedColumnName = "user_id", nullable = false)
    private NmailUser userId;

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setWrong(boolean wrong) {
        this.wrong = wrong;
    }

    public void setDuplicated(boolean duplicated) {
        this.duplicated = duplicated;
    }

    public void setUserId(NmailUser userId) {
        this.userId = userId;
    }

}
