/*
 * Re-issues a previously fiscalized receipt as a copy or a refund through PfrLink, then records
 * each result in the transakcije table. The public entry points setSifra and vratiKupca load the
 * chosen receipt code, row id and buyer from outside. The copy and refund buttons then run four
 * steps in order: proveraBrojaRacuna reloads the original amounts and type, sakupiVrednosti builds
 * the buyer identifier, simulacijeKorpe rebuilds the item basket, and stampajRacun fills racun,
 * sends it, prints and stores the answer. Those steps share the fields racun, payment, korpa and
 * fr, and the public field p must be assigned before any issuance.
 */
package Logika.Ui;

import IO.DbBroker;

import Logika.Obj.Artikal;
import Logika.Obj.FiskalniRacun;
import Logika.Obj.Racun;
import Logika.ObradaRacuna;
import Logika.PFR.PfrLink;
import Logika.Sett.Settings;
import Logika.Ui.Main.Prozor1;

import IxviVel.FiscalRecipePrint;
import IxviVel.StampaNaRolni;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Closing disposes only this frame. The buyer combo and text field re-run slusacComboText on every
 * change, which may enable the refund button.
 */
public class ManipulacijaRacunima extends javax.swing.JFrame {
//<editor-fold defaultstate="collapsed" desc=" PROMENLJIVE: " >

    private Map<Integer, Double> payment = new HashMap<>();
    /**
     * Must be assigned by whoever opens this window. formirajRacunZaFiskalizaciju and
     * memorisanjeUBazu dereference it for the new invoice number, the cashier and the slip counter
     * brIsecka.
     */
    public Prozor1 p;
    /**
     * Replaced with a fresh Racun on every proveraBrojaRacuna call. formirajRacunZaFiskalizaciju
     * then overwrites its fields before each send, including the second send of a refund.
     */
    private Racun racun;
    private Settings sett;
    /**
     * Row id from setSifra. simulacijeKorpe selects basket items by this value, not by the code it
     * is passed.
     */
    private String idRacuna;
    /**
     * Items appended by simulacijeKorpe, one Artikal per racuni row. Its size becomes the item
     * count of the issued receipt.
     */
    private ArrayList<Artikal> korpa = new ArrayList<>();
    /**
     * Receipt code stored by setSifra. Refunds look the original up by this value rather than by
     * the current text of the code field.
     */
    private String invoiceNumber;
    /**
     * Identifier built by sakupiVrednosti in the form "NN:value", or null when no valid buyer type
     * is chosen. It is copied into racun and into the stored row.
     */
    public String buyerId;
    /**
     * Raw buyer id handed to vratiKupca. The literal string "null" stands for a receipt without
     * buyer in slusacComboText and vratiKupca.
     */
    public String buyerIdIzabranog;
    /**
     * First read from the original row's isRefunded column. izdajRacun then overwrites it with
     * tipTransakcijeIzabranog just before the row for the new receipt is inserted.
     */
    public int isRefunded;
    public FiskalniRacun fr;//za refundaciju i kopiju racuna
    /**
     * Invoice type of the original, read by proveraBrojaRacuna. Value 1 marks the payments as
     * belonging to a proforma, and vratiKupca checks it for 0.
     */
    private int tipRacunaPoSifri;
    /**
     * Invoice type of the original as read by setSifra. Only slusacComboText uses it.
     */
    private int tipIzabranogRacuna;
    /**
     * Transaction type of the original as read by setSifra. izdajRacun stores it as the isRefunded
     * value of the new row.
     */
    private int tipTransakcijeIzabranog;
//</editor-fold>

    public ManipulacijaRacunima() {
        // Components are built before Settings, but this creates no ordering problem: the only
        // listeners that read sett are registered after the combo model is set, so none fire
        // during construction.
        initComponents();
        sett = new Settings();
    }

//<editor-fold defaultstate="collapsed" desc=" INICIJALIZACIJA: " >
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jTextField1 = new javax.swing.JTextField();
        jButton4 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jComboBox2 = new javax.swing.JComboBox<>();
        jTextField2 = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Izdavanje kopija računa i refundacija");

        jPanel1.setBackground(new java.awt.Color(19, 52, 107));

        jTextField1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jTextField1.setName(""); // NOI18N

