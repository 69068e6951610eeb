package hu.evlatix.nmail.spring.beans;

import hu.evlatix.nmail.ejb.entity.EmailSendingProces;

import java.util.Date;

/**
 * Holds the state of an email sending process, built from an EmailSendingProces entity. The copy
 * constructor takes a snapshot of the counters and of the start and end dates, so later changes to
 * the entity do not show here.
 */
public class EmailProcesData extends ProcesData {

    private long emailCount;
    private long sentEmail;
    private long failedEmail;
    private Date endProces;
    private Date startProces;

    public EmailProcesData() {
    }

    public EmailProcesData(EmailSendingProces emailSendingProces) {
        emailCount = emailSendingProces.getEmailCount();
        failedEmail = emailSendingProces.getFailedEmail();
        sentEmail = emailSendingProces.getSentEmail();
        endProces = emailSendingProces.getEndProces();
        startProces = emailSendingProces.getStartProces();
        // The type is fixed to the same string SendMessageService stores, not copied from the
        // entity, so it reads as email sending whatever the entity holds.
        setProcesType("NMAIL.EMAILSENDING");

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
}
