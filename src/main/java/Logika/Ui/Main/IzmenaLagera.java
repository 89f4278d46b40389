/*
 * Swing window that records goods received against a supplier invoice (faktura) and updates stock
 * in the lager and lagerlista tables through DbBroker. The invoice combo jComboBox1 steers
 * everything: index 0 is no choice, 1 is entry without an invoice, and n≥2 is row n-2 of a fakture
 * query ending in uslovKodFaktura. A scanned barcode or a table click goes through ucitajArtikal
 * and ucitajArtikalId, which fill the form and the shared fields ar, id, idnafak and izmene. The
 * price handlers derive base, total and VAT from the form, and memorisi writes the row and reloads
 * the invoice table. Since resetujFormu sets ar to null, every calculation needs an article loaded
 * first.
 */
package Logika.Ui.Main;

import IO.DbBroker;

import Logika.Obj.Artikal;
import Logika.Sett.Settings;
import Logika.Ui.Kalkulacija;
import Logika.Ui.NovaFaktura;

import Bramebex.SoundManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Forma za prijem robe po fakturi.
 */
public class IzmenaLagera extends javax.swing.JFrame {
    /**
     * Formatted purchase-value total of the rows last loaded by loadLager, handed to Kalkulacija
     * as its VP sum.
     */
    private String vpsumastr;
    /**
     * Running totals of the sumnabcene and sumosnovice columns; loadLager resets both to zero and
     * adds every row, and both stay null until loadLager has run once, which matters because the
     * Kalkulacija handler formats sumaOsnovice.
     */
    private BigDecimal sumaNab, sumaOsnovice;
    /**
     * id is the lager id of the article on the form; idnafak is the lagerlista row id that
     * izvuciKolicinu reads, set from a table click, from getIdArtNaFak (-1 when the article is not
     * on the invoice) or by loadLager when a row's idart equals id.
     */
    private int id, idnafak;
    /**
     * izmene is true when the loaded article already has a row on the chosen invoice and tells
     * memorisi and DbBroker.izmeniLager to update rather than add. automod is only set here, so
     * the auto-add branch in unetBarCode depends on the invoice choice alone; marza false selects
     * the Rabat label and racunRabat in memorisi.
     */
    private boolean izmene, debag, automod = true, marza = false, prviPoziv = true;
    /**
     * The loaded Artikal; resetujFormu sets it to null and ucitajArtikalId creates it again, so
     * every price or save method may read it only after an article is loaded.
     */
    private Artikal ar;
    /**
     * Assigned from outside this class; memorisi calls ext_izmeniArtikal on it after each save,
     * so it must be set before the first save.
     */
    public Prozor1 pr1;
    /**
     * Scan-counting state; resetujAutoMem puts them back to 0, -1 and -2, so noviId and
     * prethodniId cannot match until an article has been counted.
     */
    private int brOcitavanja, prethodniId = -1, noviId = -2;
    /**
     * Stock value carried between scans; uvecajLagerZa1 sets it to the old stock, or to lager1
     * minus nabavka1 plus one.
     */
    private double prethodnoSt;
    /**
     * staraLbl1 and staraLbl2 keep the quantity texts last written by uvecajLagerZa1_staro for
     * memorisiPrethodni. uslovKodFaktura is appended to every fakture query so the row order
     * matches the order in which loadAllFakturInCombo filled the combos; every query must use it
     * unchanged or the index-2 mapping points at the wrong invoice.
     */
    private String staraLbl1, staraLbl2, uslovKodFaktura = " ORDER BY id DESC";
    /**
     * Purchased quantity and resulting stock of the article's existing row on the chosen invoice,
     * filled by ucitajFakturu and zeroed by resetujAutoMem; uvecajLagerZa1 adds the next scanned
     * unit to them.
     */
    private double nabavka1, lager1;
    /**
     * Settings instance created in the constructor; supplies debag, the column widths, homeFolder
     * and the VAT lookup nadjiPorez.
     */
    private Settings sett;
    /**
     * Output lines collected by spisakSaFakture and written one per line by snimiFajl; cleared at
     * the start of each list.
     */
    private ArrayList<String> linije = new ArrayList<>();
    /**
     * HTML label template whose %cena% and %lager% placeholders are to be replaced by a price and
     * a stock value.
     */
    private String  cenaLabela = "<html>"                                              //glavna html labela
                                        + "<span style=\"font-family:Arial;font-size:13px;text-align:center\">"
                                        + "</span> %cena%   &nbsp;  (%lager%) </html>";                 //poslednji deo teksta


    /**
     * Order matters: initComponents must build the widgets before anything touches them, and sett
     * must exist before postaviDimenzijeTabele reads its column widths. resetujFormu leaves the
     * form empty with Memoriši and Kalkulacija disabled, and loadAllFakturInCombo then fills both
     * invoice combos and selects index 0. Finally the transfer combo, its button and the rabat
     * field with its label are hidden.
     */
    public IzmenaLagera() {
        initComponents();
        sett = new Settings();
        debag = sett.debag;
        jTextField7.grabFocus();
        resetujFormu();
        postaviDimenzijeTabele();
        prviPoziv = true;
        loadAllFakturInCombo();
        loadAllArt();
        jComboBox2.setVisible(false);
        jButton6.setVisible(false);
        this.jTextField5.setVisible(false);
        this.jLabel9.setVisible(false);
    }


