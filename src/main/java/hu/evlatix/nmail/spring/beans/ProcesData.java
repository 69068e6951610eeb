/*
 * Base holder for a process type string; EmailProcesData sets it to the email sending type.
 */
package hu.evlatix.nmail.spring.beans;

public class ProcesData {

    private String procesType;

    public String getProcesType() {
        return procesType;
    }

    public void setProcesType(String procesType) {
        this.procesType = procesType;
    }
}
