/*
 * Swing window that turns a cart handed over by Prozor1 into an invoice for a customer picked from
 * the dobavljaci table, then prints it or exports it to PDF and records it in the database. The
 * constructor loads the customers into the combo box, works out the next invoice number from
 * existing "FA-" rows in transakcije, fills both date fields with today and builds two hidden date
 * pickers. The Print and PDF buttons fill a JasperReports template through izdajFakturu, with
 * totals derived from korpa. If that succeeds, memorisiFakturu inserts a transakcije row, and on
 * the PDF path memorisiStavke also inserts one racuni row per cart line. After that the form is
 * cleared, prz is notified and the window closes. Methods share the dobavljaci list, which lines
 * up with the combo box offset by one placeholder item, and brfak, which traziBrojFak sets.
 */
package Logika.Ui;

import IO.DbBroker;

import Logika.Obj.Artikal;
import Logika.Sett.Settings;
import Logika.Ui.Main.Prozor1;

import IxviVel.PrintTest;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.jdatepicker.ComponentTextDefaults;
import org.jdatepicker.JDatePanel;
import org.jdatepicker.UtilDateModel;

public class IzdajFakturu extends javax.swing.JFrame {
    
    /**
     * Customer rows read by ucitajDobavljace. Columns are read by position in that SELECT's order:
     * 0 id, 1 naziv, 2 pib, 3 adresa, 4 mesto, 5 brposte, 6 maticni. Combo item i corresponds to
     * row i-1, because item 0 is a placeholder.
     */
    private ArrayList<String[]> dobavljaci;
    /**
     * The constructor replaces this with the caller's cart. Each Artikal is one report row, one
     * racuni insert and one term in the computed totals (punaCena, mpcena, ukorpi, pstopa).
     */
    private ArrayList<Artikal> korpa = new ArrayList();
    /**
     * Set only by pripremaPodataka, which recreates it on every call.
     */
    private java.util.Map<String, String> podaci = null;
    /**
     * One-element list built by pripremaPodataka, holding the sum under "CenaFMT".
     */
    private List<Map> artikli = null;
    /**
     * Invoice total supplied by the caller and never recomputed from korpa. It goes to the
     * report's "suma", the transakcije iznos column and popuniFakturu.
     */
    private final double suma;
    /**
     * Written into the kasir column of every racuni row.
     */
    private final int kasir;
    /**
     * Next invoice number, set by traziBrojFak. It is used as racunid and as "FA-"+brfak in
     * transakcije, and as racunid "FA-"+brfak in racuni. The report instead reads jTextField2,
     * which traziBrojFak fills with the same value.
     */
    private int brfak;
    /**
     * Owner window, told through ext_izdataFaktura(true) once an invoice has been issued and
     * saved.
     */
    private final Prozor1 prz;
    /**
     * Picker for the issue date (jTextField3). datePanel2 serves the due date (jTextField4).
     */
    JDatePanel datePanel1; 
    JDatePanel datePanel2;
    /**
     * Preferred size for both date pickers, slightly smaller than their 470x410 containers.
     */
    Dimension velicina = new Dimension(460, 390);

    /**
     * Order matters here: initComponents must run first because every later step touches the Swing
     * fields it creates. ucitajDobavljace replaces the combo's placeholder items, and traziBrojFak
     * overwrites the "100" shown in the invoice number field.
     */
    public IzdajFakturu(Prozor1 proz, double suma, ArrayList<Artikal> korpa, int kasir) {
        this.korpa = korpa;
        this.suma = suma;
        this.kasir = kasir;
        prz = proz;
        // Same size as the AbsoluteConstraints given to jPanel5 and jPanel8 in initComponents.
        java.awt.Dimension vel = new java.awt.Dimension(470, 410);
        initComponents();
        jPanel5.setSize(vel);
        jPanel8.setSize(vel);
        // getKasir returns an empty string, so the "Izdao" field starts blank and the user types
        // the issuer.
        jTextField6.setText(getKasir());
        ucitajDobavljace();
        traziBrojFak();
                
        UtilDateModel model1 = new UtilDateModel();
        UtilDateModel model2 = new UtilDateModel();

        // These picker labels go into the library's shared defaults instance, so they apply to
        // every JDatePanel created after this point, not only to the two here.
        ComponentTextDefaults.getInstance().setText(ComponentTextDefaults.Key.TODAY, "Danas"); 
        ComponentTextDefaults.getInstance().setText(ComponentTextDefaults.Key.MONTH, "Mesec"); 
        ComponentTextDefaults.getInstance().setText(ComponentTextDefaults.Key.YEAR, "Godina"); 
        // postaviDanas writes today into both date text fields. The two models are set to the same
        // moment below, so each picker opens on today.
        postaviDanas();
        Date sada = new Date();
        model1.setValue(sada);
        model2.setValue(sada);
        
        datePanel1 = new JDatePanel(model1);
        datePanel2 = new JDatePanel(model2);
        datePanel1.setPreferredSize(velicina);
        datePanel1.setFont(new Font("Tahoma", Font.BOLD, 22));
        datePanel2.setPreferredSize(velicina);
        datePanel2.setFont(new Font("Tahoma", Font.BOLD, 22));
        
        // Each picker goes into its own container. Both containers sit over the middle of the form
        // in the absolute layout and stay hidden until a date field is clicked.
        jPanel5.add(datePanel1);
        jPanel8.add(datePanel2);
        datePanel1.setVisible(false);
        datePanel2.setVisible(false);
        // Selecting a date writes it into the matching text field and hides the pickers. See
        // datePanel1actionPerformed and datePanel2actionPerformed.
        datePanel1.addActionListener(evt-> datePanel1actionPerformed(evt));
        datePanel2.addActionListener(evt-> datePanel2actionPerformed(evt));
        
        System.out.println("Size postavljen!");
                // Both containers start hidden. Clicking jTextField3 or jTextField4 shows one of
                // them, and clicking the background or the note pane hides them again.
                jPanel5.setVisible(false);
                jPanel8.setVisible(false);
    }

