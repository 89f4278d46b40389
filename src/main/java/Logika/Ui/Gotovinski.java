/*
 * Prints an invoice for the newest non-hidden transaction whose brIsecka contains 'FI-'. On
 * opening, the window loads the komitent list from the dobavljaci table into the combo box and
 * shows the newest FI receipt number, and choosing a komitent enables printing. Printing reads a
 * page template and a per-item template from files, expands one item block per item row, fills in
 * the komitent's data, the date and the totals, and sends the text to SlanjeKasi.stampajTekst. The
 * fields dobavljaci, fi and trans hold query results shared between loading and printing, so the
 * loaders must run before the template is filled.
 */
package Logika.Ui;

import IO.DbBroker;

import Logika.Ui.Main.IzmenaLagera;
import Logika.Ui.Main.Prozor1;

import Bramebex.SlanjeKasi;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdatepicker.ComponentTextDefaults;
import org.jdatepicker.UtilDateModel;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class Gotovinski extends JFrame {

    Dimension velicina = new Dimension(460, 390);
    /**
     * dobavljaci holds komitent rows (id, naziv, adresa, mesto, pib, maticni) in combo order
     * without the placeholder. fi holds FI transaction rows, newest first, and its column layout
     * depends on which query filled it last. trans holds the item rows being printed.
     */
    private ArrayList<String[]> dobavljaci, fi, trans;
    private IzmenaLagera izl;
    /**
     * Set only by the Prozor1 constructor; when it is null, a successful print notifies nobody.
     */
    private Prozor1 prz;
    
    public Gotovinski() {
        inicijalizacija();
    }

    public Gotovinski(IzmenaLagera iz) {
        izl = iz;
        inicijalizacija();        
    }
    public Gotovinski(Prozor1 pr) {
        prz = pr;
        inicijalizacija();
    }

    /**
     * The print button is disabled after ucitajDobavljace because filling the combo box selects
     * its first item, and that fires the item listener that enables the button. This order keeps
     * printing off until the user picks a komitent.
     */
    private void inicijalizacija() {
        initComponents();
        ucitajDobavljace();
        UtilDateModel model1 = new UtilDateModel();
        UtilDateModel model2 = new UtilDateModel();
        // ComponentTextDefaults is a shared instance, so these captions apply to every date picker
        // in the application, not only this window.
        ComponentTextDefaults.getInstance().setText(ComponentTextDefaults.Key.TODAY, "Danas");
        ComponentTextDefaults.getInstance().setText(ComponentTextDefaults.Key.MONTH, "Mesec");
        ComponentTextDefaults.getInstance().setText(ComponentTextDefaults.Key.YEAR, "Godina");
        postaviDanas();
        Date sada = new Date();
        model1.setValue(sada);
        model2.setValue(sada);
        jButton1.setEnabled(false);
        getRedBr();
    }

    /**
     * Shows row 0's brIsecka, the newest match, in the receipt-number field. Here fi rows are (id,
     * brIsecka), and ucitajFi later overwrites fi with a wider layout. With no matching row,
     * fi.get(0) throws IndexOutOfBoundsException and the constructor fails.
     */
    private String getRedBr() {
        String upit = "SELECT id, brIsecka FROM transakcije WHERE skriveno <>'Y' AND skriveno <>'D' AND (brIsecka LIKE '%FI-%') ORDER BY id DESC";
        fi = DbBroker.getArr4(upit);
        String brfi = fi.get(0)[1];
        jTextField2.setText(brfi);
        return brfi;
        
    }
    
    private String getRedBr_NEOVO() {
        Calendar sada = Calendar.getInstance();
        sada.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        sdf.format(sada.getTime());
        String upit = "SELECT MAX(id) FROM transakcije";
        ArrayList<String[]> spisak = DbBroker.getArr4(upit);
        String bb = spisak.get(0)[0];
        int br;
        if (bb != null) br = Integer.parseInt(bb);
        else br = 0;
        
        if (br > 0){
            upit = "SELECT brIsecka FROM transakcije WHERE id="+br;
            spisak = DbBroker.getArr4(upit);
            bb = spisak.get(0)[0];
            if (bb.startsWith("PO")){
                bb = bb.replace("PO-", "");
                br = Integer.parseInt(bb);
                br++;
            } else if (bb.startsWith("FI")){
                bb = bb.replace("FI-", "");
                br = Integer.parseInt(bb);
                br++;
            }
        } else br = 1;
        
      jTextField2.setText(bb);
      return bb;
    }

    /**
     * Returns today's date with a two-digit day and month and a four-digit year, each followed by
     * a dot; this is the value used for %datum%.
     */
    private String postaviDanas() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
        Date date = new Date();
        String datum1 = sdf.format(date.getTime());
        return datum1;
    }

    /**
     * Public hook that reloads the komitent list. Afterwards the placeholder is selected and the
     * item listener has disabled the print button.
     */
    public void osvezi() {
        ucitajDobavljace();
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jButton4 = new JButton();
        jLabel2 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jButton2 = new JButton();
        jButton1 = new JButton();
        jButton3 = new JButton();
        jTextField2 = new JTextField();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setBounds(new Rectangle(0, 0, 0, 0));
        setMinimumSize(new Dimension(200, 200));

        // pack() below recomputes this size from the layout, where the panel's preferred size is
        // 710 by 420.
        setSize(new Dimension(710, 420));
        jPanel1.setBackground(new Color(0, 23, 62));
        jPanel1.setEnabled(false);
        jPanel1.setMaximumSize(new Dimension(1000, 1000));
        jPanel1.setMinimumSize(new Dimension(680, 800));
        jPanel1.setPreferredSize(new Dimension(704, 800));
        jPanel1.setLayout(new AbsoluteLayout());

        jButton4.setBackground(new Color(0, 0, 153));
        jButton4.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jButton4.setForeground(new Color(255, 255, 255));
        jButton4.setText("Retroaktivno");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton4, new AbsoluteConstraints(510, 180, 161, 59));

        jLabel2.setFont(new Font("Tahoma", 1, 22)); // NOI18N
        jLabel2.setForeground(new Color(204, 255, 255));
        jLabel2.setText("Kreiranje gotovinskog ra\u010duna");
        jPanel1.add(jLabel2, new AbsoluteConstraints(23, 13, -1, -1));

        jComboBox1.setFont(new Font("Tahoma", 0, 20)); // NOI18N
        // This one-item model is replaced by ucitajDobavljace, which puts its own placeholder at
        // index 0.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"Kupac"}));
        jComboBox1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jComboBox1ItemStateChanged(evt);
            }
        });
        jPanel1.add(jComboBox1, new AbsoluteConstraints(23, 60, 414, 55));

        jButton2.setBackground(new Color(153, 0, 51));
        jButton2.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jButton2.setForeground(new Color(255, 255, 255));
        jButton2.setText("Odustani");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2, new AbsoluteConstraints(20, 300, 161, 59));

        jButton1.setBackground(new Color(0, 0, 153));
        jButton1.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jButton1.setForeground(new Color(255, 255, 255));
        jButton1.setText("\u0160tampaj");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1, new AbsoluteConstraints(510, 310, 161, 59));

        jButton3.setFont(new Font("Tahoma", 0, 20)); // NOI18N
        jButton3.setText("Dodaj komitenta");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton3, new AbsoluteConstraints(465, 58, 200, 59));

        jTextField2.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField2.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        jPanel1.add(jTextField2, new AbsoluteConstraints(20, 200, 160, 50));

        jLabel5.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setForeground(new Color(255, 255, 255));
        jLabel5.setText("Broj fiskalnog ise\u010dka");
        jPanel1.add(jLabel5, new AbsoluteConstraints(20, 170, 170, 20));

        jLabel6.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel6.setForeground(new Color(255, 255, 255));
        jPanel1.add(jLabel6, new AbsoluteConstraints(20, 380, 680, 20));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        pack();
        // Centering must come after pack() so that it uses the final window size.
        setLocationRelativeTo(null);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Always-on-top is dropped first so that the new NoviDobavljac window is not kept behind this
     * one.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        NoviDobavljac nd = new NoviDobavljac(this , 3);
        setAlwaysOnTop(false);
        nd.setVisible(true);

    }

    /**
     * Clears earlier error text so that the label reflects only this attempt.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        jLabel6.setText("");
        stampajGotovinski();       
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
       
    }

    /**
     * Printing is enabled only while a komitent is chosen; the placeholder at index 0 disables it.
     */
    private void jComboBox1ItemStateChanged(ItemEvent evt) {
jButton1.setEnabled(jComboBox1.getSelectedIndex() > 0);    
    }
    
    /**
     * Reads both templates from files in the working directory. It then loads the newest FI
     * transaction and its items, expands the items, fills the remaining placeholders and sends the
     * result to SlanjeKasi.stampajTekst.
     */
    private void stampajGotovinski() {
        File fajl = new File("gotovinski_sema.txt");
        JEditorPane text = new JEditorPane();
        String spisak = "";
        // If the template file is not found, the error is shown in jLabel6 and nothing is
        // printed. The file is closed when reading ends.
        try (FileInputStream fis = new FileInputStream(fajl);
                BufferedReader bufrdr = new BufferedReader(new InputStreamReader(fis))) {
            text.read(bufrdr, "");
        } catch (FileNotFoundException ex) {
            System.err.println("Fajl sa šemom za gotovinski (gotovinski_sema.txt) nije pronadjen " + ex.toString());
            jLabel6.setText("Greška! Nije pronađen fajl gotovinski_sema.txt");
            return;
        } catch (IOException ex) {
            System.err.println("Greška kod otvaranja fajla " + ex.toString());
        }
        // tekst now holds the whole page template, whose %name% placeholders are filled further
        // down.
        String tekst = text.getText();

         /*
        -------------UCITAVANJE SEME ZA ARTIKLE----------------
         */
        File fajl2 = new File("artikli_za_gotovinski.txt");
        JEditorPane text2 = new JEditorPane();
        try (FileInputStream fis2 = new FileInputStream(fajl2);
                BufferedReader bufrdr2 = new BufferedReader(new InputStreamReader(fis2))) {
            text2.read(bufrdr2, "");
        } catch (FileNotFoundException ex) {
            System.err.println("Fajl sa šemom za spisak artikala (artikli_za_gotovinski.txt) nije pronadjen " + ex.toString());
            jLabel6.setText("Greška! Nije pronađen fajl artikli_za_gotovinski.txt");
            return;
        } catch (IOException ex) {
            System.err.println("Greška kod otvaranja fajla " + ex.toString());
        }
        String sema = text2.getText();
        // Removes U+FEFF byte-order-mark characters from the item block; otherwise every copy
        // appended below would carry one into the printout.
        sema = sema.replace("\uFEFF", "");
        
        // Order matters: ucitajArt reads brIsecka from fi row 0, and only the seven-column query
        // in ucitajFi provides that column.
        ucitajFi(); //  ucitava stavke fi u 'fi'
        ucitajArt(); // učitava stavke računa u 'trans'

        int artikala = trans.size();
        // Each item row is (id, artikal, kolicina, cena). Because replace acts on all of spisak,
        // only the newly appended copy still contains %artikal% and %cifre%, so earlier rows stay
        // as they were filled.
        for (int i = 0; i < artikala; i++) {
           
            String artikal = trans.get(i)[1];           
            String kolicina = trans.get(i)[2];
            String cena = trans.get(i)[3];
            double izn = Double.parseDouble(cena);
            double kol = Double.parseDouble(kolicina);           
            // The line total is multiplied in BigDecimal and shown in Java's default double text
            // form. For example, cena 2.5 and kolicina 3 give "7.5", and 1.1 and 3 give "3.3". A
            // non-numeric cena or kolicina throws NumberFormatException.
            String iznos = "" + BigDecimal.valueOf(kol).multiply(BigDecimal.valueOf(izn)).doubleValue();

            artikal = dodajRazmake(artikal, 20);
            spisak = spisak + sema;
            String temp = cena + " x " + kolicina;
            // Right-aligns the total in a 40-character line. With iznos "7.5" (3 chars), the text
            // "2.5 x 3" is padded or cut to 37 characters and the total is appended, giving
            // exactly 40.
            int dd = 40 - iznos.length();
            temp = dodajRazmake(temp, dd);
            temp += iznos;

            spisak = spisak.replace("%artikal%", artikal);
            spisak = spisak.replace("%cifre%", temp); 
        
        }

        // Combo index 0 is the placeholder, so combo index 1 maps to dobavljaci row 0. Printing is
        // disabled while the placeholder is selected.
        int redBr = jComboBox1.getSelectedIndex() - 1;
        Date dd = new Date();
        // The printed number comes from the text field with its FI- prefix removed. The items and
        // totals come from the newest FI transaction loaded by ucitajFi, whatever the field says.
        String brfi = dodajRazmake(jTextField2.getText().replace("FI-", ""), 12);
        String kupacime = dodajRazmake(dobavljaci.get(redBr)[1], 20);
        String kupacadresa = dodajRazmake(dobavljaci.get(redBr)[2], 20);
        String kupacgrad = dodajRazmake(dobavljaci.get(redBr)[3], 20);
        String kupacpib = dodajRazmake(dobavljaci.get(redBr)[4], 16);
        String kupacmb = dodajRazmake(dobavljaci.get(redBr)[5], 17);

        String datum = dodajRazmake(postaviDanas(), 14);
        // Here fi has the ucitajFi layout, so column 1 is iznos and column 6 is porez.
        String ukupno = fi.get(0)[1];
        String pdv = fi.get(0)[6];
        // Leading spaces right-align the totals, ukupno in 13 characters and pdv in 16. For
        // example, an iznos of "1200.0" (6 chars) gets 7 spaces.
        int razm1 = 13 - ukupno.length();
        int razm2 = 16 - pdv.length();
        String razmaciUkup = "";
        String razmaciPdv = "";
        razmaciUkup = dodajRazmake(razmaciUkup, razm1);
        razmaciPdv = dodajRazmake(razmaciPdv, razm2);
        
        tekst = tekst.replace("\uFEFF", "");
        tekst = tekst.replace("%spisak%", spisak);
        tekst = tekst.replace("%kupacime%", kupacime);
        tekst = tekst.replace("%kupacadresa%", kupacadresa);
        tekst = tekst.replace("%kupacgrad%", kupacgrad);
        tekst = tekst.replace("%kupacpib%", kupacpib);
        tekst = tekst.replace("%kupacmb%", kupacmb);
        tekst = tekst.replace("%datum%", datum);
        tekst = tekst.replace("%brfi%", brfi);
        tekst = tekst.replace("%ukupno%", razmaciUkup+ukupno);
        tekst = tekst.replace("%pdv%", razmaciPdv+pdv);

        System.out.println(tekst);
        
        // The field text goes in unchanged as the second argument. Only the exact result "OK"
        // counts as success and notifies the owning Prozor1; any other result is shown in jLabel6.
        String greska = SlanjeKasi.stampajTekst(tekst, jTextField2.getText());
        System.out.println("Greska je: "+greska);
        if (greska.equals("OK")){
            if (prz != null) prz.ext_izdatGotovinski(true);
        }
        else jLabel6.setText("Greška! " + greska);
    }
    
     /**
      * Pads rec with trailing spaces to exactly duzina characters, or cuts it to its first duzina
      * characters. ("Mleko", 8) gives "Mleko" plus 3 spaces and ("Mleko", 3) gives "Mle". A
      * negative duzina makes substring throw.
      */
     private String dodajRazmake(String rec, int duzina) {
        int duz = rec.length();
        String sredjenaRec;
        if (duz >= duzina) {
            sredjenaRec = rec.substring(0, duzina);
        } else {
            int razmaka = duzina - duz;
            sredjenaRec = rec;
            for (int i = 0; i < razmaka; i++) {
                sredjenaRec = sredjenaRec + " ";
            }
        }
        return sredjenaRec;
    }
     private void ucitajFi_NEVALJA(){
         String brfi = "'FI-"+jTextField2.getText()+"'";
         String upit = "SELECT id, iznos, datum FROM transakcije WHERE skriveno <>'Y' AND skriveno <>'D' AND brIsecka = " + brfi;
         fi = DbBroker.getArr4(upit);
         System.out.println("Duzina liste Fi je "+fi.size());
         
     }
     /**
      * Reloads the same newest-first FI transactions as getRedBr, now as (id, iznos, datum,
      * racunid, racunbr, brIsecka, porez). Only row 0 is read later. An empty result throws in the
      * log line at fi.get(0).
      */
     private void ucitajFi(){
         String brfi = "'FI-"+jTextField2.getText()+"'";
         String upit = "SELECT id, iznos, datum, racunid, racunbr, brIsecka, porez FROM transakcije WHERE skriveno <>'Y' AND skriveno <>'D' AND (brIsecka LIKE '%FI-%') ORDER BY id DESC";
         
         fi = DbBroker.getArr4(upit);
         System.out.println("Duzina liste Fi je "+fi.size()+", racunid="+fi.get(0)[3]+", racunbr="+fi.get(0)[4]+", brIsecka="+fi.get(0)[5]);
     }
     /**
      * Fetches the non-hidden racuni rows whose racunid equals row 0's brIsecka, as (id, artikal,
      * kolicina, cena). With no rows, trans.get(0) in the log line throws.
      */
     private void ucitajArt(){       
         String brfi = fi.get(0)[5];
         String upit = "SELECT id, artikal, kolicina, cena FROM racuni WHERE skriveno <>'Y' AND skriveno <>'D' AND racunid = '" + brfi + "'";
         trans = DbBroker.getArr5(upit);
         System.out.println("GOTOVINSKI: Duzina liste artikala sa racuna je "+trans.size()+", prvi artikal: "+trans.get(0)[0]+" "+trans.get(0)[1]);
     }
    /**
     * Rebuilds the combo box with a Komitent placeholder at index 0 followed by each naziv, so
     * combo index i+1 always matches dobavljaci row i. stampajGotovinski relies on this offset.
     */
    private void ucitajDobavljace() {
        String upit = "SELECT id, naziv, adresa, mesto, pib, maticni FROM dobavljaci WHERE skriveno <>'Y' AND skriveno <>'D'";
        dobavljaci = DbBroker.getArr7(upit);
        jComboBox1.removeAllItems();
        jComboBox1.addItem("Komitent");
        for (int i = 0; i < dobavljaci.size(); i++) {
            jComboBox1.addItem(dobavljaci.get(i)[1]);
        }
    }


    // Variables declaration - do not modify
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JComboBox jComboBox1;
    private JLabel jLabel2;
    private JLabel jLabel5;
    /**
     * Shows the print error text; cleared at the start of each attempt.
     */
    private JLabel jLabel6;
    private JPanel jPanel1;
    /**
     * Prefilled by getRedBr but editable; its edited text is what gets printed and passed to
     * stampajTekst.
     */
    private JTextField jTextField2;
    // End of variables declaration
}
