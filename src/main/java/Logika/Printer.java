/*
 * Builds an HTML invoice from template files and sends it to a printer. stampaj3 stores the
 * invoice fields and article rows in static fields, then ucitajUzorak loads the row template
 * (artikliHTML.txt) and page template (a_cir.html). izdajFakturu then expands one row per article,
 * splices the rows and the company text from firma.txt into the page, and loads footer.html.
 * Finally stampaj3 renders the page in a JEditorPane and prints it through a PrinterJob. All of
 * this passes through static fields, so the calls must run in that order. The instance methods
 * build DefaultStyledDocument element specs for a table of rows and cells.
 */
package Logika;

import Logika.Sett.Settings;

import java.awt.Font;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

public class Printer {
    static MessageFormat head = new MessageFormat("");
    static MessageFormat foot = new MessageFormat("");
    /**
     * HTML rows for the current invoice, one per article; cleared at the start of every
     * izdajFakturu run.
     */
    static ArrayList<String> linije = new ArrayList<>();
    /**
     * Invoice field values keyed by name; set by stampaj3 and read by zameniSvaPoljaForme1.
     */
    private static Map<String, String> podaci;
    /**
     * One map per article line; its size also sets the padding in getAutor.
     */
    private static List<Map> artikli;
    /**
     * Row template text, with the byte order mark and every square bracket removed.
     */
    static String uzorakLinije;
    /**
     * Whole page being filled in; ucitajUzorak resets it to "", so it stays empty unless both
     * template files were found.
     */
    static String matrica = "";
    /**
     * Footer HTML read from footer.html by izdajFakturu.
     */
    static String reklama = "";
    static String brf;
    private JTextComponent textComponentToPrint;
    private MessageFormat headerFormat;
    private MessageFormat footerFormat;
    private Object ELEMENT_NAME_CELL;
    private Object PARAM_CELL_WIDTH;
    private Object ELEMENT_NAME_TABLE;
    private Object ELEMENT_NAME_ROW;

    public static void mainn(String[] args) throws Exception {

    }

    public static void stampaj() {

    }

    /**
     * Entry point for printing one invoice: pod supplies the header placeholders and art supplies
     * one map per row. The print dialog is shown only when a page was actually built.
     */
    public static void stampaj3(Map<String, String> pod, List<Map> art) 
    {
        brf = "0";
        artikli = art;
        podaci = pod;
        Settings sett = new Settings();

        PrinterJob pj = PrinterJob.getPrinterJob();
        // Loading must come first, because izdajFakturu replaces placeholders inside the matrica
        // text that this call fills.
        ucitajUzorak();
        izdajFakturu();

        // matrica is empty when either template file was missing. printDialog returns false when
        // the user cancels, and then nothing is printed.
        if (matrica.isEmpty()) {
            System.err.println("Štampanje završeno neuspešno (prazan string za štampu jer nedostaju fajlovi)!");
        } else if (pj.printDialog()) {

            JEditorPane text = new JEditorPane("text/html", "text");
            // Setting the charset-qualified HTML type before setText makes the page parse as HTML.
            text.setContentType("text/html;charset=UTF-8");
            text.setText(matrica);
            text.repaint();

            JEditorPane tx = new JEditorPane("text/html", "text");
            tx.setText("<p style=\"font-size: 5px;\">Reklama za softver<p><br/>");
            tx.repaint();

            MessageFormat reklj = new MessageFormat(reklama);
                  
            // getPrintable with null header and footer formats prints the pane's content with no
            // page header or footer. The content is split across as many pages as it needs.
            pj.setPrintable(text.getPrintable(null, null));

            try {
                pj.print();
            } catch (PrinterException ex) {
                // A print failure is only logged; no exception reaches the caller.
                System.err.println("Greška kod štampanja! " + ex.toString());
                ex.printStackTrace();
            }
            System.out.println("Završeno uspešno!");
        }
    }

