/*
 * Holds a user's permission flags for setting the sender, importing, configuring POP3 and sending
 * email. Whether the settings view is shown is worked out from the import and POP3 flags.
 */
package hu.evlatix.nmail.spring.beans;

public class RestrictionBean {

    private boolean ableToSetSender;
    private boolean canImport;
    private boolean canSetPop3;
    private boolean canSendEmail;
    private boolean displaySettings;

    public RestrictionBean() {
    }

    /**
     * Takes the four permissions in the order sender, import, POP3, send; the arguments are all
     * boolean, so swapping two of them still compiles.
     */
    public RestrictionBean(boolean ableToSetSender, boolean canImport, boolean canSetPop3, boolean canSendEmail) {
        this.ableToSetSender = ableToSetSender;
        this.canImport = canImport;
        this.canSetPop3 = canSetPop3;
        this.canSendEmail = canSendEmail;
    }

    public boolean isAbleToSetSender() {
        return ableToSetSender;
    }

    public void setAbleToSetSender(boolean ableToSetSender) {
        this.ableToSetSender = ableToSetSender;
    }

    public boolean isCanImport() {
        return canImport;
    }

    public void setCanImport(boolean canImport) {
        this.canImport = canImport;
    }

    public boolean isCanSetPop3() {
        return canSetPop3;
    }

    public void setCanSetPop3(boolean canSetPop3) {
        this.canSetPop3 = canSetPop3;
    }

    public boolean isCanSendEmail() {
        return canSendEmail;
    }

    public void setCanSendEmail(boolean canSendEmail) {
        this.canSendEmail = canSendEmail;
    }

    public boolean isDisplaySettings() {
        // True when at least one of canSetPop3 and canImport is set: with import off and POP3 on
        // the result is true, and with both off it is false.
        if ((!canSetPop3) && (!canImport)) {
            return false;
        } else {
            return true;
        }
    }

    public void setDisplaySettings(boolean displaySettings) {
        this.displaySettings = displaySettings;
    }
}
