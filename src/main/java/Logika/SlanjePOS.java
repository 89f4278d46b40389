/*
 * Charges a card payment through a POS terminal on a serial port and reports the outcome. naplati
 * formats iznos, opens the port named in Settings through skenirajPortove, frames the command with
 * STX, ETX and an LRC, and sends it through Serial. It then polls the shared rdr.odgovor field,
 * acknowledging interim messages and stopping on a final one. The result goes to
 * ck.primiOdgovorOdPOS together with poziv and is also returned. On approval the raw reply is
 * split on FS and stored through DbBroker; run lets the whole exchange execute on its own thread,
 * with prekini as the cancel flag.
 */
package Logika;

import IO.DbBroker;
import IO.Serial;

import Logika.Sett.Settings;
import Logika.Ui.ProzorCekaj;

import gnu.io.CommPortIdentifier;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Enumeration;

public class SlanjePOS implements Runnable {

    private Enumeration portList;
    private CommPortIdentifier portId;
    /**
     * Reader and writer for the open port. naplati reads its odgovor field as the current reply
     * and resets it to "-" after handling, so one message is not acted on twice.
     */
    private Serial rdr;
    private Thread tr;                      // tred za serijsku komunikaciju
    /**
     * Set only by skenirajPortove, and true only if the configured port opened during the latest
     * scan.
     */
    public boolean otvoreno;
    /**
     * Checked once per 60 ms poll, and setting it true ends the wait loop early. run clears it
     * before each charge.
     */
    public volatile boolean prekini = false;
    /**
     * Receives every status line and progress bar update, and finally the result through
     * primiOdgovorOdPOS.
     */
    public ProzorCekaj ck;
    public double iznos;
    /**
     * Handed back unchanged to ck.primiOdgovorOdPOS alongside the result.
     */
    public int poziv;
    private Settings sett = new Settings();


