/*
 * Carries the last send time and the next allowed send time together with the moment the object
 * was created, so all three can be compared against one fixed clock reading.
 */
package hu.evlatix.nmail.spring.beans;

import java.util.Date;

public class TimeRestrictionInformation {

    private Date lastSendDate;
    private Date nextPossibleSendDate;
    private Date now;

    public TimeRestrictionInformation(Date lastSendDate, Date nextPossibleSendDate) {
        this.lastSendDate = lastSendDate;
        this.nextPossibleSendDate = nextPossibleSendDate;
        // Taken once at construction; getNow keeps returning this moment until setNow replaces it.
        now = new Date();
    }

    public Date getLastSendDate() {
        return lastSendDate;
    }

    public void setLastSendDate(Date lastSendDate) {
        this.lastSendDate = lastSendDate;
    }

    public Date getNextPossibleSendDate() {
        return nextPossibleSendDate;
    }

    public void setNextPossibleSendDate(Date nextPossibleSendDate) {
        this.nextPossibleSendDate = nextPossibleSendDate;
    }

    public Date getNow() {
        return now;
    }

    public void setNow(Date now) {
        this.now = now;
    }
}
