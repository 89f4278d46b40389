/*
 * Receipt search opened from ManipulacijaRacunima. It lists the fiscal receipts (FI-) from
 * transakcije, newest first, narrowed by the text typed into the search field, and hands the
 * chosen one back to mr through setSifra and vratiKupca.
 */
package Logika.Ui;

import IO.DbBroker;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class PretragaRacuna extends javax.swing.JFrame {

    /**
     * Window that receives the chosen receipt. It must be set before a row is chosen, since
     * izaberi calls it without a null check.
     */
    public ManipulacijaRacunima mr;
    /**
     * Rows as id, brIsecka, invoiceNumber, iznos, datum, vreme, racunid, buyerid.
     */
    private ArrayList<String[]> racuni = new ArrayList<>();

    /**
     * Builds the widgets first, because ucitajRacune reads the search field and fills the table
     * model that initComponents creates. With the field still empty, the first load lists every
     * matching receipt.
     */
    public PretragaRacuna() {
        initComponents();
        ucitajRacune();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTextField1 = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jButton1 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Pretraga računa");

        jTextField1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // The list is reloaded from the database on every key release, so each keystroke runs the
        // query again instead of filtering the rows already shown.
        jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ucitajRacune();
            }
        });

        // Cells are read-only, so a double click selects a receipt instead of opening an editor in
        // the cell.
        jTable1.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Isečak", "Broj računa", "Iznos", "Datum", "Vreme"}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        jTable1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // A double click on a row does the same as the Izaberi button.
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                if (evt.getClickCount() == 2) izaberi();
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jButton1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jButton1.setText("Izaberi");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                izaberi();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTextField1)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addGap(10, 10, 10)
                .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pack();
    }

    /**
     * Clears both the table and racuni before refilling them in the same order, so a table row
     * index always equals the index of its full row in racuni. No row sorter is set, and adding
     * one would break that match.
     */
    private void ucitajRacune() {
        String trazi = jTextField1.getText().toLowerCase();
        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
        model.setRowCount(0);
        racuni.clear();
        // Rows with skriveno 'Y' or 'D' are left out, only numbers containing "FI-" are listed,
        // and id DESC puts the newest receipt in row 0.
        String upit = "SELECT id, brIsecka, invoiceNumber, iznos, datum, vreme, racunid, buyerid FROM transakcije "
                + "WHERE skriveno <>'Y' AND skriveno <>'D' AND (brIsecka LIKE '%FI-%') ORDER BY id DESC";
        for (String[] red : DbBroker.getArr4(upit)) {
            // A row with fewer than eight columns stops the whole load there, so no rows after it
            // are listed; red[0] identifies it in the error output.
            if (red.length < 8) {
                System.err.println("GREŠKA kod učitavanja računa: " + red[0]);
                break;
            }
            // The filter is a case-insensitive substring match on receipt number, invoice number
            // and date joined by spaces. An empty query matches every row, and typing "fi-12"
            // matches both FI-12 and FI-120.
            if ((red[1] + " " + red[2] + " " + red[4]).toLowerCase().contains(trazi)) {
                racuni.add(red);
                model.addRow(new Object[]{red[1], red[2], red[3], red[4], red[5]});
            }
        }
    }

    private void izaberi() {
        int red = jTable1.getSelectedRow();
        // Nothing happens when no row is selected.
        if (red < 0) return;
        String[] racun = racuni.get(red);
        // Passes the invoice number and racunid, then the buyer id; a null buyer id becomes the
        // text "null" through String.valueOf.
        mr.setSifra(racun[2], racun[6]);
        mr.vratiKupca(String.valueOf(racun[7]));
        // The window closes only after mr has taken the choice.
        dispose();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField jTextField1;
}
