/*
 * Entry of a new buyer or supplier (komitent). Sačuvaj stores it in the dobavljaci table and tells
 * the window that opened it to reload its list: tip 1 is IzdajFakturu, 2 NovaFaktura and 3
 * Gotovinski.
 */
package Logika.Ui;

import IO.DbBroker;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Typed values go into dobavljaci with only one check, that the name is filled in; the other
 * fields may be stored as empty strings.
 */
public class NoviDobavljac extends javax.swing.JFrame {

    /**
     * This is the window to refresh after a save. Its class has to match tip, because the save
     * casts it to that class.
     */
    private final javax.swing.JFrame otvorio;
    private final int tip;

    public NoviDobavljac(javax.swing.JFrame otvorio, int tip) {
        this.otvorio = otvorio;
        this.tip = tip;
        // polja is already allocated here because field initializers run before the constructor
        // body, so initComponents can fill it.
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Novi komitent");
        // setAlwaysOnTop keeps the form above the other windows, including the one that opened it.
        setAlwaysOnTop(true);

        // Each row holds one label and one field in NAZIVI order, so polja[i] sits next to label
        // NAZIVI[i].
        jPanel1.setLayout(new java.awt.GridLayout(NAZIVI.length, 2, 8, 8));
        for (int i = 0; i < NAZIVI.length; i++) {
            polja[i] = new javax.swing.JTextField(25);
            polja[i].setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
            javax.swing.JLabel jLabel = new javax.swing.JLabel(NAZIVI[i]);
            jLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
            jPanel1.add(jLabel);
            jPanel1.add(polja[i]);
        }

        jButton1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jButton1.setText("Sačuvaj");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jButton2.setText("Odustani");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Odustani closes the window without saving and without refreshing the opener.
                dispose();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(20, 20, 20)
                        .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1)
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Only the name in the first field is required; a blank or space-only name stops the save
        // before any database call.
        if (polja[0].getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Morate uneti naziv komitenta!");
            return;
        }
        Map<String, String> podaci = new LinkedHashMap<>();
        // Column i takes the trimmed text of field i, so KOLONE must keep the same order and
        // length as NAZIVI; the LinkedHashMap keeps that order for the INSERT.
        for (int i = 0; i < KOLONE.length; i++) {
            podaci.put(KOLONE[i], polja[i].getText().trim());
        }
        // When the insert fails, the window stays open with the entered data, and the opener is
        // not refreshed.
        if (!DbBroker.memorisiMap(podaci, "dobavljaci")) {
            JOptionPane.showMessageDialog(this, "GREŠKA kod upisa komitenta u bazu!");
            return;
        }
        // Any tip other than 1, 2 or 3 refreshes nothing, and the window still closes.
        if (tip == 1) ((IzdajFakturu) otvorio).osvezi();
        if (tip == 2) ((NovaFaktura) otvorio).osvezi();
        if (tip == 3) ((Gotovinski) otvorio).osvezi();
        dispose();
    }

    /**
     * These are the labels shown to the user; KOLONE holds the matching column names of
     * dobavljaci.
     */
    private static final String[] NAZIVI = {"Naziv", "Šifra", "Adresa", "Mesto", "Poštanski broj", "PIB", "Matični broj"};
    private static final String[] KOLONE = {"naziv", "sifra", "adresa", "mesto", "brposte", "pib", "maticni"};
    /**
     * The array has package access, so classes in this package can read the fields.
     */
    final javax.swing.JTextField[] polja = new javax.swing.JTextField[NAZIVI.length];
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JPanel jPanel1;
}