    // Glavni deo, slanje podatka POS terminalu i obrada odgovora.
    public String naplati() {
        String ceoPaket = "";
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        // The pattern always gives exactly two decimals, because the terminal reads the last two
        // digits as the decimals. With '.' as separator and grouping off, the text does not
        // depend on the default locale.
        DecimalFormat dfDecimal = new DecimalFormat("###########0.00");
        customSymbol.setDecimalSeparator('.');
        customSymbol.setGroupingSeparator(',');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(false);
        String odgovor = "";
        String suma = dfDecimal.format(iznos);
        suma = suma.replace(".", "");
        // Ako je broj cifara paran, dodaje se vodeća nula
        int duz = suma.length();
        // Example: 1234.5 formats as "1234.50", becomes "123450" of length 6, and is sent as
        // ".0123450". 123.45 gives "12345" of length 5 and is sent as ".12345".
        if (duz % 2 == 0) {
            suma = ".0" + suma;
        } else {
            suma = "." + suma;
        }
        System.out.println("POS-u saljemo " + suma);
        String komanda = "000000 0001 01 1 00 FS %iznos% FS FS +0 FS";
        char FS = 28;
        char STX = 2;
        char ETX = 3;
        char LRC;
        char NAK = 21;
        ck.postaviIspis("Otvaram COM port...", "", 10);
        skenirajPortove();
        try {
            // Extra pause after the scan before otvoreno is checked and the command is sent.
            Thread.sleep(400);
        } catch (InterruptedException ex) {
            System.out.println("Greška kod čekanja1 " + ex.toString());
        }

        if (otvoreno) {             // Ako je COM port otvoren
            // Sastavljanje komande
            komanda = komanda.replace("FS", "" + FS);
            komanda = komanda.replace(" ", "");
            komanda = komanda.replace("%iznos%", suma);
            komanda = komanda + ETX;
            // The check character covers the body plus ETX but not STX, because STX is prepended
            // only after the LRC is appended.
            LRC = calcLRC(komanda);
            komanda = komanda + LRC;
            komanda = STX + komanda;

            // Komunikacija sa POS-om
            odgovor = "-";
            int i = 0;
            // 1100 polls of at least 60 ms each give a wait of roughly 66 seconds. The bar is
            // sized vreme-1 so that the last position, i=1099, fills it.
            int vreme = 1100;

            ck.setPbarDim(vreme - 1);
            
            // Cekanje da li je stiglo nesto ako je COM otvoren.
            ck.postaviIspis("Započinjem komunikaciju sa POS terminalom", "", 201);
            rdr.posalji(komanda);
            // The command has already been sent, so these replacements only make the control
            // characters readable in the log.
            komanda = komanda.replace("" + FS, " FS ");
            komanda = komanda.replace("" + ETX, " ETX ");
            komanda = komanda.replace("" + STX, " STX ");
            System.out.println("POS komunikacija; poslato: " + komanda + "\n");
            System.out.println("Sada čekam kraj cele komunikacije sa POS.");
            while (i < vreme) {
                ck.setPbarPos(i);
                if (prekini) {
                    System.out.println("SlanjePOS.naplati() Prekinuto");
                    ck.postaviIspis("Prekinuto!", "", -1);
                    break;
                }
                try {
                    Thread.sleep(60);
                } catch (InterruptedException ex) {
                    System.out.println("Greška kod čekanja3 " + ex.toString());
                    odgovor = "-";
                    rdr.odgovor = "-";
                }
                // Each pass copies the reader's current reply. Interim prompts below reset both it
                // and odgovor to "-" and send ACK, so later checks in the same pass do not match
                // and the loop keeps waiting.
                odgovor = rdr.odgovor;
                if (odgovor.contains("PROVUCI")) {
                    ck.postaviIspis("Čekam provlačenje kartice...", "", 202);
                    System.out.println("Čekam provlačenje kartice...");
                    rdr.odgovor = "-";
                    slanjeACK();
                    odgovor = "-";
                }

                if (odgovor.contains("OBRADA")) {
                    ck.postaviIspis("Kartica provučena, obrada u toku...", "", 203);
                    System.out.println("Kartica provučena, obrada u toku...");
                    rdr.odgovor = "-";
                    slanjeACK();
                    odgovor = "-";
                }

                if (odgovor.contains("UNESI PIN")) {
                    ck.postaviIspis("Čekam unos PIN-a...", "", 204);
                    System.out.println("Čekam unos PIN-a...");
                    rdr.odgovor = "-";
                    slanjeACK();
                    odgovor = "-";
                }

                // Final outcomes replace odgovor with a readable error, acknowledge the message
                // and leave the loop.
                if (odgovor.contains("NEUSPESNO")) {
                    ck.postaviIspis("Neuspešna transakcija", "", 210);
                    odgovor = "GREŠKA - Neuspešna transakcija";
                    System.out.println("Neuspešna transakcija");
                    rdr.odgovor = "-";
                    slanjeACK();
                    break;
                }

                if (odgovor.contains("ODBIJENO")) {
                    ck.postaviIspis("Neuspešna transakcija (odbijeno)", "", 212);
                    odgovor = "GREŠKA - Neuspešna transakcija (odbijeno)";
                    System.out.println("Neuspešna transakcija (odbijeno)");
                    rdr.odgovor = "-";
                    slanjeACK();
                    break;
                }

                if (odgovor.contains("PREKINUTO")) {
                    ck.postaviIspis("Neuspešna transakcija (prekinuto)", "", 211);
                    odgovor = "GREŠKA - Neuspešna transakcija (prekinuto)";
                    System.out.println("Neuspešna transakcija (prekinuto)");
                    rdr.odgovor = "-";
                    slanjeACK();
                    break;
                }

                if (odgovor.contains("POGRESAN UNOS")) {
                    ck.postaviIspis("Neuspešna transakcija (pogrešan unos)", "", 210);
                    odgovor = "GREŠKA - Neuspešna transakcija (pogrešan unos)";
                    System.out.println("Neuspešna transakcija (pogrešan unos)");
                    rdr.odgovor = "-";
                    slanjeACK();
                    break;
                }

                // A NAK ends the exchange without an ACK being sent back.
                if (odgovor.contains("" + NAK)) {
                    ck.postaviIspis("Neuspešna transakcija (NAK)", "", 213);
                    odgovor = "GREŠKA - Neuspešna transakcija (NAK)";
                    System.out.println("Neuspešna transakcija (NAK)");
                    rdr.odgovor = "-";
                    break;
                }

                if (odgovor.contains("MOLIM SACEKAJ")) {
                    ck.postaviIspis("Molim sačekaj...", "", 205);
                    System.out.println("Molim sačekaj...");
                    rdr.odgovor = "-";
                    slanjeACK();
                    odgovor = "-";
                }

                // ceoPaket keeps the raw approved reply for memorisiKarticu before odgovor is
                // replaced by the success text.
                if (odgovor.contains("ODOBRENO")) {
                    ck.postaviIspis("Uspešna transakcija", "", 209);
                    ceoPaket = odgovor;
                    odgovor = "Uspešna transakcija";
                    System.out.println("Odgovor je stigao, transakcija uspela");
                    rdr.odgovor = "-";
                    slanjeACK();
                    break;
                }
                i++;
            }
            // The reader field is reset and the port closed on every way out of the loop,
            // including timeout and cancel.
            rdr.odgovor = "-";
            rdr.zatvori();
            // These checks run in order. A loop that ends by timeout or cancel while the last
            // reply was "-" gets a generic failure. Text under 10 characters, or an unhandled raw
            // reply starting with ">>>", is also reported as an error. "Uspešna transakcija" and
            // the GREŠKA messages pass through unchanged.
            if (odgovor.isEmpty()) {
                odgovor = "GREŠKA - Nema odgovora od POS terminala (time out)";
            }
            if (odgovor.equals("-")) {
                odgovor = "GREŠKA - Transakcija nije uspela";
            }
            if (odgovor.length() < 10) {        // Sumnjivo
                odgovor = "GREŠKA - Odgovor kraći od očekivanog";
            }
            if (odgovor.startsWith(">>>")) {
                odgovor = "GREŠKA - Odgovor nije onaj koji očekujemo";
            }
            ck.postaviIspis(odgovor, "", 2);
        } else {
            // Reached when no serial port matched the configured name or it did not report itself
            // open. Nothing is sent to the terminal in that case.
            odgovor = "GREŠKA kod otvaranja serijskog porta";
            ck.postaviIspis("GREŠKA kod otvaranja serijskog porta", "", 2);
        }

        // The result is delivered to ck as well as returned, because a caller going through run
        // discards the return value.
        String rezultat = odgovor;
        odgovor = "-";
        // Memorisanje kartice
        if (!ceoPaket.isEmpty()) {
            // Runs only after ODOBRENO, since ceoPaket is filled nowhere else.
            memorisiKarticu(ceoPaket);
        }
        System.out.println("Sada bismo memorisali karticu sa podacima: " + rezultat);
        ck.primiOdgovorOdPOS(rezultat, poziv);

        return rezultat;          // Završeno.
    }