        jButton4.setBackground(new java.awt.Color(238, 108, 64));
        jButton4.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jButton4.setForeground(new java.awt.Color(240, 240, 240));
        jButton4.setText("Pretraga računa");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(240, 240, 240));
        jLabel4.setText("Identifikacioni broj kupca:");

        jButton1.setBackground(new java.awt.Color(0, 102, 102));
        jButton1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jButton1.setForeground(new java.awt.Color(240, 240, 240));
        jButton1.setText("Izdavanje kopije");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton3.setBackground(new java.awt.Color(204, 0, 51));
        jButton3.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jButton3.setForeground(new java.awt.Color(240, 240, 240));
        jButton3.setText("Zatvori");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jComboBox2.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // The first entry is blank, so index 0 means no buyer type. Every other entry starts with
        // a two-digit code, which sakupiVrednosti and vratiKupca compare via substring(0, 2).
        jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{" ", "10 PIB kupca", "11 JMBG", "12 PIB : JBKJS kupca", "20 Br. lične karte", "21 Br. iizbegličke legitimacije", "22 EBS", "23 Br. pasoča (domaći)", "30 Br. pasoša (stranci)", "31 Br. diplomatske legitimacije/LK", "32 Br. LK MKD", "33 Br. LK MNE", "34 Br. LK ALB", "35 Br LK BIH", "40 Poreski ID iz strane države (TIN)"}));
        jComboBox2.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBox2ItemStateChanged(evt);
            }
        });

        jTextField2.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jTextField2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextField2KeyReleased(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(0, 102, 102));
        jButton2.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jButton2.setForeground(new java.awt.Color(240, 240, 240));
        jButton2.setText("Refundacija");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(240, 240, 240));
        jLabel2.setText("Šifra računa na koji se pozivate");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(70, 70, 70)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 286, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(43, 43, 43)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jButton3, javax.swing.GroupLayout.PREFERRED_SIZE, 196, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 196, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(85, 85, 85)
                        .addComponent(jLabel2)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 127, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jButton4, javax.swing.GroupLayout.PREFERRED_SIZE, 196, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(213, 213, 213))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 196, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(186, 186, 186))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jComboBox2, javax.swing.GroupLayout.PREFERRED_SIZE, 402, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(74, 74, 74))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(181, 181, 181))))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, 363, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(91, 91, 91))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(45, 45, 45)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton4, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(81, 81, 81)
                        .addComponent(jLabel4)
                        .addGap(18, 18, 18)
                        .addComponent(jComboBox2, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(68, 68, 68)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(42, 42, 42)
                .addComponent(jTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 80, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton3, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(56, 56, 56))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack sizes the frame to the preferred layout, and setLocationRelativeTo(null) then
        // centres it on screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // An empty code field makes this button do nothing, because the short-circuit skips
        // izdavanjeKopije entirely and no message is shown.
        if ((!jTextField1.getText().isEmpty()) && (izdavanjeKopije())) {
            // The window closes only when the copy was reported as issued; on failure it stays
            // open for another attempt.
            dispose();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Returns true only when PFR is authorised, the code exists in transakcije and stampajRacun
     * reports success. Every other path shows a dialog and returns false.
     */
    private boolean izdavanjeKopije() {
        boolean uspesno;
        if (!PfrLink.isAuthorised()) {
            uspesno = false;
            JOptionPane.showMessageDialog(null, "Morate se autorizovati sa PFR-om!");
        } else {
            String sifra = jTextField1.getText();
            if (!sifra.isEmpty()) {
                if (proveraBrojaRacuna(sifra)) { // da li postoji racun sa tom sifrom
                    if (sakupiVrednosti()) return false; // za buyerID; los format je vec prijavljen
                    simulacijeKorpe(sifra); // pravi korpu od stavki racuna
                    // Invoice type 2 with transaction type 0 issues the copy variant of a sale.
                    // The entered code is sent as the reference document number.
                    uspesno = stampajRacun(2, 0, sifra);
                } else {
                    uspesno = false;
                    JOptionPane.showMessageDialog(null, "Račun sa unetom šifrom ne postoji!");
                }
            } else { // nije unet broj racuna
                uspesno = false;
                JOptionPane.showMessageDialog(null, "Morate uneti šifru računa!");
            }
        }
        return uspesno;
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // izdavanjeRefundacije reads the code saved by setSifra, so a refund works only on a
        // receipt that was loaded from outside first.
        if (izdavanjeRefundacije()) {
            dispose();
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // The search window receives this frame through its mr field, so it can report its
        // selection back here.
        PretragaRacuna pr = new PretragaRacuna();
        pr.mr = this;
        pr.setVisible(true);
    }//GEN-LAST:event_jButton4ActionPerformed

    private void jComboBox2ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBox2ItemStateChanged
        // buyerIdIzabranog holds the buyer passed to vratiKupca, not what is currently typed. The
        // refund button's state therefore depends on the original receipt's buyer.
        slusacComboText(buyerIdIzabranog);
    }//GEN-LAST:event_jComboBox2ItemStateChanged

    private void jTextField2KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField2KeyReleased
        slusacComboText(buyerIdIzabranog);
    }//GEN-LAST:event_jTextField2KeyReleased

    /**
     * Stand-alone launcher: it selects the Nimbus look and feel when installed, otherwise it keeps
     * the default and prints the error. It then opens the window on the event dispatch thread.
     */
    public static void main11(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            System.err.println("GREŠKA " + ex);
        }

        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ManipulacijaRacunima().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JComboBox<String> jComboBox2;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    // End of variables declaration//GEN-END:variables
//</editor-fold>

    // udvaja apostrofe da uneti tekst ne bi prekinuo SQL upit
    private static String zastitiSql(String tekst) {
        // For example, a'b becomes a''b. A null input returns null, and concatenating that into a
        // query produces the text null between the quotes.
        return tekst == null ? null : tekst.replace("'", "''");
    }

//<editor-fold defaultstate="collapsed" desc=" FORMIRANJE ZA FISKALIZACIJU: " >
    public void formirajRacunZaFiskalizaciju(int tipRacuna, int tipTransakcije, String refNumber) {
        // Uses the field tipRacunaPoSifri loaded from the original row, not the tipRacuna
        // parameter, so a copy of a proforma still treats its payments as proforma ones.
        boolean isPredracun = tipRacunaPoSifri == 1;
        // The new receipt's own number comes from p's fields joined with a slash. The original
        // receipt is referenced only through refNumber.
        racun.invoiceNumber = p.ibBroj + "/" + p.vezija;
        racun.cashier = p.operater;
        racun.referentDocumentNumber = refNumber;
        racun.invoiceType = tipRacuna;
        racun.transactionType = tipTransakcije;
        // The payment map was filled by proveraBrojaRacuna, so racun, p and payment must all be
        // set before this method runs.
        racun.setPaymentNumber(ObradaRacuna.brojPlacanja(payment, isPredracun));
        racun.setItemsNumber(korpa.size());
        ObradaRacuna.mapirajPlacanja(racun, payment, tipRacunaPoSifri);
        ObradaRacuna.mapirajArtikle(racun, korpa);
        // buyerId must already have been built by sakupiVrednosti. A null here sends the receipt
        // without a buyer.
        racun.buyerId = buyerId;
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc=" FISKALIZACIJA: " >
    private boolean stampajRacun(int tipRacuna, int tipTransakcije, String refNumber) {
        // Success means izdajRacun returned its success line; any other message it returns is
        // shown, and the slip counter stays.
        boolean uspesno = false;
        String greska = null;
        formirajRacunZaFiskalizaciju(tipRacuna, tipTransakcije, refNumber);
        try {
            greska = izdajRacun(racun);
            uspesno = greska.startsWith("Uspešno");
            // The slip counter is raised only after memorisanjeUBazu has stored the old value. For
            // example, with brIsecka 7 the stored slip is FI-7 and the next one becomes 8.
            if (uspesno) p.brIsecka++;
            else JOptionPane.showMessageDialog(this, greska, "Greška kod izdavanja računa", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            uspesno = false;
            System.err.println("GREŠKA kod poziva ObradaRacuna.izdajRacun() !  " + ex);
            JOptionPane.showMessageDialog(this, "GREŠKA kod poziva ObradaRacuna.izdajRacun()", "Greška kod izdavanja računa", JOptionPane.ERROR_MESSAGE);
        }
        // izdavanjeRefundacije combines two of these results with &=, so both the refund and its
        // copy must return true.
        return uspesno;
    }

    /**
     * Returns a message for the caller: a PFR error text, a communication error, an unauthorised
     * notice, or a success line. A caught exception gives an error line with its text.
     */
    public String izdajRacun(Racun r) {
        String odgovor = "";
        if (PfrLink.isAuthorised()) {
            try {
                String jsonRacun = ObradaRacuna.racunToJson(r);
                if (sett.debag) {
                    System.out.println("Račun za LPFR:\n" + jsonRacun + "\n");
                }
                // POZIV ZA FISKALIZACIJU RACUNA
                odgovor = PfrLink.invoices(jsonRacun);
                // A null parse result means the response was unusable. A non-null message field
                // carries an error reported by PFR, and in both cases nothing is printed or
                // stored.
                fr = ObradaRacuna.jsonToObject(odgovor);
                if (fr == null) {
                    odgovor = "Greška u komunikaciji sa PFR";
                } else if (fr.message != null) {
                    odgovor = fr.message;
                } else {
                    // When printersFonts is off, StampaNaRolni prints the receipt on the roll; when
                    // it is on, FiscalRecipePrint prints it.
                    if (!sett.printersFonts) {
                        StampaNaRolni stampanje = new StampaNaRolni();
                        stampanje.stampajProbno(fr, r);
                    } else {
                        FiscalRecipePrint.stampajRacun(fr, r);
                    }
                    // Copies the original's transaction type loaded by setSifra, so the value
                    // written to the new row's isRefunded column follows the original receipt.
                    isRefunded = tipTransakcijeIzabranog;
                    if (sett.debag) {
                        System.out.println("VIDIM REFUNDED:\n" + isRefunded);
                    }
                    // Storing happens after printing, so a receipt that printed but failed to
                    // store has already been fiscalized by PFR.
                    memorisanjeUBazu(this.fr);
                    // Only refunds mark the original. The rows updated are those whose
                    // invoiceNumber equals the receipt chosen through setSifra.
                    if (r.transactionType == 1) {
                        updejtIsRefunded(invoiceNumber);
                    }
                    odgovor = "Uspešno obavljena komunikacija, račun i QR kod su sačuvani na disku.";
                }
            } catch (Exception ex) {
                System.err.println("GREŠKA kod kreiranja JSON u ManipulacijaRacunima.izdajRacun(): " + ex);
                odgovor = "GREŠKA kod izdavanja računa: " + ex;
            }
        } else {
            odgovor = "Veza sa PFR nije autorizovana";
        }
        return odgovor;
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc=" PRONALAZENJE RACUNA U BAZI TRANSAKCIJA NA OSNOVU BROJA RACUNA " >
    private boolean proveraBrojaRacuna(String sifra) {//pretrazuje bazu za transkacijom sa datim brojem i preuzima sve podatke
        // Starting each lookup with a new Racun discards any reference date kept from an earlier
        // receipt.
        racun = new Racun();
        ArrayList<String[]> resultList = new ArrayList<>();
        // Column order sets the array indexes used below: 7 is invoiceType, 11 to 18 are the
        // payment amounts, 24 is pfrdatum and 34 is isRefunded.
        String upit = "select id, tid, slipid, racunid, racunbr, brIsecka, brIzvest, "
                + "invoiceType, transactionType, invoiceNumber, iznos, gotovina, kartica, cek, kes, "
                + "ostalo, virman, vaucer, ips, kusur, popust, porez, marza, datum, pfrdatum, "
                + "vreme, operater, operaterid, kupac, buyerid, buyerCostCenterId, "
                + "firma, gotovinski, referentDocumentNumber, isRefunded, skriveno "
                + " from transakcije where invoiceNumber ='" + zastitiSql(sifra) + "'";
        if (sett.debag) {
            System.out.println("Upit PROVERARACUNA: " + upit);
        }
        // Only the first returned row is read. Duplicate rows with the same code are ignored.
        resultList = DbBroker.getArr4(upit);
        if (resultList.size() > 0) {
            if (sett.debag) {
                System.out.println("Upit: " + upit + ", prvi blok: " + resultList.get(0)[0]);
            }
            // Each amount column must hold a parsable number, otherwise Double.parseDouble throws
            // NumberFormatException. Column 14 (kes) is not read.
            double tipPlacanja0 = Double.parseDouble(resultList.get(0)[15]);
            double tipPlacanja1 = Double.parseDouble(resultList.get(0)[11]);
            double tipPlacanja2 = Double.parseDouble(resultList.get(0)[12]);
            double tipPlacanja3 = Double.parseDouble(resultList.get(0)[13]);
            double tipPlacanja4 = Double.parseDouble(resultList.get(0)[16]);
            double tipPlacanja5 = Double.parseDouble(resultList.get(0)[17]);
            double tipPlacanja6 = Double.parseDouble(resultList.get(0)[18]);
            tipRacunaPoSifri = Integer.parseInt(resultList.get(0)[7]);
            idRacuna = resultList.get(0)[3]; // stavke se traze po racunid ovog racuna

            if (sett.debag) {
                System.out.println("TIP RACUNA JE: " + tipRacunaPoSifri);
            }
            // iznosi po tipu placanja
            payment.clear();
            // Payment keys map to columns as 0 ostalo, 1 gotovina, 2 kartica, 3 cek, 4 virman, 5
            // vaucer and 6 ips. Key 10 is always set to zero.
            payment.put(0, tipPlacanja0);
            payment.put(1, tipPlacanja1);
            payment.put(2, tipPlacanja2);
            payment.put(3, tipPlacanja3);
            payment.put(4, tipPlacanja4);
            payment.put(5, tipPlacanja5);
            payment.put(6, tipPlacanja6);
            // clear() runs first, so keys left by a previous receipt do not survive into this one.
            payment.put(10, 0.0);
            try {
                // konvertujDatum parses the stored PFR timestamp. A string ZonedDateTime cannot
                // read raises an unchecked exception that the ParseException catch below does not
                // intercept.
                racun.referentDocumentDT = konvertujDatum(resultList.get(0)[24]);
                // The assignment after the conversion leaves referentDocumentDT holding the
                // pfrdatum text exactly as stored.
                racun.referentDocumentDT = resultList.get(0)[24];

            } catch (ParseException ex) {
                System.err.println("GREŠKA kod konverzije datuma " + ex);
            }
            // Column 34 must be an integer string, because parseInt throws NumberFormatException
            // on null or blank text.
            isRefunded = Integer.parseInt(resultList.get(0)[34]);
            if (sett.debag) {
                System.out.println("Printanje ISREFUNDEDA: " + isRefunded);
            }
            return true;
        } else {
            return false;
        }
    }
//</editor-fold>

    public void setSifra(String sifra, String id) {
        // Three fields are set together here: the visible code, the row id used by simulacijeKorpe
        // and the code used by refunds.
        jTextField1.setText(sifra); // u jTextField1 sifra izabranog racuna
        idRacuna = id;
        invoiceNumber = sifra;

        ArrayList<String[]> resultList = new ArrayList<>();
        String upit = "select id, tid, slipid, racunid, racunbr, brIsecka, brIzvest, "
                + "invoiceType, transactionType, invoiceNumber, iznos, gotovina, kartica, cek, kes, "
                + "ostalo, virman, vaucer, ips, kusur, popust, porez, marza, datum, pfrdatum, "
                + "vreme, operater, operaterid, kupac, buyerid, buyerCostCenterId, "
                + "firma, gotovinski, referentDocumentNumber, isRefunded, skriveno from transakcije where invoiceNumber ='" + zastitiSql(invoiceNumber) + "'";
        resultList = DbBroker.getArr4(upit);
        // Row 0 is read without a size check, so the code must exist in transakcije. Otherwise
        // get(0) throws IndexOutOfBoundsException.
        tipIzabranogRacuna = Integer.parseInt(resultList.get(0)[7]);
        tipTransakcijeIzabranog = Integer.parseInt(resultList.get(0)[8]);
        if (sett.debag) {
            System.out.println("TIP RACUNA JE: " + tipIzabranogRacuna);
        }
    }

    //<editor-fold defaultstate="collapsed" desc=" PREBACUJE ARTIKLE PRODATE NA RACUNU NA KORPU: " >
    public void simulacijeKorpe(String sifra) {// pravi korpu od stavki racuna sa datim idRacuna
        // The sifra parameter is unused. Items are selected by the idRacuna field, which is why
        // the refund passes an empty string.
        korpa.clear(); // a retry after a failed issue starts from an empty basket
        ArrayList<String[]> resultList = new ArrayList<>();
        String upit = "select id, racunid, artikal, idart, kolicina, cena, porez, "
                + "psifra, marza, popust, naisecku, skriveno "
                + " from racuni where racunid = '" + zastitiSql(idRacuna) + "'";
        resultList = DbBroker.getArr5(upit);
        if (sett.debag) {
            System.out.println("Printanje UPITRACUN: " + upit);
        }
        if (resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                // Index 3 is idart, which builds the Artikal, and index 4 is kolicina, which
                // becomes its ukorpi. For example, a row with kolicina 2.5 gives ukorpi 2.5.
                int index = Integer.parseInt(resultList.get(i)[3]);
                Artikal a = new Artikal(index);
                a.ukorpi = Double.parseDouble(resultList.get(i)[4]);
                // korpa was emptied above, so the issued receipt lists only this bill.
                korpa.add(a);
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" MEMORISANJE U BAZU " >
    public boolean memorisanjeUBazu(FiskalniRacun fr) {

        // p.brIsecka has not yet been incremented here, so the slip stored is the number just
        // used.
        String isecak = "FI-" + p.brIsecka;
        Calendar sada = Calendar.getInstance();
        sada.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String danas = sdf.format(sada.getTime());
        sdf = new SimpleDateFormat("HH:mm:ss");
        String trenutno = sdf.format(sada.getTime());
        if (sett.debag) {
            System.out.println("ISREFUNDED VREDNOST: " + isRefunded);
        }

        // Columns not listed take their table defaults. racunbr and racunid are written as '0',
        // and skriveno as 'N'.
        String upit = "INSERT INTO transakcije ";
        upit += "(brIsecka, datum, vreme, operater, invoiceNumber, pfrdatum, invoiceType, transactionType, "
                + "referentDocumentNumber, buyerId,  racunbr, racunid, isRefunded, skriveno)";
        upit += " VALUES ('" + isecak + "'";
        upit += ", '" + danas + "'";
        upit += ", '" + trenutno + "'";
        upit += ", '" + zastitiSql(String.valueOf(p.operater)) + "'";
        upit += ", '" + zastitiSql(fr.invoiceNumber) + "'";
        upit += ", '" + zastitiSql(String.valueOf(fr.sdcDateTime)) + "'";
        upit += ", '" + racun.invoiceType + "'";
        upit += ", '" + racun.transactionType + "'";
        // The reference document number stored is the one sent to PFR.
        upit += ", '" + zastitiSql(racun.referentDocumentNumber) + "'";
        upit += ", '" + zastitiSql(racun.buyerId) + "'";
        // Numeric values are written as quoted strings, like every other value in this statement.
        upit += ", '0', '0', '" + isRefunded + "', 'N')";
        if (sett.debag) {
            System.out.println("Memorisanje transakcije, upit=" + upit);
        }
        // Returns the DbBroker result unchanged, but izdajRacun ignores it.
        return DbBroker.simpleQuery(upit, "transakcije");

    }
    //</editor-fold>

    private boolean sakupiVrednosti() {
        // Returns true only for a type 12 id without a colon; in that case buyerId is forced to
        // null.
        boolean badFormat = false;
        // buyerId se formira samo ako je izabran tip identifikacije kupca
        if ((jComboBox2.getSelectedIndex() > 0) && (jTextField2.getText().length() > 2)) {
            // The condition is true only when the selected index is above 0 and the buyer field,
            // jTextField2, holds more than two characters.
            String tipKupca = jComboBox2.getSelectedItem().toString(); //hvatam tekst
            // All spaces are removed. For example, type entry "10 PIB kupca" with text "123 456"
            // gives tipKupca "10", unosKupca "123456" and buyerId "10:123456".
            String unosKupca = jTextField2.getText().replace(" ", ""); // skida prazna mesta
            tipKupca = tipKupca.substring(0, 2); // uzima samo broj
            // Type 12 needs a colon in the typed value. For example, "12" with "100:200" gives
            // "12:100:200".
            if (tipKupca.equals("12") && (!unosKupca.contains(":"))) {
                JOptionPane.showMessageDialog(null, "Za tip 12 uneta šifra mora biti u formatu PIB:JBKJS");
                badFormat = true;
            }
            buyerId = tipKupca + ":" + unosKupca;
        } else {
            // Both an unselected type and a short buyer field leave the receipt without a buyer.
            buyerId = null;
        }

        if (badFormat) {
            buyerId = null;
        }
        return badFormat;
    }

    public void updejtIsRefunded(String sifra) {
        // Every row with this invoiceNumber is set to 1. Repeating the update leaves the same
        // state.
        String upit = "update transakcije set isRefunded = 1 where invoiceNumber ='" + zastitiSql(sifra) + "'";
        if (sett.debag) {
            System.out.print("Upit za updejt: " + upit);
        }
        DbBroker.simpleQuery(upit, "transakcije");
    }

//<editor-fold defaultstate="collapsed" desc=" VRACANJE KUPCA U COMBO I TEXT POLJE " >
    public void vratiKupca(String sifraKupca) {
        // Splits an id such as "10:123456" into the type code "10" and the value "123456". It then
        // selects the matching combo entry and fills the text field.
        String sifra = "";
        String unosKupca = "";

        // More than three characters are required because substring(3) expects two code digits, a
        // separator and then the value.
        if (sifraKupca != null && (!sifraKupca.equals("null")) && sifraKupca.length() > 3) {
            jTextField2.setText("");// cisti textfield
            jComboBox2.setSelectedIndex(0);// cisti combo
            jTextField2.setEnabled(true);
            jComboBox2.setEnabled(true);
            // buyerIdIzabranog keeps the id with its spaces, since the spaces are stripped only
            // afterwards.
            buyerIdIzabranog = sifraKupca;
            sifraKupca = sifraKupca.replace(" ", "");// skida razmake
            sifra = sifraKupca.substring(0, 2);//prva 2
            // The separator is assumed to be the third character and is skipped, whatever it is.
            unosKupca = sifraKupca.substring(3);// posle dvotacke
            if (sett.debag) {
                System.out.println("sifra " + sifraKupca);
            }
            if (sett.debag) {
                System.out.println("sifra " + sifra + ", unosKupca " + unosKupca);
            }
            // Starting at 1 skips the blank entry. If several entries share the code, the last one
            // stays selected.
            for (int i = 1; i < jComboBox2.getItemCount(); i++) {
                if (jComboBox2.getItemAt(i).substring(0, 2).equals(sifra)) {
                    jComboBox2.setSelectedIndex(i);
                }
            }
            jTextField2.setText(unosKupca);
        } // za normalan račun bez kupca
        else if ("null".equals(sifraKupca) && tipRacunaPoSifri == 0) {
            jTextField2.setText("");
            jComboBox2.setSelectedIndex(0);
            buyerIdIzabranog = sifraKupca;
            jTextField2.setEnabled(true);
            jComboBox2.setEnabled(true);
            // The refund button stays disabled until slusacComboText sees a buyer typed in.
            jButton2.setEnabled(false);
        } else {
            // All remaining cases land here: a real null, a short id, or "null" on a non-ordinary
            // receipt. They keep buyerIdIzabranog and clear both fields without changing the
            // button.
            buyerIdIzabranog = sifraKupca;
            jTextField2.setText("");
            jComboBox2.setSelectedIndex(0);
        }
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc=" SLUSACI COMBO-TEXT " >
    public void slusacComboText(String sifraKupca) {
        // This method can only enable the refund button, never disable it. Each branch needs
        // buyerIdIzabranog to be the text "null" and tipIzabranogRacuna to be 0, 1 or 3.
        if (sett.debag) {
            System.out.println("TIP RACUNA JE: " + tipIzabranogRacuna);
        }
        // normalan račun
        if (("null".equals(sifraKupca) && tipIzabranogRacuna == 0)) {
            // A buyer type other than the blank entry and more than two typed characters are
            // both needed.
            if (jComboBox2.getSelectedIndex() > 0 && jTextField2.getText().length() > 2) {
                jButton2.setEnabled(true);
            }
        } // predračun
        else if (("null".equals(sifraKupca) && tipIzabranogRacuna == 1)) {
            if (jComboBox2.getSelectedIndex() > 0 && jTextField2.getText().length() > 2) {
                jButton2.setEnabled(true);
            }
        } else if (("null".equals(sifraKupca) && tipIzabranogRacuna == 3)) {
            if (jComboBox2.getSelectedIndex() > 0 && jTextField2.getText().length() > 2) {
                jButton2.setEnabled(true);
            }
        }
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc=" KONVERZIJA DATUMA U dd.MM.yyyy. HH:mm:ss " >
    private String konvertujDatum(String datum) throws ParseException {
        // Expects an ISO-8601 timestamp with offset or zone, and returns it in the local default
        // time zone as dd.MM.yyyy. HH:mm:ss.
        if (sett.debag) {
            System.out.println("Datum za konvertovanje: " + datum);
        }
        // Malformed input makes ZonedDateTime.parse throw DateTimeParseException, which is
        // unchecked, rather than ParseException.
        ZonedDateTime d = ZonedDateTime.parse(datum);
        Date date = Date.from(d.toInstant());
        DateFormat df2 = new SimpleDateFormat("dd.MM.yyyy. HH:mm:ss");
        return df2.format(date);
    }

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc=" REFUNDACIJA " >
    private boolean izdavanjeRefundacije() {
        // Reissues the loaded receipt as a refund. An ordinary sale also gets a copy of that
        // refund. Returns true only if every issued receipt succeeded.
        boolean uspesno = false;
        ArrayList<String[]> resultList = new ArrayList<>();
        String upit = "select id, tid, slipid, racunid, racunbr, brIsecka, brIzvest, "
                + "invoiceType, transactionType, invoiceNumber, iznos, gotovina, kartica, cek, kes, "
                + "ostalo, virman, vaucer, ips, kusur, popust, porez, marza, datum, pfrdatum, "
                + "vreme, operater, operaterid, kupac, buyerid, buyerCostCenterId, "
                + "firma, gotovinski, referentDocumentNumber, isRefunded, skriveno "
                + " from transakcije where invoiceNumber ='" + zastitiSql(invoiceNumber) + "'";
        // The query uses the invoiceNumber field from setSifra; with no receipt chosen nothing is
        // issued.
        resultList = DbBroker.getArr4(upit);
        if (resultList.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Račun sa unetom šifrom ne postoji!");
            return false;
        }
        int tipRacuna = Integer.parseInt(resultList.get(0)[7]);
        int tipTransakcije = Integer.parseInt(resultList.get(0)[8]);
        if (!PfrLink.isAuthorised()) {
            JOptionPane.showMessageDialog(null, "Morate se autorizovati sa PFR-om!");
        } else {
            // The code field only has to be non-empty; the receipt actually refunded is the one
            // stored in invoiceNumber.
            if (!jTextField1.getText().isEmpty()) {
                if (proveraBrojaRacuna(invoiceNumber)) { // pronasao i smestio sve podatke
                    if (sakupiVrednosti()) return false; // za buyerID; los format je vec prijavljen
                    // An empty argument is enough because simulacijeKorpe filters by idRacuna.
                    simulacijeKorpe("");
                    // The refund keeps the original's invoice type, uses transaction type 1 and
                    // references the original code.
                    uspesno = stampajRacun(tipRacuna, 1, invoiceNumber);
                    if (sett.debag) {
                        System.out.println("Br racuna2: " + invoiceNumber);
                    }
                    if (sett.debag && uspesno) {
                        System.out.println("Br racuna za kopiju: " + fr.invoiceNumber);
                    }
                    // Only an ordinary receipt (type 0) that was a sale (transaction 0) gets the
                    // extra copy, once the refund itself was issued. It references the number PFR
                    // returned for the refund in fr.
                    if (uspesno && tipTransakcije == 0 && tipRacuna == 0) {
                        uspesno &= stampajRacun(2, 1, fr.invoiceNumber);// kopija refundacije
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "Račun sa unetom šifrom ne postoji!");
                }
            } else {
                JOptionPane.showMessageDialog(null, "Morate izabrati tip računa!");
            }
        }
        // Without authorisation or an entered code, a dialog is shown and the method returns
        // false.
        return uspesno;
    }
//</editor-fold>

}