    // radnja: 0 = izvoz u PDF, 1 = stampa
    private boolean izdajFakturu(int radnja)
    {
        // Collects header values into the report parameters, compiles Faktura_lat.jrxml and fills
        // it with korpa as the bean data source. With radnja 0 it exports a PDF and returns true.
        // With radnja 1 it prints and returns printReport's result. Any other radnja fills the
        // report but returns false. A JRException is logged and gives false; other exceptions,
        // such as one thrown by getKupac, are not caught here.
        boolean uspesno = false;
        try {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
                // Number taken from the read-only invoice field. For example, "105" makes the file
                // name "Faktura_105.pdf", written to the working directory.
                String brf     = jTextField2.getText();
        String nazivFajla = "Faktura_"+brf+".pdf";
        parameterMap.put("brfak",     brf);  
        // The company text comes from firma.txt with "<br/>" stripped. It is an empty string when
        // the file is missing or cannot be read.
        parameterMap.put("prodavac",  getFirma().getText().replaceAll("<br/>", ""));
        // getKupac needs a real customer selected (combo index above 0). Both button handlers
        // check this before calling.
        parameterMap.put("kupac",     getKupac());  
        parameterMap.put("ukupno",    getUkupno()); 
        parameterMap.put("ukPopust",  getPopust());
        parameterMap.put("ukOsnovica",getOsnovica()); 
        parameterMap.put("ukPdv",     getPdv());     
        // The header total is formatted with the same Settings.formatBroja used for the computed
        // totals above it.
        parameterMap.put("suma",      Settings.formatBroja(suma));  
        parameterMap.put("izdao",     jTextField6.getText());
        parameterMap.put("napomena",  jTextPane1.getText());
        // The date fields hold "dd. MM. yyyy." text, so removing spaces passes "dd.MM.yyyy." to
        // the report.
        parameterMap.put("datValute", jTextField4.getText().replace(" ", ""));
        parameterMap.put("datIzdavanja",jTextField3.getText().replace(" ", ""));
        parameterMap.put("mesto",     "Sombor");
        parameterMap.put("pozNaBr",    jTextField5.getText());
   
        String xmlSema; 
        xmlSema = "Faktura_lat.jrxml";
        // The template is loaded by relative path from the working directory and compiled again on
        // every call.
        JasperDesign jDes = JRXmlLoader.load(xmlSema);
        JasperReport report = JasperCompileManager.compileReport(jDes);
        // Each Artikal in korpa becomes one detail row. The template's fields resolve against the
        // Artikal bean properties.
        JRDataSource JRdataSource  = new JRBeanCollectionDataSource (korpa);
        JasperPrint jasperPrint = JasperFillManager.fillReport(report, parameterMap, JRdataSource);
                  
        if(radnja == 0) {
            // Writes the PDF to the working directory, replacing any file with the same name.
            JasperExportManager.exportReportToPdfFile(jasperPrint,nazivFajla); 
            System.out.println(nazivFajla+" napravljen.");
            JOptionPane.showMessageDialog(null,"Fajl:  '"+nazivFajla+"'  napravljen."); 
            uspesno = true;
        }  
        if(radnja == 1) {
            Settings sett = new Settings();
            // Settings.PrintDialog decides whether the print dialog is shown. The boolean returned
            // by printReport becomes this method's result.
            uspesno = JasperPrintManager.printReport(jasperPrint, sett.PrintDialog);
        }
        }  catch (JRException ex) {
               System.err.println("Greška kod izrade fakture!\n" + ex + "\r\n" );
               ex.printStackTrace();

            uspesno = false;
            }
        return uspesno;
    }
    
    /**
     * Total discount, summed as (punaCena - mpcena) * ukorpi over the cart. For example, punaCena
     * 120, mpcena 100, ukorpi 3 gives 60. An empty cart gives 0.
     */
    private String getPopust()
    {
        double s = 0.00D;
        for(int i=0; i<korpa.size(); i++){
            s += ( korpa.get(i).punaCena.doubleValue() - korpa.get(i).mpcena.doubleValue() ) * korpa.get(i).ukorpi;
        }
    return Settings.formatBroja(s);    
    }
    
    /**
     * Gross value at full price, summed as punaCena * ukorpi. For the line above it is 360, so
     * getUkupno minus getPopust equals the sum of mpcena * ukorpi.
     */
    private String getUkupno()
    {
        double s = 0.00D;
        for(int i=0; i<korpa.size(); i++){
            s +=  korpa.get(i).punaCena.doubleValue() * korpa.get(i).ukorpi;
        }
    return Settings.formatBroja(s);
    }
    
