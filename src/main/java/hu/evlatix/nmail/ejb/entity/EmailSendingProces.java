/*
 * Persists one email-sending run as a subtype of UserProces, stored in its own table and marked by
 * a discriminator value within that hierarchy. A row keeps how many messages the run covers, how
 * many were sent and how many failed, when it started and ended, and the message itself as raw
 * bytes. The getters and setters only read and write fields, and nothing here ties sent plus
 * failed to the total count.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "email_sending_proces")
@DiscriminatorValue("NMAIL.EMAILSENDING")
public class EmailSendingProces extends UserProces implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "email_count", nullable = false)
    private long emailCount;

    @Column(name = "sent_email", nullable = false)
    private long sentEmail;

    @Column(name = "failed_email", nullable = false)
    private long failedEmail;

    /**
     * This column is nullable and the four-argument constructor leaves it unset, so a newly built
     * run has no end time until setEndProces is called.
     */
    @Column(name = "end_proces")
    @Temporal(TemporalType.TIMESTAMP)
    private Date endProces;

    @Column(name = "start_proces", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date startProces;

    /**
     * Declared as a bytea column, PostgreSQL's binary type. The getter and setter hand over the
     * array itself rather than a copy, so changes to a returned array reach the entity.
     */
    @Column(name = "email", columnDefinition = "bytea")
    private byte[] email;

    public EmailSendingProces() {
    }

    /**
     * Fills every column declared non-null: the three counters and the start time. The end time
     * and the message bytes stay null.
     */
    public EmailSendingProces(long emailCount, long sentEmail, long failedEmail, Date startProces) {
        this.emailCount = emailCount;
        this.sentEmail = sentEmail;
        this.failedEmail = failedEmail;
        this.startProces = startProces;
    }

    public long getEmailCount() {
        return emailCount;
    }

    public void setEmailCount(long emailCount) {
        this.emailCount = emailCount;
    }

    public long getSentEmail() {
        return sentEmail;
    }

    public void setSentEmail(long sentEmail) {
        this.sentEmail = sentEmail;
    }

    public long getFailedEmail() {
        return failedEmail;
    }

    public void setFailedEmail(long failedEmail) {
        this.failedEmail = failedEmail;
    }

    public Date getEndProces() {
        return endProces;
    }

    public void setEndProces(Date endProces) {
        this.endProces = endProces;
    }

    public Date getStartProces() {
        return startProces;
    }

    public void setStartProces(Date startProces) {
        this.startProces = startProces;
    }

    public byte[] getEmail() {
        return email;
    }

    public void setEmail(byte[] email) {
        this.email = email;
    }

}