    /**
     * Strips the ">>>" markers, splits the approved reply on FS and pairs selected field positions
     * with attribute names for DbBroker.
     */
    private void memorisiKarticu(String linija) {
        // Izvlacimo celu liniju i sastavljamo red u tabeli.
        linija = linija.replace(">>>", "");
        String ss[] = parsiraj(linija);
        // Row 0 and column 0 are never filled. Entries occupy columns 1 to 24, and 24 is passed as
        // the number of the last used column.
        String[][] elementi = new String[3][30];        // Red 1: nazivi atributa, red 2: vrednosti

        if (ss.length > 30) {
            if (ss.length < 48) { // polja koja terminal nije poslao ostaju prazna
                int poslato = ss.length;
                ss = Arrays.copyOf(ss, 48);
                Arrays.fill(ss, poslato, 48, "");
            }
            elementi[1][1] = "generalData";
            elementi[2][1] = ss[0];

            elementi[1][2] = "iznos";
            elementi[2][2] = ss[1];

            elementi[1][3] = "tipKartice";
            elementi[2][3] = ss[5];

            elementi[1][4] = "brKartice";
            elementi[2][4] = ss[6];

            elementi[1][5] = "expDate";
            elementi[2][5] = ss[7];

            elementi[1][6] = "authCode";
            elementi[2][6] = ss[10];

            elementi[1][7] = "noTID";
            elementi[2][7] = ss[11];

            elementi[1][8] = "noMID";
            elementi[2][8] = ss[12];

            elementi[1][9] = "kompName";
            elementi[2][9] = ss[13];

            elementi[1][10] = "poruka";
            elementi[2][10] = ss[20];

            elementi[1][11] = "inData";
            elementi[2][11] = ss[22];

            elementi[1][12] = "dataEMV";
            elementi[2][12] = ss[23];

            elementi[1][13] = "potpisTreba";
            elementi[2][13] = ss[24];

            elementi[1][14] = "moreMessFlag";
            elementi[2][14] = ss[26];

            elementi[1][15] = "fullRespCode";
            elementi[2][15] = ss[28];

            elementi[1][16] = "transStatus";
            elementi[2][16] = ss[29];

            elementi[1][17] = "imeVlasnika";
            elementi[2][17] = ss[33];

            elementi[1][18] = "rrn";
            elementi[2][18] = ss[34];

            elementi[1][19] = "pinFlag";
            elementi[2][19] = ss[35];

            elementi[1][20] = "payServData";
            elementi[2][20] = ss[37];

            elementi[1][21] = "vlBalance";
            elementi[2][21] = ss[38];

            elementi[1][22] = "loyData";
            elementi[2][22] = ss[40];

            elementi[1][23] = "formText";
            elementi[2][23] = ss[41];

            elementi[1][24] = "dccAmount";
            elementi[2][24] = ss[47];




            DbBroker.memorisiKarticu(elementi, 24);
        } else {
            System.out.println("Pronadjeno je manje od 30 elemenata, kartica nije memorisana!");
        }

    }

