/*
 * Builds a Swing window that collects connection settings for an old and a new database, tests
 * each connection on request, and then starts a migration between them. initComponents places
 * every widget in the content pane's GridBagLayout, one component per row in column 0: title,
 * subtitle, old-database panel, new-database panel, and a bottom panel holding the progress bars
 * and the Migrate button. A click on either Test button reads that panel's fields, builds a
 * DatabaseManager, stores it in oldDB or newDB, and shows the outcome of testConnection on the
 * button. A click on Migrate reuses those two stored managers, so each Test button must have been
 * clicked with a valid port first. Migrate then tests both again before it hands them and the two
 * progress bars to a MigrationManager.
 */
package hu.evlatix.nmail.migration.gui.swing;

import hu.evlatix.nmail.migration.DatabaseManager;
import hu.evlatix.nmail.migration.MigrationManager;

import java.awt.Color;

/**
 * Migration Tool user interface.
 */
public class MigrationWindow extends javax.swing.JFrame {
    /** Database connection from the old database */
    private DatabaseManager oldDB;
    /** Database connection from the new database */
    private DatabaseManager newDB;
    /** Address migration progress info */
    private javax.swing.JProgressBar address_pb;
    /** Bottom panel containing migration specific elements */
    private javax.swing.JPanel bottom_panel;
    /** Main progress indicator. */
    private javax.swing.JProgressBar main_pb;
    /** Migrate button */
    private javax.swing.JButton migrate_btn;
    /** Variable bound to the User Account field of the new database. */
    private javax.swing.JTextField new_account;
    /** Variable bound to the Host field of the new database. */
    private javax.swing.JTextField new_host;
    /** Variable bound to the Password field of the new database. */
    private javax.swing.JPasswordField new_password;
    /** Variable bound to the Port field of the new database. */
    private javax.swing.JTextField new_port;
    /** Test button of the new database. */
    private javax.swing.JButton new_test_btn;
    /** Variable bound to the database name field of the new database. */
    private javax.swing.JTextField newdb_name;
    /** Connection parameters for new database. */
    private javax.swing.JPanel newdb_panel;
    /** Labels for new database account */
    private javax.swing.JLabel newdbname_label;
    /** Labels for new database account */
    private javax.swing.JLabel newhost_label;
    /** Labels for new database account */
    private javax.swing.JLabel newpassword_label;
    /** Labels for new database account */
    private javax.swing.JLabel newport_label;
    /** Labels for new database account */
    private javax.swing.JLabel newuser_label;
    /** Variable bound to the User Account field of the old database. */
    private javax.swing.JTextField old_account;
    /** Variable bound to the Host field of the old database. */
    private javax.swing.JTextField old_host;
    /** Variable bound to the Password field of the old database. */
    private javax.swing.JPasswordField old_password;
    /** Variable bound to the Port field of the old database. */
    private javax.swing.JTextField old_port;
    /** Test button of the old database. */
    private javax.swing.JButton old_test_btn;
    /** Variable bound to the database name field of the old database. */
    private javax.swing.JTextField olddb_name;
    /** Connection parameters for old database. */
    private javax.swing.JPanel olddb_panel;
    /** Labels for old database account */
    private javax.swing.JLabel olddbname_label;
    /** Labels for old database account */
    private javax.swing.JLabel oldhost_label;
    /** Labels for old database account */
    private javax.swing.JLabel oldport_label;
    /** Labels for old database account */
    private javax.swing.JLabel olduser_label;
    /**
     * Caption of the password field in the old-database panel. It is added to olddb_panel even
     * though its name lacks the old prefix that the other old-panel labels carry.
     */
    private javax.swing.JLabel password_label;
    /**
     * Second heading line, placed in content-pane row 1 directly under the title.
     */
    private javax.swing.JLabel subtitle_label;
    /** Main title */
    private javax.swing.JLabel title_label;
    
