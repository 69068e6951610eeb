/*
 * Collects info codes and info messages for display and creates each list on its first add. isInfo
 * is true when either list holds at least one entry.
 */
package hu.evlatix.nmail.spring.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will be used for info messages and info codes.
 */
public class NmailInfo {

    private List<String> infoCodeList;
    private List<String> infoMessageList;
    /**
     * isInfo recalculates and overwrites this on every call, so a value given to setInfo lasts
     * only until the next isInfo.
     */
    private boolean info;

    public NmailInfo() {
    }

    public boolean isInfo() {
        if ((infoCodeList != null && infoCodeList.size() > 0) ||
                (infoMessageList != null && infoMessageList.size() > 0)) {
            info = true;
        } else {
            info = false;
        }
        return info;
    }

    public void setInfo(boolean info) {
        this.info = info;
    }

    /**
     * Null until a code is added or a list is set.
     */
    public List<String> getInfoCodeList() {
        return infoCodeList;
    }

    public void setInfoCodeList(List<String> infoCodeList) {
        this.infoCodeList = infoCodeList;
    }

    public List<String> getInfoMessageList() {
        return infoMessageList;
    }

    public void setInfoMessageList(List<String> infoMessageList) {
        this.infoMessageList = infoMessageList;
    }

    public void addInfoMessage(String infoMessage) {
        if (infoMessageList == null) {
            infoMessageList = new ArrayList<String>();
        }
        infoMessageList.add(infoMessage);
    }

    public void addInfoCode(String infoCode) {
        if (infoCodeList == null) {
            infoCodeList = new ArrayList<String>();
        }
        infoCodeList.add(infoCode);
    }
}
