/*
 * Glavni prozor kase: spisak artikala sa lagera, korpa i dugmad koja otvaraju ostale ekrane.
 * main() pokrece program: Settings, provera registracije, Initialisation, pa unos PIN-a.
 * Ostali prozori vracaju rezultat kroz ext_ metode.
 */
package Logika.Ui.Main;

import IO.DbBroker;
import Logika.Korisnici;
import Logika.ObradaRacuna;
import Logika.Obj.Artikal;
import Logika.Obj.Racun;
import Logika.Obj.taxItems;
import Logika.PFR.PfrLink;
import Logika.Sett.Initialisation;
import Logika.Sett.Settings;
import Logika.SlanjePOS;
import Logika.Ui.EnterPin;
import Logika.Ui.Gotovinski;
import Logika.Ui.IzdajFakturu;
import Logika.Ui.Komitenti;
import Logika.Ui.ManipulacijaRacunima;
import Logika.Ui.PresekStanja;
import Logika.Ui.ProzorCekaj;
import Logika.Ui.TestingGraphics;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * State for the current sale lives in public fields: korpa holds the articles, suma their total
 * and brIsecka the number of the next stored receipt.
 */
public class Prozor1 extends javax.swing.JFrame {

    public Settings sett;
    /**
     * Number used for the next FI- receipt key; it is set from the count in the database at start
     * and raised by one after each issued receipt.
     */
    public int brIsecka = 1;
    public String operater = "";
    public int operaterId = 0;
    /**
     * Joined as ibBroj + "/" + vezija, e.g. "ESIR01/1.0", into the invoice number sent with each
     * receipt.
     */
    public String ibBroj = "ESIR01";
    public String vezija = "1.0";
    public ArrayList<Artikal> korpa = new ArrayList<>();
    /**
     * Double copy of the cart total, rebuilt by osveziKorpu each time the cart changes; the
     * payment, invoice and card windows take their amount from it.
     */
    public double suma = 0;
    /**
     * Rows of the lager query, in the same order as the rows of jTable1, so a selected table row
     * index picks the matching article here; cell 6 holds the article id.
     */
    private ArrayList<String[]> artikli = new ArrayList<>();

    public Prozor1(Settings sett) {
        this.sett = sett;
        initComponents();
        setTitle("Kasa" + (sett.simu ? " - DEMO" : ""));
        // broj sledeceg isecka nastavlja se na fiskalne racune vec zapisane u bazi
        brIsecka = DbBroker.scalar("SELECT COUNT(*) FROM transakcije WHERE brIsecka LIKE 'FI-%'", "transakcije") + 1;
        ucitajArtikle();
        // The buttons stay disabled until ext_unetPin accepts a PIN.
        omoguciRad(false);
    }

    /**
     * Startup order is settings and the simu check, then the security element PIN for PfrLink,
     * then Initialisation.loadInit, and only after that the window and the PIN prompt on the event
     * thread.
     */
    public static void main(String args[]) {
        Settings sett = new Settings();
        sett.proveriSimu();
        // PIN bezbednosnog elementa, bez njega se PFR ne autorizuje
        String pfrPin = JOptionPane.showInputDialog(null, "PIN bezbednosnog elementa:", "PFR", JOptionPane.QUESTION_MESSAGE);
        // A cancelled dialog returns null, which is passed on as an empty PIN.
        PfrLink.setPin(pfrPin == null ? "" : pfrPin.trim());
        Initialisation.loadInit();
        java.awt.EventQueue.invokeLater(() -> {
            Prozor1 p = new Prozor1(sett);
            p.setVisible(true);
            new EnterPin(p).setVisible(true);
        });
    }

    //<editor-fold defaultstate="collapsed" desc=" POZIVI IZ DRUGIH PROZORA " >
    public void ext_unetPin(String pin) {
        // proveriKorisnika gets an empty first argument, so only the PIN is supplied; on success
        // the operator's alias and id are kept for the receipts.
        Korisnici kor = new Korisnici();
        if (kor.proveriKorisnika("", pin)) {
            operater = kor.operaterAlias;
            operaterId = kor.operaterId;
            jLabel1.setText("Operater: " + kor.operaterName + " " + kor.operaterSurname);
            omoguciRad(true);
        } else {
            omoguciRad(false);
            JOptionPane.showMessageDialog(this, "Pogrešan PIN!");
            new EnterPin(this).setVisible(true);
        }
    }

