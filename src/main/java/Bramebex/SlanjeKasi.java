/*
 * Talks to a cash register through files in the folder named by sett.putanjaKasa: each public
 * method fills the shared static list linije with comma-separated lines, snimiFajl writes them to
 * a .DAT file under TO_FP, and cekajFajl then polls FROM_FP for a reply with the same base name. A
 * .OK reply turns into the string "OK", and a .ERR reply returns its text and is moved into ERR.
 * Every method clears linije and rebuilds it before writing, so each file holds only the lines of
 * the current request. izdajRacun stores the receipt name in nazivRacuna so that ponoviCekanje can
 * wait for the same reply again.
 */
package Bramebex;

import Logika.Obj.Artikal;
import Logika.Sett.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class SlanjeKasi {

    /**
     * Holds the lines of the next file to write; snimiFajl writes exactly its current contents, in
     * order.
     */
    private static ArrayList<String> linije = new ArrayList<String>();
    private static Settings sett = new Settings();
    /**
     * Base name of the last receipt file, such as BON_0042; it is set by izdajRacun and read by
     * ponoviCekanje.
     */
    private static String nazivRacuna;
    
    /**
     * Writes the payment file PAY_nnnn first and the item file BON_nnnn second, then waits for the
     * reply to BON_nnnn. Returns "OK", the register's error text, the timeout message, or "???"
     * when a write threw and no wait happened.
     */
    public static String izdajRacun(ArrayList<Artikal> korpa, ArrayList<BigDecimal> placanje, int brIsecka) {
        String putanja = sett.putanjaKasa;

        String greska = "???";
        
        // Pads the receipt number with zeros to four characters: 42 gives "42", length 2, so two
        // zeros are added to make "0042". Numbers that already have four or more digits are left
        // unchanged.
        String rbr = ""+brIsecka;
        
        int duzina = rbr.length();
        if (duzina < 4) {
            duzina = 4 - duzina;
            for (int i = 0; i<duzina; i++) {
                rbr = "0" + rbr;
            }
        }
        
        nazivRacuna = "BON_" + rbr;

        String nazivPlacanja = "PAY_" + rbr;
        String extenz = ".DAT";
        int brartikala = korpa.size();
        linije.clear();

        // placanje must hold at least three values; each is quoted, for example "100","0","0".
        String linija = "\"" + placanje.get(0) + "\",\"" + placanje.get(1) + "\",\"" + placanje.get(2) + "\"";
        System.out.println("Nacin placanja: " + linija);
        linije.add(linija);
        boolean uspesno;
        try {
            snimiFajl(putanja + "/TO_FP/" + nazivPlacanja + extenz);
            uspesno = true;
        } catch (IOException ex) {
            System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
            uspesno = false;
        }

        // Empties the list so the BON file does not repeat the payment line just written.
        linije.clear();

        for (int i = 0; i < brartikala; i++) {
            System.out.println("Artikal " + i + ": " + korpa.get(i).naziv + ", kom: " + korpa.get(i).ukorpi);
            // Every item is logged, but only items with a price above zero become receipt lines.
            if (korpa.get(i).mpcena.doubleValue() > 0) {
            linije.add(napraviLinijuRacuna_HCPprinter(korpa.get(i)));
            }
        }

        try {
            snimiFajl(putanja + "/TO_FP/" + nazivRacuna + extenz);
        } catch (IOException ex) {
            System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
            uspesno = false;
        }



        // snimiFajl passes FileNotFoundException on, so an unwritable folder sets uspesno to false
        // and no reply is awaited.
        if (uspesno) {
            greska = cekajFajl(nazivRacuna, 9);

        }

        
        return greska;
    }

    /**
     * Waits again for the reply to the last receipt without rewriting any files, using the same
     * limit of 9 as izdajRacun.
     */
    public static String ponoviCekanje() {
        return cekajFajl(nazivRacuna, 9);
    }

    
    /**
     * Polls about every 10 ms for a reply named after naziv. vreme is scaled by 100, so 9 gives
     * 899 polls, roughly nine seconds. The first .OK or .ERR file found ends the loop.
     */
    private static String cekajFajl(String naziv, int vreme) {

        vreme = vreme * 100;

        // Returned unchanged when neither reply file appears before the loop ends.
        String greska = "Isteklo vreme čekanja";

        String putanjaOut = sett.putanjaKasa + "/FROM_FP/";
        String putanjaErr = sett.putanjaKasa + "/ERR/";

        boolean uspesno = false;
        String filePath;

        File fajlOK = new File(putanjaOut + naziv + ".OK");
        File fajlERR = new File(putanjaOut + naziv + ".ERR");
        File fajlGreska = new File(putanjaErr + naziv + ".ERR");


        int i = 1;
        while (i < vreme) {
            
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                System.err.println("SlanjeKasi.cekajFajl: Greska kod pauze " + ex.toString());
            }
            
            // The 50 ms pause before deleting the .OK file gives the register time to finish with
            // it. A file that is not deleted is only logged, and "OK" is still returned.
            if (fajlOK.exists()) {
                greska = "OK";
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    System.err.println("SlanjeKasi.cekajFajl: Greska kod pauze " + ex.toString());
                }
                try {
                    System.out.println("Brišem fajl: " + fajlOK.getPath());
                    if (!java.nio.file.Files.deleteIfExists(fajlOK.toPath())) {
                        System.err.println("OK fajl nije izbrisan!");
                    }
                } catch (IOException ex) {
                    System.err.println("SlanjeKasi.cekajFajl: Greska kod brisanja OK fajla " + ex.toString());
                }
                uspesno = true;
                
                break;
            } else if (fajlERR.exists()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    System.err.println("Greška kod čekanja ERR fajla " + ex.toString());
                }

                filePath = fajlERR.getPath(); // that's where the error message is
                try {
                    // The whole file content becomes the returned message, decoded with the
                    // platform default charset.
                    greska = new String(java.nio.file.Files.readAllBytes(Paths.get(filePath)));
                } catch (IOException ex) {
                    System.err.println("Greska kod ucitavanja teksta greske u komunikaciji sa kasom: " + ex.toString());
                    greska = "(nepoznata greška)";
                }

                // Moves the reply into the ERR folder. If the rename fails, an existing target is
                // deleted and the rename is tried once more, and the result of that second attempt
                // is not checked.
                if (!fajlERR.renameTo(fajlGreska)) {
                    if (!fajlGreska.delete()) {
                        System.err.println("Fajl " + fajlGreska.toString() + " nije obrisan");
                    } else {
                        fajlERR.renameTo(fajlGreska);
                    }

                }
                
                
                uspesno = false;
                  break;
            }
            i++;

        }

        // Logs how many polls ran, which shows how long the reply took.
        System.out.println("Kod cekanja, i je " + i);

        return greska;
    }

    /**
     * Writes ART_0001.DAT from row 2 of elementi. When izmene is true, a "D" line for the same
     * item comes before the "N" line. It does not wait for a reply and returns true unless the
     * write threw.
     */
    public static boolean dodajArtikalKasi(String[][] elementi, boolean izmene) {

        String putanja = sett.putanjaKasa;
        String naziv = "ART_0001.DAT";

        linije.clear();
        String komanda;

        if (izmene) {
            komanda = "D";
            linije.add(napraviLinijuArtikla(elementi, komanda));
        }

        komanda = "N";
        linije.add(napraviLinijuArtikla(elementi, komanda));
        boolean uspeh;
        try {
            snimiFajl(putanja + "/TO_FP/" + naziv);
            uspeh = true;
        } catch (IOException ex) {
            uspeh = false;
            System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
        }

        return uspeh;
    }

    /**
     * Replaces the register's whole article list. It first clears it through brisiSveIzKase, and
     * only on an "OK" reply writes one "N" line per row. It returns the reply to the load, or a
     * message when clearing failed.
     */
    public static String punjenjeKase(ArrayList<String[]> spisak) {
        boolean uspeh = false;
        String putanja = sett.putanjaKasa;
        String greska = "???";
        String naziv = "ART_0001";
        String extenz = ".DAT";
        String komanda;

        if (brisiSveIzKase()) {

            if (sett.debag) {
                System.out.println("Brisanje uspešno!");
            }

            komanda = "N";

            linije.clear();

            for (int i = 0; i < spisak.size(); i++) {
                // Copies each row into the slots of row 2 that napraviLinijuArtikla(String[][])
                // reads: source 0 to [3], 4 to [9], 2 to [1] and 3 to [6]. Each row therefore
                // needs at least five elements, and element 1 is ignored.
                String elementi[][] = new String[3][30];
                elementi[2][3] = spisak.get(i)[0]; // id
                elementi[2][9] = spisak.get(i)[4]; // pstopa
                elementi[2][1] = spisak.get(i)[2]; // naziv
                elementi[2][6] = spisak.get(i)[3]; // mpcena
                linije.add(napraviLinijuArtikla(elementi, komanda));
            }



            try {
                snimiFajl(putanja + "/TO_FP/" + naziv + extenz);
                uspeh = true;
            } catch (IOException ex) {
                uspeh = false;
                System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
            }

            // Čekanje fajla
            greska = cekajFajl(naziv, 55);

            if (!greska.equals("OK")) {
                System.err.println("Brisanje artikala iz kase nije uspelo!");
                uspeh = false;
            }
        }else {
            greska = "Brisanje iz kase nije uspelo!";
        }
        return greska;
    }

    /*
     * @comm Komanda za brisanje svih artikala iz kase
     */
    private static boolean brisiSveIzKase() {
        // Writes the single line "110" to CMD_0001.DAT and waits up to 10 units. It returns true
        // only when the reply is exactly "OK".
        String greska = "???";
        String putanja = sett.putanjaKasa;
        String naziv = "CMD_0001";
        String extenz = ".DAT";
        boolean uspeh = false;

        linije.clear();
        linije.add("110");

        try {
            snimiFajl(putanja + "/TO_FP/" + naziv + extenz);
            uspeh = true;
        } catch (IOException ex) {
            uspeh = false;
            System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
        }

        greska = cekajFajl(naziv, 10);

        if (!greska.equals("OK")) {
            System.err.println("Brisanje artikala iz kase nije uspelo!");
            uspeh = false;
        }

        return uspeh;
    }

    /**
     * Supports codes 110, 100, 90, 80 and 133. Only code 100 uses arg, which is appended unquoted
     * after the quoted code: 100 with arg "\"5\"" gives "100","5". Any other code writes nothing
     * and returns "???" without waiting.
     */
    public static String saljiKomandu(int komanda, String arg) {
        String putanja = sett.putanjaKasa;
        boolean uspeh = true;
        String naziv = "CMD_0001";
        String extenz = ".DAT";
        String greska = "???";

        linije.clear();

        switch (komanda) {

            case 110:
                linije.add("" + komanda);
                break;

            case 100:
                linije.add("\"" + komanda + "\"," + arg);
                break;

            case 90:
                linije.add("" + komanda);
                break;

            case 80:
                linije.add("" + komanda);
                break;

            case 133:
                linije.add("" + komanda);
                break;


            default:
                uspeh = false;
                break;

        }

        if (uspeh) {
            try {
                snimiFajl(putanja + "/TO_FP/" + naziv + extenz);
                uspeh = true;
            } catch (IOException ex) {
                uspeh = false;
                System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
            }

            if (uspeh) {
                // Waits up to 8 units, about eight seconds, and only when the write did not throw.
                greska = cekajFajl(naziv, 8);
            }
            // Any result other than "OK" is logged, including "???" from an unknown code or a
            // failed write.
            if (!greska.equals("OK")) {
                System.err.println("Slanje komande kasi nije uspelo. Poruka greške: \n" + greska);
                uspeh = false;
            }
        }



        return greska;
    }
    
    
    /**
     * Builds a receipt line with the quoted id, quantity and price followed by two empty fields.
     * For example, id 12, ukorpi 2 and mpcena 150.00 give "12","2","150.00",,
     */
    private static String napraviLinijuRacuna_HCPprinter(Artikal ar) {
        String linija = "\"" + ar.id + "\","
                + "\"" + ar.ukorpi + "\","
                + "\"" + ar.mpcena + "\","
                + ",";
        System.out.println(linija); // debag
        return linija;
    }
    
    private static String napraviLinijuArtikla(ArrayList<String[]> spisak, String komanda) {
        String gotovaLinija = null;

        String id = null;
        String pstopa = null;
        String naziv = null;
        String mpcena = null;
        int odeljenje = 0;
        String barkod = "-1";


        for (int i = 0; i < spisak.size(); i++) {
            id = spisak.get(i)[0];
            barkod = spisak.get(i)[1];
            naziv = spisak.get(i)[2].replace("#", "");
            mpcena = spisak.get(i)[3];
            pstopa = spisak.get(i)[4];

            gotovaLinija = "\"" + id + "\","
                    + "\"" + barkod + "\","
                    + "\"" + id + "\","
                    + "\"" + pstopa + "\","
                    + "\"" + naziv + "\","
                    + "\"" + odeljenje + "\","
                    + "\"" + mpcena + "\","
                    + "\"" + "0" + "\","
                    + ","
                    + "\"" + komanda + "\","
                    +
                    "\"" + komanda + "\","
                    +
                    "\"" + komanda + "\","
                    +
                    "\"" + komanda + "\"";

        }
        return gotovaLinija;
    }
    
    private static String napraviLinijuArtikla(Artikal ar, String komanda) {
        int odeljenje = 0;
        String barkod = "-1";
        String linija = "\"" + ar.id + "\","
                + "\"" + barkod + "\","
                + "\"" + ar.id + "\","
                + "\"" + ar.pstopa + "\","
                + "\"" + ar.naziv.replace("#", "") + "\","
                + "\"" + odeljenje + "\","
                + "\"" + ar.mpcena + "\","
                + "\"" + "\"" + "0" + "\","
                + ","
                + "\"" + komanda + "\","
                +
                "\"" + komanda + "\","
                +
                "\"" + komanda + "\","
                +
                "\"" + komanda + "\"";
        
        System.out.println(linija); // debag
        return linija;
    }
    
    /**
     * Reads the id, VAT rate, name and price from row 2 and builds a line in this order: id,
     * barcode -1, id again, rate, name, department 0, price, "0", an empty field, then komanda
     * four times.
     */
    private static String napraviLinijuArtikla(String elementi[][], String komanda) {
        int odeljenje = 0;
        String barkod = "-1";

        String id = elementi[2][3];
        String pstopa = elementi[2][9];
        String naziv = elementi[2][1].replace("#", "");
        naziv = naziv.replace("\u03A9"," ");
        // Commas in the name become dots so the name cannot add extra fields to the
        // comma-separated line.
        naziv = naziv.replace(",",".");
        // Each pass halves runs of spaces, rounding up, so five passes shrink any run of up to 32
        // spaces to one: 32, 16, 8, 4, 2, 1.
        naziv = naziv.replace("  "," ");
        naziv = naziv.replace("  "," ");
        naziv = naziv.replace("  "," ");
        naziv = naziv.replace("  "," ");
        naziv = naziv.replace("  "," ");

        String mpcena = elementi[2][6];



        String linija = "\"" + id + "\","
                + "\"" + barkod + "\","
                + "\"" + id + "\","
                + "\"" + pstopa + "\","
                + "\"" + naziv + "\","
                + "\"" + odeljenje + "\","
                + "\"" + mpcena + "\","
                + "\"" + "0" + "\","
                + ","
                + "\"" + komanda + "\","
                +
                "\"" + komanda + "\","
                +
                "\"" + komanda + "\","
                +
                "\"" + komanda + "\"";

        System.out.println("Slanje kasi: " + linija); // debag
        return linija;

    }
    
    /**
     * Creates or truncates the file at naziv and writes every entry of linije in UTF-8 with
     * println line endings. A file that cannot be created throws FileNotFoundException to the
     * caller, and the writer is always closed in finally.
     */
    private static void snimiFajl(String naziv) throws IOException {
        PrintWriter writer = null;
        try {
            // Kreiraj fajl
            writer = new PrintWriter(naziv, "UTF-8");

            int brRedova = linije.size();
            // Snimaj red po red
            for (int i = 0; i < brRedova; i++) {
                writer.println(linije.get(i));
            }
        } catch (UnsupportedEncodingException ex) {
            System.err.println("Greška kod kreiranja fajla! " + ex.getMessage());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    
    /**
     * Writes tekst as a single line to TXT_<id>.DAT and waits up to 10 units for the TXT_<id>
     * reply. It returns "OK", the error text or the timeout message.
     */
    public static String stampajTekst(String tekst, String id) {
        String greska;
        linije.clear();
        linije.add(tekst);
        String naziv = sett.putanjaKasa + "/TO_FP/TXT_"+id+".DAT";
        String nazivTeksta = "TXT_"+id;
        
        try {
            snimiFajl(naziv);
            
            greska = cekajFajl(nazivTeksta, 10);
            
        } catch (IOException ex) {
            greska = "Greska kod kreiranja fajla za gotovinski: " + naziv + " - " + ex.getMessage();
            System.err.println("Greska kod kreiranja fajla "+naziv + " - " + ex.getMessage());
        }
        
        return greska;

    }
    
    


}
