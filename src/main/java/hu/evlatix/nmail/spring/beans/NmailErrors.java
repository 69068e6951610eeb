/*
 * Collects the error and fatal error texts and codes for a request, as SendMessageService does
 * through addErrorCode. Each add method creates its list on first use, so every list except
 * errorMessages stays null until something is added or set. isError reports only the ordinary
 * messages and codes.
 */
package hu.evlatix.nmail.spring.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will be used for error messages and error codes.
 */
public class NmailErrors {

    private List<String> errorMessages = new ArrayList<String>();
    private List<String> errorCodeList;
    private List<String> fatalErrorMessages;
    private List<String> fatalErrorCodeList;
    /**
     * Holds the result of the last isError call or setError; each isError call overwrites it.
     */
    private boolean error;

    public NmailErrors() {
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    /**
     * Recomputes and stores the flag on every call. An empty list counts as no error, and fatal
     * messages or codes alone give false.
     */
    public boolean isError() {
        if ((errorMessages != null && errorMessages.size() > 0) ||
                (getErrorCodeList() != null && getErrorCodeList().size() > 0)) {
            setError(true);
            return true;
        }
        setError(false);
        return false;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public List<String> getFatalErrorMessages() {
        return fatalErrorMessages;
    }

    public void setFatalErrorMessages(List<String> fatalErrorMessages) {
        this.fatalErrorMessages = fatalErrorMessages;
    }

    public void addErrorMessage(String errorMessage) {
        // Also creates the list again when setErrorMessages has replaced it with null.
        if (errorMessages == null) {
            errorMessages = new ArrayList<String>();
        }
        errorMessages.add(errorMessage);
    }

    public void addErrorCode(String errorCode) {
        // Goes through the getter and setter, so a list passed to setErrorCodeList is the one that
        // receives the code.
        if (getErrorCodeList() == null) {
            setErrorCodeList(new ArrayList<String>());
        }
        getErrorCodeList().add(errorCode);
    }

    public void addFatalErrorMessage(String fatalErrorMessage) {
        if (fatalErrorMessages == null) {
            fatalErrorMessages = new ArrayList<String>();
        }
        fatalErrorMessages.add(fatalErrorMessage);
    }

    public void addFatalErrorCode(String fatalErrorCode) {
        if (fatalErrorCodeList == null) {
            fatalErrorCodeList = new ArrayList<String>();
        }
        fatalErrorCodeList.add(fatalErrorCode);
    }

    public List<String> getFatalErrorCodeList() {
        return fatalErrorCodeList;
    }

    public void setFatalErrorCodeList(List<String> fatalErrorCodeList) {
        this.fatalErrorCodeList = fatalErrorCodeList;
    }

    public List<String> getErrorCodeList() {
        return errorCodeList;
    }

    public void setErrorCodeList(List<String> errorCodeList) {
        this.errorCodeList = errorCodeList;
    }
}
