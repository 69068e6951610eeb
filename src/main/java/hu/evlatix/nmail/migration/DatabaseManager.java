/*
 * Wraps one lazily opened PostgreSQL JDBC connection built from the host, port, database, account
 * and password it is given. The query, insert and transaction methods each open the connection
 * when it is null or closed, so callers never connect explicitly. testConnection and
 * connectionClose close it again. Rollback and commit act only on an open connection.
 */
package hu.evlatix.nmail.migration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseManager {
    /**
     * Null until the first call that needs it, and reopened by the next such call whenever it is
     * found closed.
     */
    private Connection connection;

    private String host;

    private int port;

    private String database;

    private String account;

    private String password;

    public DatabaseManager(String host, int port, String database, String account, String password){
        this.host = host;
        this.port = port;
        this.database = database;
        this.account = account;
        this.password = password;
    }

    private void connect() throws ClassNotFoundException, SQLException{
        Class.forName("org.postgresql.Driver");
        connection = DriverManager.getConnection("jdbc:postgresql://"+host+":"+port+"/"+database,account,password);
    }

     /**
      * Any exception from connect, including a missing driver class, yields false. The connection
      * is closed either way, so the next call opens a fresh one.
      */
     public boolean testConnection() {
         boolean connected = true;
        try {
            connect();
        } catch (Exception e) {
            connected = false;
        }finally{
            connectionClose();
        }
        return connected;
    }

     public ResultSet executeSelect(String sql) throws SQLException, ClassNotFoundException{
        if(connection==null || connection.isClosed()){
            connect();
        }
         Logger.getLogger(DatabaseManager.class.getName()).log(Level.INFO,sql);
        // The Statement is left open because closing it would also close the returned ResultSet,
        // which the caller still has to read.
        return connection.createStatement().executeQuery(sql);
     }

     public boolean executeInsert(String sql) throws SQLException, ClassNotFoundException{
        if(connection==null || connection.isClosed()){
            connect();
        }
         Logger.getLogger(DatabaseManager.class.getName()).log(Level.INFO,sql);
        try (Statement statement = connection.createStatement()) {
            // Returns what Statement.execute returns: true only when the statement produces a
            // result set, so a successful INSERT yields false.
            return statement.execute(sql);
        }
     }

     public void connectionClose(){
         try {
             if(connection!=null && !connection.isClosed()){
               connection.close();
         }
         } catch (SQLException ex) {
             
         }
     }

     public Savepoint creatTransaction(String name) throws SQLException, ClassNotFoundException{
         if(connection==null || connection.isClosed()){
            connect();
        }
         // With autocommit off, every later statement on this connection joins one transaction,
         // and the savepoint marks where that transaction begins.
         connection.setAutoCommit(false);
         return connection.setSavepoint(name);
     }

     public void rollback(Savepoint savepoint) throws SQLException{
        if(connection!=null && !connection.isClosed()){
             connection.rollback(savepoint);
         }
     }

     public void commit() throws SQLException{
        if(connection!=null && !connection.isClosed()){
             connection.commit();
         }
     }


}
