/*
 * Prints a fiscal receipt on a 57 or 80 mm roll printer through java.awt.print. stampajProbno
 * reads Settings, builds a tall Paper and a print request attribute set, and hands the
 * FiskalniRacun and Racun to a ReceiptPrint printable. It then sends the job either through the
 * print dialog or to the service named in settings. The static unit converters size the Paper, and
 * rezolucija is static, so every stampajProbno call overwrites the divisor fromPpiToInches uses
 * for all instances. stampaci and podrzaniFormati build text reports of installed printers and
 * media, and getGraph runs a job to obtain the Graphics2D its printable exposes.
 */
package IxviVel;

import Logika.Obj.FiskalniRacun;
import Logika.Obj.Racun;
import Logika.Sett.Settings;

import com.github.anastaciocintra.output.PrinterOutputStream;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;

public class StampaNaRolni {
     /**
      * Units per inch used by fromPpiToInches; it starts at 180 and is replaced from Settings on
      * every stampajProbno call.
      */
     private static double rezolucija=180d;
    /**
     * Printer name copied from Settings; the job itself looks the service up from sett.stampac
     * directly.
     */
    private String stampac;

  
        
/**
 * The paper height is fixed at 990 mm whatever the receipt length, and only the width follows the
 * roll setting.
 */
public void stampajProbno(FiskalniRacun fr,Racun racun){
    
   
       Settings sett=new Settings();
    PageFormat format = new PageFormat();

 java.awt.print.Paper paper = new java.awt.print.Paper();
   double  paperWidth=57d;
   double paperHeight=990d;
   double leftMargin=1d;
   double rightMargin=0d;
   double topMargin=0d;
   double bottomMargin=0d;
 // Any sirinaRolne other than 57 or 80 keeps the 57 mm default.
 if (sett.sirinaRolne==57) 
   paperWidth=57d;
 if (sett.sirinaRolne==80) 
   paperWidth=80d;
   
   rezolucija=sett.rezolucija;
   stampac=sett.stampac;
        // For a 57 mm roll, 57 mm becomes 2.244 in and 161.6 units wide, and 990 mm becomes 2806.3
        // units tall; the 1 mm left margin becomes an imageable offset of about 2.8 units.
        paper.setSize(fromMMToPPI(paperWidth), fromMMToPPI(paperHeight));
        paper.setImageableArea(
          fromMMToPPI(leftMargin),
          fromMMToPPI(topMargin),
          fromMMToPPI(paperWidth - leftMargin - rightMargin),
          fromMMToPPI(paperHeight - topMargin - bottomMargin));
        format.setPaper(paper);

        /* Setting the orientation and print quality */
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
      aset.add(OrientationRequested.PORTRAIT);
        aset.add(PrintQuality.HIGH);

                                        // values in millimeters
  MediaSizeName mediaSizeName = MediaSize.findMedia(
      (float)paperWidth, (float)paperHeight, Size2DSyntax.MM);

        if (mediaSizeName != null) {
           System.out.println("Media je: "+mediaSizeName.getName());
        }
  
        // The nearest standard size is also added to the request.
        aset.add(mediaSizeName);
        
        // The printable area starts 1 mm from the left and 5 mm from the top and is 55 mm wide on
        // the 57 mm roll or 70 mm wide on the 80 mm roll; paperWidth is always one of these two
        // values at this point.
        if(paperWidth==57) aset.add(new MediaPrintableArea(1f,5f,55f,(float)paperHeight,MediaPrintableArea.MM));
         if(paperWidth==80) aset.add(new MediaPrintableArea(1f,5f,70f,(float)paperHeight,MediaPrintableArea.MM));
        aset.add(Sides.ONE_SIDED);

        /* Setting the handler class for print */
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // ReceiptPrint draws the receipt and receives both the fiscal data and the bill before the
        // job is configured.
        ReceiptPrint printable =new ReceiptPrint();
        printable.fr=fr;
        printable.racun=racun;
        
        PrintService pservis=null;
        //Pronalazi stampac po imenu iz podesavanja
        if (sett.PrintDialog) {
             if (!printerJob.printDialog()) return; // korisnik je odustao od stampe
        }else{
            pservis = PrinterOutputStream.getPrintServiceByName(sett.stampac);
            // The named service is attached before validatePage, so the page is checked against it.
            try {
                printerJob.setPrintService(pservis);
            } catch (PrinterException e) {
               System.err.println("GREŠKA "+e);
            }
        }

       
        // validatePage adjusts the format to the limits of the job's current service. The job name
        // shown in the print queue is the fiscal invoice number.
        format=printerJob.validatePage(format);
         printerJob.setJobName(fr.invoiceNumber);
        printerJob.setPrintable(printable, format);
               
        try {

          // On the dialog path, the printer chosen in the dialog stays on the job.
            // A failed job surfaces as PrinterException and is only logged to stderr, so the
            // caller receives no signal.
            printerJob.print(aset);
        
            } catch (PrinterException e) {
                /* The job did not successfully complete */
               System.err.println("GREŠKA "+e);
            }
}
        