    /**
     * Keeps the component and the header and footer formats in instance fields. Both fonts are
     * derived at 5 points, bold for the header and plain for the footer, and stay local to this
     * method.
     */
    private void textComponentPrintable(JTextComponent textComponent, MessageFormat headerFormat, MessageFormat footerFormat) {
        textComponentToPrint = textComponent;
        this.headerFormat = headerFormat;
        this.footerFormat = footerFormat;

        final float HEADER_FONT_SIZE = 5.0f;
        Font headerFont = textComponent.getFont().deriveFont(Font.BOLD, HEADER_FONT_SIZE);

        final float FOOTER_FONT_SIZE = 5.0f;
        Font footerFont = textComponent.getFont().deriveFont(Font.PLAIN, FOOTER_FONT_SIZE);

    }

    /**
     * Reads both templates from the working directory. The row template goes to uzorakLinije and
     * the page template to matrica. A missing file shows a message dialog instead of throwing.
     */
    private static void ucitajUzorak() {
        JEditorPane text = new JEditorPane("text", "text");

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufrdr = null;
        final File fajl = new File("artikliHTML.txt");
        // Clearing matrica first means an earlier invoice's page can never be printed after a
        // failed load.
        matrica = "";

        if (!fajl.exists()) {
            JOptionPane.showMessageDialog(null, "Fajl 'artikliHTML.txt' nije pronađen!");
        } else {
            try {
                fis = new FileInputStream(fajl);
                isr = new InputStreamReader(fis);
                bufrdr = new BufferedReader(isr);

                try {
                    // A read error is logged, and the method still goes on with whatever text the
                    // pane holds.
                    text.read(bufrdr, "");
                } catch (IOException ex) {
                    System.err.println("Greška kod učitavanja uzoraka za štampanje! " + ex.getMessage());
                }
                uzorakLinije = text.getText();
                // U+FEFF is a byte order mark that an editor may write at the start of a file;
                // left in place, it would be copied into every row.
                uzorakLinije = uzorakLinije.replace("\uFEFF", "");
                // The brackets are removed because izdajFakturu later deletes every [ and ] from
                // the page anyway, after splicing in the list's toString output.
                uzorakLinije = uzorakLinije.replace("[", "");
                uzorakLinije = uzorakLinije.replace("]", "");
                JEditorPane templateText = new JEditorPane("text", "text");
                templateText.removeAll();
                templateText.setContentType("text;charset=UTF-8");
                File fajlStrane = new File("a_cir.html");
                if (!fajlStrane.exists()) {
                    JOptionPane.showMessageDialog(null, "Fajl 'a_cir.html' nije pronađen!");

                } else {
                    fis.close(); // the row template is read; its stream is closed before the page template opens
                    fis = new FileInputStream(fajlStrane);
                    isr = new InputStreamReader(fis);
                    bufrdr = new BufferedReader(isr);
                    templateText.read(bufrdr, "");
                    // Only this branch fills matrica, so a missing a_cir.html leaves it empty and
                    // stampaj3 skips printing.
                    matrica = templateText.getText().replace("\uFEFF", "");
                }

            } catch (FileNotFoundException ex) {
                System.err.println("Greška kod učitavanja uzoraka za štampanje - fajl nije nađen! " + ex.getMessage());
            } catch (IOException ex) {
                System.err.println("Greška kod učitavanja uzoraka za štampanje! " + ex.getMessage());
            } finally {
                try {
                    fis.close();
                } catch (IOException ex) {
                    System.err.println("Greška kod zatvaranja fajla uzorka za štampu! " + ex.getMessage());
                }
            }

        }
    }