    public void ext_izdataFaktura(boolean izdata) {
        if (izdata) obrisiKorpu();
    }

    public void ext_izdatGotovinski(boolean izdat) {
        if (izdat) jLabel2.setText("Gotovinski račun je odštampan");
    }

    public void ext_izmeniArtikal(Artikal a) {
        ucitajArtikle();
    }

    public void ext_odgovorPOS(boolean uspesno, String poruka) {
        // An approved card payment issues the fiscal receipt with the whole total as payment
        // method 2; a declined one only shows the message and keeps the cart.
        if (uspesno) {
            naplati(2);
        } else {
            jLabel2.setText(poruka);
        }
    }
    //</editor-fold>

    private void omoguciRad(boolean dozvoljeno) {
        // jButton11 (Odjava) is not in this list, so logging out stays possible while the other
        // buttons are locked.
        for (javax.swing.JButton b : new javax.swing.JButton[]{jButton1, jButton2, jButton3, jButton4, jButton5, jButton6,
            jButton7, jButton8, jButton9, jButton10, jButton12}) {
            b.setEnabled(dozvoljeno);
        }
    }

    private void ucitajArtikle() {
        // Only rows with skriveno='N' are listed; the cells are sifra, naziv, lager, zeljenost,
        // mpcena, nabcena, id and slika, and the table shows cells 0, 1, 2 and 4.
        artikli = DbBroker.getArr8("SELECT sifra, naziv, lager, zeljenost, mpcena, nabcena, id, slika  FROM lager WHERE skriveno='N'");
        DefaultTableModel m = (DefaultTableModel) jTable1.getModel();
        m.setRowCount(0);
        for (String[] red : artikli) {
            // A failed query comes back as one row whose first cell holds the error text, so the
            // listing stops there and the table stays empty.
            if (red[0] != null && red[0].toUpperCase().contains("ERROR")) break;
            m.addRow(new Object[]{red[0], red[1], red[2], red[4]});
        }
    }

    /**
     * An article already in the cart gets its quantity raised instead of a second entry: two
     * double clicks on the same row leave one Artikal with ukorpi 2.
     */
    public void dodajUKorpu(int red) {
        int id = Integer.parseInt(artikli.get(red)[6]);
        for (Artikal a : korpa) {
            if (a.id == id) {
                a.ukorpi += 1;
                osveziKorpu();
                return;
            }
        }
        Artikal a = new Artikal(id);
        a.ukorpi = 1;
        korpa.add(a);
        osveziKorpu();
    }

    private void osveziKorpu() {
        DefaultTableModel m = (DefaultTableModel) jTable2.getModel();
        m.setRowCount(0);
        BigDecimal ukupno = BigDecimal.ZERO; // bez binarnog ostatka: 3 x 1,1 = 3,3
        for (Artikal a : korpa) {
            m.addRow(new Object[]{a.getArtikal(), a.getKol(), a.getMpCena(), a.getIznos()});
            // Each line adds price times quantity: 1.10 x 2 plus 2.50 x 1 gives 4.70.
            ukupno = ukupno.add(a.mpcena.multiply(BigDecimal.valueOf(a.ukorpi)));
        }
        suma = ukupno.doubleValue();
        jLabel3.setText("Ukupno: " + Settings.formatBroja(suma));
    }

    public void obrisiKorpu() {
        korpa.clear();
        osveziKorpu();
    }