	/**
	 * Creating a new migration window.
	 */
	public MigrationWindow() {
		// The frame is built and packed here but not shown; as with any JFrame, the caller must
		// make it visible.
		initComponents();
	}

	/**
     * Initialize form components and layouts.
     */
    private void initComponents() {
        /*
         * Global panels
         */
        title_label = new javax.swing.JLabel();
        // The three container panels are created up front because their borders and layouts are
        // set later in this method. The widgets inside them are created next to the code that
        // places them.
        subtitle_label = new javax.swing.JLabel();
        olddb_panel = new javax.swing.JPanel();
        newdb_panel = new javax.swing.JPanel();
        bottom_panel = new javax.swing.JPanel();
        /*
         * Application title
         */
    	setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Every top-level component below goes in column 0 and gets its own row: 0 title, 1
        // subtitle, 2 old panel, 3 new panel, 4 bottom panel.
        getContentPane().setLayout(new java.awt.GridBagLayout());
        
        // If the named family is not installed, AWT substitutes a default font.
        title_label.setFont(new java.awt.Font("Century Schoolbook L", java.awt.Font.BOLD | java.awt.Font.ITALIC, 16));
        title_label.setText("Nmail Migration Tool");
        // These constraints keep the default RELATIVE grid position. The title is the first
        // component added, so it lands in cell (0,0), above the subtitle's explicit row 1.
        java.awt.GridBagConstraints title_label_constraints = new java.awt.GridBagConstraints();
        title_label_constraints.insets = new java.awt.Insets(5, 0, 5, 0);
        getContentPane().add(title_label, title_label_constraints);
        
        subtitle_label.setFont(new java.awt.Font("Century Schoolbook L", java.awt.Font.BOLD | java.awt.Font.ITALIC, 12));
        subtitle_label.setText("from 1.0 to 2.0");
        java.awt.GridBagConstraints subtitle_label_constraints = new java.awt.GridBagConstraints();
        subtitle_label_constraints.gridx = 0;
        subtitle_label_constraints.gridy = 1;
        // The 20-pixel bottom inset sets the gap between the headings and the first settings
        // panel.
        subtitle_label_constraints.insets = new java.awt.Insets(2, 0, 20, 0);
        getContentPane().add(subtitle_label, subtitle_label_constraints);
        
        /*
         * Old database panel
         */
        olddb_panel.setBorder(javax.swing.BorderFactory.createTitledBorder("Old database connection settings"));
        // Inside this panel, columns 0 to 3 hold label/field pairs and column 4 holds the Test
        // button. Row 0 has host and port, row 1 the database name, and row 2 account and
        // password. The position comes from gridx/gridy, not from the order of add calls, which is
        // why the row-1 widgets can be added after row 2.
        olddb_panel.setLayout(new java.awt.GridBagLayout());
        
        oldhost_label = new javax.swing.JLabel();
        oldhost_label.setText("Host:");
        java.awt.GridBagConstraints oldhost_label_constraints = new java.awt.GridBagConstraints();
        oldhost_label_constraints.gridx = 0;
        oldhost_label_constraints.gridy = 0;
        oldhost_label_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        oldhost_label_constraints.anchor = java.awt.GridBagConstraints.WEST;
        oldhost_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(oldhost_label, oldhost_label_constraints);
        
        old_host = new javax.swing.JTextField();
        // Pre-filled host value. It is read only when Test is clicked, so edits made after a Test
        // click do not reach oldDB until Test is clicked again.
        old_host.setText("localhost");
        // Minimum and preferred sizes are both 100x18. GridBagLayout falls back to minimum sizes
        // when the container is smaller than preferred, so the field keeps this size either way.
        old_host.setMinimumSize(new java.awt.Dimension(100, 18));
        old_host.setPreferredSize(new java.awt.Dimension(100, 18));
        java.awt.GridBagConstraints old_host_constraints = new java.awt.GridBagConstraints();
        old_host_constraints.gridx = 1;
        old_host_constraints.gridy = 0;
        old_host_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        old_host_constraints.anchor = java.awt.GridBagConstraints.WEST;
        old_host_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(old_host, old_host_constraints);
        
        oldport_label = new javax.swing.JLabel();
        oldport_label.setText("Port:");
        java.awt.GridBagConstraints oldport_label_constraints = new java.awt.GridBagConstraints();
        oldport_label_constraints.gridx = 2;
        oldport_label_constraints.gridy = 0;
        oldport_label_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        oldport_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(oldport_label, oldport_label_constraints);
        
        old_port = new javax.swing.JTextField();
        // The port is kept as text and parsed with Integer.valueOf only on a Test click. Anything
        // that does not parse turns this field pink instead of building a manager.
        old_port.setText("5432");
        // Only a minimum size is set, so the preferred width the layout uses comes from the text
        // the field holds when pack runs.
        old_port.setMinimumSize(new java.awt.Dimension(32, 18));
        java.awt.GridBagConstraints old_port_constraints = new java.awt.GridBagConstraints();
        old_port_constraints.gridx = 3;
        old_port_constraints.gridy = 0;
        old_port_constraints.anchor = java.awt.GridBagConstraints.WEST;
        old_port_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(old_port, old_port_constraints);
        
        olduser_label = new javax.swing.JLabel();
        olduser_label.setText("Account:");
        java.awt.GridBagConstraints olduser_label_constraints = new java.awt.GridBagConstraints();
        olduser_label_constraints.gridx = 0;
        // The account row is row 2. The database-name row 1 is filled in further down; the grid
        // order does not depend on add order.
        olduser_label_constraints.gridy = 2;
        olduser_label_constraints.anchor = java.awt.GridBagConstraints.WEST;
        olduser_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(olduser_label, olduser_label_constraints);
        
        password_label = new javax.swing.JLabel();
        password_label.setText("Password:");
        java.awt.GridBagConstraints password_label_constraints = new java.awt.GridBagConstraints();
        password_label_constraints.gridx = 2;
        password_label_constraints.gridy = 2;
        password_label_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        password_label_constraints.anchor = java.awt.GridBagConstraints.WEST;
        password_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(password_label, password_label_constraints);
        
        old_account = new javax.swing.JTextField();
        old_account.setMinimumSize(new java.awt.Dimension(100, 18));
        old_account.setPreferredSize(new java.awt.Dimension(100, 18));
        java.awt.GridBagConstraints old_account_constraints = new java.awt.GridBagConstraints();
        old_account_constraints.gridx = 1;
        old_account_constraints.gridy = 2;
        old_account_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        old_account_constraints.anchor = java.awt.GridBagConstraints.WEST;
        old_account_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(old_account, old_account_constraints);
        
        // A JPasswordField hands back its contents as a char array through getPassword. The Test
        // handler turns that array into a String when it builds the manager.
        old_password = new javax.swing.JPasswordField();
        old_password.setMinimumSize(new java.awt.Dimension(100, 18));
        old_password.setPreferredSize(new java.awt.Dimension(100, 18));
        java.awt.GridBagConstraints old_password_constraints = new java.awt.GridBagConstraints();
        old_password_constraints.gridx = 3;
        old_password_constraints.gridy = 2;
        old_password_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        old_password_constraints.anchor = java.awt.GridBagConstraints.WEST;
        old_password_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(old_password, old_password_constraints);
        
        /*
         * Test button of the old database panel
         */
        old_test_btn = new javax.swing.JButton();
        old_test_btn.setText("Test");
        // With the border not painted, the button shows mainly its text, which the handlers switch
        // between Test, Ok and Wrong.
        old_test_btn.setBorderPainted(false);
        old_test_btn.setMaximumSize(new java.awt.Dimension(60, 30));
        old_test_btn.setMinimumSize(new java.awt.Dimension(60, 30));
        old_test_btn.setPreferredSize(new java.awt.Dimension(70, 30));
        // A MouseListener is used here, not an ActionListener, so the test runs only on a mouse
        // click. AWT reports mouseClicked only when press and release happen without the pointer
        // moving, and keyboard activation of the button does not reach this code.
        old_test_btn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                old_test_btnMouseClicked(evt);
            }
            // Moving the pointer back onto the button resets its caption to Test. An Ok or Wrong
            // result therefore stays visible only until the next hover.
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                old_test_btnMouseEntered(evt);
            }
        });
        java.awt.GridBagConstraints old_test_btn_constraints = new java.awt.GridBagConstraints();
        old_test_btn_constraints.gridx = 4;
        old_test_btn_constraints.gridy = 0;
        // Column 4 with gridheight 2 spans rows 0 and 1, so the button sits beside the host and
        // database rows but not the account row.
        old_test_btn_constraints.gridheight = 2;
        old_test_btn_constraints.insets = new java.awt.Insets(0, 5, 5, 5);
        olddb_panel.add(old_test_btn, old_test_btn_constraints);

        olddbname_label = new javax.swing.JLabel();
        olddbname_label.setText("Database:");
        java.awt.GridBagConstraints olddbname_label_constraints = new java.awt.GridBagConstraints();
        olddbname_label_constraints.gridx = 0;
        olddbname_label_constraints.gridy = 1;
        olddbname_label_constraints.anchor = java.awt.GridBagConstraints.WEST;
        olddbname_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(olddbname_label, olddbname_label_constraints);
        
        olddb_name = new javax.swing.JTextField();
        // Default database name for the old side, used unless the user edits it before clicking
        // Test.
        olddb_name.setText("mailds");
        java.awt.GridBagConstraints olddb_name_constraints = new java.awt.GridBagConstraints();
        olddb_name_constraints.gridx = 1;
        olddb_name_constraints.gridy = 1;
        olddb_name_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        olddb_name_constraints.anchor = java.awt.GridBagConstraints.WEST;
        olddb_name_constraints.insets = new java.awt.Insets(2,2,2,2);
        olddb_panel.add(olddb_name, olddb_name_constraints);
        
        java.awt.GridBagConstraints oldDbPanelConstraints = new java.awt.GridBagConstraints();
        oldDbPanelConstraints.gridx = 0;
        // Row 2 of the content pane. Horizontal fill stretches the panel to the width of column 0,
        // so both settings panels line up even if their contents differ in width.
        oldDbPanelConstraints.gridy = 2;
        oldDbPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        oldDbPanelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(olddb_panel, oldDbPanelConstraints);
        
        /*
         * New database panel
         */
        newdb_panel.setBorder(javax.swing.BorderFactory.createTitledBorder("New database connection settings"));
        // Same grid as the old panel: host and port in row 0, database in row 1, account and
        // password in row 2, Test button in column 4 spanning rows 0 to 1. The widgets here feed
        // newDB instead of oldDB.
        newdb_panel.setLayout(new java.awt.GridBagLayout());
        
        newhost_label = new javax.swing.JLabel();
        newhost_label.setText("Host:");
        java.awt.GridBagConstraints newhost_label_constraints = new java.awt.GridBagConstraints();
        newhost_label_constraints.gridx = 0;
        newhost_label_constraints.gridy = 0;
        newhost_label_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        newhost_label_constraints.anchor = java.awt.GridBagConstraints.WEST;
        newhost_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(newhost_label, newhost_label_constraints);
        
        new_host = new javax.swing.JTextField();
        new_host.setText("localhost");
        new_host.setMinimumSize(new java.awt.Dimension(100, 18));
        new_host.setPreferredSize(new java.awt.Dimension(100, 18));
        java.awt.GridBagConstraints new_host_constraints = new java.awt.GridBagConstraints();
        new_host_constraints.gridx = 1;
        new_host_constraints.gridy = 0;
        new_host_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        new_host_constraints.anchor = java.awt.GridBagConstraints.WEST;
        new_host_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(new_host, new_host_constraints);
        
        newport_label = new javax.swing.JLabel();
        newport_label.setText("Port:");
        java.awt.GridBagConstraints newport_label_constraints = new java.awt.GridBagConstraints();
        newport_label_constraints.gridx = 2;
        newport_label_constraints.gridy = 0;
        newport_label_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        newport_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(newport_label, newport_label_constraints);
        
        new_port = new javax.swing.JTextField();
        // Parsed with Integer.valueOf on a Test click, exactly as the old port is.
        new_port.setText("5432");
        new_port.setMinimumSize(new java.awt.Dimension(32, 18));
        java.awt.GridBagConstraints new_port_constraints = new java.awt.GridBagConstraints();
        new_port_constraints.gridx = 3;
        new_port_constraints.gridy = 0;
        new_port_constraints.anchor = java.awt.GridBagConstraints.WEST;
        new_port_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(new_port, new_port_constraints);
        
        newuser_label = new javax.swing.JLabel();
        newuser_label.setText("Account:");
        java.awt.GridBagConstraints newuser_label_constraints = new java.awt.GridBagConstraints();
        newuser_label_constraints.gridx = 0;
        newuser_label_constraints.gridy = 2;
        newuser_label_constraints.anchor = java.awt.GridBagConstraints.WEST;
        newuser_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(newuser_label, newuser_label_constraints);
        
        newpassword_label = new javax.swing.JLabel();
        newpassword_label.setText("Password:");
        java.awt.GridBagConstraints newpassword_label_constraints = new java.awt.GridBagConstraints();
        newpassword_label_constraints.gridx = 2;
        newpassword_label_constraints.gridy = 2;
        newpassword_label_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        newpassword_label_constraints.anchor = java.awt.GridBagConstraints.WEST;
        newpassword_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(newpassword_label, newpassword_label_constraints);
        
        new_account = new javax.swing.JTextField();
        new_account.setMinimumSize(new java.awt.Dimension(100, 18));
        new_account.setPreferredSize(new java.awt.Dimension(100, 18));
        java.awt.GridBagConstraints new_account_constraints = new java.awt.GridBagConstraints();
        new_account_constraints.gridx = 1;
        new_account_constraints.gridy = 2;
        new_account_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        new_account_constraints.anchor = java.awt.GridBagConstraints.WEST;
        new_account_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(new_account, new_account_constraints);
        
        new_password = new javax.swing.JPasswordField();
        new_password.setMinimumSize(new java.awt.Dimension(100, 18));
        new_password.setPreferredSize(new java.awt.Dimension(100, 18));
        java.awt.GridBagConstraints new_password_constraints = new java.awt.GridBagConstraints();
        new_password_constraints.gridx = 3;
        new_password_constraints.gridy = 2;
        new_password_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        new_password_constraints.anchor = java.awt.GridBagConstraints.WEST;
        new_password_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(new_password, new_password_constraints);
        
        /*
         * test button of the new database panel
         */
        new_test_btn = new javax.swing.JButton();
        new_test_btn.setText("Test");
        new_test_btn.setBorderPainted(false);
        new_test_btn.setMaximumSize(new java.awt.Dimension(60, 30));
        new_test_btn.setMinimumSize(new java.awt.Dimension(60, 30));
        new_test_btn.setPreferredSize(new java.awt.Dimension(70, 30));
        // Mouse-only trigger, as on the old panel: the new-side test runs only on a mouse click,
        // and hovering resets the caption.
        new_test_btn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                new_test_btnMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                new_test_btnMouseEntered(evt);
            }
        });
        java.awt.GridBagConstraints new_test_btn_constraints = new java.awt.GridBagConstraints();
        new_test_btn_constraints.gridx = 4;
        new_test_btn_constraints.gridy = 0;
        new_test_btn_constraints.gridheight = 2;
        new_test_btn_constraints.insets = new java.awt.Insets(0, 5, 5, 5);
        newdb_panel.add(new_test_btn, new_test_btn_constraints);
        
        newdbname_label = new javax.swing.JLabel();
        newdbname_label.setText("Database:");
        java.awt.GridBagConstraints newdbname_label_constraints = new java.awt.GridBagConstraints();
        newdbname_label_constraints.gridx = 0;
        newdbname_label_constraints.gridy = 1;
        newdbname_label_constraints.anchor = java.awt.GridBagConstraints.WEST;
        newdbname_label_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(newdbname_label, newdbname_label_constraints);
        
        newdb_name = new javax.swing.JTextField();
        // Default database name for the new side, used unless the user edits it before clicking
        // Test.
        newdb_name.setText("nmail");
        java.awt.GridBagConstraints newdb_name_constraints = new java.awt.GridBagConstraints();
        newdb_name_constraints.gridx = 1;
        newdb_name_constraints.gridy = 1;
        newdb_name_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        newdb_name_constraints.anchor = java.awt.GridBagConstraints.WEST;
        newdb_name_constraints.insets = new java.awt.Insets(2,2,2,2);
        newdb_panel.add(newdb_name, newdb_name_constraints);
        
        java.awt.GridBagConstraints newDbPanelConstraints = new java.awt.GridBagConstraints();
        newDbPanelConstraints.gridx = 0;
        // Row 3 of the content pane, directly below the old-database panel.
        newDbPanelConstraints.gridy = 3;
        newDbPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        newDbPanelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(newdb_panel, newDbPanelConstraints);
        
        /*
         * Migration panel
         */
        bottom_panel.setLayout(new java.awt.GridBagLayout());
        
        main_pb = new javax.swing.JProgressBar();
        // The 300-pixel width sets the width of bottom-panel column 0. The address bar below fills
        // horizontally to the same width.
        main_pb.setMinimumSize(new java.awt.Dimension(300, 14));
        main_pb.setPreferredSize(new java.awt.Dimension(300, 14));
        // Default RELATIVE position puts the main bar, the first component added to the bottom
        // panel, at (0,0). The next component added with default constraints, the Migrate button,
        // then lands to its right at (1,0).
        java.awt.GridBagConstraints main_pb_constraints = new java.awt.GridBagConstraints();
        main_pb_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        main_pb_constraints.anchor = java.awt.GridBagConstraints.WEST;
        main_pb_constraints.insets = new java.awt.Insets(5, 5, 5, 5);
        bottom_panel.add(main_pb, main_pb_constraints);
        
        migrate_btn = new javax.swing.JButton();
        migrate_btn.setText("Migrate");
        // Mouse-only trigger, as with the Test buttons. The handler also refuses to run while the
        // button is disabled.
        migrate_btn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                migrate_btnMouseClicked(evt);
            }
        });
        java.awt.GridBagConstraints migrate_btn_constraints = new java.awt.GridBagConstraints();
        // Spanning two rows keeps the button beside both progress bars, the main bar in row 0 and
        // the address bar in row 1.
        migrate_btn_constraints.gridheight = 2;
        migrate_btn_constraints.insets = new java.awt.Insets(5, 5, 5, 5);
        bottom_panel.add(migrate_btn, migrate_btn_constraints);
        
        address_pb = new javax.swing.JProgressBar();
        java.awt.GridBagConstraints address_pb_constraints = new java.awt.GridBagConstraints();
        address_pb_constraints.gridx = 0;
        address_pb_constraints.gridy = 1;
        address_pb_constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        address_pb_constraints.insets = new java.awt.Insets(5, 5, 5, 5);
        bottom_panel.add(address_pb, address_pb_constraints);

        java.awt.GridBagConstraints bottomPanelConstraints = new java.awt.GridBagConstraints();
        bottomPanelConstraints.gridx = 0;
        // Row 4 of the content pane, below both settings panels.
        bottomPanelConstraints.gridy = 4;
        bottomPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        bottomPanelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(bottom_panel, bottomPanelConstraints);

        // pack sizes the frame from the preferred sizes of everything added above, so it must stay
        // after the last add.
        pack();
    }

    /**
     * Clears the previous Ok or Wrong result when the pointer enters the button.
     */
    private void old_test_btnMouseEntered(java.awt.event.MouseEvent evt) {
        old_test_btn.setText("Test");
    }

    /**
     * Each click builds a fresh DatabaseManager from the current field values and replaces oldDB
     * with it, then shows the result of testConnection on the button. Integer.valueOf is evaluated
     * while the constructor arguments are built, before the assignment. With port text such as "",
     * " 5432" or "54x2", it throws NumberFormatException, oldDB keeps whatever it held before, the
     * button caption is left unchanged, and only the port field turns pink.
     */
    private void old_test_btnMouseClicked(java.awt.event.MouseEvent evt) {
        /*
         * Connect to old database
         */
        try {
            oldDB = new DatabaseManager(
                old_host.getText(),
                Integer.valueOf(old_port.getText()),
                olddb_name.getText(),
                old_account.getText(),
                new String(old_password.getPassword())
            );
            // The manager is stored even when this test fails. Migrate therefore tests it again
            // rather than trusting this result.
            if (oldDB.testConnection())
                old_test_btn.setText("Ok");
            else
                old_test_btn.setText("Wrong");
            // Reached only when the port parsed, even if the connection test failed. This clears
            // pink left by an earlier bad port, setting a fixed white rather than restoring the
            // previous background.
            old_port.setBackground(Color.WHITE);
        } catch (NumberFormatException nfe) {
            old_port.setBackground(Color.PINK);
        }
    }

    private void new_test_btnMouseEntered(java.awt.event.MouseEvent evt) {
        new_test_btn.setText("Test");
    }

    /**
     * Mirrors the old-side handler but reads the new-panel fields and writes newDB. A port that
     * does not parse turns new_port pink and leaves newDB and the caption as they were.
     */
    private void new_test_btnMouseClicked(java.awt.event.MouseEvent evt) {
        /*
         * Connect to new database
         */
        try {
            newDB = new DatabaseManager(
                new_host.getText(),
                Integer.valueOf(new_port.getText()),
                newdb_name.getText(),
                new_account.getText(),
                new String(new_password.getPassword())
            );
            if (newDB.testConnection())
                new_test_btn.setText("Ok");
            else
                new_test_btn.setText("Wrong");
            new_port.setBackground(Color.WHITE);
        } catch (NumberFormatException nfe) {
            new_port.setBackground(Color.PINK);
        }
    }

    /**
     * Only a mouse click runs the migration. Keyboard activation of the button fires an action
     * event, and no listener here handles it. oldDB and newDB are set only by the Test buttons. If
     * a Test was never clicked, the matching field is still null. Otherwise it holds the manager
     * from the last Test click whose port parsed, whether or not that connection test passed, so
     * both are tested again here; a failing one marks its Test button "Wrong".
     */
    private void migrate_btnMouseClicked(java.awt.event.MouseEvent evt) {
        // A disabled button still gets mouse clicks.
        if (!migrate_btn.isEnabled()) return;
        // The null check comes first, so a never-tested side is rejected before testConnection
        // could be called on null. The old side is checked first: if both sides are bad, only the
        // old Test button shows Wrong and the new one is not tested on this click.
        if (oldDB == null || !oldDB.testConnection()) {
            old_test_btn.setText("Wrong");
            return;
        }
        // Reached only after the old side passed. A failure here marks just the new Test button
        // and leaves Migrate enabled for another try.
        if (newDB == null || !newDB.testConnection()) {
            new_test_btn.setText("Wrong");
            return;
        }
    	// Lock the application
    	migrate_btn.setEnabled(false);
        // Migrate data
        MigrationManager migration = new MigrationManager(oldDB, newDB);
        // Runs the migration within this click handler, passing both progress bars. Nothing in
        // this class re-enables migrate_btn afterwards, so any later click stops at the isEnabled
        // check.
        migration.migrate(main_pb, address_pb);
    }
}
