package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The settings of the sending: how many mails a block holds and how long the sender waits after
 * a block, in milliseconds.
 */
@Entity
@Table(name = "nmail_setting")
@NamedQueries({
    @NamedQuery(name = "NmailSetting.findNmailSettings", query = "SELECT n FROM NmailSetting n ORDER BY n.id")})
public class NmailSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "mail_block_size", nullable = false)
    private int mailBlockSize;

    @Column(name = "block_waiting_time", nullable = false)
    private long blockWaitingTime;

    public int getMailBlockSize() {
        return mailBlockSize;
    }

    public long getBlockWaitingTime() {
        return blockWaitingTime;
    }

}
