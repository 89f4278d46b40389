/*
 * Shows a small window where an operator types a PIN and hands it to the owning Prozor1 through
 * ext_unetPin, then disposes itself. Both the Potvrdi button and the Enter key trigger the
 * handoff. Clicking the field opens an on-screen Keyboard bound to it when the Prozor1 settings
 * have UseTouchScreen set.
 */
package Logika.Ui;

import IO.Keyboard;

import Logika.Ui.Main.Prozor1;

import java.awt.event.KeyEvent;

public class EnterPin extends javax.swing.JFrame {

    Prozor1 prz;
    /**
     * Stores prz before building the components because every handler dereferences it, so a null
     * prz throws NullPointerException on the first click or confirmation.
     */
    public EnterPin(Prozor1 prz) {
        this.prz = prz;
        initComponents();      
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPasswordField1 = new javax.swing.JPasswordField();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Prijava operatera");
        // Only the origin (900, 90) matters here, because pack() below replaces the zero size with
        // the layout's preferred size.
        setBounds(new java.awt.Rectangle(900, 90, 0, 0));

        jPasswordField1.setFont(new java.awt.Font("Tahoma", 0, 40)); // NOI18N
        jPasswordField1.setAlignmentX(20.0F);
        jPasswordField1.setAlignmentY(100.0F);
        jPasswordField1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPasswordField1MouseClicked(evt);
            }
        });
        jPasswordField1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jPasswordField1KeyPressed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setText("Unesite PIN:");

        jButton1.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jButton1.setText("Potvrdi");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 174, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(jPasswordField1, javax.swing.GroupLayout.PREFERRED_SIZE, 253, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(35, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(35, 35, 35)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPasswordField1, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(29, 29, 29)
                .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(39, Short.MAX_VALUE))
        );
        pack();
    }
    /**
     * A Keyboard is built on every click but shown only when UseTouchScreen is set. Selecting all
     * text makes the next input replace the existing PIN instead of appending to it.
     */
    private void jPasswordField1MouseClicked(java.awt.event.MouseEvent evt) {
        Keyboard vt = new Keyboard (jPasswordField1);
        if (prz.sett.UseTouchScreen) vt.setVisible(true);
        jPasswordField1.selectAll();
        jPasswordField1.grabFocus();
    }
    /**
     * Passes the raw field text, which may be empty, to Prozor1 and closes. This window does no
     * checking of its own, so ext_unetPin decides what an accepted PIN is.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
       prz.ext_unetPin(jPasswordField1.getText());
       dispose();
    }
    /**
     * Performs the same handoff as the button, so Enter confirms the PIN. Other keys fall through
     * to normal typing in the field.
     */
    private void jPasswordField1KeyPressed(java.awt.event.KeyEvent evt) {
       if (evt.getKeyCode() == KeyEvent.VK_ENTER){
           prz.ext_unetPin(jPasswordField1.getText());
           dispose();
       }
    }
    /**
     * The components are created in initComponents, so they are null until the constructor has run
     * it.
     */
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPasswordField jPasswordField1;
}