    //<editor-fold defaultstate="collapsed" desc=" NAPLATA: 1 gotovina, 2 kartica " >
    public String naplati(int nacinPlacanja) {
        // An empty cart returns this text without opening a dialog and without calling
        // ObradaRacuna.
        if (korpa.isEmpty()) return "Korpa je prazna";
        Map<Integer, Double> placanje = new HashMap<>();
        // Every payment type from 0 to 6 starts at 0.0, and the chosen one takes the whole total;
        // cash for 4.70 gives 1=4.7 with all the others at 0.0.
        for (int i = 0; i <= 6; i++) placanje.put(i, 0.0);
        placanje.put(nacinPlacanja, suma);
        Racun r = new Racun();
        r.invoiceNumber = ibBroj + "/" + vezija;
        r.cashier = operater;
        r.invoiceType = 0;
        r.transactionType = 0;
        String odgovor = ObradaRacuna.izdajRacun(korpa, placanje, r, 0);
        // On "OK" the receipt is stored before brIsecka is raised and before the cart is cleared,
        // because memorisiRacun reads brIsecka, korpa and suma. Any other answer is shown as an
        // error, and the cart stays.
        if (odgovor.equals("OK")) {
            memorisiRacun(nacinPlacanja, r);
            brIsecka++;
            obrisiKorpu();
            jLabel2.setText("Izdat račun " + ObradaRacuna.fr.invoiceNumber);
        } else {
            jLabel2.setText(odgovor);
            JOptionPane.showMessageDialog(this, odgovor, "Greška kod izdavanja računa", JOptionPane.ERROR_MESSAGE);
        }
        return odgovor;
    }

    /**
     * Writes one transakcije row for the receipt and one racuni row per cart article, all tied
     * together by racunid "FI-" + brIsecka, e.g. "FI-5"; the constructor's count of FI- rows in
     * transakcije relies on this key.
     */
    private void memorisiRacun(int nacinPlacanja, Racun r) {
        String isecak = "FI-" + brIsecka;
        Date sada = new Date();
        // LinkedHashMap keeps the columns in insertion order for the INSERT that memorisiMap
        // builds.
        Map<String, String> t = new LinkedHashMap<>();
        t.put("racunid", isecak);
        t.put("brIsecka", isecak);
        t.put("invoiceType", "0");
        t.put("transactionType", "0");
        t.put("invoiceNumber", ObradaRacuna.fr.invoiceNumber);
        t.put("pfrdatum", String.valueOf(ObradaRacuna.fr.sdcDateTime));
        t.put("iznos", String.valueOf(suma));
        // The total goes into the kartica column for a card payment and into kes otherwise;
        // gotovina repeats it only for cash.
        t.put(nacinPlacanja == 2 ? "kartica" : "kes", String.valueOf(suma));
        t.put("gotovina", nacinPlacanja == 2 ? "0" : String.valueOf(suma));
        double porez = 0;
        // The tax is the sum of the amounts in ObradaRacuna.fr.taxItems, and 0 when that list is
        // null.
        if (ObradaRacuna.fr.taxItems != null) for (taxItems ti : ObradaRacuna.fr.taxItems) porez += ti.amount;
        t.put("porez", String.valueOf(porez));
        t.put("datum", new SimpleDateFormat("yyyy-MM-dd").format(sada));
        t.put("vreme", new SimpleDateFormat("HH:mm:ss").format(sada));
        t.put("operater", operater);
        t.put("operaterid", String.valueOf(operaterId));
        t.put("isRefunded", "0");
        t.put("buyerId", String.valueOf(r.buyerId));
        DbBroker.memorisiMap(t, "transakcije");
        for (Artikal a : korpa) {
            Map<String, String> s = new LinkedHashMap<>();
            s.put("racunid", isecak);
            s.put("artikal", a.getArtikal());
            s.put("idart", String.valueOf(a.id));
            s.put("kolicina", String.valueOf(a.ukorpi));
            s.put("cena", a.mpcena.toPlainString());
            s.put("porez", String.valueOf(sett.nadjiPorez(a.pstopa + "")));
            s.put("psifra", a.psifra);
            s.put("kasir", operater);
            DbBroker.memorisiMap(s, "racuni");
        }
    }
    //</editor-fold>

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTable2 = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton9 = new javax.swing.JButton();
        jButton10 = new javax.swing.JButton();
        jButton11 = new javax.swing.JButton();
        jButton12 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setPreferredSize(new java.awt.Dimension(1100, 650));

