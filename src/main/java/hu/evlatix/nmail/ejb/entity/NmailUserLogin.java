/*
 * Maps a login row. findUserLogin takes a name and a plain password, and matches only when the
 * stored md5 hash agrees and fromDate is not after the given now.
 */
package hu.evlatix.nmail.ejb.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The login of a user. The password is stored as its md5 hash, and the login is valid from
 * fromDate on.
 */
@Entity
@Table(name = "nmail_user_login")
@NamedQueries({
    // FUNCTION('md5', ...) hands the hashing to the database, so callers pass the password as
    // typed. A wrong password or a fromDate later than :now gives no row.
    @NamedQuery(name = "NmailUserLogin.findUserLogin", query = "SELECT n FROM NmailUserLogin n WHERE n.userName = :userName AND n.password = FUNCTION('md5', :password) AND n.fromDate <= :now")})
public class NmailUserLogin implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "user_name", nullable = false)
    private String userName;

    @Column(name = "password", nullable = false)
    private String password;

    @Column(name = "from_date", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date fromDate;

    // This id is the key that nmail_user and its related rows reuse as user_id.
    public Long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

}
