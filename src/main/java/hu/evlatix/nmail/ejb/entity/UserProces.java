/*
 * Maps the common part of a user's processes in user_proces. With JOINED inheritance each subtype
 * keeps its own columns in a table joined by id, and the discriminator proces_type tells which
 * subtype a row is. All three queries select the EmailSendingProces rows of one user.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A process of a user. Each kind of process keeps its own state in its own table, joined to this
 * one by id; proces_type tells the kind.
 */
@Entity
@Table(name = "user_proces")
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "proces_type")
@NamedQueries({
    // Not finished means endProces is null. The last process is the one with the greatest
    // startProces, so two with the same start both come back. The full list is ordered by start,
    // then by id.
    @NamedQuery(name = "UserProces.findNotFinishedEmailSendingProceses", query = "SELECT e FROM EmailSendingProces e WHERE e.userId = :userId AND e.endProces IS NULL"),
    @NamedQuery(name = "UserProces.findLastEmailSendingProces", query = "SELECT e FROM EmailSendingProces e WHERE e.userId = :userId AND e.startProces = (SELECT MAX(l.startProces) FROM EmailSendingProces l WHERE l.userId = :userId)"),
    @NamedQuery(name = "UserProces.findAllEmailSendingProceses", query = "SELECT e FROM EmailSendingProces e WHERE e.userId = :userId ORDER BY e.startProces, e.id")})
public class UserProces implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    // Read-only mapping of the discriminator: JPA writes proces_type from the entity's type, so a
    // value given to setProcesType never reaches the column.
    @Column(name = "proces_type", nullable = false, insertable = false, updatable = false)
    private String procesType;

    @ManyToOne
    @JoinColumn(name = "user_id", referencedColumnName = "user_id", nullable = false)
    private NmailUser userId;

    public void setProcesType(String procesType) {
        this.procesType = procesType;
    }

    public void setUserId(NmailUser userId) {
        this.userId = userId;
    }

}