        // The cells are not editable, so a double click reaches the mouse listener instead of
        // opening an editor.
        jTable1.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Šifra", "Naziv", "Lager", "Cena"}) {
            public boolean isCellEditable(int r, int c) { return false; }
        });
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // jButton1 is enabled only while an operator is logged in, so double clicks add
                // nothing before a PIN is accepted.
                if (evt.getClickCount() == 2 && jButton1.isEnabled() && jTable1.getSelectedRow() >= 0) {
                    dodajUKorpu(jTable1.getSelectedRow());
                }
            }
        });
        jScrollPane1.setViewportView(jTable1);
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jTable2.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Artikal", "Kol.", "Cena", "Iznos"}));
        jScrollPane2.setViewportView(jTable2);
        jScrollPane2.setPreferredSize(new java.awt.Dimension(420, 400));
        getContentPane().add(jScrollPane2, java.awt.BorderLayout.EAST);

        jPanel2.setLayout(new java.awt.GridLayout(1, 3));
        jPanel2.add(jLabel1);
        jPanel2.add(jLabel2);
        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel3.setText("Ukupno: 0,00");
        jPanel2.add(jLabel3);
        getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

        jPanel1.setLayout(new java.awt.GridLayout(2, 6, 4, 4));
        dugme(jButton1, "Gotovina", e -> naplati(1));
        dugme(jButton2, "Kartica", e -> naplataKarticom());
        // The invoice window is given suma, korpa and operaterId at the moment the button is
        // pressed.
        dugme(jButton3, "Faktura", e -> new IzdajFakturu(this, suma, korpa, operaterId).setVisible(true));
        dugme(jButton4, "Gotovinski", e -> otvoriGotovinski());
        dugme(jButton5, "Kopija / Refundacija", e -> otvoriManipulaciju());
        dugme(jButton6, "Lager", e -> otvoriLager());
        dugme(jButton7, "Komitenti", e -> new Komitenti().setVisible(true));
        dugme(jButton8, "Presek stanja", e -> new PresekStanja().setVisible(true));
        dugme(jButton9, "Izgled računa", e -> new TestingGraphics(1, sett.invoiceFont).setVisible(true));
        dugme(jButton10, "Obriši korpu", e -> obrisiKorpu());
        // Odjava only locks the buttons and asks for a PIN again; the cart is kept.
        dugme(jButton11, "Odjava", e -> { omoguciRad(false); new EnterPin(this).setVisible(true); });
        dugme(jButton12, "Dodaj artikal", e -> { if (jTable1.getSelectedRow() >= 0) dodajUKorpu(jTable1.getSelectedRow()); });
        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void dugme(javax.swing.JButton b, String tekst, java.awt.event.ActionListener akcija) {
        b.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        b.setText(tekst);
        b.addActionListener(akcija);
        jPanel1.add(b);
    }

    private void naplataKarticom() {
        if (korpa.isEmpty()) return;
        ProzorCekaj ck = new ProzorCekaj(this);
        SlanjePOS s = new SlanjePOS();
        // The wait window and the POS sender are linked both ways before the thread starts, and
        // the terminal exchange runs off the event thread, so the window stays responsive.
        s.ck = ck;
        s.iznos = suma;
        ck.pos = s;
        ck.setVisible(true);
        new Thread(s).start();
    }

    private void otvoriGotovinski() {
        try {
            new Gotovinski(this).setVisible(true);
        } catch (IndexOutOfBoundsException ex) {
            JOptionPane.showMessageDialog(this, "Nema izdatih fiskalnih računa.");
        }
    }

    private void otvoriManipulaciju() {
        ManipulacijaRacunima m = new ManipulacijaRacunima();
        m.p = this;
        m.setVisible(true);
    }

    private void otvoriLager() {
        IzmenaLagera l = new IzmenaLagera();
        l.pr1 = this;
        l.setVisible(true);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton11;
    private javax.swing.JButton jButton12;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    public javax.swing.JTable jTable1;
    private javax.swing.JTable jTable2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    // End of variables declaration//GEN-END:variables
}
