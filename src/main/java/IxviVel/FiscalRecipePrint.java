/*
 * Prints a fiscal receipt with the printer's own font: the journal text that the fiscal service
 * returned is sent as plain text to the printer named in settings (Stampac), or to the default
 * printer when that name is not found. With no printer at all the receipt is only logged.
 */
package IxviVel;

import Logika.Obj.FiskalniRacun;
import Logika.Obj.Racun;
import Logika.Sett.Settings;

import java.nio.charset.StandardCharsets;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

public class FiscalRecipePrint {

    public static boolean stampajRacun(FiskalniRacun fr, Racun r) {
        Settings sett = new Settings();
        PrintService servis = PrintServiceLookup.lookupDefaultPrintService();
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (ps.getName().equals(sett.stampac)) servis = ps;
        }
        if (servis == null) {
            System.out.println("Nema štampača, račun " + fr.invoiceNumber + ":\n" + fr.journal);
            return false;
        }
        try {
            DocPrintJob posao = servis.createPrintJob();
            byte[] tekst = (fr.journal + "\n\n\n\n").getBytes(StandardCharsets.UTF_8);
            posao.print(new SimpleDoc(tekst, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
            return true;
        } catch (PrintException ex) {
            System.err.println("GREŠKA kod štampe računa " + fr.invoiceNumber + ": " + ex);
            return false;
        }
    }
}