    /**
     * Expands the article rows into the page, substitutes the company text and the invoice fields,
     * and stores the footer in reklama. It returns the fixed string "???". Precondition: artikli
     * is set, as stampaj3 does before calling.
     */
    public static String izdajFakturu() {
        Settings sett = new Settings();
        String putanja = sett.appFolder;
        String greska = "???";

        int brartikala = artikli.size();

        linije.clear();
        for (int i = 0; i < brartikala; i++) {
            // Each article element is cast to HashMap, so any other Map type throws
            // ClassCastException here.
            linije.add(napraviLinijuRacuna_HTML1((HashMap) artikli.get(i)));

        }

        // ArrayList.toString joins the rows as "[" + row1 + ", " + row2 + "]". For example, rows A
        // and B become "[A, B]".
        matrica = matrica.replace("%spisakartikala%", linije.toString());
        System.out.println("Spisak artikala:");
        System.out.println(linije.toString());
        // Removes the ", " that toString puts in front of each later row starting with tabs and
        // <tr class=artikli>, so no stray comma shows between table rows. For example, "…</tr>,
        // \t\t\t<tr class=artikli>" becomes "…</tr>  \t\t\t<tr class=artikli>".
        matrica = matrica.replace(", \t\t\t<tr class=artikli>", "  \t\t\t<tr class=artikli>");
        // Strips the list brackets, and with them any other brackets left in the page.
        matrica = matrica.replace("[", "");
        matrica = matrica.replace("]", "");

        JEditorPane text = new JEditorPane();
        File fajl = new File("firma.txt");
        try (FileInputStream fis = new FileInputStream(fajl);
                BufferedReader bufrdr = new BufferedReader(new InputStreamReader(fis))) {
            // The pane reads firma.txt through its default editor kit; getText then returns the
            // company block put in place of %podacifirma%.
            text.read(bufrdr, "-");
        } catch (FileNotFoundException ex) {
            System.err.println("Fajl sa podacima o firmi (firma.txt) nije pronadjen " + ex.toString());
        } catch (IOException ex) {
            System.err.println("Greška kod otvaranja fajla " + ex.toString());
        }
        text.repaint();

        matrica = matrica.replace("%podacifirma%", text.getText());
        zameniSvaPoljaForme1();

        File fajlFootera = new File("footer.html");
        // The footer pane is HTML, so getText gives back its HTML serialization rather than the
        // raw file bytes.
        JEditorPane footerText = new JEditorPane("text/html", "text");
        try (FileInputStream footerStream = new FileInputStream(fajlFootera);
                BufferedReader footerReader = new BufferedReader(new InputStreamReader(footerStream))) {
            footerText.read(footerReader, "-");
        } catch (FileNotFoundException ex) {
            System.err.println("Fajl za footer (footer.html) nije pronadjen " + ex.toString());
        } catch (IOException ex) {
            System.err.println("Greška kod otvaranja fajla " + ex.toString());
        }
        footerText.repaint();

        reklama = footerText.getText();
        return greska;
    }

    private static void zameniSvaPoljaForme() 
    {

    }

    /**
     * Fills the buyer and invoice placeholders from podaci. Every key used must be present: a
     * missing key makes isEmpty or replace throw NullPointerException.
     */
    private static void zameniSvaPoljaForme1() 
    {
        // The address adds the postal code after a comma and the place after a space, each only
        // when non-empty. For example, "Glavna 1", "25000" and "Mesto" give "Glavna 1, 25000
        // Mesto".
        String adresa = podaci.get("dbAdresa");
        if (!podaci.get("dbPostbr").isEmpty()) {
            adresa = adresa + ", " + podaci.get("dbPostbr");
        }
        if (!podaci.get("dbMesto").isEmpty()) {
            adresa = adresa + " " + podaci.get("dbMesto");
        }

        matrica = matrica.replace("%kupacnaziv%", podaci.get("dbNazivKup"));
        matrica = matrica.replace("%kupacid%", podaci.get("dbKupacid"));
        matrica = matrica.replace("%kupacadr%", adresa);
        matrica = matrica.replace("%kupacpib%", podaci.get("dbPib"));
        matrica = matrica.replace("%kupacmb%", podaci.get("dbMb"));
        matrica = matrica.replace("%brFakt%", podaci.get("dbBrfak"));
        matrica = matrica.replace("%ukupno%", podaci.get("suma"));
        matrica = matrica.replace("%pdvizn%", podaci.get("porez"));
        matrica = matrica.replace("%popustsum%", podaci.get("popust"));
        matrica = matrica.replace("%osnovica%", podaci.get("osnovica"));
        matrica = matrica.replace("%zauplatu%", podaci.get("zauplatu"));
        matrica = matrica.replace("%datizdavanja%", podaci.get("dbDatumfak"));
        matrica = matrica.replace("%datvalute%", podaci.get("dbDatval"));
        matrica = matrica.replace("%datprom%", podaci.get("dbDatprom"));
        matrica = matrica.replace("%mestoizdav%", "Sombor");
        matrica = matrica.replace("%poznabr%", podaci.get("dbPoznabr"));
        matrica = matrica.replace("%tipracuna%", podaci.get("dbTipnaziv"));
        matrica = matrica.replace("%izdao%", podaci.get("dbPredao"));
        matrica = matrica.replace("%napom1%", podaci.get("dbNapomena1"));
        matrica = matrica.replace("%povezPredr%", podaci.get("dbPovezdoc"));
        matrica = matrica.replace("%autor%", getAutor());
    }

