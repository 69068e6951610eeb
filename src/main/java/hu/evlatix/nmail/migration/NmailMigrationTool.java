/*
 * Starts either a Swing window or an interactive console dialog for the migration. When the first
 * argument is swing, it opens MigrationWindow on the event thread; any other argument, or none,
 * runs the console. The console asks for the old database's details until testConnection succeeds,
 * then does the same for the new database. It then asks for confirmation and hands both managers
 * to a MigrationManager. An empty answer accepts the default shown in the prompt. When standard
 * input ends, an EOFException ends the dialog and main logs it.
 */
package hu.evlatix.nmail.migration;

import hu.evlatix.nmail.migration.gui.swing.MigrationWindow;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NmailMigrationTool {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        if(args.length>0){
            if(args[0].equals("swing")){
                swing();
            }else{
                try {
                    console();
                } catch (IOException ex) {
                    Logger.getLogger(NmailMigrationTool.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }else{
            try {
                    console();
                } catch (IOException ex) {
                    Logger.getLogger(NmailMigrationTool.class.getName()).log(Level.SEVERE, null, ex);
                }
        }
    }

    private static void swing(){
        // The window is built and shown on the event dispatch thread, as Swing requires for its
        // components.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MigrationWindow window = new MigrationWindow();
                window.pack();
                window.setVisible(true);
            }
        });
    }

    private static void console() throws IOException{
        String host = null;
        int port = 0;
        String db = null;
        String account = null;
        String password = null;
        // Each pass collects the old database's details. A port that is not a number restarts the
        // whole pass through continue.
        while(true){
            System.out.println("Adja meg az nmail1-hez tartoz\u0102\u0142 adatb\u0102\u0104zis adatait:");
            System.out.print("Host (localhost): ");
            host = read("localhost");
            System.out.print("Port (5432): ");
            String sPort = read("5432");
            try{
                // Text such as 54a throws NumberFormatException and triggers a new prompt, while
                // an empty answer becomes the default 5432.
                port = Integer.valueOf(sPort);
            }catch(NumberFormatException e){
                 System.out.println("A port csak sz\u0102\u0104mokat tartalmazhat!");
                continue;
            }
            System.out.print("Database name (mailds): ");
            db = read("mailds");
            System.out.print("Account: ");
            account = read();
            System.out.print("Password: ");
            password = read();
            DatabaseManager oldDB = new DatabaseManager(host, port,db,account,password);
            if(oldDB.testConnection()){
                // Only the new database's prompts repeat in this loop; oldDB keeps its tested
                // details.
                while(true){
                    System.out.println("Adja meg az nmail2-h\u0102\u015bz tartoz\u0102\u0142 adatb\u0102\u0104zis adatait:");
                    System.out.print("Host (localhost): ");
                    host = read("localhost");
                    System.out.print("Port (5432): ");
                    sPort = read("5432");
                    try{
                        port = Integer.valueOf(sPort);
                    }catch(NumberFormatException e){
                        System.out.println("A port csak sz\u0102\u0104mokat tartalmazhat!");
                        // This continue restarts only the inner loop, so the old database's
                        // details are not asked for again.
                        continue;
                    }
                    System.out.print("Database name (nmail): ");
                    db = read("nmail");
                    System.out.print("Account: ");
                    account = read();
                    System.out.print("Password: ");
                    password = read();
                    DatabaseManager newDB = new DatabaseManager(host, port, db, account, password);
                    if(newDB.testConnection()){
                        System.out.print("Adatok migr\u0102\u0104l\u0102\u0104sa (i/n): ");
                        String migrate = read();
                        // After lower-casing, only exactly i or igen start the migration;
                        // surrounding spaces make a match fail. Every other answer, empty or not,
                        // still reaches the return, so a refusal ends the dialog instead of
                        // looping.
                        if(migrate!=null && !migrate.trim().equals("")){
                                migrate = migrate.toLowerCase();
                                if(migrate.equals("i") || migrate.equals("igen")){
                                    MigrationManager manager = new MigrationManager(oldDB,newDB);
                                    // Console mode passes no progress bars. migrate starts a
                                    // thread and returns at once, so console returns while the
                                    // migration runs on, and the JVM stays up until that
                                    // non-daemon thread ends.
                                    manager.migrate(null,null);
                                }
                        }
                        return;
                    }else{
                        System.out.println("A megadott adatokkal nem lehetett kacsol\u0102\u0142dni az adatb\u0102\u0104zishoz!");
                    }
                }
            }else{
                System.out.println("A megadott adatokkal nem lehetett kacsol\u0102\u0142dni az adatb\u0102\u0104zishoz!");
            }
        }
    }

    /** One reader for every answer, so the lines that it reads ahead are not lost. */
    private static final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

    private static String read() throws IOException{
       String input = reader.readLine();
       if (input == null) {
           // readLine returns null only at end of stream. Turning that into EOFException ends the
           // prompt loops and lets read(String) call trim without a null check.
           throw new EOFException("The standard input has ended.");
       }
       return input;
    }

    /** An empty answer takes the default that the prompt shows. */
    private static String read(String defaultValue) throws IOException{
       String input = read();
       // Input of spaces only gives the default, while a non-blank answer is returned untrimmed.
       return input.trim().isEmpty() ? defaultValue : input;
    }

}