    /**
     * VAT contained in the sale prices, which include tax. Each line adds mpcena * ukorpi * p /
     * (100 + p), where p is the rate Settings.nadjiPorez returns for the line's pstopa. For
     * example, 100 * 3 at 20 gives 300 * 20 / 120 = 50.
     */
    private String getPdv()
    {
        double s = 0.00D;
        Settings set = new Settings();
        for(int i=0; i<korpa.size(); i++){
            double pdv = set.nadjiPorez(korpa.get(i).pstopa+"");
            s +=  korpa.get(i).mpcena.doubleValue() * korpa.get(i).ukorpi * pdv/(100+pdv);
        }
    return Settings.formatBroja(s);
    }
    
    /**
     * Tax base, summed as mpcena * ukorpi * (1 - p / (100 + p)), which equals gross * 100 / (100 +
     * p). For 300 at 20 this is 250, so base plus VAT adds back to the gross (50 + 250 = 300)
     * before each is rounded by formatting.
     */
    private String getOsnovica()
    {
        double s = 0.00D;
        Settings set = new Settings();
        for(int i=0; i<korpa.size(); i++){
            double pdv = set.nadjiPorez(korpa.get(i).pstopa+"");
            s +=  korpa.get(i).mpcena.doubleValue() * korpa.get(i).ukorpi * ( 1-pdv/(100+pdv));
        }
    return Settings.formatBroja(s);
    }

    /**
     * Builds the four-line buyer block: naziv; "adresa, brposte mesto"; "PIB: ..."; "MB: ...".
     * Precondition: the combo index is at least 1, because row index-1 is read.
     */
    private String getKupac()
    {
        int index = jComboBox1.getSelectedIndex();

        // Subtracting 1 skips the "Komitenti" placeholder that ucitajDobavljace puts at combo
        // index 0.
        String naziv   = dobavljaci.get(index-1)[1];
        String pib     = dobavljaci.get(index-1)[2];
        String mb      = dobavljaci.get(index-1)[6];
        String adresa = dobavljaci.get(index-1)[3];

        String mesto   = dobavljaci.get(index-1)[4];
        String brposte = dobavljaci.get(index-1)[5];
        String kupac = naziv+"\n";
        kupac += adresa+", "+brposte+" "+mesto+"\n";
        kupac += "PIB: "+pib+"\n";
        kupac += "MB:  "+mb+"";
    return kupac;
    }