    /**
     * Builds a rule line plus a credit line. It puts (20 minus the article count) <br/> tags in
     * front, so short invoices push the credit toward the page bottom. For example, 3 articles
     * give 17 breaks, while 20 or more give none.
     */
    private static String getAutor() {
        String crta = "__________________________________________";
        String autor = crta + "<br/>";
        autor = autor + "Dokument izrađen DemoSoft programom - demosoft.example";
        int artikala = artikli.size();
        for (int i = 0; i < (20 - artikala); i++) {
            autor = "<br/>" + autor;
        }

        return autor;
    }

    /**
     * Returns a copy of the row template with %rredbr% filled from the article's "CenaFMT" value.
     * A missing value makes replace throw NullPointerException.
     */
    private static String napraviLinijuRacuna_HTML(HashMap<String, String> ar) 
    {
        String linija = uzorakLinije;

        linija = linija.replace("%rredbr%", ar.get("CenaFMT"));

        return linija;
    }
    
    /**
     * Fills all twelve row placeholders from the article map. Each key read must be present, or
     * replace throws NullPointerException.
     */
    private static String napraviLinijuRacuna_HTML1(HashMap<String, String> ar) 
    {
        String linija = uzorakLinije;

        linija = linija.replace("%rredbr%", ar.get("rbr"));
        linija = linija.replace("%rartikal%", ar.get("dbArtikal"));
        linija = linija.replace("%rjedinica%", ar.get("dbJmere"));
        linija = linija.replace("%rkol%", ar.get("KolicinaFMT"));
        linija = linija.replace("%rcena%", ar.get("CenaFMT"));
        linija = linija.replace("%rzaplacanje%", ar.get("zaplacanjeFMT"));
        linija = linija.replace("%rsifra%", ar.get("dbArtSif"));
        linija = linija.replace("%rpdv%", ar.get("PorezFMT"));
        linija = linija.replace("%rporez%", ar.get("pomPorezFMT"));
        linija = linija.replace("%rpop%", ar.get("PopustFMT"));
        linija = linija.replace("%rpopust%", ar.get("pomPopustFMT"));
        linija = linija.replace("%rosnovica%",  ar.get("OsnovicaFMT"));

        return linija;
    }

