/*
 * Prints a receipt journal as a single page through the AWT Printable interface. print loads
 * bundled fonts, splits the journal text into lines with a JTextArea, and scales the page so a
 * fixed-width banner fills the printable width. It then draws each line at a fixed 11-unit
 * spacing, inserting a QR image from disk at the third-to-last line and, when needed, a signature
 * line. Settings live in a static field that print creates lazily and all instances share.
 * getGraph draws a fixed sample layout onto the Graphics2D and PageFormat kept from the last print
 * call, so print must run before it.
 */
package IxviVel;

import Logika.Obj.FiskalniRacun;
import Logika.Obj.Racun;
import Logika.Sett.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class ReceiptPrint implements Printable {

  

    /**
     * Must be set before print; its journal text is what gets printed, and its invoiceNumber names
     * the QR image file.
     */
    public FiskalniRacun fr;
    /**
     * Must be set before print; its invoiceType, transactionType and buyerId decide whether a
     * signature line is drawn.
     */
    public Racun racun;
    SimpleDateFormat df = new SimpleDateFormat();
    String receiptDetailLine;
    Component comp=null;
    /**
     * Kept from the last print call so getGraph can use the same imageable origin.
     */
    private PageFormat format;
    /**
     * Holds the copy made in print; getGraph draws onto it later and returns it.
     */
    public Graphics2D graph;
    /**
     * Static, so fonts are registered once per class load, but print calls loadFonts again while
     * this is false.
     */
    private static boolean ucitanFont=false;
    /**
     * Shared by every instance and created on the first print call; getGraph also reads it, so it
     * depends on an earlier print.
     */
    private static Settings sett;

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
          throws PrinterException {

           // The registered fonts must exist before the Font constructors below can resolve the
           // family names.
           if(!ucitanFont) {
           loadFonts();
           }
           
           if(sett==null) sett=new Settings();
           // Starts as the banner whose measured width sets the page scale; later it is reused to
           // hold each journal line.
           String strText ="============ ФИСКАЛНИ РАЧУН ============";  // FISKALNI RAČUN
           int razmak=11;
           boolean nefiskalni=false;
           
           // A signature line is drawn only when invoiceType is 2, transactionType is 1 and
           // buyerId is non-null.
           boolean trebaPotpis=(racun.invoiceType==2 && racun.transactionType==1  && racun.buyerId != null);
           
            // create() returns a separate Graphics copy, so the translate and scale below stay off
            // the caller's context.
            Graphics2D g2d = (Graphics2D) graphics.create();  
            g2d.setPaint(Color.black);
            if (graph != null) graph.dispose(); // only the copy from the latest call is kept
            graph = g2d;
            format = pageFormat;
            
           Font font1=null;
           Font font2=null;
           // If invoiceFont is neither 1 nor 2, both fonts stay null.
           if(sett.invoiceFont==1){
             font1 = new Font("Code New Roman",  Font.PLAIN, 9);  
             font2 = new Font("Code New Roman",  Font.BOLD, 11);    
           }
           if(sett.invoiceFont==2){
             font1 = new Font("IBM Plex Mono",  Font.PLAIN, 9);  
             font2 = new Font("IBM Plex Mono",  Font.BOLD, 11);    
           }
           
            // Only page index 0 exists; any other index returns NO_SUCH_PAGE, so the job stops
            // after one page.
            if (pageIndex >= 0 && pageIndex < 1) {
                // The text area is never shown; it only splits the journal into wrapped lines and
                // reports their offsets.
                JTextArea textarea = new JTextArea();
                textarea.setLineWrap(true);
                textarea.append(fr.journal);
                textarea.setEditable(false);
                textarea.setFont(Font.decode("UTF-8"));
                
                
                g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());     
                g2d.setFont(font1);     
                
                double sirina = g2d.getFontMetrics().stringWidth(strText);
                
                // For example, if the printable width is 200 and the banner measures 160 at font1,
                // scalex is 1.25. Every later coordinate is multiplied by 1.25 and the banner
                // spans the full width.
                double scalex = pageFormat.getImageableWidth() / sirina;
                
              if(sett.debag)  System.out.println("Scale="+scalex+", Širina strane: "+pageFormat.getWidth()+", Visina: "+pageFormat.getHeight()+
                                    ", Širina papira: "+pageFormat.getPaper().getWidth()+", Visina papira: "+pageFormat.getPaper().getHeight()+", Širina reda: "+sirina);
                
                g2d.scale(scalex, scalex);
                
                
                int lineNumber = 0;
                int lineCount = textarea.getLineCount();
                // The path joins the journal directory from settings, the "QR-" prefix, the
                // invoice number and the image-format suffix.
                String slika=sett.putanjaZurnal+"QR-"+fr.invoiceNumber+sett.qrCodeFormat;
                BufferedImage qrSlika = null;
                // If reading fails, the error is logged and qrSlika stays null.
                try{
                qrSlika = ImageIO.read(new File(slika));
                }catch(IOException ex){
                Logger.getLogger(ReceiptPrint.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                
                int visina=0;
                int visinaSlike=0;
                int width=0;
                int visinaReda=0;
                // lineCount counts down while lineNumber counts up, so lineCount reaching 3 marks
                // the third-to-last line.
                for (; lineCount != 0; lineCount--) {
                    // If an offset lookup throws, strText keeps the previous line's text and width
                    // keeps its previous value.
                    try {
                    int lineStart = textarea.getLineStartOffset(lineNumber);
                    int lineEnd = textarea.getLineEndOffset(lineNumber);
                    strText = textarea.getText(lineStart, lineEnd - lineStart);
                    width = g2d.getFontMetrics().stringWidth(strText);
                    visinaReda = g2d.getFontMetrics().getHeight();
                    } catch (Exception ex) {
                        System.err.println("Printing error:" + ex);
                    }

                    // A line containing "ОВО НИЈЕ" that is not a "====" rule is set in the bold
                    // 11-point font, with double spaces collapsed so the wider glyphs still fit.
                    if(strText.contains("ОВО НИЈЕ") && (!strText.contains("===="))){
                        g2d.setFont(font2);
                        strText=strText.replace("  "," ");
                        visinaReda = g2d.getFontMetrics().getHeight();
                        visina=visina+visinaReda;
                        nefiskalni=true;
                    }else{
                        g2d.setFont(font1);
                        visinaReda = g2d.getFontMetrics().getHeight();
                        visina=visina+visinaReda;
                    } 
                     
                   // For example, at lineNumber 30 the image top is (32)*11-7 = 345. Its side is
                   // the current line's width minus 20, and visinaSlike adds that side plus 5 to
                   // every later line's baseline.
                   if(lineCount==3) {
                   visina=(lineNumber+2)*razmak-7;  
                   int velicina=width-20;   
                   // -------- ubacivanje QR koda --------
                   visinaSlike=velicina+5;
                   g2d.drawString(strText, 0, ((1 + lineNumber) * razmak));    
                   g2d.drawImage(qrSlika, 9, visina, velicina, velicina, null);
                   
                    //ispisuje potpis kada je potrebno!
                   if(trebaPotpis){
                   // Placed two line spacings below this line and shifted past the image;
                   // visinaSlike then grows by 2*11+4 = 26 to push the remaining lines below the
                   // signature.
                   g2d.drawString("Потпис купца:________________________ ", 0, ((3 + lineNumber) * razmak)+visinaSlike);
                   visinaSlike=(visinaSlike+(razmak*2))+4;                  
                   }
                   
                   }else
                   g2d.drawString(strText, 0, ((1 + lineNumber) * razmak)+visinaSlike);  
                   
                   
                  lineNumber++; 
                }
                
                return PAGE_EXISTS;
            } else {
                return NO_SUCH_PAGE;
            }

    }
    
    
    
       

    /**
     * Takes the smaller of the width and height ratios, so both dimensions fit. For example,
     * 400x200 into 200x200 gives min(0.5, 1.0) = 0.5. If either argument is null, it returns 1.
     */
    private static double getScaleFactorToFit(Dimension original, Dimension toFit) {

        double dScale = 1;
        if (original != null && toFit != null) {

            double dScaleWidth = getScaleFactor(original.width, toFit.width);
            double dScaleHeight = getScaleFactor(original.height, toFit.height);

            dScale = Math.min(dScaleHeight, dScaleWidth);
        }
        return dScale;

    }

    /**
     * Both branches return target divided by master, for example 200/400 = 0.5 or 300/150 = 2.0; a
     * master size of 0 gives Infinity or NaN from double division.
     */
    private static double getScaleFactor(int iMasterSize, int iTargetSize) {

        double dScale = 1;
        if (iMasterSize > iTargetSize) {

            dScale = (double) iTargetSize / iMasterSize;

        } else {

            dScale = (double) iTargetSize / iMasterSize;
        }
        return dScale;
    }

    /**
     * If the user cancels the print dialog, it returns without printing; a PrinterException during
     * printing is written to standard output.
     */
    private void printComponent(Component comp) {
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setJobName(" Print Component ");

        pj.setPrintable(new ReceiptPrint(comp));
        if (!pj.printDialog()) {
            return;
        }

        try {
            pj.print();
        } catch (PrinterException ex) {
            System.out.println(ex);
        }
    }

    /**
     * Used only by printComponent to wrap a component; fr and racun are left unset.
     */
    private ReceiptPrint(Component comp) {
        this.comp = comp;
    }

    public ReceiptPrint() {
    }

    /**
     * Needs graph, format and sett from an earlier print call; otherwise they are null.
     */
    public Graphics2D getGraph() {
        
        String strText=null;
        String LF="\n";
        String SPACE="          ";
        String SPACES="         ";
        String uline="________________________________________";
        String dline="----------------------------------------";
        String greetings="THANKS FOR YOUR VISIT";
        receiptDetailLine="asdasdasda";
          Graphics2D g2d = graph;
          Font font1 = new Font("MONOSPACED",  Font.PLAIN, 9);  
          Font font2 = new Font("MONOSPACED",  Font.PLAIN, 13);  
          JTextArea textarea = new JTextArea(10,40);
         textarea.append(SPACES+"sadasdsad\n");
          textarea.append(SPACE+"sadasdsad\n");
          textarea.append(SPACES+"sadasdsad\n");
          textarea.append(SPACES+"sadasdsad\n");
         textarea.append(SPACES+"sadasdsad\n");
          textarea.append(uline+LF);
          textarea.append("Order Ref:   " + receiptDetailLine+LF);
          textarea.append(dline+LF);
          textarea.append(" Qty     Description           Price"+LF);
          textarea.append(dline+LF);
          System.out.println(2);
          String printedLine="       Service Charge Complimentary";         
          textarea.append(printedLine+LF);
          textarea.append(LF+"            Your Reciept"+LF+"          "+greetings+LF);
          textarea.append(df.format(new Date())+LF);
          textarea.setEditable(false);
          // The translation adds to whatever transform graph already carries from print.
          g2d.translate(format.getImageableX(), format.getImageableY());
          g2d.setFont(font1);
          
          int lineNumber = 0;
                int lineCount = textarea.getLineCount();
                strText = textarea.getText();
                // Lines sit 18 units apart. From the fourth line (index 3) onward, the font
                // switches to bold 13 and stays that way.
                for (; lineCount != 0; lineCount--) {
                    try {
                    int lineStart = textarea.getLineStartOffset(lineNumber);
                    int lineEnd = textarea.getLineEndOffset(lineNumber);
                    strText = textarea.getText(lineStart, lineEnd - lineStart);
                     if(sett.debag) System.out.println("To be Print is : " + strText+" :"+lineCount);
                } catch (Exception ex) {
                        System.err.println("Printing error:" + ex);
                    }
                if(lineNumber==3) g2d.setFont(new Font("MONOSPACED", Font.BOLD, 13)); 
                  g2d.drawString(strText, 1, (1 + lineNumber) * 18);
                  lineNumber++;  
                }
          
        return g2d;
    }

    
    
     /**
      * Registers four bundled fonts from the classpath "repo/" folder so that the family names
      * used in print resolve. Each font has its own try block, so one failure does not stop the
      * rest, and try-with-resources closes each stream.
      */
     private static void loadFonts() {
        
        //---- IBM Plex Mono ---------
          try{
        InputStream is = ReceiptPrint.class.getClassLoader().getResourceAsStream("repo/IBMPlexMono-Regular.ttf");
        try (is) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            ucitanFont=true;    
        }
    } catch (Exception ex) {
        // Any failure is reported to standard error and clears the flag, so the next print call
        // tries all four registrations again.
        ucitanFont=false;
        System.err.println("Neuspešna registracija fonta IBMPlexMono-Regular "+ex);
    }      
        
         //---- IBM Plex Mono ---------
          try{
        InputStream is = ReceiptPrint.class.getClassLoader().getResourceAsStream("repo/IBMPlexMono-Bold.ttf");
        try (is) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            ucitanFont=true;    
        }
    } catch (Exception ex) {
        ucitanFont=false;
        System.err.println("Neuspešna registracija fonta IBMPlexMono-Bold "+ex);
    }
        
        
        
        //---- Code New Roman ---------
    try{
        InputStream is = ReceiptPrint.class.getClassLoader().getResourceAsStream("repo/Code New Roman.otf");
        try (is) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            ucitanFont=true;    
        }
    } catch (Exception ex) {
        ucitanFont=false;
        System.err.println("Neuspešna registracija fonta Code New Roman "+ex);
    }
    
        //---- Code New Roman ---------
    try{
        InputStream is = ReceiptPrint.class.getClassLoader().getResourceAsStream("repo/Code New Roman b.otf");
        try (is) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            ucitanFont=true;    
        }
    } catch (Exception ex) {
        ucitanFont=false;
        System.err.println("Neuspešna registracija fonta Code New Roman b "+ex);
    }
    
   }
      
  
        
    }
