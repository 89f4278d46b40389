/*
 * Builds a goods costing sheet for one supplier invoice, for every stock-list row, or for rows
 * with no invoice, and shows a small window with base, VAT and total amounts. The print button
 * calls exportFakture, which turns the selection index into an invoice id. stampajLager then
 * queries lagerlista and computes per-row values and totals with BigDecimal. It fills the shared
 * linije list and a list of row maps with report parameters, then snimiFajl writes the semicolon
 * text file and printKalk fills the JasperReports template and exports PDF and XLSX. The base, VAT
 * and total fields are copied into the report parameters, so callers should set them through the
 * setters and racunPdv before the button is pressed.
 */
package Logika.Ui;

import IO.DbBroker;

import Logika.Sett.Settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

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
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;

/**
 * Kalkulacija robe sa fakture
 */
public class Kalkulacija extends JFrame {

  private Settings sett;  // Podešavanja
/**
 * Selection index from the constructor: 0 means all rows, 1 means rows without an invoice, and 2
 * or more points into the invoice list shifted by two.
 */
private int faindex;
    /**
     * Text rows of the costing sheet, header first, joined with ';'. stampajLager clears and
     * refills it, and snimiFajl writes it out, so snimiFajl must run after stampajLager.
     */
    private ArrayList<String> linije = new ArrayList<>();
    /**
     * Orders the invoice query newest id first, so faindex 2 picks the invoice with the highest
     * id.
     */
    private String uslovKodFaktura = " ORDER BY id DESC";
  
  public Kalkulacija(int fak) {
    initComponents();
    faindex = fak;
    sett = new Settings();
  }
  

 
    
    public void setVpSuma(String s) {
        jTextField3.setText(s);
    }
      
    public void setOsnovica(String s) {
        jTextField1.setText(s);
    }
    
    /**
     * Computes VAT as Ukupno minus Osnovica and writes it into the PDV field. Both texts use '.'
     * for grouping and ',' for decimals, so "1.200,00" becomes "1200.00" before parsing. Both
     * fields must hold numbers, because Double.parseDouble throws NumberFormatException on text
     * such as the initial "jTextField3".
     */
    public void racunPdv() {
        String tmp1 = jTextField3.getText().replace(".", "").replace(",", ".");
              String tmp2 = jTextField1.getText().replace(".", "").replace(",", ".");
              Double ukupno = Double.parseDouble(tmp1);
              Double osnovica = Double.parseDouble(tmp2);
              Double pdv = ukupno - osnovica;
              DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
              customSymbol.setDecimalSeparator(',');
              customSymbol.setGroupingSeparator('.');
              // The pattern "#0.00#" prints two or three decimals, and grouping by 3 with '.'
              // gives 1234.5 as "1.234,50".
              DecimalFormat dfDecimal = new DecimalFormat("#0.00#");
              dfDecimal.setDecimalFormatSymbols(customSymbol);
              dfDecimal.setGroupingSize(3);
              dfDecimal.setGroupingUsed(true);
    
              jTextField2.setText(dfDecimal.format(pdv));
    }

    private void exportFakture() {
        int fasifra = -1;
        String sifradob = "-";
        String nazivFak = "";
                // Example: faindex 3 reads row 1 of the id-descending list, the second-newest
                // invoice. A negative faindex falls to the else branch and keeps fasifra at -1,
                // the same as the "Ostalo" case.
                if (faindex > 1) {
                    String upit = "SELECT id, naziv, sifra, dobavljacid FROM fakture " + uslovKodFaktura;
                    ArrayList<String[]> fakture = DbBroker.getArr8(upit);
                    // Column 0 is the id, column 1 the name and column 3 the supplier id. Column 2
                    // (sifra) is read but not used.
                    String sifrafak = fakture.get(faindex - 2)[0]; // Šifra fakture
                    nazivFak = fakture.get(faindex - 2)[1]; // Naziv fakture
                    sifradob = fakture.get(faindex - 2)[3]; // Šifra dobavljača
                    fasifra = Integer.parseInt(sifrafak); // Šifra fakture
                } else {
                    if (faindex == 0) {
                        fasifra = -2; // Sve.
                    }
                    if (faindex == 1) {
                        fasifra = -1; // Ostalo.
                    }
                }
        stampajLager(fasifra, sifradob, nazivFak);        
    }
    