    protected void insertTable(int offset, int rowCount, int[] colWidths) {
        // create spec for the table, which contains row specs that contain cell specs. The spec will
        // then be passed to insert()
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        ArrayList tableSpecs = new ArrayList();

        // An end tag comes first, closing the element open at the insertion point before the table
        // starts.
        tableSpecs.add(new DefaultStyledDocument.ElementSpec(attrs, DefaultStyledDocument.ElementSpec.EndTagType));

        SimpleAttributeSet tableAttrs = new SimpleAttributeSet();
        tableAttrs.addAttribute("$ename", ELEMENT_NAME_TABLE);
        DefaultStyledDocument.ElementSpec tableStart = new DefaultStyledDocument.ElementSpec(tableAttrs, DefaultStyledDocument.ElementSpec.StartTagType);  //table-tag
        tableSpecs.add(tableStart);

        fillRowSpecs(tableSpecs, rowCount, colWidths);

        DefaultStyledDocument.ElementSpec tableEnd = new DefaultStyledDocument.ElementSpec(tableAttrs, DefaultStyledDocument.ElementSpec.EndTagType);
        tableSpecs.add(tableEnd);

        // A start tag after the table opens a new element, so text that follows has somewhere to
        // go.
        tableSpecs.add(new DefaultStyledDocument.ElementSpec(attrs, DefaultStyledDocument.ElementSpec.StartTagType));

        // toArray into a pre-sized typed array gives the ElementSpec[] that insert expects.
        DefaultStyledDocument.ElementSpec[] spec = new DefaultStyledDocument.ElementSpec[tableSpecs.size()];
        tableSpecs.toArray(spec);

        insert(offset, spec);

    }

    /**
     * For each row it adds a start tag, then the cell specs, then an end tag, so each row
     * contributes 2 + 5 × columns specs. For example, 2 rows of 3 columns add 34 specs; rowCount 0
     * adds none.
     */
    protected void fillRowSpecs(ArrayList tableSpecs, int rowCount, int[] colWidths) 
    {
        SimpleAttributeSet rowAttrs = new SimpleAttributeSet();
        rowAttrs.addAttribute("$ename", ELEMENT_NAME_ROW);

        for (int i = 0; i < rowCount; i++) {
            DefaultStyledDocument.ElementSpec rowStart = new DefaultStyledDocument.ElementSpec(rowAttrs, DefaultStyledDocument.ElementSpec.StartTagType);   // Row-tag
            tableSpecs.add(rowStart);
            fillCellSpecs(tableSpecs, colWidths);
            DefaultStyledDocument.ElementSpec rowEnd = new DefaultStyledDocument.ElementSpec(rowAttrs, DefaultStyledDocument.ElementSpec.EndTagType);
            tableSpecs.add(rowEnd);
        }

    }

    /**
     * Each column adds five specs: a cell start carrying its width, then a paragraph start, one
     * newline character of content, a paragraph end, and a cell end. The newline gives each cell a
     * paragraph with content.
     */
    protected void fillCellSpecs(ArrayList tableSpecs, int[] colWidths) 
    {
        for (int i = 0; i < colWidths.length; i++) {

            SimpleAttributeSet cellAttrs = new SimpleAttributeSet();
            cellAttrs.addAttribute("$ename", ELEMENT_NAME_CELL);

            cellAttrs.addAttribute(PARAM_CELL_WIDTH, new Integer(colWidths[i]));

            DefaultStyledDocument.ElementSpec cellStart = new DefaultStyledDocument.ElementSpec(cellAttrs, DefaultStyledDocument.ElementSpec.StartTagType);
            tableSpecs.add(cellStart);

            DefaultStyledDocument.ElementSpec parStart = new DefaultStyledDocument.ElementSpec(new SimpleAttributeSet(), DefaultStyledDocument.ElementSpec.StartTagType);
            tableSpecs.add(parStart);

            DefaultStyledDocument.ElementSpec parContent = new DefaultStyledDocument.ElementSpec(new SimpleAttributeSet(), DefaultStyledDocument.ElementSpec.ContentType, "\n".toCharArray(), 0, 1);
            tableSpecs.add(parContent);

            DefaultStyledDocument.ElementSpec parEnd = new DefaultStyledDocument.ElementSpec(new SimpleAttributeSet(), DefaultStyledDocument.ElementSpec.EndTagType);
            tableSpecs.add(parEnd);

            DefaultStyledDocument.ElementSpec cellEnd = new DefaultStyledDocument.ElementSpec(cellAttrs, DefaultStyledDocument.ElementSpec.EndTagType);
            tableSpecs.add(cellEnd);
        }
    }

    private void insert(int offset, DefaultStyledDocument.ElementSpec[] spec) 
    {
    }

}