    private String[] parsiraj(String line) {
        // Linija sadrzi podatke kartice, pa se ispisuje samo njena duzina
        System.out.println("Linija duzine: " + line.length());
        String FS = "\u001c";
        // String.split takes a regex, but the FS control character has no special meaning in one,
        // so the split is literal. Trailing empty fields are dropped, so ss.length stops at the
        // last non-empty field.
        return line.split(FS);
    }

    private void slanjeACK() {
        // Sent after every handled terminal message except NAK.
        char ACK = 6;
        String komanda = "" + ACK;
        System.out.println("Šaljem ACK");
        rdr.posalji(komanda);
    }

    /**
     * XORs all bytes of the string in the platform default charset, then shifts the result into
     * printable characters. For ASCII input the XOR lies in 0 to 127, %48 gives 0 to 47, and +48
     * gives '0' to '_'. Example: an XOR of 100 gives 100 % 48 = 4, then 52, which is the character
     * '4'.
     */
    public char calcLRC(String toEncode) {
        byte bytes[] = toEncode.getBytes();
        byte LRC = 0;
        for (int i = 0; i < bytes.length; i++) {
            LRC ^= bytes[i];
        }
        LRC %= 48;
        LRC += 48;
        return (char) LRC;
    }

    /**
     * Walks every port the library reports. For the serial port whose name equals
     * sett.serialPortPOS, it creates a Serial, starts its thread and waits 80 ms before reading
     * rdr.otvoreno. otvoreno is cleared first, so a failed scan leaves it false.
     */
    private boolean skenirajPortove() {
        boolean uspesno = false;
        otvoreno = false;
        String trazeniPort = sett.serialPortPOS;
        portList = CommPortIdentifier.getPortIdentifiers();

        while (portList.hasMoreElements()) {
            portId = (CommPortIdentifier) portList.nextElement();
            System.out.println("Nadjen port: " + portId.getName());
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                String comPort = portId.getName();
                if (comPort.equals(trazeniPort)) {
                    System.out.println("Otvaram port: " + portId.getName());
                    rdr = new Serial(portId);
                    tr = new Thread(rdr);
                    tr.start();
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException ex) {
                        System.err.println("Greska kod cekanja1 " + ex.toString());
                    }
                    if (rdr.otvoreno) {
                        uspesno = true;
                    }
                    if (uspesno) {
                        otvoreno = true;
                    }
                }
            }
        }

        if (uspesno) {
            System.out.println("Otvoren port prilikom skeniranja");
        }
        return uspesno;
    }

    /**
     * Opens the configured port by name instead of scanning. Any exception from Serial is logged
     * and yields false.
     */
    private boolean otvoriPort() {
        String port = sett.serialPortPOS;
        boolean uspesno = false;

        try {
            rdr = new Serial(port);
            tr = new Thread(rdr);
            tr.start();
            if (rdr.otvoreno) {
                uspesno = true;
            }

        } catch (Exception ex) {
            System.err.println("Greska kod otvaranja porta " + port + ": " + ex.toString());
        }


        return uspesno;
    }

    /**
     * Clears any cancel left over from an earlier charge before starting.
     */
    public void run() {
        prekini = false;
        System.out.println("run() Pozvana klasa za komunikaciju sa POS terminalom");
        naplati();
    }
}
