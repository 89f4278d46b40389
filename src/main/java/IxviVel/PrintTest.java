/*
 * Prints an invoice for a basket of Artikal items as HTML. stampaj2 stores the basket, invoice
 * number and calling IzdajFakturu form in static fields. ucitajUzorak then loads the per-item row
 * template and the page template, and izdajFakturu fills the page with one row per priced item
 * before the caller's popuniFakturu fills the remaining fields. izdajFakturu edits matrica in
 * place, so the templates must be reloaded before every run; if the user confirms the print
 * dialog, the finished HTML is rendered in a JEditorPane and printed. The instance methods
 * assemble DefaultStyledDocument element specs describing a table.
 */
package IxviVel;

import Logika.Obj.Artikal;
import Logika.Sett.Settings;
import Logika.Ui.IzdajFakturu;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;

public class PrintTest   {
          /**
           * Empty header and footer formats are passed to the editor pane's printable, so pages
           * carry no header or footer text.
           */
          static  MessageFormat head = new MessageFormat(""); 
          static MessageFormat foot = new MessageFormat("");
          /**
           * Static state for one print run: set in stampaj2 and read by izdajFakturu and
           * napraviLinijuRacuna_HTML, so two runs at once would overwrite each other.
           */
          static ArrayList <Artikal> korpa=new ArrayList<>();
          static ArrayList <String> linije=new ArrayList <>();
          static IzdajFakturu pozivalac;
          /**
           * uzorakLinije holds the row template; matrica holds the page template that is edited
           * into the final HTML.
           */
          static String uzorakLinije;
          static String matrica;
          static String brFakture;
          private Object ELEMENT_NAME_CELL;
          private Object PARAM_CELL_WIDTH;
          private Object ELEMENT_NAME_TABLE;
          private Object ELEMENT_NAME_ROW;


    /**
     * Only opens an Application window; no printing happens here.
     */
    public static void stampaj(){
        Application app=new Application();
        app.setVisible(true);
    }
      
      
      
        /**
         * Exceptions from print() propagate to the caller. If the dialog is cancelled, the filled
         * HTML is still built but nothing is printed.
         */
        public static void stampaj2(ArrayList <Artikal> kor,String brFakt,IzdajFakturu klasa) throws IOException, PrinterException{
            
     korpa=kor;
     brFakture=brFakt;
     pozivalac=klasa;
     new Settings();

      PrinterJob pj = PrinterJob.getPrinterJob();

      ucitajUzorak();
      if (matrica.isEmpty()) return; // bez uzorka nema sta da se stampa
      izdajFakturu();
       
       if (pj.printDialog()) {
         // The content type is switched to UTF-8 HTML before setText, so matrica is parsed as
         // markup rather than shown as source.
         JEditorPane text = new JEditorPane("text/html","text");
         text.setContentType("text/html;charset=UTF-8");
  
         text.setText(matrica);
         text.repaint();
         pj.setPrintable(text.getPrintable(head, foot));
         pj.print();
       
         System.out.println("Završeno!");
      }
   }

