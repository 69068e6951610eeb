/*
 * Session-held state of the sending page: the downloaded template messages and the form's sender,
 * test addresses, count and subject. The full constructor fills only the form values; messages are
 * attached separately with setMessages. The two encoded getters pass the sender name and the
 * subject through NmailUtility.encodeText, while the plain getters return them as typed.
 */
package hu.evlatix.nmail.spring.beans;

import hu.evlatix.nmail.utils.NmailUtility;

import java.util.List;

import javax.mail.Message;

/**
 * The downloaded templates and the sending form's values, kept in the session.
 */
public class MailsData {

    private List<Message> messages;
    private int messageIndex;
    private String senderName;
    private String senderAddress;
    private String testAddresses;
    private int messageCount;
    private String subject;

    public MailsData() {
    }

    /**
     * messages stays null here until setMessages is called.
     */
    public MailsData(int messageIndex, String senderName, String senderAddress, String testAddresses, int messageCount, String subject) {
        this.messageIndex = messageIndex;
        this.senderName = senderName;
        this.senderAddress = senderAddress;
        this.testAddresses = testAddresses;
        this.messageCount = messageCount;
        this.subject = subject;
    }

    /**
     * Encodes on every call instead of storing the result, so a later setSubject shows at once.
     * getSubject keeps the unencoded value for the form.
     */
    public String getEncodedSubject() {
        return NmailUtility.encodeText(subject);
    }

    public String getEncodedSenderName() {
        return NmailUtility.encodeText(senderName);
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public int getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(int messageIndex) {
        this.messageIndex = messageIndex;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getTestAddresses() {
        return testAddresses;
    }

    public void setTestAddresses(String testAddresses) {
        this.testAddresses = testAddresses;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
