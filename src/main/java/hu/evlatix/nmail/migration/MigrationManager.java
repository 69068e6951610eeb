/*
 * Copies every user from the old mail database into the new schema on a background thread,
 * reporting progress on two optional Swing progress bars. migrate stores the bars and starts the
 * thread. Its run method opens a transaction on both managers, counts the users, and then handles
 * each old mailuser row in turn. For each row it inserts a login, a user, a mail folder, a
 * restriction row, a settings row, and one email_address row for each address of that login. The
 * new login id is read back and reused as user_id in every dependent insert.
 */
package hu.evlatix.nmail.migration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

public class MigrationManager implements Runnable{

    private DatabaseManager oldDB;

    private DatabaseManager newDB;

    private Thread migrationThread;

    private JProgressBar mainProgress;

    private JProgressBar addressProgressBar;

    public MigrationManager(DatabaseManager oldDB,DatabaseManager newDB){
        this.oldDB = oldDB;
        this.newDB = newDB;
    }

    /**
     * Either bar may be null, as the console passes. Both fields are set before start, so the
     * worker thread sees them.
     */
    public void migrate(JProgressBar mainProgress,JProgressBar addressProgressBar){
        migrationThread = new Thread(this);
        this.mainProgress = mainProgress;
        this.addressProgressBar = addressProgressBar;
        migrationThread.start();
    }