    /**
     * Reads artikliHTML.txt into uzorakLinije and a.html into matrica, both from the working
     * directory. Plain-text editor panes are used so the raw markup is kept, and a leading
     * byte-order mark is removed from each.
     */
    private static void ucitajUzorak(){
       FileInputStream fis = null;
       matrica = ""; // a failed load leaves no earlier invoice's page behind
              JEditorPane text = new JEditorPane("text", "text");
              JEditorPane text1 = new JEditorPane("text", "text");
              text1.removeAll();
              text1.setContentType("text;charset=UTF-8");

        //read in file

        try {
            File fajl;
            fajl = new File("artikliHTML.txt");

            fis = new FileInputStream(fajl);

            InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);

            BufferedReader bufrdr = new BufferedReader(isr);

            text.read(bufrdr, "");
            uzorakLinije=text.getText();
            //right here you can remove any odd characters.
          uzorakLinije=  uzorakLinije.replace("\ufeff", "");
          // Brackets are removed from the row template.
          uzorakLinije=  uzorakLinije.replace("[", "");
          uzorakLinije=  uzorakLinije.replace("]", "");
            fajl = new File("a.html");

            fis.close();
            fis = new FileInputStream(fajl);
  
            isr = new InputStreamReader(fis, StandardCharsets.UTF_8);

            bufrdr = new BufferedReader(isr);
 text1.read(bufrdr, "");
          matrica=         text1.getText().replace("\ufeff", "");

        } catch (FileNotFoundException ex) {
           System.err.println("Fajl artikliHTML.txt ili a.html nije nađen");
            JOptionPane.showMessageDialog(null, "Fajl artikliHTML.txt ili a.html nije nađen");
          
        } catch (IOException ex) {
           System.err.println("U/I greška "+ex.toString());
        } finally {
          
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
               System.err.println("Greška kod zatvaranja fajla "+ex.toString());
            }
        }
      
    }
         /**
          * Always returns the fixed string "???"; the method's real output is the edited matrica.
          */
         public static String izdajFakturu() {
         Settings sett=new Settings ();
        String putanja=sett.appFolder;
      
        String greska="???";
         int brartikala=korpa.size ();
         linije.clear();
         
         // Rows are numbered by basket position, so skipped items leave gaps: with items 1, 2
         // (price 0) and 3, only rows numbered 1 and 3 are produced.
         for (int i = 0; i < brartikala; i++) {
              // Items with a zero or negative retail price are left off the invoice.
              if (  korpa.get (i).mpcena.doubleValue ()>0){
                  linije.add (napraviLinijuRacuna_HTML(korpa.get(i), i+1));
              }
             
         }
       // The rows are joined with nothing between them, so commas and brackets in the template
       // and in item data stay as they are.
       matrica= matrica.replace("%spisakartikala%", String.join("", linije));
       
             zameniSvaPoljaForme();
         return greska;
    }
      
         /**
          * Delegates the remaining field substitution to the calling form, whose returned text
          * replaces matrica.
          */
         private static void   zameniSvaPoljaForme(){
               matrica= pozivalac.popuniFakturu(matrica);
         }
         
  /**
   * Fills one row template with the position, the name with '#' shown as a space, the fixed unit
   * "kom", the quantity, the unit price and the line total. For example, 3 pieces at 120.5 give a
   * %rsuma% of 361.5.
   */
  private static String napraviLinijuRacuna_HTML(Artikal ar, int rbr) {
          double suma=ar.ukorpi *ar.mpcena.doubleValue ();
     String linija = uzorakLinije;
      linija=linija.replace("%rredbr%", ""+rbr);
      linija=linija.replace("%rartikal%", ""+ar.naziv.replace("#"," "));
      linija=linija.replace("%rjedinica%","kom");
      linija=linija.replace("%rkol%", ""+ar.ukorpi);
      linija=linija.replace("%rcena%", ""+ar.mpcena);
      linija=linija.replace("%rsuma%", ""+suma);
        return linija;
    }
  
  /**
   * Builds the spec sequence for a table at offset: close the current paragraph, open the table,
   * add the rows, close the table, then open a fresh paragraph for the text that follows. "$ename"
   * is the attribute key Swing's AbstractDocument uses for element names.
   */
  protected void insertTable(int offset,int rowCount, int[]  colWidths) {
      SimpleAttributeSet attrs = new SimpleAttributeSet();
     ArrayList tableSpecs = new ArrayList();

    tableSpecs.add(new DefaultStyledDocument.ElementSpec(attrs, DefaultStyledDocument.ElementSpec.EndTagType));

    SimpleAttributeSet tableAttrs = new SimpleAttributeSet();
    tableAttrs.addAttribute("$ename", ELEMENT_NAME_TABLE);
    DefaultStyledDocument.ElementSpec tableStart = new DefaultStyledDocument.ElementSpec(tableAttrs, DefaultStyledDocument.ElementSpec.StartTagType);
    tableSpecs.add(tableStart);

    fillRowSpecs(tableSpecs,rowCount,  colWidths);

    DefaultStyledDocument.ElementSpec tableEnd = new DefaultStyledDocument.ElementSpec(tableAttrs, DefaultStyledDocument.ElementSpec.EndTagType);
    tableSpecs.add(tableEnd);

    tableSpecs.add(new DefaultStyledDocument.ElementSpec(attrs, DefaultStyledDocument.ElementSpec.StartTagType));

    DefaultStyledDocument.ElementSpec[] spec = new DefaultStyledDocument.ElementSpec[tableSpecs.size()];
    tableSpecs.toArray(spec);

    insert(offset,spec);
  }

  /**
   * Each of the rowCount rows is a start tag, one cell group per column width, and an end tag; a
   * rowCount of 0 gives a table with no rows.
   */
  protected void fillRowSpecs(ArrayList  tableSpecs, int rowCount,  int[]  colWidths) {
    SimpleAttributeSet rowAttrs = new SimpleAttributeSet();
    rowAttrs.addAttribute("$ename", ELEMENT_NAME_ROW);

    for (int i = 0; i < rowCount; i++) {
      DefaultStyledDocument.ElementSpec rowStart = new DefaultStyledDocument.ElementSpec(rowAttrs, DefaultStyledDocument.ElementSpec.StartTagType);
      tableSpecs.add(rowStart);

      fillCellSpecs(tableSpecs,colWidths);

      DefaultStyledDocument.ElementSpec rowEnd = new DefaultStyledDocument.ElementSpec(rowAttrs, DefaultStyledDocument.ElementSpec.EndTagType);
      tableSpecs.add(rowEnd);
    }
  }

  /**
   * Every cell carries its width from colWidths and holds one paragraph containing a single
   * newline, so each cell adds five specs. For example, 2 rows with widths {50, 100} add 20 cell
   * specs in total.
   */
  protected void fillCellSpecs(ArrayList  tableSpecs,  int[]  colWidths) {
    for (int i = 0; i < colWidths.length; i++) {
      SimpleAttributeSet cellAttrs = new SimpleAttributeSet();
      cellAttrs.addAttribute("$ename", ELEMENT_NAME_CELL);
      cellAttrs.addAttribute(PARAM_CELL_WIDTH, colWidths[i]);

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

    private void insert(int offset, DefaultStyledDocument.ElementSpec[] spec) {
  
    }

}