     /**
      * Returns one "Printer: name" line per installed print service and logs the service count to
      * stdout.
      */
     private static String stampaci(){
               StringBuilder sb = new StringBuilder();
      PrintService printers[] = PrintServiceLookup.lookupPrintServices(null, null);
      System.out.println("Number of print services: " + printers.length);
 
      for (PrintService printer : printers) {
               sb.append("Printer: " + printer.getName()+"\n");
      }
 
      PrintService service = printers[0];
 
             MediaSizeName paper = null;
      // Searches the first service's supported media for one whose text reads "Custom paper"; any
      // match is kept only in the local paper variable.
      for (Media attr : (Media[]) service.getSupportedAttributeValues(Media.class, null, null)) {
         if (attr instanceof MediaSizeName) {
            MediaSizeName media = (MediaSizeName) attr;
            if ("Custom paper".equals(media.toString())) {
               paper = media;
            }
         }
      }
      return sb.toString();
}
/**
 * Lists each named media size of the default print service with its width and height in
 * millimetres, one line per size, for example "iso-a4: width = 210.0; height = 297.0".
 */
private static String podrzaniFormati(){
      PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
Media[] res = (Media[]) printService.getSupportedAttributeValues(Media.class, null, null);
StringBuilder sb = new StringBuilder();

for (Media media : res) {
    if (media instanceof MediaSizeName) {
        MediaSizeName msn = (MediaSizeName) media;
        MediaSize ms = MediaSize.getMediaSizeForName(msn);
       float width= ms.getX(MediaSize.MM);
       float height=ms.getY(MediaSize.MM);
        sb.append(media + ": width = " + width + "; height = " + height + "\n");
    }
}
        return sb.toString();
}

      /**
       * Converts millimetres to inches at 0.03937 in per mm, then to Paper units at 72 per inch.
       */
      private static double fromMMToPPI(double mm) {
        double inches=mm*0.0393700787;
        return fromInchtoPPI(inches);
    }
      /**
       * Same conversion for centimetres, at 0.3937 in per cm.
       */
      private static double fromCMToPPI(double cm) {
        double inches=cm*0.393700787;
        return fromInchtoPPI(inches);
    }
    /**
     * Paper and PageFormat measure in 1/72 inch whatever the printer's resolution, so the
     * rezolucija setting has no effect on this direction of conversion.
     */
    private static double fromInchtoPPI(double inch) {
        return inch*72;
    }
    /**
     * Works in the inverse direction: units divided by rezolucija give inches, and inches times
     * 25.4 give millimetres. With rezolucija at 180, 403.9 units become 2.244 in and then 57 mm.
     */
    private static double fromPpiToMM(double PPI) {
        double inches=fromPpiToInches(PPI);
        return inches*25.4;
    }
    private static double fromPpiToInches(double PPI) {
        return PPI/rezolucija;
    }
   
        /**
         * Builds a fixed page of about 2.13 by 3.69 inches scaled by 200, which is 425.3 by 738
         * units with left and right margins of 24 and 20 units. It prints an empty ReceiptPrint
         * with that page and returns the Graphics2D the printable exposes afterwards.
         */
        private Graphics2D getGraph() {

         ReceiptPrint printable =new ReceiptPrint();

             /* Setting the page size */
        PageFormat format = new PageFormat();

         double paperWidth=2.1266534;
         double paperHeight=3.69;

         double leftMargin=0.12;
         double rightMargin=0.1;
         double topMargin=0;
         double bottomMargin=0;

        java.awt.print.Paper paper = new java.awt.print.Paper();
        paper.setSize(paperWidth*200, paperHeight*200);
        paper.setImageableArea(
          leftMargin*200,
          topMargin*200,
          (paperWidth - leftMargin - rightMargin)*200,
          (paperHeight - topMargin - bottomMargin)*200);
        format.setPaper(paper);

        
        /* Setting the orientation */
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

        aset.add(OrientationRequested.PORTRAIT);

       

        /* Setting the handler class for print */
        PrinterJob printerJob = PrinterJob.getPrinterJob();
       

        format=printerJob.validatePage(format);

        printerJob.setPrintable(printable, format);

        // Any exception from printing is only stack-traced, and the graphics is returned
        // regardless.
        try {
            printerJob.print(aset);
        } catch (Exception e) {
            /* The job did not successfully complete */
            e.printStackTrace();
        }
        format=printerJob.validatePage(format);
         return printable.getGraph();
       
       
    }


}