    /**
     * Pauses the worker for three seconds. It is called once before each user's address loop, once
     * after each address and once after each user, so a user with two addresses adds twelve
     * seconds.
     */
    private void sleep() {
         System.out.println("----szunya---");
        try {
            Thread.sleep(3000);
        } catch (InterruptedException ex) {
            Logger.getLogger(MigrationManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Doubles single quotes so the value can be embedded in an SQL string literal
    private static String escape(String value) {
        // For example, O'Brien becomes O''Brien. A null stays null, and string concatenation then
        // writes it as the bare word null.
        return value == null ? null : value.replace("'", "''");
    }

    public void run() {
        Savepoint oldSavepoint = null;
        Savepoint newSavepoint = null;
        try{
            // Both savepoints are taken right after autocommit is turned off, so rolling back to
            // them undoes everything this run wrote.
            oldSavepoint = oldDB.creatTransaction("oldDB");
            newSavepoint = newDB.creatTransaction("newDB");
            ResultSet countSet = oldDB.executeSelect("SELECT count(*) as c from mailuser");
            countSet.next();
            // The count is used as the main bar's maximum, so one step per user fills the bar
            // exactly.
            int count = countSet.getInt("c");
            if(mainProgress!=null){
                mainProgress.setMinimum(0);
                mainProgress.setMaximum(count);
                mainProgress.setValue(0);
            }
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat();
            // A date-only stamp, taken once, is written into from_date for every login migrated in
            // this run.
            format.applyPattern("yyy-MM-dd");
            String timestamp = format.format(date);
            ResultSet mailUsers = oldDB.executeSelect("SELECT * from mailuser");
            if(mailUsers!=null){
                while(mailUsers.next()){
                    String loginName = mailUsers.getString("loginname");
                    String password = mailUsers.getString("password");
                    // The database hashes the old password with md5, so the new row stores the hex
                    // digest rather than the old value.
                    newDB.executeInsert("INSERT INTO nmail_user_login (user_name, password, from_date) values ('"+escape(loginName)+"',md5('"+escape(password)+"'),'"+timestamp+"')");
                    // The id is found by the same user name and md5 expression just inserted. If
                    // more than one row matches, the first row returned is used.
                    ResultSet idSet = newDB.executeSelect("SELECT id FROM nmail_user_login WHERE user_name = '"+escape(loginName)+"' AND password = md5('"+escape(password)+"')");
                    idSet.next();
                    long userId = idSet.getLong("id");
                    idSet.close();
                    newDB.executeInsert("INSERT INTO nmail_user (user_id) values("+userId+")");
                    String pop3Host = mailUsers.getString("pop3host");
                    String pop3Account = mailUsers.getString("pop3account");
                    String pop3Password = mailUsers.getString("pop3pw");
                    int port = mailUsers.getInt("port");
                    boolean ssl = mailUsers.getBoolean("ssl");
                    newDB.executeInsert("INSERT INTO mail_folder (user_id, pop3_host, pop3_password, pop3_user_name, port, ssl) values("+userId+",'"+escape(pop3Host)+"','"+escape(pop3Password)+"','"+escape(pop3Account)+"',"+port+","+ssl+")");
                    boolean ableToSetSenderName = mailUsers.getBoolean("abletosetsendername");
                    boolean ableToSetSenderAddress = mailUsers.getBoolean("abletosetsenderaddress");
                    // Setting the sender is allowed only when both old flags are true; for
                    // example, name true with address false gives false.
                    boolean ableToSetSender = false;
                    if(ableToSetSenderAddress && ableToSetSenderName){
                        ableToSetSender = true;
                    }
                    boolean canImport = mailUsers.getBoolean("canimport");
                    boolean ableToSetPop = mailUsers.getBoolean("abletosetpop");
                    newDB.executeInsert("INSERT INTO user_restriction (user_id, able_to_set_sender,can_import, can_set_pop3) values ("+userId+","+ableToSetSender+","+canImport+","+ableToSetPop+")");
                    String bounceAddress = mailUsers.getString("bounceaddress");
                    // Non-null values are quoted and escaped. A SQL NULL, or the text null, stays
                    // unquoted and is concatenated as the keyword null, so the column receives
                    // NULL.
                    if(bounceAddress!=null && !bounceAddress.equals("null")){
                        bounceAddress = "'"+escape(bounceAddress)+"'";
                    }
                    // JDBC getBoolean and getInt return false and 0 for SQL NULL, so those columns
                    // never receive NULL.
                    boolean bounceDelivered = mailUsers.getBoolean("bounceddelivered");
                    int timeLimit = mailUsers.getInt("timelimit");
                    int messageLimit = mailUsers.getInt("messagelimit");
                    String defaultSenderName = mailUsers.getString("defaultsendername");
                    if(defaultSenderName!=null && !defaultSenderName.equals("null")){
                        defaultSenderName = "'"+escape(defaultSenderName)+"'";
                    }
                    String defaultSenderAddress = mailUsers.getString("defaultsenderaddress");
                    if(defaultSenderAddress!=null && !defaultSenderAddress.equals("null")){
                        defaultSenderAddress = "'"+escape(defaultSenderAddress)+"'";
                    }
                    newDB.executeInsert("INSERT INTO user_setting (user_id, bounce_address,bounced_delivered,default_sender_address,default_sender_name,message_limit, time_limit) values ("+userId+","+bounceAddress+","+bounceDelivered+","+defaultSenderAddress+","+defaultSenderName+","+messageLimit+","+timeLimit+")");
                    ResultSet addresses = oldDB.executeSelect("SELECT * FROM address WHERE loginname = '"+escape(loginName)+"'");
                    // This count only sets the address bar's maximum; the addresses themselves
                    // come from the select above.
                    ResultSet addressCountSet = oldDB.executeSelect("SELECT count(*) as c FROM address WHERE loginname = '"+escape(loginName)+"'");
                    addressCountSet.next();
                    int addressCount = addressCountSet.getInt("c");
                    if(addresses!=null){
                        if(addressProgressBar!=null){
                            addressProgressBar.setMinimum(0);
                            addressProgressBar.setMaximum(addressCount);
                            addressProgressBar.setValue(0);
                        }
                        sleep();
                        while(addresses.next()){
                            String emailAddress = addresses.getString("address");
                            newDB.executeInsert("INSERT INTO email_address (email_address,user_id) values ('"+escape(emailAddress)+"',"+userId+")");
                            if(addressProgressBar!=null){
                                addressProgressBar.setValue(addressProgressBar.getValue()+1);
                            }
                            sleep();
                        }
                        if(addressProgressBar!=null){
                            // Reset to zero so the bar starts empty for the next user.
                            addressProgressBar.setValue(0);
                        }
                    }
                    if(mainProgress!=null){
                        mainProgress.setValue(mainProgress.getValue()+1);
                    }
                    sleep();
                }
            }
            if(mainProgress!=null){
                mainProgress.setValue(0);
            }
            // Only the new database is committed. The old one is only read from in this run.
            newDB.commit();
        }catch(Exception e){
            try {
                Logger.getLogger(MigrationManager.class.getName()).log(Level.SEVERE, e.getLocalizedMessage(), e);
                // A savepoint stays null if its creatTransaction call failed, so only the
                // transactions that were actually opened are rolled back.
                if(oldSavepoint!=null){
                    oldDB.rollback(oldSavepoint);
                }
                if(newSavepoint!=null){
                    newDB.rollback(newSavepoint);
                }
            } catch (SQLException ex) {
                Logger.getLogger(MigrationManager.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
        }finally{
            // Both connections are closed here whether the run committed or rolled back.
            if(newDB!=null){
                newDB.connectionClose();
            }
            if(oldDB!=null){
                oldDB.connectionClose();
            }
        }
        
    }


}