    /**
     * Builds every widget, attaches each listener to its handler method below and lays the panel
     * out with GroupLayout; the two table models fix the column order that loadLager and
     * loadAllArt fill by position.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTable2 = new JTable();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        jTextField2 = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jTextField3 = new JTextField();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        this.jTextField5 = new JTextField();
        jLabel9 = new JLabel();
        jTextField6 = new JTextField();
        jLabel10 = new JLabel();
        jTextField7 = new JTextField();
        jLabel11 = new JLabel();
        jButton3 = new JButton();
        jCheckBox1 = new JCheckBox();
        jLabel12 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jButton4 = new JButton();
        jLabel13 = new JLabel();
        jKalkulacije = new JButton();
        jComboBox2 = new JComboBox<>();
        jToggleButton1 = new JToggleButton();
        jLabel14 = new JLabel();
        jButton6 = new JButton();
        jLabel15 = new JLabel();
        jButton7 = new JButton();
        jTextField8 = new JTextField();
        jLabel8 = new JLabel();
        jTextField9 = new JTextField();
        jLabel16 = new JLabel();
        jTextField4 = new JTextField();
        jLabel17 = new JLabel();
        jTextField10 = new JTextField();
        jTextField11 = new JTextField();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Izmena stanja lagera, unos robe po fakturi");
        setAlwaysOnTop(true);
        setBackground(new Color(0, 0, 153));
        setBounds(new Rectangle(30, 30, 0, 0));
        setMinimumSize(new Dimension(800, 0));
        setSize(new Dimension(1312, 1312));

        jPanel1.setBackground(new Color(0, 23, 62));
        jPanel1.setMinimumSize(new Dimension(1280, 0));
        jPanel1.setPreferredSize(new Dimension(800, 735));

        jScrollPane2.setBackground(new Color(19, 52, 107));

        jTable2.setBackground(new Color(126, 128, 139));
        jTable2.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        // Invoice table: loadLager inserts eleven values per row, and DefaultTableModel trims each
        // inserted row to these ten columns, so the trailing sumosnovice value is not kept. Column
        // 0 (lagerlista id) and column 1 (article id) are read back by jTable2MouseClicked,
        // markirajArtUTabeli and the transfer button.
        jTable2.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "id", "idArt", "Naziv", "Nabavljeno", "MP cena", "Nab. cena", "Ukup. nabavna", "P. Stopa", "Rabat", "Marža"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class
            };
            // All cells are read-only; values change only through the form fields and memorisi.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTable2.setGridColor(new Color(0, 51, 51));
        jTable2.setMaximumSize(new Dimension(0, 0));
        jTable2.setRowHeight(25);
        // Only one interval can be selected; the handlers read getSelectedRow, which is the first
        // selected row.
        jTable2.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jTable2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTable2MouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(jTable2);

        jScrollPane1.setBackground(new Color(19, 52, 107));

        jTable1.setBackground(new Color(126, 128, 139));
        jTable1.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        // Article table filled by loadAllArt, whose SELECT returns eight columns with the last
        // (slika) trimmed away; column 6 holds the lager id read by jTable1MouseClicked.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Šifra", "Naziv", "Stanje", "Željeno st.", "Mp. Cena", "Nab. Cena", "id"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class, String.class, String.class, String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jTable1.setEnabled(false);
        jTable1.setGridColor(new Color(0, 51, 51));
        jTable1.setMaximumSize(null);
        jTable1.setRowHeight(25);
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jTable1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTable1KeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jTextField1.setBackground(new Color(186, 245, 255));
        jTextField1.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextField1MouseClicked(evt);
            }
        });
        // Recalculation runs on key release, when the field text already contains the typed
        // character.
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextField1KeyReleased(evt);
            }
        });

        jLabel1.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setForeground(new Color(204, 204, 204));
        jLabel1.setText("Nabavljena količina");

        jTextField2.setBackground(new Color(186, 245, 255));
        jTextField2.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextField2MouseClicked(evt);
            }
        });
        // Enter on key press moves focus to the price field, while every key release recomputes
        // the purchased quantity from the typed new stock.
        jTextField2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTextField2KeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                jTextField2KeyReleased(evt);
            }
        });

        jLabel2.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel2.setForeground(new Color(204, 204, 204));
        jLabel2.setText("Novo stanje");

        jLabel3.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jLabel3.setForeground(new Color(204, 204, 204));
        jLabel3.setText("Artikal:");

        jLabel4.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jLabel4.setForeground(new Color(204, 204, 204));
        jLabel4.setText("Staro stanje:");

        jButton1.setBackground(new Color(153, 0, 51));
        jButton1.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jButton1.setForeground(new Color(255, 255, 255));
        jButton1.setText("Počisti");
        jButton1.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new Color(0, 0, 153));
        jButton2.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jButton2.setForeground(new Color(255, 255, 255));
        jButton2.setText("Memoriši");
        jButton2.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jTextField3.setBackground(new Color(186, 245, 255));
        jTextField3.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextField3MouseClicked(evt);
            }
        });
        jTextField3.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextField3KeyReleased(evt);
            }
        });

        jLabel5.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setForeground(new Color(204, 204, 204));
        jLabel5.setText("Nabavna cena");

        jLabel6.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jLabel6.setForeground(new Color(204, 204, 204));
        jLabel6.setText("Stara nabavna cena:");

        jLabel7.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jLabel7.setForeground(new Color(204, 204, 204));
        jLabel7.setText("Stara prodajna cena:");

        this.jTextField5.setBackground(new Color(186, 245, 255));
        this.jTextField5.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        this.jTextField5.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextField5MouseClicked(evt);
            }
        });
        this.jTextField5.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextField5KeyReleased(evt);
            }
        });

        jLabel9.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel9.setForeground(new Color(204, 204, 204));
        jLabel9.setText("Rabat");

        // Desired stock is shown but not editable here; memorisi still reads it back and stores it
        // as zeljenost.
        jTextField6.setEditable(false);
        jTextField6.setBackground(new Color(186, 245, 255));
        jTextField6.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField6.setEnabled(false);

        jLabel10.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel10.setForeground(new Color(204, 204, 204));
        jLabel10.setText("Željeno stanje");

        // Search field for code, barcode or name; Enter starts the lookup in
        // jTextField7KeyPressed, and resetujFormu always returns focus here.
        jTextField7.setBackground(new Color(0, 153, 255));
        jTextField7.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField7.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTextField7KeyPressed(evt);
            }
        });

        jLabel11.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel11.setForeground(new Color(204, 204, 204));
        jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel11.setText("Artikal (šifra, barkod ili naziv)");

        jButton3.setBackground(new Color(0, 23, 62));
        jButton3.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jButton3.setText("Slika");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jCheckBox1.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jCheckBox1.setForeground(new Color(255, 255, 255));
        // Starts in automatic mode, where each scan adds one unit and saves immediately.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText(" Automatsko dodavanje");
        jCheckBox1.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jCheckBox1.setDoubleBuffered(true);
        jCheckBox1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jCheckBox1MouseClicked(evt);
            }
        });

        jLabel12.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jLabel12.setForeground(new Color(204, 204, 204));
        jLabel12.setText("Automatsko dodavanje");

        jComboBox1.setFont(new Font("Tahoma", 0, 20)); // NOI18N
        // These two fixed entries are rebuilt by loadAllFakturInCombo, which keeps them at indices
        // 0 and 1 before the invoice names.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "Odaberi fakturu", "BEZ FAKTURE" }));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jButton4.setBackground(new Color(0, 0, 153));
        jButton4.setFont(new Font("Tahoma", 0, 20)); // NOI18N
        jButton4.setForeground(new Color(255, 255, 255));
        jButton4.setText("Nova faktura");
        jButton4.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jLabel13.setFont(new Font("Tahoma", 0, 20)); // NOI18N
        jLabel13.setForeground(new Color(204, 204, 204));
        jLabel13.setText("Suma sa PDV:   Suma bez PDV:");

        jKalkulacije.setBackground(new Color(0, 0, 153));
        jKalkulacije.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jKalkulacije.setForeground(new Color(255, 255, 255));
        jKalkulacije.setText("Kalkulacija");
        jKalkulacije.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Enabled only by odluciODugmetu once a choice above index 0 is selected in the invoice
        // combo.
        jKalkulacije.setEnabled(false);
        jKalkulacije.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jKalkulacijeActionPerformed(evt);
            }
        });

        jComboBox2.setFont(new Font("Tahoma", 0, 20)); // NOI18N
        // Transfer target combo; loadAllFakturInCombo fills it with the same entries as
        // jComboBox1, so its index n≥2 also maps to fakture row n-2.
        jComboBox2.setModel(new DefaultComboBoxModel<>(new String[] { "Prebaci na drugu fakturu" }));
        jComboBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });

        jToggleButton1.setBackground(new Color(0, 50, 180));
        jToggleButton1.setFont(new Font("Tahoma", 0, 20)); // NOI18N
        jToggleButton1.setForeground(new Color(255, 255, 255));
        jToggleButton1.setText("Svi artikli");
        // The change listener does nothing; switching between the two tables runs from the
        // mouse-click handler below.
        jToggleButton1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jToggleButton1StateChanged(evt);
            }
        });
        jToggleButton1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jToggleButton1MouseClicked(evt);
            }
        });

        jLabel14.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel14.setForeground(new Color(204, 204, 204));
        jLabel14.setText("Svi artikli");

        jButton6.setBackground(new Color(0, 0, 153));
        jButton6.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jButton6.setForeground(new Color(255, 255, 255));
        jButton6.setText("Prebaci");
        jButton6.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Stays disabled until a transfer target is chosen in invoice view or an article row is
        // clicked.
        jButton6.setEnabled(false);
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        jLabel15.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel15.setForeground(new Color(204, 204, 204));
        jLabel15.setText("Novi unos");

        jButton7.setBackground(new Color(255, 153, 51));
        jButton7.setFont(new Font("Tahoma", 0, 20)); // NOI18N
        jButton7.setForeground(new Color(255, 255, 255));
        jButton7.setText("Lista art");
        jButton7.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        jTextField8.setBackground(new Color(186, 245, 255));
        jTextField8.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField8.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextField8KeyReleased(evt);
            }
        });

        jLabel8.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel8.setForeground(new Color(204, 204, 204));
        jLabel8.setText("Osnovica");

        // VAT percent of the loaded article, filled from sett.nadjiPorez in ucitajArtikalId.
        jTextField9.setEditable(false);
        jTextField9.setBackground(new Color(186, 245, 255));
        jTextField9.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField9.setEnabled(false);

        jLabel16.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel16.setForeground(new Color(204, 204, 204));
        jLabel16.setText("PDV %");

        jTextField4.setBackground(new Color(186, 245, 255));
        jTextField4.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField4.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextField4MouseClicked(evt);
            }
        });
        jTextField4.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextField4KeyReleased(evt);
            }
        });

        jLabel17.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel17.setForeground(new Color(204, 204, 204));
        jLabel17.setText("Ukupna nabavna cena");

        // VAT part of the line total, written by racunSumeOsnovice.
        jTextField10.setEditable(false);
        jTextField10.setBackground(new Color(186, 245, 255));
        jTextField10.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        jTextField10.setEnabled(false);

        jTextField11.setBackground(new Color(186, 245, 255));
        jTextField11.setFont(new Font("Tahoma", 0, 24)); // NOI18N

        jLabel18.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel18.setForeground(new Color(204, 204, 204));
        jLabel18.setText("PDV");

        jLabel19.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel19.setForeground(new Color(204, 204, 204));
        jLabel19.setText("Osnovica");

        // Absolute gaps and fixed widths place the fields; a size of -2 is
        // GroupLayout.PREFERRED_SIZE and -1 is DEFAULT_SIZE.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(451, 451, 451)
                                            .addComponent(jButton4))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(3, 3, 3)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(530, 530, 530)
                                                    .addComponent(jKalkulacije, -2, 171, -2))
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(373, 373, 373)
                                                    .addComponent(jToggleButton1))
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(373, 373, 373)
                                                    .addComponent(jLabel14, -2, 115, -2))
                                                .addComponent(jLabel4, -2, 342, -2)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(373, 373, 373)
                                                    .addComponent(jLabel12, -2, 325, -2))
                                                .addComponent(jLabel3, -2, 621, -2)))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jLabel7, -2, 366, -2)
                                                .addComponent(jLabel6, -2, 366, -2))
                                            .addGap(10, 10, 10)
                                            .addComponent(jCheckBox1, -2, 328, -2))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(3, 3, 3)
                                            .addComponent(jTextField7, -2, 342, -2)
                                            .addGap(41, 41, 41)
                                            .addComponent(jButton7)
                                            .addGap(49, 49, 49)
                                            .addComponent(jButton1, -2, 171, -2))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(3, 3, 3)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jTextField1, -2, 159, -2)
                                                .addComponent(jLabel1))
                                            .addGap(18, 18, 18)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jLabel2)
                                                .addComponent(jTextField2, -2, 165, -2))
                                            .addGap(12, 12, 12)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jTextField6, -2, 165, -2)
                                                .addComponent(jLabel10))
                                            .addGap(18, 18, 18)
                                            .addComponent(jButton2, -2, 171, -2)))
                                    .addGap(9, 9, 9)
                                    .addComponent(jButton3, -2, 234, -2))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(3, 3, 3)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(this.jTextField5, -2, 110, -2)
                                        .addComponent(jLabel9))
                                    .addGap(12, 12, 12)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jTextField3, -2, 165, -2)
                                        .addComponent(jLabel5))
                                    .addGap(12, 12, 12)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(jLabel8)
                                        .addComponent(jLabel16))
                                    .addGap(10, 10, 10)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jTextField8, -2, 143, -2)
                                        .addComponent(jTextField9, -2, 143, -2))
                                    .addGap(12, 12, 12)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jTextField4, -2, 165, -2)
                                        .addComponent(jLabel17))
                                    .addGap(3, 3, 3)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel19)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(40, 40, 40)
                                            .addComponent(jLabel18)))
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(7, 7, 7)
                                            .addComponent(jTextField10, -2, 143, -2))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addComponent(jTextField11, -2, 143, -2)))))
                            .addGap(26, 26, 26)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(40, 40, 40)
                                    .addComponent(jLabel15, -2, 171, -2))
                                .addComponent(jComboBox2, -2, 270, -2)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(160, 160, 160)
                                    .addComponent(jButton6, -2, 109, -2))))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(3, 3, 3)
                            .addComponent(jComboBox1, -2, 422, -2))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(3, 3, 3)
                            .addComponent(jLabel11))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(610, 610, 610)
                            .addComponent(jLabel13, -2, 614, -2)))
                    .addContainerGap(-1, Short.MAX_VALUE))
                .addComponent(jScrollPane1)
                .addComponent(jScrollPane2)
        );
        // Vertical groups mirror the horizontal ones; the lower scroll pane with the invoice table
        // takes the spare height through Short.MAX_VALUE.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(13, 13, 13)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addComponent(jButton4, -2, 56, -2)
                                            .addGap(1, 1, 1)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(15, 15, 15)
                                                    .addComponent(jKalkulacije, -2, 65, -2))
                                                .addComponent(jToggleButton1, -2, 70, -2)
                                                .addComponent(jLabel14)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(51, 51, 51)
                                                    .addComponent(jLabel4))
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(51, 51, 51)
                                                    .addComponent(jLabel12))
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(15, 15, 15)
                                                    .addComponent(jLabel3)))
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addComponent(jLabel7, -2, 30, -2)
                                                    .addGap(10, 10, 10)
                                                    .addComponent(jLabel6))
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(9, 9, 9)
                                                    .addComponent(jCheckBox1)))
                                            .addGap(16, 16, 16)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jTextField7, -2, 55, -2)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(1, 1, 1)
                                                    .addComponent(jButton7, -2, 56, -2))
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGap(3, 3, 3)
                                                    .addComponent(jButton1, -2, 65, -2)))
                                            .addGap(18, 18, 18)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addComponent(jTextField1, -2, 55, -2)
                                                    .addGap(7, 7, 7)
                                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(jLabel1)
                                                        .addComponent(jLabel2)))
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(jTextField2, -2, 55, -2)
                                                        .addComponent(jTextField6, -2, 55, -2))
                                                    .addGap(7, 7, 7)
                                                    .addComponent(jLabel10))
                                                .addComponent(jButton2, -2, 65, -2)))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(47, 47, 47)
                                            .addComponent(jButton3, -2, 330, -2)))
                                    .addGap(7, 7, 7)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addComponent(this.jTextField5, -2, 55, -2)
                                            .addGap(7, 7, 7)
                                            .addComponent(jLabel9))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addComponent(jTextField3, -2, 55, -2)
                                            .addGap(7, 7, 7)
                                            .addComponent(jLabel5))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(9, 9, 9)
                                            .addComponent(jLabel8)
                                            .addGap(18, 18, 18)
                                            .addComponent(jLabel16))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addComponent(jTextField8, -2, 35, -2)
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addComponent(jTextField9, -2, -1, -2))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(4, 4, 4)
                                            .addComponent(jTextField4, -2, 55, -2)
                                            .addGap(3, 3, 3)
                                            .addComponent(jLabel17))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(18, 18, 18)
                                            .addComponent(jLabel19)
                                            .addGap(18, 18, 18)
                                            .addComponent(jLabel18))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addComponent(jTextField11, -2, -1, -2)
                                            .addPreferredGap(ComponentPlacement.UNRELATED)
                                            .addComponent(jTextField10, -2, -1, -2))))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(237, 237, 237)
                                    .addComponent(jLabel15)
                                    .addGap(118, 118, 118)
                                    .addComponent(jComboBox2, -2, 56, -2)
                                    .addGap(14, 14, 14)
                                    .addComponent(jButton6, -2, 48, -2))
                                .addComponent(jComboBox1, -2, 56, -2)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(284, 284, 284)
                                    .addComponent(jLabel11))))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(27, 27, 27)
                            .addComponent(jLabel13)))
                    .addGap(13, 13, 13)
                    .addComponent(jScrollPane1, -2, 269, -2)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE))
        );

        // The content pane holds only jPanel1, stretched in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jPanel1, -1, 1282, Short.MAX_VALUE)
                    .addGap(1, 1, 1))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jPanel1, -1, 902, Short.MAX_VALUE)
        );

        // pack sizes the frame from the layout before setLocationRelativeTo(null) centres it on
        // screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Acts only in manual mode: reads the lager id from column 6 of the clicked row, loads that
     * article for the current invoice choice and clears the scan counters. The mode checkbox is
     * then disabled so the mode cannot change while this article is on the form, and the transfer
     * button is enabled only when a transfer target above index 0 is chosen. In auto mode the
     * click only shows a notice.
     */
    private void jTable1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
        //postavi zaglavlje
        if (!jCheckBox1.isSelected()){
            izmene = false;
            jLabel15.setText("Novi unos");
            int red = jTable1.getSelectedRow();
            id = Integer.parseInt(jTable1.getValueAt(red, 6).toString());
            ucitajArtikal(id);
            resetujAutoMem();
            jCheckBox1.setEnabled(false);
            if (jComboBox2.getSelectedIndex() < 1) {
                jButton6.setEnabled(false);
            } else {
                jButton6.setEnabled(true);
            }
        } else {
            jLabel15.setText("Auto mode!");            
        }
        jTextField7.grabFocus();
    }//GEN-LAST:event_jTable1MouseClicked

    /**
     * Only prints a message; no row is removed.
     */
    private void jTable1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTable1KeyReleased
        char dugme = evt.getKeyChar();
        if (dugme==KeyEvent.VK_DELETE) {
            System.out.println("Pritisnuto delete");
        }
        
    }//GEN-LAST:event_jTable1KeyReleased

    /**
     * Saves only when an invoice or BEZ FAKTURE is chosen (index above 0). izmene is forced to
     * true first, so memorisi passes the article id as the record to update; the form and counters
     * are cleared afterwards whether or not anything was saved.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        izmene = true;
        if (jComboBox1.getSelectedIndex() > 0) {
            memorisi();
        }
        resetujAutoMem();
        resetujFormu();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * The image button returns focus to the search field with its text selected, so the next scan
     * replaces the old code.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        jTextField7.grabFocus();
        jTextField7.selectAll();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Clears the form, the scan counters and the table selection and returns to the new-entry
     * state.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        resetujFormu();
        resetujAutoMem();
        jTable1.clearSelection();
        izmene = false;
        
        jLabel15.setText("Novi unos");
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Enter with at least two characters triggers the lookup, matching the length guard in
     * pretragaPoBar. A combo index below 0 occurs only when the combo has no selection, which gets
     * an extra warning tone.
     */
    private void jTextField7KeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextField7KeyPressed
        if (evt.getKeyCode()==KeyEvent.VK_ENTER && (jTextField7.getText().length()>1)) {
            unetBarCode();
            System.out.println("indeks je "+ jComboBox1.getSelectedIndex());
            if (jComboBox1.getSelectedIndex() < 0)  {
                SoundManager snd = new SoundManager(1400, 60, 1.0, 3);
                Thread tr = new Thread(snd);tr.start();
            }
        }
    }//GEN-LAST:event_jTextField7KeyPressed

    /**
     * Enter moves to the purchase price field with its text selected, so a new price overwrites
     * it.
     */
    private void jTextField2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextField2KeyPressed
        if (evt.getKeyCode()==KeyEvent.VK_ENTER) {
            jTextField3.grabFocus();
            jTextField3.selectAll();
        }
    }//GEN-LAST:event_jTextField2KeyPressed

    /**
     * Acts only while the checkbox is enabled; table clicks and failed scans disable it. Switching
     * to automatic clears the form and hides the article table; switching to manual first offers
     * to save a counted article when prethodniId is set, then clears the counters and shows the
     * table. The buttons are re-evaluated in either case.
     */
    private void jCheckBox1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jCheckBox1MouseClicked
        if (jCheckBox1.isEnabled()) {
            if (jCheckBox1.isSelected()) {
                resetujFormu();
                jLabel12.setText("Automatsko dodavanje");
                jTable1.setVisible(false);
            } else {
                if (prethodniId >= 0) {
                    pitajStaSaIskucanimArt();
                }
                jLabel12.setText("Ručni unos");
                resetujAutoMem();
                jTable1.setVisible(true);
                jTextField7.requestFocus();
            }
        }
        odluciODugmetu();
    }//GEN-LAST:event_jCheckBox1MouseClicked

    /**
     * Derives the purchased quantity from the typed new stock: old stock is lager minus nabavka of
     * invoice row idnafak, and purchased is typed minus old stock. Example: a row with lager 15
     * and nabavka 5 has old stock 10, so typing 18 gives 8.0. A new entry, with no row on the
     * invoice yet, takes the article's own stock as old stock; unparsable text counts as 0.
     */
    private void jTextField2KeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextField2KeyReleased
        String tmp = jTextField2.getText();
        double kol = 0;
        if (!tmp.isEmpty()) {
            try {
                kol = Double.parseDouble(tmp);
            } catch (NumberFormatException e) {System.out.println("Field2 Key released "+e.toString());}
        }
        double starost = staroStanje();
        double novakol = kol-starost;
        jTextField1.setText(""+novakol);
    }//GEN-LAST:event_jTextField2KeyReleased

    /**
     * Old stock for the two quantity fields: the invoice row's lager minus its nabavka when the
     * article already has a row on the invoice (izmene), otherwise the article's own stock, and 0
     * with no article loaded.
     */
    private double staroStanje() {
        if (izmene) {               // artikal vec ima red na fakturi
            double[] stanje = izvuciKolicinu();
            return stanje[1] - stanje[0];
        }
        return ar != null ? ar.lager.doubleValue() : 0; // novi unos: staro stanje je stanje artikla
    }

    /**
     * Only "comboBoxChanged" events reload the rows; other action commands from the combo only
     * return focus to the search field.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        if (evt.getActionCommand().contains("comboBoxChanged")) {
            citajComboBox();
        }
        jTextField7.grabFocus();
    }//GEN-LAST:event_jComboBox1ActionPerformed

    /**
     * The frame is always on top, so that is switched off first to let the NovaFaktura window
     * appear above it; NovaFaktura receives this frame, and osveziFakt is the public entry that
     * reloads the invoice combos.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        this.setAlwaysOnTop(false);
        NovaFaktura nf = new NovaFaktura(this);
        nf.setVisible(true);
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Formats with ',' as decimal and '.' as grouping separator; "#0.00#" keeps two to three
     * decimals, so 1234.5 becomes "1.234,50". Kalkulacija receives the invoice combo index, the VP
     * sum and the base total from the last loadLager run.
     */
    private void jKalkulacijeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jKalkulacijeActionPerformed
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.00#");
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        Kalkulacija kal = new Kalkulacija(jComboBox1.getSelectedIndex());
        kal.setVpSuma(vpsumastr);
        kal.setOsnovica(dfDecimal.format(sumaOsnovice));
        kal.racunPdv();
        kal.setVisible(true);
    }//GEN-LAST:event_jKalkulacijeActionPerformed

    /**
     * Column 0 gives the lagerlista row id and column 1 the article id. After loading, the row's
     * quantity is read with izvuciKolicinu so the purchased field shows what is already on that
     * row, the form is marked as an edit, and the base and total fields are recomputed from the
     * loaded price.
     */
    private void jTable2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTable2MouseClicked
        int red = jTable2.getSelectedRow();
        idnafak = Integer.parseInt(jTable2.getValueAt(red, 0).toString());
        id = Integer.parseInt(jTable2.getValueAt(red, 1).toString());
        int index = jComboBox1.getSelectedIndex();
        ucitajArtikalId(id, index > 1 ? getFakIdByIndex(index) : -1); // id izabrane fakture, ne id reda
        resetujAutoMem();
        jCheckBox1.setEnabled(false);
        double[] stanje = null;
        stanje = izvuciKolicinu();
        jTextField1.setText(""+stanje[0]);
        izmene = true;      //ovo se samo odnosi na novi izmenjeni state, pa je uvek true    
        jLabel15.setText("Izmena");
        racunOsnovice();
        jTextField7.grabFocus();
        racunOsnovice();
        racunUkupNabCene();
    }//GEN-LAST:event_jTable2MouseClicked

    /**
     * The transfer button is enabled only for a real target (index above 0) while the invoice view
     * is active, and disabled again when the placeholder entry is chosen.
     */
    private void jComboBox2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox2ActionPerformed
        if (evt.getActionCommand().contains("comboBoxChanged")) {
            if (jComboBox2.getSelectedIndex() > 0 ) {
                if (jToggleButton1.isSelected()) {
                    jButton6.setEnabled(true);
                }
            } else {
                jButton6.setEnabled(false);
            }
        }
    }//GEN-LAST:event_jComboBox2ActionPerformed

    /**
     * Moves the selected invoice-table row to another invoice by rewriting its invoice and
     * supplier columns, then reloads the table. Target index minus 2 gives the fakture row; -1
     * means BEZ FAKTURE and writes "0" and "-"; -2, the placeholder, leaves all four values empty.
     * Example: target index 3 copies the values of fakture row 1.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        jButton6.setEnabled(false);
        String brfakture ="";
        String fakturaid ="";
        String dobavljacid ="";
        String dobavljac ="";
        int red = jTable2.getSelectedRow();
        
        int index = jComboBox2.getSelectedIndex()-2;
        String upit = "SELECT id, naziv, sifra, dobavljacid, sifradobav FROM fakture "+uslovKodFaktura;
        if (index >= 0) {
            // Columns come back as id, naziv, sifra, dobavljacid, sifradobav, so position 2 is the
            // invoice number and position 4 the supplier code stored as dobavljac.
            ArrayList<String[]> fakture = DbBroker.getArr8(upit);
            brfakture = fakture.get(index)[2];
            fakturaid = fakture.get(index)[0];
            dobavljacid = fakture.get(index)[3];
            dobavljac = fakture.get(index)[4];
        } else if (index == -1){
            brfakture = "0";
            fakturaid = "0";
            dobavljacid = "-";
            dobavljac = "-";
        } 
        
        // A row must be selected in jTable2; with none, getSelectedRow is -1 and getValueAt
        // throws.
        int lineid = Integer.parseInt(jTable2.getValueAt(red, 0).toString());
        upit = "UPDATE lagerlista SET brfakture='"+brfakture+"', fakturaid='"+fakturaid+"', "
                + "dobavljacid = '"+dobavljacid+"', dobavljac = '"+dobavljac+"' WHERE id = " + lineid;
        System.out.println("Prebacivanje fakture, upit=" + upit);
        DbBroker.simpleQuery(upit, "lagerlista");
        loadPoFak();
    }//GEN-LAST:event_jButton6ActionPerformed

    private void jToggleButton1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jToggleButton1StateChanged
        
    }//GEN-LAST:event_jToggleButton1StateChanged

    /**
     * Selects the text on click so typing replaces it.
     */
    private void jTextField1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTextField1MouseClicked
       jTextField1.selectAll();
    }//GEN-LAST:event_jTextField1MouseClicked

    private void jTextField2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTextField2MouseClicked
       jTextField2.selectAll();
    }//GEN-LAST:event_jTextField2MouseClicked

    /**
     * Selected: invoice view, with rows reloaded for the current combo choice through loadPoFak.
     * Unselected: article view, with the transfer button disabled. revalidate and repaint refresh
     * the panel after the swap.
     */
    private void jToggleButton1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jToggleButton1MouseClicked
        if (jToggleButton1.isSelected()) {
            System.out.println("Dugme selektovano");
            jToggleButton1.setText("Faktura");
            jToggleButton1.setBackground(new Color(210,120,10));
            jLabel14.setText("Lista artikala po fakturi");
            jTable1.setVisible(false);
            jScrollPane1.setVisible(false);
            loadPoFak();
            jScrollPane2.setVisible(true);
            jTable2.setVisible(true);
            this.revalidate();
            this.repaint();
        } else {
            System.out.println("Dugme odselektovano");
            jButton6.setEnabled(false);
            jToggleButton1.setText("Svi artikli");
            jToggleButton1.setBackground(new Color(0, 50, 180));
            jLabel14.setText("Prikazani su svi artikli");
            jTable2.setVisible(false);
            jScrollPane2.setVisible(false);
            jScrollPane1.setVisible(true);
            jTable1.setVisible(true);
            this.revalidate();
            this.repaint();
        }
    }//GEN-LAST:event_jToggleButton1MouseClicked

    /**
     * Inverse of the new-stock handler: new stock is old stock plus the typed purchase. Example:
     * row lager 15 and nabavka 5 give old stock 10, so typing 8 gives 18.0. A new entry, with no
     * row on the invoice yet, takes the article's own stock as old stock. The line total is then
     * recomputed from the purchase and price fields.
     */
    private void jTextField1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyReleased
        String tmp = jTextField1.getText();
        double kol = 0;
        if (!tmp.isEmpty()) {
            try {
                kol = Double.parseDouble(tmp);
            } catch (NumberFormatException e) {System.out.println("Field1 Key released "+e.toString());}
        }
        
        double starost = staroStanje();
        double novakol = starost+kol;
        System.out.println("staro stanje = "+starost+", novakol = "+novakol);
        jTextField2.setText(""+novakol);
        //ukupna nabavna cena
        racunUkupNabCene();
        if (evt.getKeyCode()==KeyEvent.VK_ENTER) {
        }
    }//GEN-LAST:event_jTextField1KeyReleased

    /**
     * Enter recomputes the unit base and the line total from the typed price; the typed field
     * turns blue, while the calculators turn the fields they derive red.
     */
    private void jTextField3KeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextField3KeyReleased
        if (evt.getKeyCode()==KeyEvent.VK_ENTER) {
            evt.consume();
            racunOsnovice();
            racunUkupNabCene();
            jTextField3.setBackground(Color.blue);
        }
    }//GEN-LAST:event_jTextField3KeyReleased

    private void jTextField3MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTextField3MouseClicked
        jTextField3.selectAll();
    }//GEN-LAST:event_jTextField3MouseClicked

    /**
     * Clicking the rabat field derives the purchase price from it, then the unit base from that
     * price.
     */
    private void jTextField5MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextField5MouseClicked
        racunajNabavnu();
        racunOsnovice();
        jTextField5.setBackground(Color.blue);
        jTextField5.selectAll();
    }//GEN-LAST:event_jTextField5MouseClicked

    /**
     * Enter in the rabat field rewrites the purchase price field from the rabat.
     */
    private void jTextField5KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField5KeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            racunajNabavnu();
        }
    }//GEN-LAST:event_jTextField5KeyReleased

    /**
     * Writes every article whose skriveno is neither 'D' nor 'Y' to spisak_artikala.txt in
     * sett.homeFolder as UTF-8, one semicolon-separated line per article after a header,
     * overwriting any earlier file. Failures to create the file are only printed; the finally
     * block closes the writer on every path.
     */
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
        Settings sett = new Settings();
        String naziv = sett.homeFolder+"spisak_artikala.txt";
        System.out.println("Putanja "+naziv);
        
        String upit = "SELECT id, barcode1, naziv, mpcena, rabat, marza, sifra FROM lager "
                + "WHERE skriveno<>'D' AND skriveno<>'Y'" ;
        // Seven columns come back in the header's order, and each line joins them by position.
        ArrayList<String[]> artikli = DbBroker.getArr(upit);
        System.out.println();

        String linija = "id;Barcode;Naziv;MpCena;rabat;Marža;Šifra";
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(naziv, "UTF-8");
            writer.println(linija);
            int brRedova = artikli.size();
            for (int i = 0; i < brRedova; i++) {
                linija = artikli.get(i)[0]+";"+artikli.get(i)[1]+";"+artikli.get(i)[2]+";"+artikli.get(i)[3]+";"+artikli.get(i)[4]+";"+artikli.get(i)[5]+";"+artikli.get(i)[6];
                writer.println(linija);
            }
        } catch (FileNotFoundException | UnsupportedEncodingException ex) {
            System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
            return;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        
    }//GEN-LAST:event_jButton7ActionPerformed

    private void jTextField4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextField4MouseClicked
    }//GEN-LAST:event_jTextField4MouseClicked

    private void jTextField4KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField4KeyReleased
    }//GEN-LAST:event_jTextField4KeyReleased

    /**
     * Enter in the unit base field derives the gross purchase price from it and then the line
     * total.
     */
    private void jTextField8KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField8KeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            racunajNabavnuOdOsnovice();
            racunUkupNabCene();
            jTextField8.setBackground(Color.blue);
        }
    }//GEN-LAST:event_jTextField8KeyReleased

    /**
     * sett.TableLagerSize needs at least ten entries, one per invoice-table column in model order;
     * the last column then absorbs width changes.
     */
    private void postaviDimenzijeTabele() {
        jTable2.getColumnModel().getColumn(0).setPreferredWidth(sett.TableLagerSize[0]);
	jTable2.getColumnModel().getColumn(1).setPreferredWidth(sett.TableLagerSize[1]);
	jTable2.getColumnModel().getColumn(2).setPreferredWidth(sett.TableLagerSize[2]);
	jTable2.getColumnModel().getColumn(3).setPreferredWidth(sett.TableLagerSize[3]);
        jTable2.getColumnModel().getColumn(4).setPreferredWidth(sett.TableLagerSize[4]);
        jTable2.getColumnModel().getColumn(5).setPreferredWidth(sett.TableLagerSize[5]);
	jTable2.getColumnModel().getColumn(6).setPreferredWidth(sett.TableLagerSize[6]);
	jTable2.getColumnModel().getColumn(7).setPreferredWidth(sett.TableLagerSize[7]);
        jTable2.getColumnModel().getColumn(8).setPreferredWidth(sett.TableLagerSize[8]);
	jTable2.getColumnModel().getColumn(9).setPreferredWidth(sett.TableLagerSize[9]);
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
    
    /**
     * Switches to the invoice-table view and hides the view toggle; resetujFormu calls this on
     * every reset, and nothing in this class shows the toggle again.
     */
    private void prikazFakture() {
        jToggleButton1.setVisible(false);
        jLabel14.setVisible(false);
        jTable1.setVisible(false);
        jScrollPane1.setVisible(false);
        jScrollPane2.setVisible(true);
        jTable2.setVisible(true);
        this.revalidate();
        this.repaint();
        
    }

    /**
     * Returns {nabavka, lager, nabcena} of lagerlista row idnafak. The row must exist: an empty
     * result makes get(0) throw, and non-numeric text makes parseDouble throw.
     */
    private double[] izvuciKolicinu() {
        double kol[] = new double[3];
        String upit = "SELECT nabavka, lager, nabcena FROM lagerlista WHERE id = '"+idnafak+"'";
        ArrayList<String[]> redovi = DbBroker.getArr3(upit);
        System.out.println("upit: "+upit);
        kol[0] = Double.parseDouble(redovi.get(0)[0]);
        kol[1] = Double.parseDouble(redovi.get(0)[1]);
        kol[2] = Double.parseDouble(redovi.get(0)[2]);
        return kol;
    }

    /**
     * Rebuilds both invoice combos and returns jComboBox1 to index 0.
     */
    public void osveziFakt() {
        loadAllFakturInCombo();
    }

    /**
     * The lookup result drives the rest: no match plays one tone, disables the mode checkbox
     * unless auto mode has a counted article, and clears the form; a match plays another tone and
     * loads the article for the current invoice choice. Index 1 (BEZ FAKTURE) counts as a valid
     * choice here.
     */
    private void unetBarCode() {
        int idar = pretragaPoBar(jTextField7.getText());
        boolean fakturaok = false;
        if (jComboBox1.getSelectedIndex() > 0) fakturaok = true;
        if (idar < 0) {
            SoundManager snd = new SoundManager(1200, 500, 0.3, 1);
            Thread tr = new Thread(snd);tr.start();           
            // prethodniId is -1 after resetujAutoMem, so the checkbox stays enabled only in auto
            // mode with a counted article.
            if (!jCheckBox1.isSelected() || prethodniId <= 0) {
                jCheckBox1.setEnabled(false);
            }
            resetujAutoMem();
            resetujFormu();
        } else {
            SoundManager snd = new SoundManager(700, 100, 0.1, 1);
            Thread tr = new Thread(snd);tr.start();
            id = idar;
            ucitajArtikal(idar);
            this.racunUkupNabCene();
            
            // In auto mode with a valid choice one unit is added, the total recomputed and the
            // record saved at once, then the counters are cleared so the next scan starts fresh.
            // Otherwise the form stays filled for manual editing and the mode checkbox is locked.
            if (automod && fakturaok) {
                uvecajLagerZa1();
                this.racunUkupNabCene();
                memorisi();
                resetujAutoMem();
            } else {
                jCheckBox1.setEnabled(false);
                this.racunUkupNabCene();
            }
            // Selects and scrolls to the article's row in the invoice table.
            markirajArtUTabeli();
        }
        this.racunUkupNabCene();
        jTextField7.grabFocus();
        // Separate warning tone whenever no invoice choice is made, even after a successful
        // lookup.
        if (!fakturaok) {
            SoundManager snd = new SoundManager(1400, 100, 1.0, 3);
            Thread tr = new Thread(snd);tr.start();
        }
    }

    /**
     * Picks the first row whose column 1 equals id; with no match red stays 0, so the first row is
     * selected. An empty table is skipped, which keeps setRowSelectionInterval(0, 0) from
     * throwing.
     */
    private void markirajArtUTabeli() {
        int red = 0;
        if (jTable2.getRowCount() > 0) {
            for (int i = 0; i < jTable2.getRowCount(); i++) {
                if (Integer.parseInt(jTable2.getValueAt(i, 1).toString()) == id) {
                    red = i;
                    break;
                }
            }
            jTable2.setRowSelectionInterval(red, red);
            jTable2.scrollRectToVisible(jTable2.getCellRect(red, 0, true));
        }
    }

    /**
     * Loads the article in one of three modes from the invoice combo index: 0 is view-only with
     * saving disabled, 1 is a new entry without an invoice, and n≥2 looks up the article's row on
     * invoice n-2. idnafak becomes that row id or -1, which selects Izmena (update) or Novi unos
     * (new).
     */
    private void ucitajArtikal(int idar) {
        int index = jComboBox1.getSelectedIndex();
        jButton2.setEnabled(true);
        switch (index) {
                case 0: {jLabel15.setText("Pregled"); jButton2.setEnabled(false); ucitajArtikalId(idar, -1); izmene = false;
                    break;}
                case 1: {jLabel15.setText("Novi unos"); ucitajArtikalId(idar, -1); izmene = false;
                    int idsloga = 0;
                    if (idsloga > 0) izmene = true;
                    jButton2.setEnabled(true);
                    break;}
                // getIdArtNaFak must run before ucitajArtikalId, because ucitajArtikalId checks
                // idnafak to decide whether to read the existing quantities.
                default: {idnafak = getIdArtNaFak(idar, index); 
                    int idfak =  getFakIdByIndex(index);
                    ucitajArtikalId(idar, idfak);
                    if (idnafak > -1) { jLabel15.setText("Izmena"); izmene = true;}
                    else {izmene = false; jLabel15.setText("Novi unos"); }
                    break;}
        }
    }

    /**
     * New entry: purchase becomes 1 and new stock old stock plus 1, so lager 7 gives 1 and 8.0.
     * Existing row: both stored quantities grow by one, so nabavka1 4 and lager1 10 give 5 and
     * 11.0; the int cast drops fractions, so nabavka1 2.5 gives 3. This branch depends on
     * ucitajFakturu having filled nabavka1 and lager1 for this article.
     */
    private void uvecajLagerZa1() {
        if (!izmene) {
            prethodnoSt = ar.lager.doubleValue();
            jTextField1.setText("1"); 
            jTextField2.setText(""+(prethodnoSt+1));
        } else {
            brOcitavanja = (int)(nabavka1+1);
            prethodnoSt = lager1-nabavka1+1;
            jTextField1.setText(""+brOcitavanja); 
            jTextField2.setText(""+(lager1+1));
            System.out.println("brOcitavanja ="+brOcitavanja+"; nabavka1 ="+nabavka1+"; lager1 ="+lager1+"; prethodnost ="+prethodnoSt);
        }
    }

    /**
     * Loads an article and, for an invoice id above 0, its existing quantities. resetujFormu runs
     * first and sets ar to null, so the new Artikal must be created after it. The form starts from
     * the article's own stock and price; when idnafak points to a row, the lagerlista quantities
     * and price replace them, and ucitajFakturu then reads the row by invoice and article.
     */
    private void ucitajArtikalId(int id, int idf) {
        this.id = id;
        resetujFormu();
        ar = new Artikal(id);
        jTextField1.setText("0");
        String art = ar.naziv.replace("#", " ");
        // Each pass halves runs of spaces left after replacing '#', rounding up, so five passes
        // collapse any run of up to 32 spaces to one; a run of 33 still leaves two.
        art = art.replace("  ", " ");
        art = art.replace("  ", " ");
        art = art.replace("  ", " ");
        art = art.replace("  ", " ");
        art = art.replace("  ", " ");
        String foto = ar.slika;
        jTextField6.setText(""+ar.zeljenost);
         
        jTextField3.setText(""+ar.nabcena);
        jTextField2.setText(""+ar.lager);              //inicijalno stara kolicina
        // The rabat/marza field starts with the stored marza; racunRabat overwrites it later.
        jTextField5.setText(""+ar.marza);        //ovo je u stvari marza
        jLabel3.setText("Artikal: "+art);
        jLabel4.setText("Stanje: "+ar.lager);
        jLabel6.setText("Nabavna cena: "+ar.nabcena);
        jLabel7.setText("Prodajna cena: "+ar.mpcena);
        // VAT percent from the article's pstopa code; the price calculators call the same lookup.
        int pdv = sett.nadjiPorez(""+ar.pstopa);
        jTextField9.setText(""+pdv);
        String ispis_gore;
        String ispis_dole;
        double starost = ar.lager.doubleValue();
        double nabCena = ar.nabcena.doubleValue();
        // Old stock here is the row's lager minus nabavka, the amount on hand before this invoice;
        // the row price is rounded half-even to two decimals for display.
        if (idf > 0) {
            if (idnafak > 0) {
                double[] stanje = izvuciKolicinu();
                double lager = stanje[1];
                double nabavljeno = stanje[0];
                nabCena = stanje[2];                              //trenutna nabavna cena
                starost = lager-nabavljeno;
                BigDecimal nabc = new BigDecimal(nabCena).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                jLabel4.setText("Staro stanje: "+starost);
                jTextField1.setText(""+nabavljeno);
                jTextField2.setText(""+lager);
                jTextField3.setText(""+ nabc);
            }
            ucitajFakturu(idf);
        }
        // Image button captions: the top line holds the article label and old stock, the bottom
        // HTML the old purchase and retail price.
        ispis_gore = ar.labela+" (Staro st: "+starost+")";
        ispis_dole = "<html><div style=\"font-family:Arial;font-size:13px;text-align:center;text-align:center;\"> Stara nab. cena: "+ar.nabcena.toString()+"<br/> Prodajna cena: "+ar.mpcena.toString()+" </div></html>";
        crtajDugme(foto, ispis_gore, ispis_dole);
    }

    /**
     * Redraws the image button; removeAll drops the previous article's caption labels before new
     * ones are added. A file name longer than four characters is loaded from "Slike artikala"
     * under the working directory and scaled to 230 pixels high, width -1 keeping the aspect
     * ratio; otherwise the text placeholder is shown.
     */
    private void crtajDugme(String foto, String ispisGore, String ispisDole) {
        jButton3.removeAll();
        if (foto.length() > 4 ) {
           File f = new File("./Slike artikala/"+foto);
           jButton3.setText("");
           jButton3.setIcon(new ImageIcon(new ImageIcon(f.getPath()).getImage().getScaledInstance(-1, 230, Image.SCALE_DEFAULT)));
       } else {
           jButton3.setText("SLIKA");
       }
       JLabel jLbl1 = new JLabel(ispisGore);
       jLbl1.setFont(jLabel11.getFont());
       jLbl1.setHorizontalAlignment(jLabel11.getHorizontalAlignment());
       jLbl1.setHorizontalTextPosition(jLabel11.getHorizontalTextPosition());
       jLbl1.setForeground(Color.white);
       jLbl1.setOpaque(false);
       JLabel jLbl2 = new JLabel(ispisDole);
       jLbl2.setFont(jLabel11.getFont());
       jLbl2.setHorizontalAlignment(jLabel11.getHorizontalAlignment());
       jLbl2.setHorizontalTextPosition(jLabel11.getHorizontalTextPosition());
       jLbl2.setForeground(Color.white);
       jLbl2.setOpaque(false);
       // BorderLayout places the two caption labels at the top and bottom edges over the icon.
       jButton3.setLayout(new BorderLayout());
       jButton3.setBounds(100, 100, 150, 210);       
       jButton3.add(BorderLayout.NORTH, jLbl1);
       jButton3.add(BorderLayout.SOUTH, jLbl2);
    }

    /**
     * When the article already has a row on invoice idf, keeps its purchased quantity and stock in
     * nabavka1 and lager1 and sets ar.lager to the stock before this invoice. Example: nabavka 5
     * and lager 15 show 5.0 and 15.0, and ar.lager becomes 10.00. Without a row nothing changes.
     */
    private void ucitajFakturu(int idf) {
        if (idf > 0 ) {
            String upit = "SELECT id, nabavka, lager FROM lagerlista WHERE fakturaid="+idf+" AND idart="+id;
            ArrayList<String[]> lager = DbBroker.getArr3(upit);
            boolean vecImamoSlog=false;
            // A first cell containing "error" marks a failed DbBroker query, so it is treated as
            // no row.
            if (lager.size()>0 && !lager.get(0)[0].toLowerCase().contains("error")) {
                vecImamoSlog = true;
            }
            if (vecImamoSlog) {
                Double nabavka = Double.parseDouble(lager.get(0)[1]);
                double lgr = Double.parseDouble(lager.get(0)[2]);
                nabavka1 = nabavka;
                lager1 = lgr;
                ar.lager = new BigDecimal(lgr-nabavka).setScale(2,BigDecimal.ROUND_HALF_EVEN);     //staro stanje
                jTextField1.setText(""+nabavka);
                jTextField2.setText(""+lgr);        //trenutno stanje, ovo se samo uvecava za ostvarenu nabavku
                jLabel4.setText("Stanje: "+ar.lager);
            }                
        }
    }

    /**
     * Index must be at least 2: it is shifted to a fakture row, and 0 or 1 would give -2 or -1 and
     * make get throw. The list is queried again on each call, so it matches the combo only while
     * the fakture table is unchanged since the combo was filled.
     */
    private int getFakIdByIndex(int index) {
        index -= 2;
        String upit = "SELECT id, sifra FROM fakture "+uslovKodFaktura;
        ArrayList<String[]> fakture = DbBroker.getArr8(upit);
        int idfa = Integer.parseInt(fakture.get(index)[0]);
        return idfa;
    }

    /**
     * Returns the lagerlista id of article idar on the invoice at that combo index, or -1 when
     * there is no such row or the query failed; the same index rule as getFakIdByIndex applies.
     */
    private int getIdArtNaFak(int idar, int index) {
        index -= 2;
        int IdArtNaFak = -1;
        String upit = "SELECT id, sifra FROM fakture "+uslovKodFaktura;
        ArrayList<String[]> fakture = DbBroker.getArr8(upit);
        int idfa = Integer.parseInt(fakture.get(index)[0]);
            upit = "SELECT id FROM lagerlista WHERE idart ="+idar+" AND fakturaid ="+idfa;
        ArrayList<String[]> lager = DbBroker.getArr3(upit);
        if (lager.size()>0 && !lager.get(0)[0].toLowerCase().contains("error")) {
            IdArtNaFak = Integer.parseInt(lager.get(0)[0]);
        }
        return IdArtNaFak;
    }

    /**
     * Returns the lager id whose barcode1 to barcode4 equals the text, or -1 for no match, text
     * shorter than two characters or a failed query. With several matches a warning is shown and
     * the first returned row wins.
     */
    private int pretragaPoBar(String text) {
        int idar = -1;
        if (text.length() >1) {
            // apostrofi se dupliraju da uneti kod ne bi menjao upit
            String kod = text.replace("'", "''");
            String upit = "SELECT id FROM lager WHERE barcode1='"+kod+"' OR barcode2='"+kod+"' OR barcode3='"+kod+"' OR barcode4='"+kod+"'";
            ArrayList<String[]> lista = DbBroker.getArr(upit);
            if (lista.size()>0 && !lista.get(0)[0].toLowerCase().contains("error")) {
                if (lista.size() > 1) {
                    jLabel3.setText("Prona\u00c4\u2018eno je vi\u0139\u02c7e artikala sa ovim kodom!");
                }
                idar = Integer.parseInt(lista.get(0)[0]);
            }
        }
        return idar;
    }
    
    /**
     * Returns the fakturaid of lagerlista row lineid, or -1 when it is null, the text "null" or
     * empty; a missing row makes get(0) throw.
     */
    private int nadjiFakturu(int lineid) {
        
        String upit = "SELECT id, brfakture, fakturaid, dobavljacid, dobavljac FROM lagerlista WHERE id="+lineid+" "
            + "ORDER BY id ASC"; 
    
        ArrayList<String[]> lagerlista = DbBroker.getArr3(upit);
        String fakturaid = lagerlista.get(0)[2];
        System.out.println("brfakture = "+lagerlista.get(0)[1]+", fakturaid = "+ fakturaid+", dobavljacid = "+ lagerlista.get(0)[3] + ", dobavljac = "+ lagerlista.get(0)[4]);
        int broj ;
        
        if (fakturaid == null || fakturaid.equals("null") || fakturaid.isEmpty()) {
            broj = -1;
        } else {
            broj = Integer.parseInt(lagerlista.get(0)[2]);
        }
        return broj;
    }

    /**
     * Maps the combo index to an invoice id: 0 to -2, 1 to -1, n≥2 to fakture row n-2. Index 0
     * also sets prviPoziv and skips loadLager, so nothing is loaded until a real choice is made;
     * every other index loads the matching rows. Auto mode is switched on for every choice above
     * 0.
     */
    private void citajComboBox() {
        int index = jComboBox1.getSelectedIndex();
        String sifrafak = "-1";
        if (jToggleButton1.isSelected()) {
            resetujFormu();
            resetujAutoMem();
        }
        String upit = "SELECT id, naziv, sifra FROM fakture "+uslovKodFaktura;
        ArrayList<String[]> fakture = DbBroker.getArr8(upit);
        if (index>1) sifrafak = fakture.get(index-2)[0];
        if (index==0) sifrafak = "-2";
        if (index==1) sifrafak = "-1";
        if (index>0) {
            jCheckBox1.setSelected(true);
        } else {
            jCheckBox1.setSelected(false);
            jCheckBox1.setVisible(false);            
        }
        int fasifra = Integer.parseInt(sifrafak);
        if (index <=0) {prviPoziv = true;}
        else {prviPoziv=false;}
        if (!prviPoziv) {loadLager(fasifra);}
        odluciODugmetu();
        this.revalidate();
        this.repaint();
    }

    /**
     * Yes saves the form through autoMemorisanje; No clears the counters and the form, dropping
     * the unsaved quantities.
     */
    private void pitajStaSaIskucanimArt() {
        int dialogButton = JOptionPane.YES_NO_OPTION;
        int dialogResult = JOptionPane.showConfirmDialog (this, "Memorisati novi lager za artikal?","Imate izmene koje niste sa\u00c4\u0164uvali",dialogButton);
        if (dialogResult == JOptionPane.YES_OPTION){
            autoMemorisanje();
            System.out.println("Odabrano memorisanje");
        } else {
            resetujAutoMem();
            resetujFormu();
            System.out.println("Odustalo se od memorisanja");
        }
    }

    /**
     * Memoriši and Kalkulacija are enabled exactly when the invoice combo has an entry above index
     * 0 selected.
     */
    private void odluciODugmetu() {
        boolean dozvoljeno=true;
        dozvoljeno &= jComboBox1.getSelectedIndex() > 0;
        if (dozvoljeno) {
            jButton2.setEnabled(true);
            jKalkulacije.setEnabled(true);
        } else {
            jButton2.setEnabled(false);
            jKalkulacije.setEnabled(false);
        }
    }

    /**
     * Empties the article table and refills it with articles whose skriveno is 'N'; rows are
     * inserted at increasing positions so the query order is kept.
     */
    private void loadAllArt() {
        int i = 0;
        DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();        
        // removeAllElements on the data vector bypasses the model's events, so
        // fireTableDataChanged is needed for the table to drop the old rows.
        dtm.getDataVector().removeAllElements();
        dtm.fireTableDataChanged();
        String upit = "SELECT sifra, naziv, lager, zeljenost, mpcena, nabcena, id, slika  FROM lager WHERE skriveno='N'";
        ArrayList<String[]> artikli = DbBroker.getArr(upit);
        for (String[] linija : artikli) {
            Object[] row = linija;
            dtm.insertRow(i, row);
            i++;
        }
    }

    /**
     * Same index mapping as citajComboBox, but for a real invoice it also clears the form and
     * counters before loading.
     */
    private void loadPoFak() {
        int fasifra = -1;
        int index = jComboBox1.getSelectedIndex();
        if (index>1){
            resetujFormu();
            resetujAutoMem();
            System.out.println("Odabrana postoje\u00c4\u2021a faktura");
            String upit = "SELECT id, naziv, sifra FROM fakture "+uslovKodFaktura;
            ArrayList<String[]> fakture = DbBroker.getArr8(upit);
            String sifrafak = fakture.get(index-2)[0];
            fasifra = Integer.parseInt(sifrafak);
        } else {
            
            if (index==0) {fasifra = -2;}
            if (index==1) {fasifra = -1;}
            
        }
        loadLager(fasifra);
    }
    
    /**
     * Filter: -2 shows all rows, -1 rows with no invoice (fakturaid null or 0), any id from 0 up
     * that invoice. Null prices, rabat or quantity count as 0. The purchase sum takes prices as
     * including 20% VAT: mp*5/6 strips it, rabat is applied and a fifth of the result added back.
     * Example: mp 120, rabat 10, quantity 2 gives 100, then 180 plus 36, so 216 is added.
     */
    private void loadLager1(int faktura) {
        String uslov = "WHERE (fakturaid is null) OR (fakturaid = 0)";
        if (faktura==-2) uslov = "";
        if (faktura>=0) uslov = "WHERE fakturaid  = "+faktura;
        int i = 0;
        DefaultTableModel dtm = (DefaultTableModel) jTable2.getModel();
        dtm.getDataVector().removeAllElements();
        dtm.fireTableDataChanged();
        String upit = "SELECT id, idart, naziv, nabavka, lager, mpcena, nabcena, datunosa, datizmene, brfakture, "
                + "dobavljac, marza, skriveno, rabat FROM lagerlista "+uslov;
        ArrayList<String[]> artikli = DbBroker.getArr3(upit);
        double vpsuma = 0;
        double mpsuma = 0;
        
        for (String[] linija : artikli) {
            String rabatpr = linija[11];
            if (rabatpr == null) {rabatpr = "0";}
            String mpc = linija[5];
            if (mpc == null) {mpc = "0";}
            String vpc = linija[6];
            if (vpc == null) {vpc = "0";}
            String kom = linija[3];
            if (kom == null) {kom = "0";}
            double rabatproc = Double.parseDouble(rabatpr);
            double mp = Double.parseDouble(mpc);
            double vp = Double.parseDouble(vpc);
            double kol = Double.parseDouble(kom);
            mpsuma += mp*kol;
            double mpcbezpdv = (mp*5)/6;
            double pdv = (mpcbezpdv*kol*(100-rabatproc)/100)/5;
            vpsuma += (mpcbezpdv*(100-rabatproc)/100)*kol+pdv;
            System.out.println("RABATPROC="+rabatproc+", mpcbezpdv="+mpcbezpdv+", kol="+kol+", vpcena-string="+vpc+", vpcena="+vp+", pdv="+pdv);
            Object[] row = linija;
            dtm.insertRow(i, row);
            i++;
        }
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.00#");
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        String mpsumastr = dfDecimal.format(mpsuma);
        dfDecimal.format(vpsuma);
        jLabel13.setText("Suma MP cene: "+mpsumastr+" | suma nabavne cene: "+vpsuma);
    }
    
    /**
     * Same filter as loadLager1. Besides filling the table it resets and sums sumaNab and
     * sumaOsnovice, sets idnafak when a row's idart equals the loaded article id, and stores the
     * formatted purchase sum for Kalkulacija. A null numeric column counts as 0; non-numeric text
     * makes the BigDecimal constructor throw.
     */
    private void loadLager(int faktura) {
        String uslov = "WHERE (fakturaid is null) OR (fakturaid = 0)";
        if (faktura==-2) uslov = "";
        if (faktura>=0) uslov = "WHERE fakturaid  = "+faktura;
        int i = 0;
        DefaultTableModel dtm = (DefaultTableModel) jTable2.getModel();
        dtm.getDataVector().removeAllElements();
        dtm.fireTableDataChanged();
        String upit = "SELECT id, idart, naziv, nabavka, mpcena, nabcena, sumnabcene, pstopa, rabat, marza, sumosnovice FROM lagerlista "+uslov;
        ArrayList<String[]> artikli = DbBroker.getArr3(upit);
        BigDecimal vpsuma = new BigDecimal(0);
        BigDecimal mpsuma = new BigDecimal(0);
        BigDecimal temp;
        int s = 0;
        String stariid = ""+id;
        this.sumaNab=new BigDecimal(0);
        this.sumaOsnovice = new BigDecimal(0);
        for (String[] linija : artikli) {
            String rabatpr = linija[8];
            if (rabatpr == null) {rabatpr = "0";}
            String mpc = linija[4];
            if (mpc == null) {mpc = "0";}
            String vpc = linija[5];
            if (vpc == null) {vpc = "0";}
            String kom = linija[3];
            if (kom == null) {kom = "0";}
            BigDecimal  rabatproc = new BigDecimal(rabatpr);
            String tmp = linija[10];
            if (tmp == null) {tmp = "0";}
            BigDecimal ukupnoOsnovica = new BigDecimal(tmp);
            sumaOsnovice = sumaOsnovice.add(ukupnoOsnovica);
            tmp = linija[6];
            if (tmp == null) {tmp = "0";}
            BigDecimal ukupnoNab = new BigDecimal(tmp);
            sumaNab = sumaNab.add(ukupnoNab);
            BigDecimal mp = new BigDecimal(mpc);
            BigDecimal vp = new BigDecimal(vpc);
            BigDecimal kol = new BigDecimal(kom);
            temp = mp.multiply(kol);
            mpsuma = mpsuma.add(temp);
            // Keeps idnafak pointing at the loaded article's row after a reload; with several rows
            // for it, the last one wins.
            if (stariid.equals(linija[1])) {
                idnafak = Integer.parseInt(linija[0]);                      //slog tekuceg artikla na fakturi
            } 
            // Retail price without 20% VAT at two decimals, rabat factor (100 - rabat)/100, then a
            // fifth added back as VAT. Example: mp 120.00, quantity 2, rabat 10: 100.00 × 2 × 0.9
            // = 180.00, VAT 36.00, so 216.00 is added to vpsuma.
            temp = mp.multiply(new BigDecimal(5));
            BigDecimal tm = new BigDecimal(6);
            BigDecimal mpcbezpdv = temp.divide(tm, 2, RoundingMode.HALF_UP);
            BigDecimal faktorRabata = new BigDecimal(100);
            faktorRabata = faktorRabata.subtract(rabatproc);
            // Dividing by 100 always gives an exact finite decimal, so this divide needs no scale
            // or rounding mode.
            faktorRabata = faktorRabata.divide(new BigDecimal(100));
            temp = mpcbezpdv.multiply(kol);
            temp = temp.multiply(faktorRabata).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            BigDecimal pdv = temp.divide(new BigDecimal(5), 2, RoundingMode.HALF_UP);
            temp = temp.add(pdv);
            vpsuma = vpsuma.add(temp);
            Object[] row = linija;
            dtm.insertRow(i, row);
            i++;
        }
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.00#");
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        String mpsumastr = dfDecimal.format(mpsuma);
        // Same formatter as the Kalkulacija handler: 216 becomes "216,00" and 1234.5 becomes
        // "1.234,50".
        this.vpsumastr = dfDecimal.format(vpsuma);
        jLabel13.setText("Suma nabavne cene: "+vpsumastr+" | Suma MP cene: "+mpsumastr);
    }
    
    /**
     * Percentage of base in exact decimal arithmetic, e.g. 80 and 25 give 20; the final division
     * by 100 always terminates.
     */
    private BigDecimal procenat(BigDecimal base, BigDecimal pct) {
        return base.multiply(pct).divide(new BigDecimal(100));
    }
    
    /**
     * Same percentage in double arithmetic, subject to binary rounding.
     */
    private double procenat(double base, double pct) {
        return base * pct / 100;
    }

    /**
     * Builds a list of articles below their desired stock, or with empty stock and a desired stock
     * above zero, leaving out hidden ones, and writes it to Faktura.txt in sett.homeFolder. Text
     * in jTextField1 replaces the ';' delimiter of the data lines while the header keeps ';'. Rows
     * are numbered from 0, an empty stock is written as 0, and with no matches no file is written.
     */
    private void spisakSaFakture() {
        String delimiter = ";";
        if (!jTextField1.getText().isEmpty()) {
            delimiter = jTextField1.getText();
        }
        String putanja, artikal, lager, zeljenost, napomena, link, linija, naziv1 = "Faktura";
        int i;
        linije.clear();
        putanja = sett.homeFolder;
        Date danas = null;
        Calendar cal = null;
        cal = Calendar.getInstance();
        Calendar sada = Calendar.getInstance();
        sada.setTime(new Date());
		
	SimpleDateFormat sdfDate = new SimpleDateFormat("d. M. yyy.");
		
        String upit = "SELECT id, naziv, lager, zeljenost, napomena, weblink FROM lager "
                + "WHERE ((lager < zeljenost) OR ( (lager = '') AND (zeljenost>'0.0') ) ) AND skriveno<>'D' AND skriveno <>'Y'";
        ArrayList<String[]> artikli = DbBroker.getArr(upit);
        int brArt = artikli.size();
        linija = "R.br.;Naziv;Stanje;\u0139\u02ddeljeno;Napomena;Web link";
        linije.add(linija);
        if (brArt > 0) {
            for (i = 0; i < brArt; i++) {
                artikal = artikli.get(i)[1];
                // Same space collapsing as in ucitajArtikalId: runs of up to 32 spaces end as one.
                artikal = artikal.replace("#", " ");
                artikal = artikal.replace("  ", " ");
                artikal = artikal.replace("  ", " ");
                artikal = artikal.replace("  ", " ");
                artikal = artikal.replace("  ", " ");
                artikal = artikal.replace("  ", " ");
                lager = artikli.get(i)[2];
                if (lager.isEmpty()) {lager="0";}
		zeljenost = artikli.get(i)[3];
                napomena = artikli.get(i)[4];
                link = artikli.get(i)[5];
                linija = i+delimiter+artikal+delimiter+lager+delimiter+zeljenost+delimiter+napomena+delimiter+link;
                linije.add(linija);
            }
            snimiFajl(putanja+""+naziv1+".txt");
            } else {
                System.out.println("Nema artikala za porud\u0139\u013ebinu");
            }
    }
    
    /**
     * Writes linije as UTF-8, replacing any existing file; creation errors are printed and the
     * method returns after finally closes the writer.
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
     * Both combos get the same fakture rows in the same order after two fixed entries, which makes
     * the index-2 mapping valid for both. Selecting index 0 at the end leaves no invoice chosen.
     */
    private void loadAllFakturInCombo() {
        String upit = "SELECT id, naziv, sifra FROM fakture "+uslovKodFaktura;
        ArrayList<String[]> fakture = DbBroker.getArr8(upit);
        jComboBox1.removeAllItems();
        jComboBox1.addItem(new String("Odaberi fakturu"));
        jComboBox1.addItem("BEZ FAKTURE");
        jComboBox2.removeAllItems();
        jComboBox2.addItem("Prebaci na drugu fakturu");
        jComboBox2.addItem("BEZ FAKTURE");
        for (int i = 0; i < fakture.size(); i++) {
            jComboBox1.addItem(fakture.get(i)[1]);
            jComboBox2.addItem(fakture.get(i)[1]);
        }
        jComboBox1.setSelectedIndex(0);
    }

    /**
     * Clears every field and label, sets ar to null and switches to the invoice-table view.
     * Afterwards no price calculator may run before the next article is loaded, since they all
     * read ar. The mode checkbox and its label are hidden on every reset.
     */
    private void resetujFormu() {
        ar = null;
        jCheckBox1.setVisible(false);
        jLabel12.setVisible(false);
        // The rabat field's label follows the marza flag.
        if (this.marza) {
            jLabel9.setText("Marža");
        }    else {
        jLabel9.setText("Rabat");
        }
        jButton3.setIcon(null);
        jButton3.setText("SLIKA");
        jButton6.setEnabled(false);
        jTextField1.setText("");
        jTextField2.setText("");
        jTextField3.setText("");
        this.jTextField5.setText(""); 
        jTextField6.setText("");
        jTextField7.setText("");
        jTextField7.grabFocus();
        jTextField4.setText("");
        jTextField8.setText("");
        jTextField9.setText("");
        jTextField10.setText("");
        jTextField11.setText("");
        
        jLabel3.setText("Artikal: ");
        jLabel4.setText("Staro stanje: ");
        jLabel6.setText("Stara nabavna cena: ");
        jLabel7.setText("Stara prodajna cena: ");
        prikazFakture();
        jPanel1.revalidate();
        jPanel1.repaint();
        odluciODugmetu();
    }

    /**
     * Puts the scan counters and the saved invoice-row quantities back to their starting values,
     * so a following article does not start from these.
     */
    private void resetujAutoMem() {
        prethodnoSt = 0;
        brOcitavanja = 0;
        prethodniId = -1;
        noviId = -2;
        lager1=0.0; 
        nabavka1=0.0;
    }

    /**
     * Enter consumes the key, fills an empty field with "0" or hands a filled one to
     * proveriIspravnostBroja, then moves focus to njt. Only digits, ',', '-', '.' and 'n' get
     * through; every other typed character is consumed.
     */
    private void keyTyped(JTextField jt, KeyEvent evt, JTextField njt) {
        if(evt.getKeyChar() == '\n'){
            evt.consume();
            if (jt.getText().isEmpty()) {
                jt.setText("0");
            } else {
                proveriIspravnostBroja(jt);
            }
            njt.requestFocus();
        }
        if((evt.getKeyChar() >= '0'&&evt.getKeyChar()<= '9')||
            evt.getKeyChar() == ','||
            evt.getKeyChar()== '-'||
            evt.getKeyChar() == '.'||
            evt.getKeyChar() == 'n'){ 
        }else evt.consume();
    }

    /**
     * A period from the main keyboard or the keypad is turned into a comma by rewriting the whole
     * field text.
     */
    private void keyReleased(JTextField jt, KeyEvent evt) {
        if ((evt.getKeyCode() == KeyEvent.VK_PERIOD) || (evt.getKeyCode() == KeyEvent.VK_DECIMAL)) {
            evt.consume();
            zameniZarez(jt);
        }
    }

    /**
     * Replaces every '.' in the field, not only the last one typed.
     */
    private void zameniZarez(JTextField jt) {
        String broj = jt.getText();
        broj=broj.replace(".", ",");
        jt.setText(broj);
    }

    private void proveriIspravnostBroja(JTextField jt) {
        String broj = jt.getText();
        
    }
    
    /**
     * Saves the form for the loaded article. For invoice choices n≥2 the invoice and supplier
     * values come from fakture row n-2; otherwise all are "0". Column names and values go into
     * elementi rows 1 and 2, slots 1 to 19, and promena records whether anything differs from ar.
     * Only then does DbBroker.izmeniLager write, with the article id as the record when izmene is
     * true and -1 otherwise; ar is updated, pr1 notified and the invoice table reloaded.
     */
    private void memorisi() {
        System.out.println("Memorisanje");
        double novoSt, lgr, zeljSt, nabKol, arZeljSt, marza, arMarza, kol, novakol;
        String idfak , sifrafak, nazivfak, dobavid, sifradobav, upit, tmp, tmp1;
        BigDecimal nabCena, mpCena;
        idfak =""; sifrafak =""; dobavid =""; sifradobav ="";
        // Row 0 stays empty; slot 10 (datizmene) is filled only when a save happens.
        String[][] elementi = new String[3][20];
        boolean promena = false;
        int fasifra = -1;
        int index = jComboBox1.getSelectedIndex();
        if (index>1) {
            upit = "SELECT id, naziv, sifra, dobavljacid, sifradobav FROM fakture "+uslovKodFaktura;
            ArrayList<String[]> fakture = DbBroker.getArr8(upit);
            idfak = fakture.get(index-2)[0];
            nazivfak = fakture.get(index-2)[1];
            sifrafak = fakture.get(index-2)[2];
            dobavid = fakture.get(index-2)[3];
            sifradobav = fakture.get(index-2)[4];
            fasifra = Integer.parseInt(idfak);
        } else {
            idfak = "0";
            dobavid = "0";
            sifradobav = "0";
            sifrafak = "0";
        }
        lgr = ar.lager.doubleValue();               //iz podatka o lageru u bazi
        // An empty new-stock field is rebuilt as stored stock plus purchase, e.g. stock 10 and
        // purchase 3 give "13.0".
        tmp=jTextField2.getText();                          //novo stanje
        if (tmp.isEmpty()) {
            System.out.println("Polje2 je prazno");
            kol = 0;                                        //zato sto moze biti i - kolicina
            tmp1 = jTextField1.getText();                   //nabavljena kolicina
            if (!tmp1.isEmpty()) {kol = Double.parseDouble(tmp1);}
            novakol =lgr+kol;
            tmp = ""+novakol;
        }
        System.out.println("Novo stanje: "+tmp);
        // Non-numeric text in the new-stock field makes parseDouble throw here, before anything is
        // written.
        novoSt = Double.parseDouble(tmp);
        elementi[1][1]="lager"; elementi[2][1]=tmp;
        if (lgr!=novoSt) {promena = true;}
        
        
        tmp=jTextField6.getText();      //zeljena kolicina
        if (tmp.isEmpty()) {tmp="0";}
        zeljSt = Double.parseDouble(tmp);
        elementi[1][2]="zeljenost"; elementi[2][2]=tmp;
        arZeljSt = ar.zeljenost.doubleValue();
        if (arZeljSt!=zeljSt) {promena = true;}
        
        
        tmp=jTextField3.getText(); 
        if (tmp.isEmpty()) {tmp="0";}
        nabCena = new BigDecimal(tmp);
        elementi[1][3]="nabcena"; elementi[2][3]=tmp;
        if (ar.nabcena.compareTo(nabCena) != 0) {promena = true;}
        
        mpCena=ar.mpcena.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        tmp = mpCena.toString();
        elementi[1][4]="mpcena"; 
        elementi[2][4]=tmp;
        // With marza off, racunRabat computes the percentage from the price field and also writes
        // it into jTextField5; the same value is stored again in slot 19.
        if (this.marza) {
            marza = racunMarza();
          } else {
            marza = racunRabat();
        }
        
        elementi[1][5]="marza";
        elementi[2][5]=""+marza;
        arMarza = ar.marza.doubleValue();
        if (arMarza != marza) {promena = true;}
         
        elementi[1][6]="skriveno"; elementi[2][6]="N";
        elementi[1][7]="idart"; elementi[2][7]=""+ar.id;
        tmp=jTextField1.getText();
        if (tmp.isEmpty()) {tmp="0";}
        nabKol = Double.parseDouble(tmp);
        elementi[1][8]="nabavka"; elementi[2][8]=tmp;
        // Any non-zero purchase counts as a change on its own.
        if (nabKol!=0) {promena = true;}
        elementi[1][9]="osnov"; elementi[2][9]="NABAVKA";
        elementi[1][11]="brfakture"; elementi[2][11]=sifrafak;
        elementi[1][12]="fakturaid"; elementi[2][12]=idfak;
        elementi[1][13]="dobavljacid"; elementi[2][13]=dobavid;
        elementi[1][14]="dobavljac"; elementi[2][14]=sifradobav;
        elementi[1][15]="naziv"; elementi[2][15]=ar.naziv;
        tmp=jTextField4.getText();
        if (tmp.isEmpty()) {tmp="0";}
        elementi[1][16]="sumnabcene"; elementi[2][16]=tmp;
        
        tmp=jTextField11.getText();
        if (tmp.isEmpty()) {tmp="0";}
        elementi[1][17]="sumosnovice"; elementi[2][17]=tmp;
        
        // The VAT percent is stored as the number from sett.nadjiPorez, not as the article's
        // pstopa code.
        tmp=""+sett.nadjiPorez(""+ar.pstopa);
        elementi[1][18]="pstopa"; elementi[2][18]=tmp;
        double rabat = racunRabat();
        elementi[1][19]="rabat"; elementi[2][19]=""+rabat;
        
        
       
        // ar is brought in line with the saved values first, so pr1.ext_izmeniArtikal sees them.
        if (promena) {
            ar.lager = new BigDecimal(novoSt).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            ar.zeljenost = new BigDecimal(zeljSt).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            ar.nabcena = nabCena;
            ar.marza = new BigDecimal(marza).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            // Three y letters still print the full year in SimpleDateFormat; only exactly two
            // abbreviate it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            String danas = sdf.format(c.getTime());
            elementi[1][10]="datizmene"; elementi[2][10]=danas;
            int idl;
            if (izmene) {idl = id;} else {idl=-1;};
            // 19 is the number of used slots in elementi.
            DbBroker.izmeniLager(elementi, idl, 19, izmene);
            int br = jTable2.getRowCount();
            DefaultTableModel dtm = (DefaultTableModel) jTable2.getModel();
            Object[] row ={"", ar.id, ar.lager, ar.mpcena, danas, danas, "N", elementi[2][8], elementi[2][9]};

            pr1.ext_izmeniArtikal(ar);
            // The reload uses the invoice id from above, or -1 when none, so the sums include this
            // row.
            loadLager(fasifra);
        } else {
            System.out.println("Nije bilo promene");
        }
        if (izmene) {System.out.println("Slog treba azurirati");} else {System.out.println("Dodati novi slog");}
    }

    private double racunRabat2() {
        double rabat = 0;
        
        return rabat;
    }
    
    /**
     * Rabat percent = (retail price - purchase price) × 100 / retail price, e.g. retail 120 and
     * purchase 90 give 25, shown as "25,0". A comma in the price is accepted; a retail price of 0
     * gives 0. The formatted value is written into jTextField5 and the raw double returned.
     */
    private double racunRabat() {
        String tmp1 = jTextField3.getText();
        tmp1 = tmp1.replace(",", ".");
        double rabatproc = 0;
        double vrednost1 = 0;
        double vrednost2 = 0;
        
        if (!tmp1.isEmpty()) vrednost1= Double.parseDouble(tmp1);
        vrednost2 = ar.mpcena.doubleValue();
        double rabat = vrednost2 - vrednost1;
        if (vrednost2 != 0)    {
            rabatproc=rabat*100/vrednost2;
        } else { rabatproc = 0;}
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        String rabatStr = dfDecimal.format(rabatproc);
        this.jTextField5.setText(""+rabatStr);
        return rabatproc;
    }
    
    /**
     * Purchase price from a rabat percent: the retail price is stripped of VAT, reduced by the
     * rabat and VAT is added back, which equals retail × (100 - rabat) / 100. Example: retail 120,
     * VAT 20, rabat 25 gives 100, then 75, then 90.00 in the price field. The field gets the value
     * rounded half-even to two decimals; the unrounded double is returned.
     */
    private double racunajNabavnu() {
        String tmp1 = this.jTextField5.getText();
        tmp1 = tmp1.replace(",", ".");
        double rabatproc = 0;
        if (!tmp1.isEmpty()) rabatproc= Double.parseDouble(tmp1);
        double mpcena = ar.mpcena.doubleValue();
        int pdv = sett.nadjiPorez(""+ar.pstopa);
        double pdvIznos = mpcena * 100 / pdv;
        double vpCena = mpcena*100 / (100 + pdv);
        vpCena = (vpCena) * (100 - rabatproc) / 100;
        vpCena = vpCena*(1 + (double)pdv/(double)100);
        
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        BigDecimal vpcc = new BigDecimal(vpCena).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        String vpCenaStr = vpcc.toString();
        jTextField3.setText(vpCenaStr);
        return vpCena;
    }
    
    /**
     * Gross purchase price from the unit base: base × (1 + VAT/100), e.g. 75 at 20% gives 90.00. A
     * comma in the base is accepted, but empty text makes parseDouble throw.
     */
    private void racunajNabavnuOdOsnovice() {
        double osnovica = Double.parseDouble(jTextField8.getText().replace(",", "."));
        double pdv = sett.nadjiPorez(""+ar.pstopa);
        double nabcena = osnovica * (1 + pdv/100);
        BigDecimal nabcenaRound = new BigDecimal(nabcena).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        jTextField3.setText(nabcenaRound.toString());
        // The price field turns red to show it was derived.
        racunMarza();
        jTextField3.setBackground(Color.red);
    }
    
    /**
     * Purchase price as retail minus the rabat percent of retail, e.g. retail 120 and rabat 25
     * give 90.0, written without rounding.
     */
    private void racunajNabavnu1() {
        String tmp1 = this.jTextField5.getText();
        tmp1 = tmp1.replace(",", ".");
        double rabatproc = 0;
        double vrednost1 = 0;
        double nabavna = 0;
        if (!tmp1.isEmpty()) rabatproc= Double.parseDouble(tmp1);
        double mpcena = ar.mpcena.doubleValue();
        double rabat = rabatproc * mpcena / 100;
        nabavna = mpcena - rabat;
        System.out.println("mpcena="+mpcena+", rabatproc="+rabatproc+", rabat="+rabat);
        rabat=mpcena-nabavna;
        if (mpcena!=0) {
            rabatproc=rabat*100/mpcena;
        } else { rabatproc = 0;}
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        jTextField3.setText(""+nabavna);
    }
    
    /**
     * Writes the amount and its percentage into jTextField5 as "amount (percent%)" and marks the
     * field red; the percentage is rounded half-even to two decimals before it is formatted and
     * returned.
     */
    private double racunMarza() {
        String tmp1 = jTextField3.getText();
        double marzaproc = 0;
        double vrednost1 = 0;
        double vrednost2 = 0;
        if (!tmp1.isEmpty()) vrednost1= Double.parseDouble(tmp1);
        vrednost2 = ar.mpcena.doubleValue();
        double marza = vrednost2 - vrednost1;
        BigDecimal mar = new BigDecimal(marza).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        marza = mar.doubleValue();
        if (vrednost2 != 0)    {
            marzaproc=marza*100/vrednost2;
        } else { marzaproc = 0;}
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");

        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        mar = new BigDecimal(marzaproc).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        marzaproc = mar.doubleValue();
        String marzaStr = dfDecimal.format(marzaproc);
        this.jTextField5.setText(""+marza+" ("+marzaStr+"%)");
       jTextField5.setBackground(Color.red);
        return marzaproc;
    }
    
    /**
     * Unit base = price × 100 / (100 + VAT), e.g. 90 at 20% gives 75.00. The price field must use
     * '.' as decimal point, since parseDouble rejects a comma.
     */
    private void racunOsnovice() {
        double pdv = sett.nadjiPorez(""+ar.pstopa);
        double ncena = Double.parseDouble(jTextField3.getText());
        double osnovica = ncena*100 / (pdv + 100);
        BigDecimal osnovicaRound = new BigDecimal(osnovica).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        jTextField8.setText(osnovicaRound.toString());
        jTextField8.setBackground(Color.red);
    }
    /**
     * Line total = purchased quantity × unit price rounded half-even to two decimals, e.g. 8 × 90
     * = 720.00, then split into base and VAT. If either field is empty or not a number the
     * exception is swallowed and the total fields keep their old values.
     */
    private void racunUkupNabCene() {
        String tmp1 = jTextField1.getText();
        String tmp2 = jTextField3.getText();
        try {
            double ukupcena = Double.parseDouble(tmp1)*Double.parseDouble(tmp2);
            BigDecimal ukupcenaRound = new BigDecimal(ukupcena).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            jTextField4.setText(ukupcenaRound.toString());
            racunSumeOsnovice();
        } catch (NumberFormatException e) {}
    }
    
    /**
     * Splits the line total into base and VAT: 720 at 20% gives 600.00 and 120.00. The VAT is
     * taken from the unrounded base before each part is rounded.
     */
    private void racunSumeOsnovice() {
        double pdv = sett.nadjiPorez(""+ar.pstopa);
        double ncena = Double.parseDouble(jTextField4.getText());
        double osnovica = ncena*100 / (pdv + 100);
        BigDecimal osnovicaRound = new BigDecimal(osnovica).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        jTextField11.setText(osnovicaRound.toString());
        double porez = ncena-osnovica;
        BigDecimal porezRound = new BigDecimal(porez).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        jTextField10.setText(porezRound.toString());
    }
    
    // <editor-fold defaultstate="collapsed" desc="STARI KODOVI"> 
    private boolean pretragaPoBar_staro(String text) {
        // On a barcode match sets id, and for an invoice choice n≥2 checks for the article's row
        // on invoice n-2 to set izmene and the mode label. It then loads the article with that
        // invoice id, or -1 for choices 0 and 1, and records it as noviId. Without a match, or for
        // text shorter than two characters, it returns false.
        boolean uspesno = false;
        String upit;
        String idf="-1";
        if (text.length() >1) {
            // Pretraga idsloga u tabeli lager
            upit = "SELECT id FROM lager WHERE barcode1='"+text+"' OR barcode2='"+text+"' OR barcode3='"+text+"' OR barcode4='"+text+"'";
            ArrayList<String[]> lista = DbBroker.getArr(upit);
            if (lista.size()>0 && !lista.get(0)[0].toLowerCase().contains("error")) {
                if (lista.size() > 1) {
                    jLabel3.setText("Prona\u00c4\u2018eno je vi\u0139\u02c7e artikala sa ovim kodom!");
                }
                id = Integer.parseInt(lista.get(0)[0]);
                
                // Pretraga idsloga u tabeli lagerlista
                int index = jComboBox1.getSelectedIndex();
                if (index>1) {
                    index -= 2;
                    upit = "SELECT id, sifra FROM fakture "+uslovKodFaktura;
                    ArrayList<String[]> fakture = DbBroker.getArr8(upit);
                    idf = fakture.get(index)[0];
                    String sifra = fakture.get(index)[1];
                    System.out.println("Sifra nadjene fakture: "+sifra);
                    upit = "SELECT id FROM lagerlista WHERE fakturaid="+idf+" AND idart ="+id;
                    System.out.println("Upit za stavku sa fakture u lagerlisti: "+upit);
                    ArrayList<String[]> lager = DbBroker.getArr3(upit);
                    if (lager.size()>0 && !lager.get(0)[0].toLowerCase().contains("error")) {
                        izmene = true;
                        jLabel15.setText("Izmene");
                    } else {
                        izmene = false;
                        jLabel15.setText("Novi unos-");
                    }
                } 
                int idf1 = Integer.parseInt(idf);
                ucitajArtikalId(id, idf1);
                noviId=id;
                uspesno = true;
            } else {
                if ((prethodniId >= 0) && jCheckBox1.isSelected()) {
                    if (debag) System.out.println("Prethodni ID bi trebalo memorisati!");
                }
                uspesno = false;
            }
        }
        return uspesno;
    }
    
    /**
     * Reads the article row through its own query and then overwrites the same fields from
     * Artikal, so the Artikal values are the ones left on screen. An idf of exactly "-2" skips the
     * invoice lookup. With an existing row, manual mode shows its quantities; auto mode also seeds
     * the scan counters from it, but only when the article differs from prethodniId.
     */
    private void ucitajArtikalId_staro(int id, String idf) {
        this.id = id;
        String upit = "SELECT id, naziv, skrnaziv, sifra, lager, zeljenost, mpcena, nabcena, marza, pstopa, jmere, opis, "+
            "napomena, weblink, slika, podgrupa1, podgrupa2, barcode1, barcode2, barcode3, barcode4";
        upit = upit+" FROM lager WHERE id="+id;
        resetujFormu();
        ar = new Artikal(id);
        ArrayList<String[]> linija = DbBroker.getArr(upit);
        String foto = linija.get(0)[14];
        jTextField6.setText(linija.get(0)[5]);         //zeljeno stanje
        jTextField3.setText(linija.get(0)[7]);     //nab. cena
        jTextField5.setText(linija.get(0)[8]);        //marza
        jLabel3.setText("Artikal: "+linija.get(0)[1].replace("#", ""));
        jLabel3.setText("Artikal: "+linija.get(0)[1].replace("  ", " "));
        jLabel3.setText("Artikal: "+linija.get(0)[1].replace("  ", " "));
        jLabel4.setText("Stanje: "+linija.get(0)[4]);               //stanje u lageru
        jLabel6.setText("Nabavna cena: "+linija.get(0)[7]);         //stara nabavna
        jLabel7.setText("Prodajna cena: "+linija.get(0)[6]);         //stara prodajna
        
        foto = ar.slika;
        jTextField6.setText(""+ar.zeljenost);          //zeljeno stanje
        jTextField3.setText(""+ar.nabcena);     //nab. cena
        jTextField5.setText(""+ar.marza);        //marza
        jLabel3.setText("Artikal: "+ar.naziv.replace("#", ""));               //naziv artikla
        jLabel4.setText("Stanje: "+ar.lager);               //stanje u lageru
        jLabel6.setText("Nabavna cena: "+ar.nabcena);         //stara nabavna
        jLabel7.setText("Prodajna cena: "+ar.mpcena);         //stara prodajna

        if (foto.length()>4) {
           File f = new File("./Slike artikala/"+foto);
           jButton3.setText("");
           jButton3.setIcon((new ImageIcon(new ImageIcon(f.getPath()).getImage().getScaledInstance(-1, 230, Image.SCALE_DEFAULT))));
       } else {
        jButton3.setText("SLIKA");
       }
        Double nabavka = null;
        Double lgr = null;
       if (!idf.equals("-2")) {
            upit = "SELECT id, nabavka, lager FROM lagerlista WHERE fakturaid="+idf+" AND idart="+this.id;
            ArrayList<String[]> lager = DbBroker.getArr3(upit);
            boolean vecImamoSlog=false;
            if (lager.size()>0 && !lager.get(0)[0].toLowerCase().contains("error")) {
                vecImamoSlog = true;
            }
            if (vecImamoSlog) {
                nabavka = Double.parseDouble(lager.get(0)[1]);
                lgr = Double.parseDouble(lager.get(0)[2]);
            }
            if (vecImamoSlog && !jCheckBox1.isSelected()) {
                jTextField1.setText(""+ nabavka);
                jTextField2.setText(""+lgr);
                ar.lager = new BigDecimal(lgr-nabavka).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                jLabel4.setText("Stanje: "+ar.lager);
            }
            if (jCheckBox1.isSelected() && vecImamoSlog) {
                // Counters are taken over only for a newly scanned article; repeated scans of the
                // same one keep counting from their current values.
                if (prethodniId != ar.id) brOcitavanja = nabavka.intValue();
                if (prethodniId != ar.id) prethodnoSt = lgr;
                if (prethodniId != ar.id) noviId = ar.id;
                ar.lager = new BigDecimal(lgr-nabavka).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                jTextField1.setText(""+nabavka);
                jTextField2.setText(""+lgr);
                jLabel4.setText("Stanje: "+ar.lager);
            }
        }
    }

    /**
     * Treats the transfer combo as an invoice filter: index n≥2 loads invoice n-2 into the invoice
     * table and shows it; index 0 clears everything and shows the article table; index 1 only
     * clears the form and counters. The upper bound keeps the index inside the combo.
     */
    private void citajComboBox_11() {
        int index = jComboBox2.getSelectedIndex();
        int brstavki= jComboBox2.getItemCount();
        if (index>1 && index <brstavki) {
            resetujFormu();
            resetujAutoMem();
            System.out.println("Odabrana postoje\u00c4\u2021a faktura");
            String upit = "SELECT id, naziv, sifra FROM fakture "+uslovKodFaktura;
            ArrayList<String[]> fakture = DbBroker.getArr8(upit);
            String sifrafak = fakture.get(index-2)[0];
            int fasifra = Integer.parseInt(sifrafak);
            if (fakture.get(index-1)[1].toLowerCase().contains("BEZ FAKTURE")){
                fasifra=-1;
            }
            loadLager(fasifra);
            jTable1.setVisible(false);
            jScrollPane1.setVisible(false);
            jScrollPane2.setVisible(true);
            jTable2.setVisible(true);
            this.revalidate();
            this.repaint();
        } else {
            if (index==0) {
                resetujFormu();
                resetujAutoMem();
                jTable1.clearSelection();
                izmene = false;
                jLabel15.setText("Novi unos");
                jTable2.setVisible(false);
                jScrollPane2.setVisible(false);
                jScrollPane1.setVisible(true);
                jTable1.setVisible(true);
                this.revalidate();
                this.repaint();
            }
            if (index==1) {
                resetujFormu();
                resetujAutoMem();
            }
        }
    }

    /**
     * Same article as last time: both counters grow by one and their texts are kept in staraLbl1
     * and staraLbl2. New article: the previous one is saved first through memorisiPrethodni, then
     * counting restarts at 1 with stock plus 1, or from the invoice row when izmene is set.
     * Example: nabavka1 4 and lager1 10 give 5 and 7.0, the old stock 6 plus one.
     */
    private void uvecajLagerZa1_staro() {
        if (noviId == prethodniId) {
            prethodnoSt += 1;
            brOcitavanja += 1;
            jTextField1.setText(""+brOcitavanja); 
            jTextField2.setText(""+prethodnoSt);
            staraLbl1 = jTextField1.getText();
            staraLbl2 = jTextField2.getText();
        } else {
            System.out.println("O\u00c4\u0164itan novi artikal, stanje starog: "+prethodnoSt+", id= + "+prethodniId+". \u00c4\u015aekati slede\u00c4\u2021e o\u00c4\u0164itavanje");
            if (prethodniId >= 0) {
                System.out.println("Prethodni artikal, id="+prethodniId+" treba memorisati!!! Stanje mu je: "+staraLbl2);
                memorisiPrethodni();
            }
            if (!izmene) {
                brOcitavanja = 1;
                prethodniId = ar.id;
                prethodnoSt = ar.lager.doubleValue() + 1;
                jTextField1.setText(""+brOcitavanja); jTextField2.setText(""+prethodnoSt);
                staraLbl1 = jTextField1.getText(); staraLbl2 = jTextField2.getText();
            } else {
                brOcitavanja = (int)(nabavka1+1);
                prethodniId = ar.id;
                prethodnoSt = lager1-nabavka1+1;
                jTextField1.setText(""+brOcitavanja); jTextField2.setText(""+prethodnoSt);
                staraLbl1 = jTextField1.getText(); staraLbl2 = jTextField2.getText();
            }
        }
    }

    /**
     * Order matters: the current article id is kept, the previous article is loaded and its
     * remembered quantity texts put back, and memorisi saves it before the counters are cleared
     * and the current article is loaded again. memorisi reads the form and ar, so the reload must
     * come before it.
     */
    private void memorisiPrethodni() {
        int trenutniId = ar.id;
        ucitajArtikalId(prethodniId, -1);
        noviId = ar.id;
        jTextField1.setText(staraLbl1);
        jTextField2.setText(staraLbl2);
        memorisi();
        resetujAutoMem();
        ucitajArtikalId(trenutniId, -1);
        System.out.println("U\u00c4\u0164italni smo ponovo prethodni artikal "+ar.naziv+", stanje: "+ar.lager);
    }//</editor-fold>
    
    /**
     * Save followed by a counter reset, used when the user confirms saving on leaving auto mode.
     */
    private void autoMemorisanje() {
        memorisi();
        resetujAutoMem();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton6;
    private JButton jButton7;
    private JCheckBox jCheckBox1;
    /**
     * Raw JComboBox; the selected index, not the item text, identifies the invoice.
     */
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JButton jKalkulacije;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    /**
     * Shows the sums written by loadLager.
     */
    private JLabel jLabel13;
    private JLabel jLabel14;
    /**
     * Shows the current mode: Novi unos, Izmena, Pregled or Auto mode.
     */
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    /**
     * Article table filled by loadAllArt.
     */
    private JTable jTable1;
    /**
     * Invoice table filled by loadLager.
     */
    private JTable jTable2;
    /**
     * Purchased quantity on this invoice; its text also serves as the delimiter for
     * spisakSaFakture when not empty.
     */
    private JTextField jTextField1;
    /**
     * VAT part of the line total.
     */
    private JTextField jTextField10;
    /**
     * Base part of the line total, stored as sumosnovice.
     */
    private JTextField jTextField11;
    /**
     * New stock after the purchase; edits here and in jTextField1 keep each other in step.
     */
    private JTextField jTextField2;
    /**
     * Purchase price including VAT, stored as nabcena.
     */
    private JTextField jTextField3;
    /**
     * Line total (quantity × purchase price), stored as sumnabcene.
     */
    private JTextField jTextField4;
    /**
     * Rabat or marza percent, depending on the marza flag.
     */
    private JTextField jTextField5;
    /**
     * Desired stock, stored as zeljenost.
     */
    private JTextField jTextField6;
    /**
     * Search text: code, barcode or name.
     */
    private JTextField jTextField7;
    /**
     * Purchase price without VAT, the unit base.
     */
    private JTextField jTextField8;
    /**
     * VAT percent of the loaded article.
     */
    private JTextField jTextField9;
    private JToggleButton jToggleButton1;
    // End of variables declaration//GEN-END:variables

}