    /**
     * Reads firma.txt from the working directory into a new JEditorPane and returns it. Callers
     * only use its text. A missing file or a read error leaves the pane empty instead of throwing.
     */
    private javax.swing.JEditorPane getFirma()
    {
        javax.swing.JEditorPane text = new javax.swing.JEditorPane();
        String sDirectory = "firma.txt";
        File fajl = new File (sDirectory);
        
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fajl);
        } catch (FileNotFoundException ex) {
            text.setText("");
            System.err.println("Fajl sa podacima o firmi (firma.txt) nije pronadjen " +ex.toString());
        }
        // The stream is null when opening failed, so the empty pane is returned before any reader
        // is built on it.
        if (fis == null) {
            return text;
        }
        // The reader, and the file with it, is closed when reading ends.
        try (BufferedReader bufrdr = new BufferedReader(new InputStreamReader(fis))) {
            text.read(bufrdr,""); 
        } catch (IOException ex) {
             text.setText("");       
            System.err.println("Greška kod otvaranja fajla " +ex.toString());
        }
   text.repaint(); 
    return text;     
    }
    
    private void postaviDanas()
    {
        // Uses the same spaced "dd. MM. yyyy." pattern as the picker handlers. memorisiFakturu
        // removes the spaces and parses with "dd.MM.yyyy.", so the three patterns must stay in
        // step.
        SimpleDateFormat sdf = new SimpleDateFormat("dd. MM. yyyy.");
        java.util.Date date = new java.util.Date();
        String datum1 = sdf.format(date.getTime());
        jTextField3.setText(datum1);  
        jTextField4.setText(datum1);
    }
    
    /**
     * Returns an empty string every time, so the issuer field is left for the user to fill.
     */
    private String getKasir()
    {
        
        String ime  = "";
    return ime;
    }
    

    private void datePanel1actionPerformed(java.awt.event.ActionEvent e) {//GEN-FIRST:event_datePanel1actionPerformed
       // Only the "Date selected" command acts. Any other action command from the picker is
       // ignored and the picker stays open.
       if(e.getActionCommand().equals("Date selected")){
        // UtilDateModel holds a java.util.Date, so the cast matches the model created in the
        // constructor.
        Date dtmm1 = (Date)datePanel1.getModel().getValue();
        SimpleDateFormat sdfSrb = new SimpleDateFormat("dd. MM. yyyy.");
        String dat111 = sdfSrb.format(dtmm1.getTime());
        jTextField3.setText(dat111);   
        datePanel1.setVisible(false);
        // Both containers are hidden together, so a picker never stays on top of the form after a
        // choice.
        jPanel5.setVisible(false);
        jPanel8.setVisible(false);       }
    }//GEN-LAST:event_datePanel1actionPerformed

    private void datePanel2actionPerformed(java.awt.event.ActionEvent e) {//GEN-FIRST:event_datePanel2actionPerformed
         // Same handling as datePanel1actionPerformed, but the chosen date goes into the due-date
         // field jTextField4.
         if(e.getActionCommand().equals("Date selected")){
        Date dtm1 = (Date)datePanel2.getModel().getValue();
        SimpleDateFormat sdfSrb = new SimpleDateFormat("dd. MM. yyyy.");
        String dat11 = sdfSrb.format(dtm1.getTime());
        jTextField4.setText(dat11);  
        datePanel2.setVisible(false);
        jPanel5.setVisible(false);
        jPanel8.setVisible(false);
        }
    }//GEN-LAST:event_datePanel2actionPerformed

    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jTextField5 = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        jButton3 = new javax.swing.JButton();
        jPrintDugme = new javax.swing.JButton();
        jTestDugme = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jTextField3 = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jTextField4 = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jTextField6 = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jLabel10 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Izdavanje fakture");
        // The window stays above others. Handlers switch this off before opening dialogs or
        // another window so those are not hidden behind it.
        setAlwaysOnTop(true);
        setBounds(new java.awt.Rectangle(50, 50, 0, 0));
        setLocationByPlatform(true);
        setMinimumSize(new java.awt.Dimension(200, 200));
        setSize(new java.awt.Dimension(715, 760));

        jPanel1.setBackground(new java.awt.Color(0, 23, 62));
        jPanel1.setMaximumSize(new java.awt.Dimension(0, 0));
        jPanel1.setMinimumSize(new java.awt.Dimension(700, 600));
        jPanel1.setPreferredSize(new java.awt.Dimension(710, 750));
        jPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel1MouseClicked(evt);
            }
        });
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel5.setBackground(new java.awt.Color(0, 102, 255));
        jPanel5.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Non-opaque, so the blue background is not painted and only the picker inside is visible.
        jPanel5.setOpaque(false);
        // A one-row GridLayout lets the single picker fill its container.
        jPanel5.setLayout(new java.awt.GridLayout(1, 0));
        jPanel1.add(jPanel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, 470, 410));

        jPanel8.setBackground(new java.awt.Color(0, 102, 255));
        jPanel8.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jPanel8.setOpaque(false);
        jPanel8.setLayout(new java.awt.GridLayout(1, 0));
        jPanel1.add(jPanel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 120, 470, 410));

        jLabel8.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel8.setForeground(new java.awt.Color(204, 204, 204));
        jLabel8.setText("Poziv na broj");
        jPanel1.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 215, -1, -1));

        jTextField5.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        jTextField5.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        jPanel1.add(jTextField5, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 170, 270, 40));

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(204, 204, 204));
        jLabel5.setText("Broj fakture");
        jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        jTextField2.setEditable(false);
        jTextField2.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // Placeholder text. traziBrojFak replaces it in the constructor, and its own default when
        // no "FA-" rows exist is also 100.
        jTextField2.setText("100");
        jPanel1.add(jTextField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, 130, 40));

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(204, 255, 255));
        jLabel2.setText("Izdavanje fakture");
        jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(23, 13, -1, -1));

        jComboBox1.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // Placeholder model. ucitajDobavljace clears it and reloads it from the database during
        // construction.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Komitent", "Komitent 1", "Komitent 2", "Komitent 3" }));
        jComboBox1.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jPanel1.add(jComboBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(23, 60, 414, 55));

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(204, 204, 204));
        jLabel1.setText("Kupac");
        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(23, 124, -1, -1));

        jButton3.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        jButton3.setText("Dodaj komitenta");
        jButton3.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(465, 58, 200, 59));

        jPrintDugme.setBackground(new java.awt.Color(0, 0, 153));
        jPrintDugme.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jPrintDugme.setForeground(new java.awt.Color(255, 255, 255));
        jPrintDugme.setText("Štampaj");
        jPrintDugme.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Print path: jPrintDugmeActionPerformed calls izdajFakturu(1). The "PDF" button below
        // uses izdajFakturu(0).
        jPrintDugme.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintDugmeActionPerformed(evt);
            }
        });
        jPanel1.add(jPrintDugme, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 640, 161, 59));

        jTestDugme.setBackground(new java.awt.Color(0, 0, 153));
        jTestDugme.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jTestDugme.setForeground(new java.awt.Color(255, 255, 255));
        jTestDugme.setText("PDF");
        jTestDugme.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jTestDugme.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTestDugmeActionPerformed(evt);
            }
        });
        jPanel1.add(jTestDugme, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 640, 161, 59));

        jButton2.setBackground(new java.awt.Color(153, 0, 51));
        jButton2.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jButton2.setForeground(new java.awt.Color(255, 255, 255));
        jButton2.setText("Odustani");
        jButton2.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 640, 161, 59));

        // Read-only, so the issue date changes only through the picker and always keeps the format
        // memorisiFakturu can parse.
        jTextField3.setEditable(false);
        jTextField3.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        jTextField3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextField3MouseClicked(evt);
            }
        });
        jPanel1.add(jTextField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 350, 280, 61));

        jLabel6.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel6.setForeground(new java.awt.Color(204, 204, 204));
        jLabel6.setText("Datum izdavanja (DD.MM.GGGG)");
        jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 420, -1, -1));

        // Read-only for the same reason. The due date is only set by postaviDanas or datePanel2.
        jTextField4.setEditable(false);
        jTextField4.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        jTextField4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextField4MouseClicked(evt);
            }
        });
        jPanel1.add(jTextField4, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 350, 280, 61));

        jLabel7.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel7.setForeground(new java.awt.Color(204, 204, 204));
        jLabel7.setText("Datum valute (DD.MM.GGGG)");
        jPanel1.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 420, -1, -1));

        // Editable issuer name, passed to the report as "izdao".
        jTextField6.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        jTextField6.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        jPanel1.add(jTextField6, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 260, 270, 40));

        jLabel9.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(204, 204, 204));
        jLabel9.setText("Izdao");
        jPanel1.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 305, -1, -1));

        // Free-text note, passed to the report as "napomena".
        jTextPane1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jTextPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextPane1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTextPane1);

        jPanel1.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 460, 660, 110));

        jLabel10.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel10.setForeground(new java.awt.Color(204, 204, 204));
        jLabel10.setText("Napomena");
        jPanel1.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 580, -1, -1));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack sizes the window to the panel's preferred size, and setLocationRelativeTo(null)
        // then centres it on screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the window without printing or storing anything.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
       // Opens the customer entry window with this frame as its first argument. Always-on-top is
       // turned off so the new window can appear in front. osvezi is the public hook that reloads
       // the customer list.
       NoviDobavljac nd = new NoviDobavljac(this,1);
       setAlwaysOnTop( false );
       nd.setVisible(true);
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Reloads customers into the combo box. The list is rebuilt from the placeholder, so the
     * previous selection is not kept.
     */
    public void osvezi() {
        ucitajDobavljace();
    }
    
    /**
     * Rebuilds artikli as one map holding the sum under "CenaFMT", and podaci with the same text
     * under "key1". For example, suma 1234.5 becomes "1234.5".
     */
    private void pripremaPodataka()
    {
        Map<String, String> linija = null;
        artikli = new ArrayList<Map>();
        podaci  = new HashMap<String, String>();
        linija = new HashMap<String, String>();
            linija.put("CenaFMT", suma+"");
        artikli.add(linija);
        podaci.put("key1", (suma+""));
    }
    
     private void jPrintDugmeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPrintDugmeActionPerformed
        // Runs before the customer check, so it is repeated even when the handler returns early.
        pripremaPodataka();
        setAlwaysOnTop( false );
        // Index 0 is the placeholder and -1 means nothing is selected. Both are rejected before
        // any report work.
        if(jComboBox1.getSelectedIndex()<=0) {
            JOptionPane.showMessageDialog(null,"Morate odabrati kupca");
            return;
        }
        // Prints first and records the invoice only if printing reported success. Cart lines are
        // not written to racuni on this path.
        boolean uspesno = izdajFakturu(1);
        if(uspesno){
            try {
                uspesno = memorisiFakturu();
            } catch (ParseException ex) {
                JOptionPane.showMessageDialog(null,"Greška kod memorisanja podataka "+ex.toString());
                uspesno = false;
            }
        }
        if(uspesno) {
            System.out.println("fak. memorisana, idemo na stavke (za sada stavke se ne memorišu!)");
        } else{
            System.err.println("NEUSPEŠNO");
        }
        if(uspesno) {
            // The form is cleared and the next number computed while the window still exists. The
            // owner is then told an invoice was issued, and the window closes.
            cistiFormu();
            prz.ext_izdataFaktura(true); 
            this.dispose();
            // The confirmation uses a null parent, so it still shows after dispose.
            JOptionPane.showMessageDialog(null,"Faktura memorisana");
            }
        else {
            // Reached when printing, the date parse or the insert fails, or when memorisiFakturu
            // rejects empty fields.
            JOptionPane.showMessageDialog(null,"Greška kod memorisanja fakture"); 
        }
    }//GEN-LAST:event_jPrintDugmeActionPerformed

    /**
     * PDF path: exports the report, records the invoice and then each cart line. The window closes
     * after the invoice row is stored, whatever memorisiStavke returns. If the export or the
     * invoice insert fails, the window stays open and only a log line is written here.
     */
    private void jTestDugmeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTestDugmeActionPerformed
        setAlwaysOnTop( false );
        if(jComboBox1.getSelectedIndex()>0)    {    
                boolean uspesno = izdajFakturu(0);
                if(uspesno){
                    try {
                        uspesno = memorisiFakturu();
                    } catch (ParseException ex) {
                        System.err.println("Greška kod memorisanja faktire");
                        uspesno = false;
                    }
                }
                if(uspesno) {
                    System.out.println("PDF fakture napravljen, faktira memorisana, idemo na stavke");
                    // Uses the same brfak as the invoice row, so the racuni rows share racunid
                    // "FA-"+brfak with transakcije.racunbr.
                    uspesno = memorisiStavke();
                    cistiFormu();
                    prz.ext_izdataFaktura(true);
                    this.dispose();
                }
        } else{  
            javax.swing.JOptionPane.showMessageDialog(null,"Morate odabrati kupca"); 	
            }
    }//GEN-LAST:event_jTestDugmeActionPerformed
    
    /**
     * Hands the cart, the invoice number text and this frame to PrintTest.stampaj2. IOException
     * and PrinterException are written to standard output.
     */
    private void praviPdfMoj()
    {
        try {
            PrintTest.stampaj2(korpa,jTextField2.getText(),this);
        } catch (IOException | PrinterException ex) {
            System.out.println("Greška kod štampe "+ex.toString());
        }
    } 
    
    /**
     * Shows the issue-date picker and hides the due-date one, so only one picker is visible at a
     * time. The container is resized to the size set in the constructor.
     */
    private void jTextField3MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextField3MouseClicked
        jPanel8.setVisible(false);
        jPanel5.setVisible(true);
        datePanel1.setVisible(true);
        datePanel2.setVisible(false);
        java.awt.Dimension vel = new java.awt.Dimension(470, 410);
        jPanel5.setSize(vel);
        System.out.println("Size postavljen na veće!");
    }//GEN-LAST:event_jTextField3MouseClicked

    /**
     * Mirror of jTextField3MouseClicked for the due-date picker.
     */
    private void jTextField4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextField4MouseClicked
        jPanel5.setVisible(false);
        jPanel8.setVisible(true);
        datePanel1.setVisible(false);
        datePanel2.setVisible(true);
    }//GEN-LAST:event_jTextField4MouseClicked

    /**
     * A click on the bare background closes whichever picker is open.
     */
    private void jPanel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanel1MouseClicked
        datePanel1.setVisible(false);
        datePanel2.setVisible(false);
        jPanel5.setVisible(false);
        jPanel8.setVisible(false);
    }//GEN-LAST:event_jPanel1MouseClicked

    private void jTextPane1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextPane1MouseClicked
        datePanel1.setVisible(false);
        datePanel2.setVisible(false);
        jPanel5.setVisible(false);
        jPanel8.setVisible(false);
    }//GEN-LAST:event_jTextPane1MouseClicked

    /**
     * Records the invoice header in transakcije. It requires a real customer and two non-empty
     * dates, otherwise it shows a message and returns false. The issue date is parsed before that
     * check, so an empty or malformed date throws ParseException to the caller instead.
     */
    private boolean memorisiFakturu() throws ParseException
    {
         String datum = jTextField3.getText();
         String datum2= jTextField4.getText();
        int index = jComboBox1.getSelectedIndex();
        boolean popunjeno = index > 0;
        popunjeno &= datum.length() >0 ;
        popunjeno &= datum2.length() >0;
        
        String strDate;
     // Removes the spaces from "dd. MM. yyyy." text so it matches the "dd.MM.yyyy." parse pattern.
     // The date is then reformatted as "yyyy-MM-dd" for the datum column.
     datum = datum.replace(" ", "");
        Date date1 = new SimpleDateFormat("dd.MM.yyyy.").parse(datum);     
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        strDate = dateFormat.format(date1);
        System.out.println(datum+" -   "+strDate);
        
        boolean uspeh;
        if(popunjeno) {
            // Column 0 is the customer id. It is parsed to int and stored as tid, and a
            // non-numeric value throws NumberFormatException uncaught.
            String dob  = dobavljaci.get(index-1)[0];
            // Single quotes are doubled so the name can sit inside a SQL string literal. The same
            // name fills both kupac and firma.
            String naziv= dobavljaci.get(index-1)[1].replace("'", "''");
            
             int dobavljacid = Integer.parseInt(dob);
            System.out.println("Dobavljac id = "+dobavljacid);
            // iznos is the raw suma, racunid is brfak and racunbr is "FA-"+brfak. traziBrojFak
            // finds later numbers by that prefix. vreme receives the due-date text as displayed,
            // the payment columns are 0 and skriveno is 'N'.
            String upit = "INSERT INTO transakcije (tid, brIsecka, kupac, firma, iznos, racunid, racunbr, datum, gotovina, kusur, kes, cek, kartica, vreme, skriveno) VALUES ("+dobavljacid+", 0, '"+naziv+"', '"+naziv+"', '"+suma+"', '"+brfak+"', 'FA-"+brfak+"', '"+strDate+"', 0, 0, 0, 0, 0, '"+datum2+"', 'N')";
            // The boolean from DbBroker.simpleQuery is this method's result.
            uspeh = DbBroker.simpleQuery(upit, "transakcije");
            System.out.println("Upit za memorisanje fakture: "+upit);
        } else{
            uspeh = false;
            JOptionPane.showMessageDialog(null,"Nisu popunjena sva polja");
        }
    return uspeh;    
    }
        
    /**
     * Writes "HelloWorld.pdf" in the working directory with two fixed iText paragraphs, then
     * prints the issuer, buyer, cart lines and total to standard output. It needs a selected
     * customer (index-1 is read) and returns false every time.
     */
    private boolean stampajFakturu()
    {
    Document document = new Document();
    try {
         // The writer must be attached to the document before open(), otherwise nothing added
         // afterwards reaches the file.
         PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream("HelloWorld.pdf"));
        document.open();
        document.add(new Paragraph("Ovo je probni PDF upotrebom iText V1.3"));
        document.add(new Paragraph(("Za polja potrebna na fakturi pogledajte log")));
        document.close();
        writer.close();
    } catch (DocumentException e) {
            System.err.println(e.toString());
    } catch (FileNotFoundException e) {
            System.err.println(e.toString());
    }
    
        boolean uspesno = false;    
        String datum  = jTextField3.getText();
        String datum2 = jTextField4.getText();
        int index = jComboBox1.getSelectedIndex();
        String naziv   = dobavljaci.get(index-1)[1];
        String pib     = dobavljaci.get(index-1)[2];
        String adresa = dobavljaci.get(index-1)[3];

        String mesto   = dobavljaci.get(index-1)[4];
        String brposte = dobavljaci.get(index-1)[5];
        
        javax.swing.JEditorPane text = getFirma();
        System.out.println("---------------------");
        System.out.println("FAKTURU IZDAO:");
        System.out.println(text.getText());
        System.out.println("---------------------");
        System.out.println("FAKTURU PRIMIO:");
        System.out.println("Faktura: "+brfak);
        System.out.println("Datum fakture: "+datum);
        System.out.println("Datum valute:  "+datum2);
        System.out.println("Mesto prometa: Sombor");
        System.out.println("Komitent: "+naziv);
        System.out.println("Adresa: "+adresa);
        System.out.println("Grad: "+brposte+" "+mesto);
        System.out.println("PIB: "+pib);
        System.out.println("---------------------");
        System.out.println("SADRŽAJ FAKURE:");
        System.out.println("Artikal | Jedinica | Količina | Cena | Total ");
        int uKorpi = korpa.size();
        for(int i=0; i<uKorpi; i++){
            int pop = (korpa.get(i).specialOffer ? 100:korpa.get(i).popust);
	    boolean naracunu = (korpa.get(i).specialOffer ? false:true);
            // Each cart line prints as name without '#', unit, quantity, unit price and line
            // total, where the line total is mpcena multiplied by ukorpi as a BigDecimal.
            System.out.print(korpa.get(i).naziv.replace("#","") + " | ");
            System.out.print(korpa.get(i).jmere+ " | ");
            System.out.print(korpa.get(i).ukorpi+ " | ");
            System.out.print(korpa.get(i).mpcena + " | ");
            System.out.print(korpa.get(i).mpcena.multiply(new BigDecimal(korpa.get(i).ukorpi)) );
            System.out.println();
        }
        System.out.println("---------------------");
        System.out.println("Ukupno: "+suma);
        System.out.println("---------------------");
        System.out.println("N A P O M E N A: ");
        System.out.println("Fakturisao:_____________________");
        System.out.println("Primio:_____________________");
        System.out.println("U Somboru _____________________");
 return uspesno;   
    }
    
    /**
     * Fills a template string by replacing %name% markers with the company text, buyer fields,
     * invoice number, sum, dates, place and reference number. String.replace swaps every
     * occurrence, and markers not found are left untouched. It needs a selected customer. Cart
     * lines are only written to standard output, not into the template.
     */
    public String popuniFakturu(String obrazac)
    {
        boolean uspesno = false;    
       String popunjeno = obrazac;
        String datum  = jTextField3.getText();
        String datum2 = jTextField4.getText();
        String poznabr= jTextField5.getText();
        int index = jComboBox1.getSelectedIndex();
        String naziv   = dobavljaci.get(index-1)[1];
        String pib     = dobavljaci.get(index-1)[2];
        String mb      = dobavljaci.get(index-1)[6];
        String adresa = dobavljaci.get(index-1)[3];
        String mesto   = dobavljaci.get(index-1)[4];
        String brposte = dobavljaci.get(index-1)[5];
        
        javax.swing.JEditorPane text = getFirma();
        popunjeno = popunjeno.replace("%podacifirma%", text.getText());
        popunjeno = popunjeno.replace("%kupacnaziv%", naziv);
        popunjeno = popunjeno.replace("%kupacadr%", adresa+", "+brposte+" "+mesto);
        popunjeno = popunjeno.replace("%kupacpib%", pib);
        popunjeno = popunjeno.replace("%kupacmb%", mb);
        
        popunjeno = popunjeno.replace("%brFakt%", brfak+"");
        // Both %ukupno% and %zaplacanje% take the raw double text of suma, such as "1234.5", not
        // the Settings.formatBroja form. %pdv% becomes "/".
        popunjeno = popunjeno.replace("%ukupno%", suma+"");
        popunjeno = popunjeno.replace("%pdv%", "/");
        popunjeno = popunjeno.replace("%zaplacanje%", suma+"");
        popunjeno = popunjeno.replace("%datizdavanja%", datum);
        popunjeno = popunjeno.replace("%datvalute%", datum2);
        popunjeno = popunjeno.replace("%mestoizdav%", "Sombor");
        popunjeno = popunjeno.replace("%poznabr%", poznabr);
        popunjeno = popunjeno.replace("%povezPredr%", "");
        
        int uKorpi = korpa.size();
        for(int i=0; i<uKorpi; i++){
            int pop = (korpa.get(i).specialOffer ? 100:korpa.get(i).popust);
	    boolean naracunu = (korpa.get(i).specialOffer ? false:true);
            System.out.print(korpa.get(i).naziv.replace("#","") + " | ");
            System.out.print(korpa.get(i).jmere+ " | ");
            System.out.print(korpa.get(i).ukorpi+ " | ");
            System.out.print(korpa.get(i).mpcena + " | ");
            System.out.print(korpa.get(i).mpcena.multiply(new BigDecimal(korpa.get(i).ukorpi)) );
            System.out.println();
        }
        
    return popunjeno;
    }
            
    /**
     * Ensures the racuni table exists, then inserts one row per cart line under racunid
     * "FA-"+brfak. The returned flag is the result of the last insert only. An empty cart returns
     * false.
     */
    private boolean memorisiStavke()
    {
        DbBroker.createTableRacuni();
        boolean uspesno = false;
        String isecak = "FA-"+brfak;
        System.out.println("bROJ FAKTURE: "+brfak+"; "+isecak);
        int uKorpi = korpa.size();
        for(int i=0; i<uKorpi; i++){
            // Special-offer lines are stored with popust 100 and naisecku "N". Other lines keep
            // their own popust and get "Y". porez and marza are always stored as '0.0'.
            int pop = (korpa.get(i).specialOffer ? 100:korpa.get(i).popust);
            String naracunu = (korpa.get(i).specialOffer ? "N":"Y");
            // The name has '#' removed and single quotes doubled before it goes into the SQL
            // literal.
            String upit = "INSERT INTO racuni (racunid, artikal, idart, kolicina, cena, porez, marza, popust, kasir, naisecku, skriveno) VALUES ('"+isecak+"', '"+korpa.get(i).naziv.replace("#","").replace("'", "''")+"', '"+korpa.get(i).id+"', '"+korpa.get(i).ukorpi+"', '"+korpa.get(i).mpcena+"', '0.0', '0.0', '"+pop+"', '"+kasir+"', '"+naracunu+"', 'N')";
            uspesno = DbBroker.simpleQuery(upit,"racuni");
            System.out.println("Upit za memorisanje racuna: "+upit);
        }
            return uspesno;  
    } 
    
    private void ucitajDobavljace()
    {
        // Rows whose skriveno is 'Y' or 'D' are left out of the list.
        String upit = "SELECT id, naziv, pib, adresa, mesto, brposte, maticni FROM dobavljaci WHERE skriveno <>'Y' AND skriveno <>'D'";
        dobavljaci = DbBroker.getArr7(upit);
        jComboBox1.removeAllItems();
        // The placeholder at index 0 shifts every customer by one, which is why getKupac,
        // memorisiFakturu and popuniFakturu read row index-1.
        jComboBox1.addItem("Komitenti");
        for(int i=0; i<dobavljaci.size(); i++){
            jComboBox1.addItem(dobavljaci.get(i)[1]);
        }  
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private    javax.swing.JButton jButton2;
    private    javax.swing.JButton jButton3;
    /**
     * Item 0 is the "Komitenti" placeholder. Items 1..n are customer names from dobavljaci column
     * 1.
     */
    private    javax.swing.JComboBox jComboBox1;
    private    javax.swing.JLabel jLabel1;
    private    javax.swing.JLabel jLabel10;
    private    javax.swing.JLabel jLabel2;
    private    javax.swing.JLabel jLabel5;
    private    javax.swing.JLabel jLabel6;
    private    javax.swing.JLabel jLabel7;
    private    javax.swing.JLabel jLabel8;
    private    javax.swing.JLabel jLabel9;
    private    javax.swing.JPanel jPanel1;
    private    javax.swing.JPanel jPanel5;
    private    javax.swing.JPanel jPanel8;
    private    javax.swing.JButton jPrintDugme;
    private    javax.swing.JScrollPane jScrollPane1;
    private    javax.swing.JButton jTestDugme;
    /**
     * Read-only invoice number shown to the user and used by izdajFakturu for the report and file
     * name.
     */
    private    javax.swing.JTextField jTextField2;
    /**
     * Issue date in "dd. MM. yyyy." form.
     */
    private    javax.swing.JTextField jTextField3;
    /**
     * Due date in the same form. memorisiFakturu stores it unparsed.
     */
    private    javax.swing.JTextField jTextField4;
    /**
     * Reference number ("Poziv na broj"), passed to the report as "pozNaBr".
     */
    private    javax.swing.JTextField jTextField5;
    private    javax.swing.JTextField jTextField6;
    private    javax.swing.JTextPane jTextPane1;
    // End of variables declaration//GEN-END:variables


    private int traziBrojFak()
    {
        // Default used when transakcije has no racunbr containing "FA-". Otherwise the newest such
        // row (highest id) gives racunid + 1. For example, a newest racunid of "57" yields 58. A
        // non-numeric racunid throws NumberFormatException.
        int fakturaid = 100;
        String upit = "SELECT id, racunid FROM transakcije WHERE racunbr LIKE '%FA-%' ORDER BY id DESC";
        ArrayList<String[]> lista = DbBroker.getArr4(upit);
        
        int br = lista.size();
        if(br>0) {
            System.out.println("Niz velicine "+br+", Poslednji element niza: "+lista.get(0)[0]+", id="+lista.get(0)[1]);
            fakturaid = Integer.parseInt(lista.get(0)[1])+1;
        }
        
        // Keeps brfak and the displayed field equal, so the report (which reads the field) and the
        // database rows (which use brfak) carry the same number.
        brfak = fakturaid;
        jTextField2.setText(""+fakturaid);
        
        return fakturaid;
    }
    
    private void cistiFormu()
    {
        // Returns the combo to the placeholder so a new invoice needs a fresh customer choice.
        jComboBox1.setSelectedIndex(0);
        jTextField4.setText("");       
        jTextField2.setText("");
        jTextField3.setText("");
        datePanel1.setVisible(false);
        datePanel2.setVisible(false);
        
        // Runs after the invoice row has been inserted, so the new number counts that row and
        // moves one past it.
        traziBrojFak();
        
    }

}