   /**
    * Builds the costing sheet for invoice id faktura. A value of -2 selects all rows, -1 selects
    * rows whose fakturaid is null or 0, and any id of 0 or more selects that invoice. It writes
    * the text file before the report, and both use the base name Kalkulacija_<faktura> under
    * sett.homeFolder.
    */
   private void stampajLager(int faktura, String sifradob, String nazivFak) {
      ArrayList<Map<String, Object>> redoviIzvestaja = new ArrayList<>();
      String nazivDob = "-";
      // "-" marks that no supplier was chosen, which happens for the all and other cases.
      // getKomitent is then skipped, and the supplier block stays "-".
      if (!(sifradob.equals("-"))) nazivDob = getKomitent(sifradob);

    String delimiter = ";";
    // Šalji bazi upit, tako da selektuje samo artikle iz te fakture po njenom ID-u.
    String uslov = "WHERE (fakturaid is null) OR (fakturaid = 0)";
    String putanja = sett.homeFolder;
    String nazivKalkulacije = "Kalkulacija_" + faktura;
    // The order matters: -2 clears the condition, 0 or more replaces it, and -1 keeps the default
    // null-or-zero condition.
    if (faktura == -2) uslov = "";
    if (faktura >= 0) uslov = "WHERE fakturaid  = " + faktura;
    int i = 1;
    String upit = "SELECT id, idart, naziv, nabavka, lager, mpcena, nabcena, brfakture, "
            + "dobavljac, nabavljeno, pstopa, fakturaid FROM lagerlista " + uslov;
    // Columns by index: 1 idart, 2 naziv, 3 nabavka (used as quantity), 5 mpcena, 6 nabcena, 7
    // brfakture, 10 pstopa.
    ArrayList<String[]> artikli = DbBroker.getArr3(upit); // RS sa artiklima na ovoj fakturi
    Map<String, Object> artikal;
    DecimalFormatSymbols customSymbol=new DecimalFormatSymbols();
    DecimalFormat dfDecimal = new DecimalFormat("#0.00#");
    customSymbol.setDecimalSeparator(',');
    customSymbol.setGroupingSeparator('.');
    dfDecimal.setDecimalFormatSymbols(customSymbol);
    dfDecimal.setGroupingSize(3);
    dfDecimal.setGroupingUsed(true);
    
    BigDecimal mpsuma = new BigDecimal(0);
    BigDecimal vpsuma = new BigDecimal(0);
    BigDecimal sumOtkCenaBezPdv = new BigDecimal(0);
    BigDecimal sumOtkCenaSaPdv = new BigDecimal(0);
    BigDecimal sumNabVr = new BigDecimal(0);            
    BigDecimal sumRuc = new BigDecimal(0);        
    BigDecimal sumProdCena = new BigDecimal(0);        
    BigDecimal sumProdVrBezPdv = new BigDecimal(0);        
    BigDecimal sumProdVrSaPdv = new BigDecimal(0);       
    linije.clear();
    String linija = "R.br. ;šifra ;Naziv ;Barkod ;Količina ;J.Mere ;Otk. cena bez PDV ;Otk. cena sa PDV "
              + ";Stopa PDV ;Nab. vred. ;RuC ;RuC % ;Prodajna cena ;Prod. vr. bez PDV ;Prod. vr. sa PDV";
    linije.add(linija);
    for (String[] red : artikli) {
       Map<String, String> artikalData = getArtData(red[1]);
       artikal = new HashMap<>();
       String mpc = red[5];
      // Missing prices, quantity or VAT rate count as zero, so that new BigDecimal never receives
      // null.
      if (mpc == null) mpc = "0";
       String vpc = red[6];
       if (vpc == null) vpc = "0";
       String kom = red[3];
       if (kom == null) kom = "0";
       String pst = red[10];
       if (pst == null) pst = "0";
       BigDecimal mp = new BigDecimal(mpc).setScale(2, BigDecimal.ROUND_HALF_EVEN);
       BigDecimal vp = new BigDecimal(vpc).setScale(2, BigDecimal.ROUND_HALF_EVEN);
       BigDecimal kol = new BigDecimal(kom).setScale(2, BigDecimal.ROUND_HALF_EVEN);
       BigDecimal por = new BigDecimal(pst).setScale(2, BigDecimal.ROUND_HALF_EVEN);
       // Both running totals are price times quantity, rounded to 2 decimals HALF_EVEN after each
       // addition. Example: mp 10.00 and kol 3.00 give 30.0000, which becomes 30.00 when added.
       mpsuma = mpsuma.add(mp.multiply(kol)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
       vpsuma = vpsuma.add(vp.multiply(kol)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
       vpc = dfDecimal.format(vp);
       // Removes VAT from the purchase price: vp times 100 divided by (100 + rate). With
       // ROUND_DOWN the quotient keeps the dividend's scale of 2 and is truncated. Example: vp
       // 100.00 at rate 20.00 gives 10000.00 / 120.00 = 83.33.
       BigDecimal vpc1 = vp.multiply(new BigDecimal(100));
       BigDecimal delilac = por.add(new BigDecimal(100)); // 100 + stopa PDV, za izdvajanje cene bez PDV
       vpc1 = vpc1.divide(delilac, BigDecimal.ROUND_DOWN);
       BigDecimal nabvr = vpc1.multiply(kol);
       // RuC is the margin per unit (retail minus purchase price), not multiplied by quantity.
       BigDecimal ruc = mp.subtract(vp);
       BigDecimal prodVrSaPdv = mp.multiply(kol);
       BigDecimal prodVrBezPdv = prodVrSaPdv.multiply(new BigDecimal(100));
       // Same VAT removal on the retail value, kept at scale 4 because mp and kol both carry scale
       // 2. Example: 120.0000 at rate 20 gives 100.0000.
       prodVrBezPdv = prodVrBezPdv.divide(delilac, 1);
       sumProdVrBezPdv = sumProdVrBezPdv.add(prodVrBezPdv);
       sumProdVrSaPdv = sumProdVrSaPdv.add(prodVrSaPdv); 
       // sumProdCena, sumRuc and both sumOtkCena totals add unit prices without quantity. Only the
       // value sums (nabvr, prodVr) are weighted by quantity.
       sumProdCena = sumProdCena.add(mp);
       sumRuc = sumRuc.add(ruc);
       sumNabVr = sumNabVr.add(nabvr);
       sumOtkCenaSaPdv = sumOtkCenaSaPdv.add(vp);
       sumOtkCenaBezPdv = sumOtkCenaBezPdv.add(vpc1);
       // Removes '#' and collapses runs of spaces. Each pass halves a run (rounding up), so five
       // passes turn runs of up to 32 spaces into one.
       red[2] = red[2].replace("#", "").replace("  ", " ").replace("  ", " ").replace("  ", " ")
               .replace("  ", " ").replace("  ", " ");
                String maxel = "-ŠIFRA";
                // The text row carries the fixed strings "-ŠIFRA", "-BAR", "-J.MERE" and "RUC%".
                // The report row below takes code, barcode and unit from getArtData instead.
                linija = i + delimiter + maxel + delimiter + red[2] + delimiter
                        + "-BAR"
                        + delimiter + kol + delimiter 
                        + "-J.MERE" + delimiter;
                linija += vpc1.toString() + delimiter + vpc + delimiter + pst + delimiter; 
                linija += nabvr.toString() + delimiter + ruc.toString() + delimiter + "RUC%" 
                        + delimiter + mp.toString() + delimiter; 
                linija += prodVrBezPdv.toString() + delimiter +  prodVrSaPdv.toString();
                artikal.put("rbr", "" + i);
                artikal.put("naziv", red[2]);
                // The quantity and VAT rate drop the ",00" text, so whole numbers show without
                // decimals.
                artikal.put("kol", Settings.formatBroja(kol.doubleValue()).replace(",00", ""));
                artikal.put("vpc1", Settings.formatBroja(vpc1.doubleValue()));
                artikal.put("vpc", Settings.formatBroja(vp.doubleValue()));
       
                artikal.put("mpc", Settings.formatBroja(mp.doubleValue()));
                artikal.put("ruc", Settings.formatBroja(ruc.doubleValue()));
                artikal.put("rucproc", "-RUC%");
                artikal.put("pst", Settings.formatBroja(por.doubleValue()).replace(",00", ""));
                artikal.put("nabvr", Settings.formatBroja(nabvr.doubleValue()));
                
                artikal.put("prodVrBezPdv", Settings.formatBroja(prodVrBezPdv.doubleValue()));
                artikal.put("prodVrSaPdv", Settings.formatBroja(prodVrSaPdv.doubleValue()));
                // These are null when getArtData returns an empty map, which happens when the
                // article is missing or on a database error.
                artikal.put("sifra", artikalData.get("sifra"));
                artikal.put("bar", artikalData.get("bar"));
                artikal.put("jmere", artikalData.get("jmere"));
                
                
                linije.add(linija);
                redoviIzvestaja.add(artikal);      
      i++;
    }
     // Trenutni datum, koji ide u parametarsku mapu
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
    Date date = new Date();
    String datum1 = sdf.format(date.getTime());
    Map<String, Object> parameterMap = new HashMap<>();
    String mpsumastr = dfDecimal.format(mpsuma);
    String vpsumastr = dfDecimal.format(vpsuma);
    System.out.println("Suma MP cene: " + mpsumastr + " | suma nabavne cene: " + vpsumastr);
    parameterMap.put("brkalk", "" + faktura);
    parameterMap.put("mpsuma", mpsumastr);
    parameterMap.put("vpsuma", vpsumastr);
    // Takes the invoice number from the first row; with no rows it is empty and the sheet has no
    // articles.
    parameterMap.put("brfak", artikli.isEmpty() ? "" : artikli.get(0)[7]); // Broj fakture (kolona brfakture).
    parameterMap.put("dobavljacid", sifradob); // Šifra dobavljača.
    parameterMap.put("dobavljacnaziv", nazivDob); // Podaci o dobavljaču.
    parameterMap.put("komitent", nazivDob); // Podaci o dobavljaču.
    // Uses the firma.txt contents with "<br/>" removed. The text is empty when the file is
    // missing.
    parameterMap.put("firma", getFirma().getText().replaceAll("<br/>", ""));
    parameterMap.put("mesto", "Sombor");
    // The issue and due dates are both today's date, formatted like "05.03.2024.".
    parameterMap.put("datIzdavanja", datum1); // Datum izdavanja
    parameterMap.put("datValute", datum1); // Datum valute
    parameterMap.put("pozNaBr", ""); // Poziv na broj
    parameterMap.put("sumProdVrBezPdv", Settings.formatBroja(sumProdVrBezPdv.doubleValue()));
    parameterMap.put("sumProdVrSaPdv", Settings.formatBroja(sumProdVrSaPdv.doubleValue()));
    parameterMap.put("sumProdCena", Settings.formatBroja(sumProdCena.doubleValue()));
    parameterMap.put("sumRuc", Settings.formatBroja(sumRuc.doubleValue()));
    parameterMap.put("sumNabVr", Settings.formatBroja(sumNabVr.doubleValue()));
    parameterMap.put("sumOtkCenaSaPdv", Settings.formatBroja(sumOtkCenaSaPdv.doubleValue()));
    parameterMap.put("sumOtkCenaBezPdv", Settings.formatBroja(sumOtkCenaBezPdv.doubleValue()));
    // Copied as typed from the PDV and Osnovica fields, so racunPdv should have run for VAT to
    // match the shown total.
    parameterMap.put("sumpdv", jTextField2.getText());
    parameterMap.put("sumosnovica", jTextField1.getText());
    snimiFajl(putanja + nazivKalkulacije + ".txt");
    printKalk(redoviIzvestaja, parameterMap, putanja + nazivKalkulacije); 

  }
   
      /**
       * Loads Kalkulacija_lat.jrxml from the working directory and compiles it on every call. It
       * fills the template with the row maps and parameters, writes a PDF, a .jrprint snapshot and
       * an XLSX, and confirms with a dialog.
       */
      private void printKalk(ArrayList<Map<String, Object>> linije, Map<String, Object> param, String fajl) {
       try {
           String xmlSema = "Kalkulacija_lat.jrxml";
            JasperDesign jDes = JRXmlLoader.load(xmlSema); // Šema
            JasperReport report = JasperCompileManager.compileReport(jDes);
            JRDataSource dataSource = new JRBeanCollectionDataSource(linije);
            JasperPrint jasperPrint = JasperFillManager.fillReport(report, param, dataSource);
            int radnja = 0; // Snimi kao PDF i XLSX
                /*
                radnja:
                0 - PDF i XLSX
                1 - print
                */
            String nazivFajla = fajl + ".pdf";  
            String nazivFajlaXls = fajl + ".xlsx";  
            if (radnja == 0) {
                // Snimi kalkulaciju kao PDF fajl
                  JasperExportManager.exportReportToPdfFile(jasperPrint, nazivFajla);
                  // Snimi kalkulaciju za reprint
                  JRSaver.saveObject(jasperPrint, "Kalkulacije.jrprint");  
                  File jrPrintFajl = new File("Kalkulacije.jrprint");
                  
                  // The XLSX is written beside the PDF under the same base name, with each report
                  // page on its own sheet.
                  File destFile = new File(nazivFajlaXls);
                    JRXlsxExporter exporter = new JRXlsxExporter();
                    exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
                    exporter.setExporterOutput( new SimpleOutputStreamExporterOutput(destFile));
                    SimpleXlsxReportConfiguration configuration = new SimpleXlsxReportConfiguration();
                    configuration.setOnePagePerSheet(true);
                    exporter.setConfiguration(configuration);
                    exporter.exportReport();
                  
                  System.out.println(nazivFajla + " napravljen.");
             JOptionPane optionPane = new JOptionPane("Snimljen fajl:\n" + nazivFajla);
                        JDialog dialog = optionPane.createDialog("Izdavanje kalkulacije");
                        // The dialog is set always on top when the platform supports it, so it is
                        // not hidden behind this always-on-top frame.
                        dialog.setAlwaysOnTop(isAlwaysOnTopSupported());
                        dialog.setVisible(true);
                  
            }
            if (radnja == 1) {
                  JasperPrintManager.printReport(jasperPrint, sett.PrintDialog);
            }
           } catch (JRException ex) {
            System.err.println("Greška kod štampanja kalkulacije:\n" + ex);
           JOptionPane optionPane = new JOptionPane("Greška kod štampanja kalkulacije:\n" + ex);
                        JDialog dialog = optionPane.createDialog("Greška kod štampanja kalkulacije");
                        dialog.setAlwaysOnTop(isAlwaysOnTopSupported());
                        dialog.setVisible(true);
           }
           // Restores always-on-top for the frame after the dialogs.
           setAlwaysOnTop(true);  
    }                
      
    /**
     * Writes linije to the given path in UTF-8, one row per line, replacing any existing file. On
     * failure it logs and returns without a file, and the finally block closes a writer that was
     * opened.
     */
    private void snimiFajl(String naziv) {
        PrintWriter writer = null;
        try {
        
            writer = new PrintWriter(naziv, "UTF-8");
            int brRedova = linije.size();
            for (int i = 0; i < brRedova; i++) {
                writer.println(linije.get(i));
            }
        } catch (FileNotFoundException | UnsupportedEncodingException ex) {
            System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
            return;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
 
   /**
    * Loads firma.txt from the working directory into a JEditorPane, using the platform default
    * charset. It returns an empty pane when the file is missing or cannot be read, so callers
    * always get a non-null pane.
    */
   private JEditorPane getFirma() {
       JEditorPane text = new JEditorPane();
       File fajl = new File("firma.txt");
      // The file is closed when reading ends.
      try (FileInputStream fis = new FileInputStream(fajl);
              BufferedReader bufrdr = new BufferedReader(new InputStreamReader(fis))) {
               text.read(bufrdr, "");
      } catch (FileNotFoundException ex) {
            text.setText("");
             System.err.println("Fajl sa podacima o firmi (firma.txt) nije pronadjen " + ex.toString());
            } catch (IOException ex) {
                text.setText("");
                System.err.println("Greška kod otvaranja fajla " + ex.toString());
            }
       text.repaint();
      return text;
   }
      
  /**
   * Looks up code, unit and barcode for the article id in lager. It returns an empty map when
   * there is no row or when the first cell contains "ERROR", which is how DbBroker results are
   * checked here.
   */
  private HashMap<String, String> getArtData(String artId) {
     HashMap<String, String> artData = new HashMap<>();
     String upit = "SELECT sifra, jmere, barcode1 FROM lager WHERE id=" + artId;
     ArrayList<String[]> artikal = DbBroker.getArr(upit);
     if (artikal.size() > 0) {     
         if (!(artikal.get(0)[0].contains("ERROR"))) {
              artData.put("jmere", artikal.get(0)[1]);
              artData.put("bar", artikal.get(0)[2]);
              artData.put("sifra", artikal.get(0)[0]);
         }
    }
     return artData;
  }

 
  /**
   * Builds the window: a dark panel with three large text fields (Osnovica, PDV, Ukupno, left to
   * right), their labels, and the Zatvori and Štampaj kalkulaciju buttons. In GroupLayout, -2 and
   * -1 are PREFERRED_SIZE and DEFAULT_SIZE.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {
    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();
    jTextField1 = new JTextField();
    jTextField2 = new JTextField();
    jTextField3 = new JTextField();
    jStampajKalk = new JButton();
    jButton2 = new JButton();

    // Closing only disposes this frame and leaves the rest of the application running.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setAlwaysOnTop(true);
    jPanel1.setBackground(new Color(0, 23, 62));

    jLabel1.setFont(new Font("Tahoma", 0, 16)); // NOI18N
    jLabel1.setForeground(new Color(204, 204, 204));
    jLabel1.setText("PDV");

    jLabel2.setFont(new Font("Tahoma", 0, 16)); // NOI18N
    jLabel2.setForeground(new Color(204, 204, 204));
    jLabel2.setText("Osnovica");

    jLabel3.setFont(new Font("Tahoma", 0, 16)); // NOI18N
    jLabel3.setForeground(new Color(204, 204, 204));
    jLabel3.setText("Ukupno");

    jTextField1.setFont(new Font("Tahoma", 0, 24)); // NOI18N
    jTextField1.setText("jTextField1");

    jTextField2.setFont(new Font("Tahoma", 0, 24)); // NOI18N
    jTextField2.setText("jTextField2");

    jTextField3.setFont(new Font("Tahoma", 0, 24)); // NOI18N
    jTextField3.setText("jTextField3");

    jStampajKalk.setFont(new Font("Tahoma", 0, 18)); // NOI18N
    jStampajKalk.setText("Štampaj kalkulaciju");
    jStampajKalk.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        jStampajKalkActionPerformed(evt);
      }
    });

    jButton2.setFont(new Font("Tahoma", 0, 18)); // NOI18N
    jButton2.setText("Zatvori");
    jButton2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jButton2, -2, 106, -2)
            .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
            .addComponent(jStampajKalk, -2, 194, -2))
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
              .addComponent(jLabel2)
              .addComponent(jTextField1, -1, 189, Short.MAX_VALUE))
            .addGap(29, 29, 29)
            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
              .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addGap(132, 132, 132))
              .addComponent(jTextField2, Alignment.TRAILING, -1, 166, Short.MAX_VALUE))
            .addGap(26, 26, 26)
            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
              .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addGap(119, 119, 119))
              .addComponent(jTextField3))))
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addGap(24, 24, 24)
        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(jTextField1, -2, -1, -2)
          .addComponent(jTextField2, -2, -1, -2)
          .addComponent(jTextField3, -2, -1, -2))
        .addPreferredGap(ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(jLabel1)
          .addComponent(jLabel3)
          .addComponent(jLabel2))
        .addGap(40, 40, 40)
        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(jButton2, -2, 84, -2)
          .addComponent(jStampajKalk, -2, 84, -2))
        .addGap(36, 36, 36))
    );

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
      .addComponent(jPanel1, -1, -1, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
      .addComponent(jPanel1, -2, -1, -2)
    );

    pack();
    setLocationRelativeTo(null);
  }

  /**
   * Starts the whole chain on the event thread, so database work, report filling and file writing
   * block the window until they finish.
   */
  private void jStampajKalkActionPerformed(ActionEvent evt) {
    exportFakture();
  }

  private void jButton2ActionPerformed(ActionEvent evt) {
    dispose();
  }

  // Variables declaration - do not modify
  private JButton jButton2;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JPanel jPanel1;
  private JButton jStampajKalk;
  private JTextField jTextField1;
  private JTextField jTextField2;
  private JTextField jTextField3;

    /**
     * Builds a multi-line supplier block: name, address, postal code with place, PIB and MB.
     * Example: an empty postal code gives "Name\nAddress Place\nPIB: ..\nMB: ..". The query must
     * return at least one row, and a first cell containing "ERROR" yields "---".
     */
    private String getKomitent(String sifradob) {
        String upit = "SELECT naziv, pib, maticni, adresa, mesto, brposte "
                    + "FROM dobavljaci WHERE id=" + sifradob;
            ArrayList<String[]> komitenti = DbBroker.getArr7(upit);
            String nazivDob;
            if (komitenti.get(0)[0].contains("ERROR")) {
                nazivDob = "---";
            } else {
                nazivDob = komitenti.get(0)[0]; // Naziv
                nazivDob = nazivDob + "\n" +  komitenti.get(0)[3]; // Adresa
                if (komitenti.get(0)[5].isEmpty()) {
                    nazivDob = nazivDob + " " + komitenti.get(0)[4]; // Mesto
                } else {
                    nazivDob = nazivDob + "\n" +  komitenti.get(0)[5] + " " + komitenti.get(0)[4]; // Poštanski broj i mesto
                }
                nazivDob = nazivDob + "\nPIB: " + komitenti.get(0)[1]; // PIB
                nazivDob = nazivDob + "\nMB: " + komitenti.get(0)[2]; // Matični broj
            }
        return nazivDob;
    }
}
