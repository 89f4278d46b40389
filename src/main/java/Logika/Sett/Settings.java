/*
 * Loads the point-of-sale configuration into public fields for the rest of the program, and
 * separately checks the registration record kept in the database. Construction runs defaultSett to
 * derive the application folder and per-OS defaults. It then runs loadSettings, which scans
 * settings.xml line by line into the podesavanja map, turns the map into typed fields in
 * izvadiVrednosti, and chains into loadTaxRates and loadStatus to map two JSON files with Jackson.
 * proveriSimu is called on its own: it compares the stored vendor number and CRC32 checksum with
 * values recomputed from this machine's MAC address and the app table, and sets simu to true
 * whenever a check fails. Static helpers format numbers with a comma decimal separator and look
 * for the jars in the lib folder.
 */
package Logika.Sett;

import IO.DbBroker;

import Logika.Obj.StatusObj;
import Logika.Obj.TaxCategory;
import Logika.Obj.TaxRate;
import Logika.Obj.TaxRateGroup;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Fields are filled in a fixed order by the constructors; homeFolder and appFolder must be set
 * before any of the files are opened.
 */
public class Settings {
    public String appFolder;
    public String homeFolder;
    public String sistem;

    public String dbPass;
    public String putanjaArtikli;
    public String putanjaGrupe;
    public String putanjaKasa;
    public String putanjaZurnal;
    public String qrCodeFormat = ".gif";

    public String serialPortVaga;
    public String serialPortPOS;
    public String serialPortBarcode;
    public String serialPortCash;
    /**
     * Comes from the LpfrBaseUri tag in settings.xml, stored under the map key baseUri.
     */
    public String baseUri;
    public String stampac;
    public String stampacDoc;

    /**
     * izvadiVrednosti replaces these with false whenever settings.xml is read but the tag is
     * absent, and defaultSett forces debag to false, so the true initial values only last until
     * construction.
     */
    public boolean debag = true;
    public boolean simu = true;
    public boolean uPdv = true;
    public boolean HideCrsr = false;
    public boolean UseTouchScreen = false;
    
    public boolean PrintDialog = false;
    public boolean printersFonts = true;
    
    public boolean Backup = false;
    /**
     * Days left until the registration expiry date; written only by proveriSimu when that date is
     * today or later, otherwise it stays 0.
     */
    public int preostaloDana = 0;
    
    public int invoiceFont = 1;
    public int sirinaRolne = 57;
    public int ArticlePerLine = 5;
    public int CartPanelWidth = 20;
    /**
     * Column widths for two tables, replaced element by element only when the matching setting
     * holds exactly ten comma-separated integers.
     */
    public int[] TableArtikliSize = {60, 340, 140, 70, 80, 100, 100, 90, 50, 200};
    public int[] TableLagerSize = {5, 40, 330, 90, 90, 90, 120, 100, 95, 40};
    /**
     * Raw text values from settings.xml keyed by name; several keys differ from the tag they come
     * from (UPDV to uPdv, StampacRacun to Stampac, UsePrintDialog to PrintDialog, BackupOn to
     * Backup, LpfrBaseUri to baseUri), and izvadiVrednosti must look up the map key. It is null
     * until the file is found.
     */
    HashMap<String, String> podesavanja;

    public String FtpUrl = "";
    public String FtpUsername = "";
    public String FtpPass = "";
    public int FtpPort = 21;
    /**
     * Word that logs in the training operator when no Default operator exists; empty turns that
     * login off.
     */
    public String ObukaPin = "";
    /**
     * Fraction of full volume: the setting is read as a percent and divided by 100, so 80 becomes
     * 0.8; an absent tag gives 1.
     */
    public double BeepVolume = 1;
    public int rezolucija = 180;

    /**
     * Set by loadTaxRates from taxRate.json and left null if that file is absent or cannot be
     * mapped; nadjiStopuInd and nadjiPoreskuGrupuInd read it without a null check.
     */
    public TaxRateGroup stopePoreza;
    /**
     * Set by loadStatus from status-odgovor-sandbox.json, and null under the same conditions as
     * stopePoreza.
     */
    public StatusObj statusObj;

    private String FiscalFromPath = "";
    private String FiscalToPath = "";
    private String FiscalArhPath = "";

    private boolean AdminObavestenja = true;
    private String BackupType = "";

    private String BarCode_popust03 = "";
    private String BarCode_popust05 = "";
    private String BarCode_popust10 = "";
    private String BarCode_popust20 = "";
    private String BarCode_popust100 = "";
    private String BarCode_popust101 = "";
    private String BarCode_popust102 = "";

    /**
     * Parsed as doubles from the settings; an absent tag gives 0.
     */
    private double FixedPrice_popust100 = 0;
    private double FixedPrice_popust101 = 0;
    private double FixedPrice_popust102 = 0;

    /**
     * With ucitaj true defaultSett runs first, so homeFolder and appFolder are set, and then
     * loadSettings. With false only defaults are set, and stopePoreza and statusObj stay null.
     */
    public Settings(boolean ucitaj) {
        if (ucitaj) {
            defaultSett();
            loadSettings();
        } else {
            defaultSett();
        }
    }

    /**
     * defaultSett must run first because it sets homeFolder and appFolder, which loadSettings uses
     * to locate settings.xml, taxRate.json and the status file.
     */
    public Settings() {
        defaultSett();
        loadSettings();
    }

    /**
     * Same sequence as the no-argument constructor, with the given message printed first.
     */
    public Settings(String ispis) {
        System.out.println("Settings, sa porukom: " + ispis);
        defaultSett();
        loadSettings();
    }

    /**
     * Every lookup overwrites its field, so a tag absent from settings.xml replaces the field's
     * initial value with the fallback written here: ArticlePerLine drops from 5 to 0,
     * CartPanelWidth from 20 to 0 and FtpPort from 21 to 0. Call this only after podesavanja has
     * been filled.
     */
    private void izvadiVrednosti() {
        String t;
        putanjaArtikli = (t = podesavanja.get("ArticlePicPath")) == null ? "" : t;
        // A trailing slash is forced so file names can be appended directly, for example
        // "C:/slike" becomes "C:/slike/".
        if (!putanjaArtikli.endsWith("/")) {
            putanjaArtikli += "/";
        }
        putanjaGrupe = (t = podesavanja.get("GroupPath")) == null ? "" : t;
        if (!putanjaGrupe.endsWith("/")) {
            putanjaGrupe += "/";
        }
        // The three fiscal paths are copied as they are, without the trailing-slash step used for
        // the picture paths.
        FiscalFromPath = (t = podesavanja.get("FiscalFromPath")) == null ? "" : t;
        FiscalToPath = (t = podesavanja.get("FiscalToPath")) == null ? "" : t;
        FiscalArhPath = (t = podesavanja.get("FiscalArhPath")) == null ? "" : t;
        dbPass = (t = podesavanja.get("DBpass")) == null ? "" : t;
        serialPortCash = (t = podesavanja.get("SerialPortCash")) == null ? "" : t;
        serialPortPOS = (t = podesavanja.get("SerialPortPOS")) == null ? "" : t;
        serialPortBarcode = (t = podesavanja.get("SerialPortBarcode")) == null ? "" : t;

        BackupType = (t = podesavanja.get("BackupType")) == null ? "" : t;
        FtpUrl = (t = podesavanja.get("FtpUrl")) == null ? "" : t;
        FtpUsername = (t = podesavanja.get("FtpUsername")) == null ? "" : t;
        FtpPass = (t = podesavanja.get("FtpPass")) == null ? "" : t;
        ObukaPin = (t = podesavanja.get("ObukaPin")) == null ? "" : t;

        BarCode_popust03 = (t = podesavanja.get("BarCode_popust03")) == null ? "" : t;
        BarCode_popust05 = (t = podesavanja.get("BarCode_popust05")) == null ? "" : t;
        BarCode_popust10 = (t = podesavanja.get("BarCode_popust10")) == null ? "" : t;
        BarCode_popust20 = (t = podesavanja.get("BarCode_popust20")) == null ? "" : t;
        BarCode_popust100 = (t = podesavanja.get("BarCode_popust100")) == null ? "" : t;
        BarCode_popust101 = (t = podesavanja.get("BarCode_popust101")) == null ? "" : t;
        BarCode_popust102 = (t = podesavanja.get("BarCode_popust102")) == null ? "" : t;

        baseUri = (t = podesavanja.get("baseUri")) == null ? "" : t;
        stampac = (t = podesavanja.get("Stampac")) == null ? "" : t;
        stampacDoc = (t = podesavanja.get("StampacDoc")) == null ? "" : t;
        // A value that fails to parse stops this block at that line: fields set before it keep
        // their new values, while the failing one and those after it keep what they held before.
        try {
            FixedPrice_popust100 = (t = podesavanja.get("FixedPrice_popust100")) == null ? 0 : Double.parseDouble(t);
            FixedPrice_popust101 = (t = podesavanja.get("FixedPrice_popust101")) == null ? 0 : Double.parseDouble(t);
            FixedPrice_popust102 = (t = podesavanja.get("FixedPrice_popust102")) == null ? 0 : Double.parseDouble(t);
        } catch (NumberFormatException ex) {
            System.err.println("Pogrešan brojčani unos za FixedPrice_popust " + ex.toString());
        }
        // The same partial-update rule applies here. A non-numeric ArticlePerLine leaves
        // CartPanelWidth, rezolucija, FtpPort, invoiceFont and sirinaRolne at their previous
        // values, while BeepVolume has already been updated.
        try {
            BeepVolume = (t = podesavanja.get("BeepVolume")) == null ? 1 : Double.parseDouble(t) / 100;

            ArticlePerLine = (t = podesavanja.get("ArticlePerLine")) == null ? 0 : Integer.parseInt(t);
            CartPanelWidth = (t = podesavanja.get("CartPanelWidth")) == null ? 0 : Integer.parseInt(t);
            rezolucija = (t = podesavanja.get("Rezolucija")) == null ? 180 : Integer.parseInt(t);
            FtpPort = (t = podesavanja.get("FtpPort")) == null ? 0 : Integer.parseInt(t);
            invoiceFont = (t = podesavanja.get("InvoiceFont")) == null ? 1 : Integer.parseInt(t);
            sirinaRolne = (t = podesavanja.get("SirinaRolne")) == null ? 57 : Integer.parseInt(t);
        } catch (NumberFormatException ex) {
            System.err.println("Pogrešan brojčani unos za FixedPrice_popust " + ex.toString());
        }

        // A flag is true when its text starts with Y, D or T in any case, so "yes", "Da" and
        // "true" all set it; any other text, and an absent tag, give false.
        HideCrsr = (t = podesavanja.get("HideCrsr")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;
        debag = (t = podesavanja.get("Debug")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;
        simu = (t = podesavanja.get("Demo")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;

        AdminObavestenja = (t = podesavanja.get("AdminObavestenja")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;
        
        Backup = (t = podesavanja.get("Backup")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;
        UseTouchScreen = (t = podesavanja.get("UseTouchScreen")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;
        uPdv = (t = podesavanja.get("uPdv")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;
        printersFonts = (t = podesavanja.get("KoristiPrinterovFont")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;
        PrintDialog = (t = podesavanja.get("PrintDialog")) == null ? false : (t.toUpperCase().startsWith("Y") || t.toUpperCase().startsWith("D") || t.toUpperCase().startsWith("T")) ? true : false;
        
        // An absent setting splits into one element, so the length check keeps the defaults. With
        // ten elements each one is trimmed, so "5, 40" reads as 5 and 40. A non-numeric element
        // throws NumberFormatException, which is not caught anywhere in this class.
        t = (podesavanja.get("TableLagerSize") != null) ? podesavanja.get("TableLagerSize") : "";
        String[] lagerSirine = t.split(",");
        if (lagerSirine.length == 10) {
            for (int i = 0; i < 10; i++) {
                TableLagerSize[i] = Integer.parseInt(lagerSirine[i].trim());
            }
        }
        t = (podesavanja.get("TableArtikliSize") != null) ? podesavanja.get("TableArtikliSize") : "";
        String[] artikliSirine = t.split(",");
        if (artikliSirine.length == 10) {
            for (int i = 0; i < 10; i++) {
                TableArtikliSize[i] = Integer.parseInt(artikliSirine[i].trim());
            }
        }
    }

    /**
     * Reads settings.xml from homeFolder, fills podesavanja and the typed fields, then always
     * continues into loadTaxRates, which in turn calls loadStatus, whether or not the settings
     * file was found or read.
     */
    private void loadSettings() {
        File fajlSett = new File(homeFolder + "settings.xml");
        System.out.println("Putanja do settingsa: " + homeFolder + "settings.xml");
        Calendar calendar = Calendar.getInstance();
        String godina = calendar.get(Calendar.YEAR) + "";
        // The yearly journal archive folder is derived from appFolder and the current calendar
        // year, so appFolder "./" gives "./" + "/zurnaliArhiv_" + year + "/".
        putanjaZurnal = appFolder + "/zurnaliArhiv_" + godina + "/";
        if (fajlSett.exists()) {
            podesavanja = new HashMap<>();
            // The file is read as UTF-8, as its declaration says, and closed when reading ends.
            try (BufferedReader myInput = new BufferedReader(new InputStreamReader(new FileInputStream(fajlSett), StandardCharsets.UTF_8))) {
                String thisLine;
                // Skips every line up to the opening POSsett tag. At end of file readLine returns
                // null and contains throws NullPointerException, which the first catch reports;
                // izvadiVrednosti is then skipped and the fields keep their defaults.
                while (!(thisLine = myInput.readLine()).contains("<POSsett>")) {
                }
                // Reads until the next line that mentions POSsett, normally the closing tag. Every
                // line is tested against every tag name with contains, and its value is taken by
                // stripping that tag pair and trimming, so each setting must sit on one line with
                // both of its tags. A name that is part of another name matches both lines, and
                // the last put for a key wins.
                while (!(thisLine = myInput.readLine()).contains("POSsett")) {
                    if (thisLine.contains("ArticlePicPath")) {
                        podesavanja.put("ArticlePicPath", thisLine.replace("<ArticlePicPath>", "").replace("</ArticlePicPath>", "").trim());
                    }
                    if (thisLine.contains("GroupPath")) {
                        podesavanja.put("GroupPath", thisLine.replace("<GroupPath>", "").replace("</GroupPath>", "").trim());
                    }
                    if (thisLine.contains("FiscalFromPath")) {
                        podesavanja.put("FiscalFromPath", thisLine.replace("<FiscalFromPath>", "").replace("</FiscalFromPath>", "").trim());
                    }
                    if (thisLine.contains("FiscalToPath")) {
                        podesavanja.put("FiscalToPath", thisLine.replace("<FiscalToPath>", "").replace("</FiscalToPath>", "").trim());
                    }
                    if (thisLine.contains("FiscalArhPath")) {
                        podesavanja.put("FiscalArhPath", thisLine.replace("<FiscalArhPath>", "").replace("</FiscalArhPath>", "").trim());
                    }
                    if (thisLine.contains("HideCrsr")) {
                        podesavanja.put("HideCrsr", thisLine.replace("<HideCrsr>", "").replace("</HideCrsr>", "").trim());
                    }
                    if (thisLine.contains("DBpass")) {
                        podesavanja.put("DBpass", thisLine.replace("<DBpass>", "").replace("</DBpass>", "").trim());
                    }
                    if (thisLine.contains("ArticlePerLine")) {
                        podesavanja.put("ArticlePerLine", thisLine.replace("<ArticlePerLine>", "").replace("</ArticlePerLine>", "").trim());
                    }
                    if (thisLine.contains("CartPanelWidth")) {
                        podesavanja.put("CartPanelWidth", thisLine.replace("<CartPanelWidth>", "").replace("</CartPanelWidth>", "").trim());
                    }
                    if (thisLine.contains("SerialPortCash")) {
                        podesavanja.put("SerialPortCash", thisLine.replace("<SerialPortCash>", "").replace("</SerialPortCash>", "").trim());
                    }
                    if (thisLine.contains("SerialPortPOS")) {
                        podesavanja.put("SerialPortPOS", thisLine.replace("<SerialPortPOS>", "").replace("</SerialPortPOS>", "").trim());
                    }
                    if (thisLine.contains("SerialPortBarcode")) {
                        podesavanja.put("SerialPortBarcode", thisLine.replace("<SerialPortBarcode>", "").replace("</SerialPortBarcode>", "").trim());
                    }
                    if (thisLine.contains("Debug")) {
                        podesavanja.put("Debug", thisLine.replace("<Debug>", "").replace("</Debug>", "").trim());
                    }
                    if (thisLine.contains("Demo")) {
                        podesavanja.put("Demo", thisLine.replace("<Demo>", "").replace("</Demo>", "").trim());
                    }
                    if (thisLine.contains("UPDV")) {
                        podesavanja.put("uPdv", thisLine.replace("<UPDV>", "").replace("</UPDV>", "").trim());
                    }
                    if (thisLine.contains("InvoiceFont")) {
                        podesavanja.put("InvoiceFont", thisLine.replace("<InvoiceFont>", "").replace("</InvoiceFont>", "").trim());
                    }
                    if (thisLine.contains("StampacRacun")) {
                        podesavanja.put("Stampac", thisLine.replace("<StampacRacun>", "").replace("</StampacRacun>", "").trim());
                    }
                    if (thisLine.contains("StampacDoc")) {
                        podesavanja.put("StampacDoc", thisLine.replace("<StampacDoc>", "").replace("</StampacDoc>", "").trim());
                    }
                    if (thisLine.contains("Rezolucija")) {
                        podesavanja.put("Rezolucija", thisLine.replace("<Rezolucija>", "").replace("</Rezolucija>", "").trim());
                    }
                    if (thisLine.contains("SirinaRolne")) {
                        podesavanja.put("SirinaRolne", thisLine.replace("<SirinaRolne>", "").replace("</SirinaRolne>", "").trim());
                    }
                    if (thisLine.contains("KoristiPrinterovFont")) {
                        podesavanja.put("KoristiPrinterovFont", thisLine.replace("<KoristiPrinterovFont>", "").replace("</KoristiPrinterovFont>", "").trim());
                    }
                    if (thisLine.contains("AdminObavestenja")) {
                        podesavanja.put("AdminObavestenja", thisLine.replace("<AdminObavestenja>", "").replace("</AdminObavestenja>", "").trim());
                    }
                    if (thisLine.contains("UsePrintDialog")) {
                        podesavanja.put("PrintDialog", thisLine.replace("<UsePrintDialog>", "").replace("</UsePrintDialog>", "").trim());
                    }
                    if (thisLine.contains("BeepVolume")) {
                        podesavanja.put("BeepVolume", thisLine.replace("<BeepVolume>", "").replace("</BeepVolume>", "").trim());
                    }
                    if (thisLine.contains("BackupOn")) {
                        podesavanja.put("Backup", thisLine.replace("<BackupOn>", "").replace("</BackupOn>", "").trim());
                    }
                    if (thisLine.contains("BackupType")) {
                        podesavanja.put("BackupType", thisLine.replace("<BackupType>", "").replace("</BackupType>", "").trim());
                    }
                    if (thisLine.contains("FtpUrl")) {
                        podesavanja.put("FtpUrl", thisLine.replace("<FtpUrl>", "").replace("</FtpUrl>", "").trim());
                    }
                    if (thisLine.contains("FtpUsername")) {
                        podesavanja.put("FtpUsername", thisLine.replace("<FtpUsername>", "").replace("</FtpUsername>", "").trim());
                    }
                    if (thisLine.contains("FtpPass")) {
                        podesavanja.put("FtpPass", thisLine.replace("<FtpPass>", "").replace("</FtpPass>", "").trim());
                    }
                    if (thisLine.contains("ObukaPin")) {
                        podesavanja.put("ObukaPin", thisLine.replace("<ObukaPin>", "").replace("</ObukaPin>", "").trim());
                    }
                    if (thisLine.contains("FtpPort")) {
                        podesavanja.put("FtpPort", thisLine.replace("<FtpPort>", "").replace("</FtpPort>", "").trim());
                    }
                    if (thisLine.contains("UseTouchScreen")) {
                        podesavanja.put("UseTouchScreen", thisLine.replace("<UseTouchScreen>", "").replace("</UseTouchScreen>", "").trim());
                    }
                    if (thisLine.contains("BarCode_popust03")) {
                        podesavanja.put("BarCode_popust03", thisLine.replace("<BarCode_popust03>", "").replace("</BarCode_popust03>", "").trim());
                    }
                    if (thisLine.contains("BarCode_popust05")) {
                        podesavanja.put("BarCode_popust05", thisLine.replace("<BarCode_popust05>", "").replace("</BarCode_popust05>", "").trim());
                    }
                    // full tag, so that BarCode_popust100..102 lines do not match
                    if (thisLine.contains("<BarCode_popust10>")) {
                        podesavanja.put("BarCode_popust10", thisLine.replace("<BarCode_popust10>", "").replace("</BarCode_popust10>", "").trim());
                    }
                    if (thisLine.contains("BarCode_popust20")) {
                        podesavanja.put("BarCode_popust20", thisLine.replace("<BarCode_popust20>", "").replace("</BarCode_popust20>", "").trim());
                    }
                    if (thisLine.contains("BarCode_popust100")) {
                        podesavanja.put("BarCode_popust100", thisLine.replace("<BarCode_popust100>", "").replace("</BarCode_popust100>", "").trim());
                    }
                    if (thisLine.contains("BarCode_popust101")) {
                        podesavanja.put("BarCode_popust101", thisLine.replace("<BarCode_popust101>", "").replace("</BarCode_popust101>", "").trim());
                    }
                    if (thisLine.contains("BarCode_popust102")) {
                        podesavanja.put("BarCode_popust102", thisLine.replace("<BarCode_popust102>", "").replace("</BarCode_popust102>", "").trim());
                    }
                    if (thisLine.contains("FixedPrice_popust100")) {
                        podesavanja.put("FixedPrice_popust100", thisLine.replace("<FixedPrice_popust100>", "").replace("</FixedPrice_popust100>", "").trim());
                    }
                    if (thisLine.contains("FixedPrice_popust101")) {
                        podesavanja.put("FixedPrice_popust101", thisLine.replace("<FixedPrice_popust101>", "").replace("</FixedPrice_popust101>", "").trim());
                    }
                    if (thisLine.contains("FixedPrice_popust102")) {
                        podesavanja.put("FixedPrice_popust102", thisLine.replace("<FixedPrice_popust102>", "").replace("</FixedPrice_popust102>", "").trim());
                    }
                    if (thisLine.contains("TableLagerSize")) {
                        podesavanja.put("TableLagerSize", thisLine.replace("<TableLagerSize>", "").replace("</TableLagerSize>", "").trim());
                    }
                    if (thisLine.contains("TableArtikliSize")) {
                        podesavanja.put("TableArtikliSize", thisLine.replace("<TableArtikliSize>", "").replace("</TableArtikliSize>", "").trim());
                    }
                    if (thisLine.contains("LpfrBaseUri")) {
                        podesavanja.put("baseUri", thisLine.replace("<LpfrBaseUri>", "").replace("</LpfrBaseUri>", "").trim());
                    }
                }
                // Runs only when the closing POSsett line was reached, so the map is complete
                // before the typed fields are set.
                izvadiVrednosti();                
            } catch (NullPointerException ex) {
                System.err.println("U fajlu sa podešavanjima nije nađen kraj ili postoji nedozvoljen karakter! " + ex.toString());
            } catch (FileNotFoundException ex) {
                System.err.println("Fajl sa podešavanjima 'settings.xml' nije nadjen! " + ex.toString());
            } catch (IOException ex) {
                System.err.println("IO greška kod učitavanja settingsa " + ex.toString());
            }
            System.out.println("Završeno učitavanje settingsa");
        } else {
            // Without the file every field keeps its defaultSett or initializer value, but the
            // code below still runs and goes on to load the tax rates.
            System.err.println("Fajl sa podesavanjima nije nadjen, koristim default vrednosti");
            System.out.println("Putanja: " + homeFolder + ",  do fajla: " + fajlSett.toString());
            System.out.println();
            System.out.println("Putanja klase: " + getClass().getProtectionDomain().getCodeSource().getLocation().toString());
            System.out.println();
        }

        // The file is also parsed as a DOM document. Parse errors, including an absent file, are
        // only printed, so loadTaxRates below still runs.
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // no DTDs, so no external entities are resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fajlSett);
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("POSsett");
            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) nNode;
                }
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            System.err.println("Greška kod xml: " + e.getMessage());
        }

        loadTaxRates();
    }

    /**
     * Reads taxRate.json from homeFolder and joins its lines without separators, which JSON
     * tolerates since newlines are only whitespace, then maps the result into stopePoreza. Jackson
     * mapping errors are IOExceptions and land in the second catch; in every case loadStatus runs
     * afterwards.
     */
    private void loadTaxRates() {
        File fileStope = new File(homeFolder + "taxRate.json");

        StringBuilder sb = new StringBuilder();
        String linija;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileStope)))) {
            while ((linija = br.readLine()) != null) {
                sb.append(linija);
            }
            String stopeString = sb.toString();
            ObjectMapper mapper = new ObjectMapper();
            stopePoreza = mapper.readValue(stopeString, TaxRateGroup.class);
            if (stopePoreza != null) {
                System.out.println("Uspešno mapirane stope!");
            } else {
                System.err.println("Greška kod mapiranja stopa!");
            }
        } catch (FileNotFoundException ex) {
            System.err.println("GREŠKA kod učitavanja poreskih stopa, fajl taxRate.json nije pronađen!\n" + ex);
        } catch (IOException ex) {
            System.err.println("GREŠKA kod učitavanja poreskih stopa " + ex);
        }

        // Reached even when the rates failed to load, since both exceptions are caught above.
        loadStatus();
    }

    /**
     * Returns true, and sets simu true, when the program must run in demo mode. It returns false
     * only when the register row exists, its vnd matches getVndNo, its crc matches the recomputed
     * checksum and its expiry date has not passed. When simu is already true from the Demo
     * setting, the database is never queried.
     */
    public boolean proveriSimu() {
        // sd (super do) definise podatke koji se upisuju u crc check sumu
        String upit = "SELECT datumZapisa, datumIsteka, period, brstarta, vnd, serial, crc, sd, id, key"
                + " from app WHERE key = 'register'";
        if (!simu) {
            ArrayList<String[]> reg = DbBroker.getArr14(upit);
            // An empty result, or a first cell containing ERROR, counts as no registration.
            if (reg.size() <= 0 || reg.get(0)[0].toUpperCase().contains("ERROR")) {
                if (reg.size() <= 0) {
                    System.out.println("Nije nađen zapis o registraciji, napraviti novi");
                }
                simu = true;
                return true;
            } else {
                // In the selected column order, index 4 is vnd and index 6 is crc; either mismatch
                // ends the check in demo mode.
                if (!proveriVnd(reg.get(0)[4]) || !proveriCrc(reg.get(0)[6])) {
                    simu = true;
                    return true;
                }

                upit = "SELECT datumZapisa, datumIsteka, period, brstarta, vnd, serial, crc, sd, id"
                        + " from app WHERE key = 'register'";
                try {
                    Date danas = new Date();
                    // Column 1 is the expiry date in yyyy-MM-dd form, which parses as midnight at
                    // the start of that day.
                    Date rok = new SimpleDateFormat("yyyy-MM-dd").parse(reg.get(0)[1]);
                    long preostalo = rok.getTime() - danas.getTime();
                    // TimeUnit.convert truncates toward zero, so 36 hours left gives 1 day. On the
                    // expiry day itself a gap of minus 14 hours gives 0 and the check still
                    // passes; from the next day on diff is negative.
                    long diff = TimeUnit.DAYS.convert(preostalo, TimeUnit.MILLISECONDS);
                    if (diff >= 0) {
                        preostaloDana = (int) diff;
                    } else {
                        simu = true;
                        return true;
                    }
                    // The start counter is incremented and written back with a new checksum, so
                    // the next proveriCrc, which uses the stored count, matches again: a stored 7
                    // is checked now, then 8 and a checksum built with 8 are saved.
                    int brPokretanja = Integer.parseInt(reg.get(0)[3]);
                    brPokretanja++;
                    izracunajNoviCrc(brPokretanja);
                    simu = false;
                    return false;
                } catch (ParseException ex) {
                    // After a date parse failure, execution falls through to the demo-mode return
                    // below.
                    System.err.println("GREŠKA kod parsiranja datuma (settings) " + ex);
                }
            }
        }
        simu = true;
        return true;
    }

    /**
     * Reads status-odgovor-sandbox.json from homeFolder and maps it into statusObj the same way
     * loadTaxRates maps the rates; failures are only printed.
     */
    private void loadStatus() {
        File fStatus = new File(homeFolder + "status-odgovor-sandbox.json");
        StringBuilder sb = new StringBuilder();
        String linija;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fStatus)))) {
            while ((linija = br.readLine()) != null) {
                sb.append(linija);
            }
            String statusString = sb.toString();
            ObjectMapper mapper = new ObjectMapper();
            statusObj = mapper.readValue(statusString, StatusObj.class);
            if (statusObj != null) {
                System.out.println("Uspešno mapiran status!");
            } else {
                System.err.println("Greška kod mapiranja statusa!");
            }
        } catch (FileNotFoundException ex) {
            System.err.println("GREŠKA kod učitavanja poreskih stopa, fajl status-odgovor-sandbox.json nije pronađen!\n" + ex);
        } catch (IOException ex) {
            System.err.println("GREŠKA kod učitavanja statusa: " + ex);
        }
    }

    /**
     * Derives appFolder from the location of the running code. "file:/C:/pos/app.jar" loses its
     * file:/ prefix and, because it ends in .jar, is cut after the last slash to "C:/pos/"; when
     * run from a build/classes/ directory those segments are removed instead. Each replace removes
     * every occurrence, and only %20 is decoded.
     */
    private void defaultSett() {
        String putanja = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
        putanja = putanja.replace("file:/", "");
        putanja = putanja.replace("classes/", "");
        putanja = putanja.replace("build/", "");
        putanja = putanja.replace("%20", " ");
        if (putanja.endsWith(".jar")) {
            //zadnji slash  pred imenom fajla je
            int slashPos = putanja.lastIndexOf("/");
            // When no forward slash comes before the file name, the last backslash is used; the
            // increment below keeps the separator, so the folder ends in a slash.
            if (slashPos <= 0) { //ako nema / nego ima windows \
                //deo za windows
                slashPos = putanja.lastIndexOf("\\");
            }
            slashPos++; //uzmi tačno 1 iza slasha
            putanja = putanja.substring(0, slashPos);
        }
        appFolder = putanja;
        homeFolder = appFolder;
        Properties prop = System.getProperties();
        String sist = prop.get("os.name").toString();
        if (sist.contains("Windows")) {
            sistem = "windows";
            dbPass = "<db-password>";
            serialPortCash = "COM4";
            serialPortPOS = "COM11";
            putanjaKasa = appFolder + "HCP_RS/";
            debag = false;
        } else {
            sistem = "linux";
            appFolder = "./";
            homeFolder = appFolder;
            dbPass = "<db-password>";
            serialPortCash = "/dev/ttyUSB0";
            serialPortPOS = "/dev/ttyS2";
            putanjaKasa = appFolder + "HCP/HCP_RS/";
            debag = false;
        }
        // These picture paths are overwritten by izvadiVrednosti whenever settings.xml is read.
        putanjaArtikli = appFolder + "Slike artikala/";
        putanjaGrupe = appFolder + "Slike artikala/";

        if (debag) {
            System.out.println("HomeFolder: " + homeFolder);
        }
        System.out.println("HomeFolder: " + homeFolder);
    }

    /**
     * Maps a list position 0 to 4 to tax code "0", "1", "3", "4" or "5"; any other index gives
     * "1". nadjiStopu is its inverse, so nadjiStopu(getTax(2)) returns "2".
     */
    public String getTax(int indeks) {
        String tax = "1";
        if (indeks == 0) {
            tax = "0";
        }
        if (indeks == 1) {
            tax = "1";
        }
        if (indeks == 2) {
            tax = "3";
        }
        if (indeks == 3) {
            tax = "4";
        }
        if (indeks == 4) {
            tax = "5";
        }
        return tax;
    }

    /**
     * Swaps "1" and "2" and maps every other code to "0".
     */
    private String prevediPStopu(String porez) {
        String stopa = "0";
        if (porez.isEmpty()) {
            porez = "0";
        }    //nepoznata oznaka
        if (porez.equals("0")) {
            stopa = "0";
        }    //Stanadarna 
        if (porez.equals("1")) {
            stopa = "2";
        }    //Posebna
        if (porez.equals("2")) {
            stopa = "1";
        }    //Oslobodjen
        return stopa;
    }

    /**
     * Codes other than those listed come back unchanged, for example "2" returns "2".
     */
    public String nadjiStopu(String por) {
        String index = por;
        if (por.isEmpty()) {
            por = "0";
        }    //nepoznata oznaka
        if (por.equals("0")) {
            index = "0";
        }    //Nije u sistemu PDV
        if (por.equals("1")) {
            index = "1";
        }    //Oslobođeno od PDV-a
        if (por.equals("3")) {
            index = "2";
        }    // Opšta stopa
        if (por.equals("4")) {
            index = "3";
        }    //  Posebna stopa
        if (por.equals("5")) {
            index = "4";
        }    //  Ostalo
        return index;
    }

    /**
     * Returns the percentage for a tax code: getTax(3) gives "4", for which this returns 10, and
     * unknown codes give 0.
     */
    public int nadjiPorez(String stopa) {
        int porez = 0;
        if (stopa.equals("0")) {
            porez = 0;
        }    //Nije u sistemu PDV
        if (stopa.equals("1")) {
            porez = 0;
        }    //Oslobođeno od pdv-a
        if (stopa.equals("3")) {
            porez = 20;
        }    // Opšta stopa PDV 20
        if (stopa.equals("4")) {
            porez = 10;
        }    //  Posebna stopa PDV  10
        if (stopa.equals("5")) {
            porez = 0;
        }    //Ostalo PDV 0
        return porez;
    }

    /**
     * Always prints two decimals, with a comma as decimal separator and dots grouping by three:
     * 1234567.891 gives "1.234.567,89". The setters override the optional third decimal in the
     * pattern.
     */
    public static String formatBroja(double br) {
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        DecimalFormat dfDecimal = new DecimalFormat("#0.00#");

        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);

        dfDecimal.setMaximumFractionDigits(2);
        dfDecimal.setMinimumFractionDigits(2);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        return dfDecimal.format(br);
    }

    public static String formatirajCenu(BigDecimal cena, boolean ostavinule) {
        // Rounds half-even to cents first: 10.125 becomes 10.12 and 10.135 becomes 10.14, so the
        // pattern's optional extra digits never print.
        BigDecimal suma = cena.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        DecimalFormat dfDecimal = new DecimalFormat("###########0.00#######################");

        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);

        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);

        String decimalTemp = dfDecimal.format(suma);
        // With ostavinule false, whole amounts lose their decimals: 1234 formats as "1.234,00" and
        // becomes "1.234", while 1234.5 keeps "1.234,50".
        if (!ostavinule) {
            if (decimalTemp.endsWith(".0")) {
                decimalTemp = decimalTemp.replace(".0", "");
            }
            if (decimalTemp.endsWith(".00")) {
                decimalTemp = decimalTemp.replace(".00", "");
            }
            if (decimalTemp.endsWith(",0")) {
                decimalTemp = decimalTemp.replace(",0", "");
            }
            if (decimalTemp.endsWith(",00")) {
                decimalTemp = decimalTemp.replace(",00", "");
            }
        }
        return decimalTemp;
    }

    /**
     * folder must end with a separator, since "lib/" is appended directly. Each absent jar is
     * added to one list shown in a single dialog. When the lib folder itself is absent, the method
     * returns false and the dialog lists no names.
     */
    public static boolean proveriLibs(String folder) {
        boolean ima = true;
        String libsKojiFale = "";
        folder += "lib/";
        System.out.println(folder);
        File f = new File(folder);
        if (f.exists()) {
            f = new File(folder + "AbsoluteLayout.jar");
            if (!f.exists()) {
                libsKojiFale = "AbsoluteLayout.jar\n";
                ima = false;
            }
            f = new File(folder + "commons-net-3.6.jar");
            if (!f.exists()) {
                libsKojiFale += "commons-net-3.6.jar\n";
                ima = false;
            }
            f = new File(folder + "jssc-2.8.0.jar");
            if (!f.exists()) {
                libsKojiFale += "jssc-2.8.0.jar\n";
                ima = false;
            }
            f = new File(folder + "RXTXcomm.jar");
            if (!f.exists()) {
                libsKojiFale += "RXTXcomm.jar\n";
                ima = false;
            }
            f = new File(folder + "sqlite-jdbc-3.23.1.jar");
            if (!f.exists()) {
                libsKojiFale += "sqlite-jdbc-3.23.1.jar\n";
                ima = false;
            }
            f = new File(folder + "commons-beanutils-1.8.2.jar");
            if (!f.exists()) {
                libsKojiFale += "commons-beanutils-1.8.2.jar\n";
                ima = false;
            }
            f = new File(folder + "commons-collections-3.2.2.jar");
            if (!f.exists()) {
                libsKojiFale += "commons-collections-3.2.2.jar\n";
                ima = false;
            }
            f = new File(folder + "commons-digester-2.1.jar");
            if (!f.exists()) {
                libsKojiFale += "commons-digester-2.1.jar\n";
                ima = false;
            }
            f = new File(folder + "commons-logging-1.2.jar");
            if (!f.exists()) {
                libsKojiFale += "commons-logging-1.2.jar\n";
                ima = false;
            }
            f = new File(folder + "groovy-all-1.7.5.jar");
            if (!f.exists()) {
                libsKojiFale += "groovy-all-1.7.5.jar\n";
                ima = false;
            }
            f = new File(folder + "itext-2.1.7.js4.jar");
            if (!f.exists()) {
                libsKojiFale += "itext-2.1.7.js4.jar\n";
                ima = false;
            }
            f = new File(folder + "jasperreports-6.7.0.jar");
            if (!f.exists()) {
                libsKojiFale += "jasperreports-6.7.0.jar\n";
                ima = false;
            }
            f = new File(folder + "jasperreports-fonts-6.9.1.jar");
            if (!f.exists()) {
                libsKojiFale += "jasperreports-fonts-6.9.1.jar\n";
                ima = false;
            }
            f = new File(folder + "jasperreports-html-component-6.5.0.jar");
            if (!f.exists()) {
                libsKojiFale += "jasperreports-html-component-6.5.0.jar\n";
                ima = false;
            }
        } else {
            ima = false;
        }
        if (!ima) {
            JOptionPane.showMessageDialog(null, "Nisu nađene potrebne biblioteke u folderu lib/\n\n" + libsKojiFale + "\n\n"
                    + "Program će se pokrenuti ali neke funkcionalnosti neće raditi");
        }
        return ima;
    }

    /**
     * Searches the categories in order for the first rate whose label equals oznakaStope and
     * returns that rate's 1-based position inside its category. A label that is the third rate of
     * the second category gives 3, and no match gives 0.
     */
    public int nadjiStopuInd(String oznakaStope) {
        int brKat = stopePoreza.taxCategories.length;
        for (int i = 0; i < brKat; i++) {
            TaxCategory tc = stopePoreza.taxCategories[i];
            int brStopa = tc.taxRates.length;
            for (int k = 0; k < brStopa; k++) {
                TaxRate tr = tc.taxRates[k];
                if (tr.label.equals(oznakaStope)) {
                    return k + 1;
                }
            }
        }
        return 0;

    }

    /**
     * Same search as nadjiStopuInd, but returns the 1-based category number, so the same example
     * gives 2. Both methods need stopePoreza to be loaded.
     */
    public int nadjiPoreskuGrupuInd(String oznakaStope) {
        int brKat = stopePoreza.taxCategories.length;
        for (int i = 0; i < brKat; i++) {
            TaxCategory tc = stopePoreza.taxCategories[i];
            int brStopa = tc.taxRates.length;
            for (int k = 0; k < brStopa; k++) {
                TaxRate tr = tc.taxRates[k];
                if (tr.label.equals(oznakaStope)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Computes CRC32 over the string's bytes in the platform default charset and returns it as an
     * unsigned decimal from 0 to 4294967295, unpadded. Non-ASCII text can give different values on
     * machines whose default charset differs.
     */
    public String racunajCrc(String string) {
        byte[] bytes = string.getBytes();
        Checksum crc32 = new CRC32();
        crc32.update(bytes, 0, bytes.length);
        String checksum = crc32.getValue() + "";
        return checksum;
    }
    ;

    /**
     * Passing -1 makes prikupiPodatkeZaCrc use the start count stored in the register row, so this
     * reproduces the checksum written by the last izracunajNoviCrc.
     */
    public boolean proveriCrc(String zapisanCrc) {
        String podaci = prikupiPodatkeZaCrc(-1);
        String checksum = racunajCrc(podaci);
        return checksum.equals(zapisanCrc);
    }
    ;

    /**
     * Computes the checksum with brojPokretanja as the start count and writes both values to the
     * row whose id is in column 8. It needs a register row to exist, since it reads reg.get(0).
     */
    public String izracunajNoviCrc(int brojPokretanja) {
        String upit = "SELECT datumZapisa, datumIsteka, period, brstarta, vnd, serial, crc, sd, id, key"
                + " FROM app WHERE key='register'";
        ArrayList<String[]> reg = DbBroker.getArr14(upit);

        String podaci = prikupiPodatkeZaCrc(brojPokretanja);
        String checksum = racunajCrc(podaci);

        if (brojPokretanja < 0) {
            // A negative count is resolved only after the checksum is built; prikupiPodatkeZaCrc
            // resolves it the same way, so both use the stored count.
            brojPokretanja = Integer.parseInt(reg.get(0)[3]);
        }
        // Checksum and count are written in one statement, which keeps the pair consistent for the
        // next proveriCrc.
        upit = "UPDATE app SET crc='" + checksum + "', brstarta=" + brojPokretanja + " WHERE id=" + reg.get(0)[8];
        DbBroker.simpleQuery(upit, "app");
        return checksum;
    }
    ;

    /**
     * Builds the checksum input from all app rows: the register row's dates, period, start count,
     * vnd, serial and sd, plus a CRC over the concatenated crc columns of every other row.
     * Changing any other row's crc therefore changes the register checksum; with no other rows,
     * the initial crcSume value is used. Returns an empty string when there is no register row.
     */
    private String prikupiPodatkeZaCrc(int brojPokretanja) {
        String upit = "SELECT datumZapisa, datumIsteka, period, brstarta, vnd, serial, crc, sd, id, key FROM app";
        ArrayList<String[]> reg = DbBroker.getArr14(upit);
        String podaci = "";
        String crcSume = "1214523";
        StringBuilder sumaCrc = new StringBuilder();

        int glavniZapis = -1;
        boolean imaReg = false;
        if (reg != null && reg.size() > 0) {
            for (int i = 0; i < reg.size(); i++) {
                // Column 9 is key; if several rows have key register, the last one becomes the
                // main record.
                if (reg.get(i)[9].equals("register")) {
                    imaReg = true;
                    glavniZapis = i;
                } else {
                    sumaCrc.append(reg.get(i)[6]);
                }
            }
        }
        if (imaReg) {
            if (brojPokretanja < 0) {
                brojPokretanja = Integer.parseInt(reg.get(glavniZapis)[3]);
            }
            if (sumaCrc.length() > 0) {
                crcSume = racunajCrc(sumaCrc.toString());
            }
            podaci = reg.get(glavniZapis)[0] + reg.get(glavniZapis)[1] + reg.get(glavniZapis)[2] + brojPokretanja;
            podaci += reg.get(glavniZapis)[4] + reg.get(glavniZapis)[5] + crcSume + reg.get(glavniZapis)[7];
            // Spaces, hyphens, colons and dots are removed, so a date-time is reduced to its
            // digits and only those digits affect the checksum.
            podaci = podaci.replace(" ", "").replace("-", "").replace(":", "").replace(".", "");
        } else {
            System.err.println("Pokušaj provere registracije bez podataka o registraciji!");
        }
        return podaci;
    }
    ;

    /**
     * Compares the decimal text of getVndNo with the stored value; both are printed for diagnosis.
     */
    public boolean proveriVnd(String vnd) {
        String vnd1 = "" + getVndNo();
        System.out.println("Vendor za proveru: " + vnd + " = " + vnd1);
        return vnd1.equals(vnd);
    }
    ;

    public String getSerialNo(int period) {
        String upit = "";
        return upit;
    }
    ;

    /**
     * Derives a number from the MAC address of the interface bound to the local host address. Any
     * exception, for example when no interface or hardware address is returned, prints an error
     * and returns 123456789.
     */
    public long getVndNo() {
        try {
            InetAddress ia = InetAddress.getLocalHost();
            NetworkInterface ni = NetworkInterface.getByInetAddress(ia);
            byte[] hardwareAddress = ni.getHardwareAddress();
            String[] hexadecimal = new String[hardwareAddress.length];
            for (int i = 0; i < hardwareAddress.length; i++) {
                // Formatter prints a byte argument as two uppercase hex digits, negatives
                // included, so a six-byte address gives 17 characters once hyphens are added.
                hexadecimal[i] = String.format("%02X", hardwareAddress[i]);
            }
            String mac = String.join("-", hexadecimal);

            // Each digit doubles the sum and adds its value times 2 times index; A to F count as
            // 10 to 15. index advances at every non-digit, letters and hyphens alike. For "0A-1":
            // 0 gives 0, A gives 20 and index 2, the hyphen makes index 3, and 1 gives 20+20+6 =
            // 46.
            long sum = 0;
            int index = 1;
            for (int i = 0; i < mac.length(); i++) {
                char ch = mac.charAt(i);
                if (Character.isDigit(ch)) {
                    sum += sum + Integer.parseInt(ch + "") * (index * 2);
                } else {
                    if (Character.isLetter(ch)) {
                        switch ((ch + "").toUpperCase()) {
                            case "A":
                                sum += sum + 10 * (index * 2);
                                break;
                            case "B":
                                sum += sum + 11 * (index * 2);
                                break;
                            case "C":
                                sum += sum + 12 * (index * 2);
                                break;
                            case "D":
                                sum += sum + 13 * (index * 2);
                                break;
                            case "E":
                                sum += sum + 14 * (index * 2);
                                break;
                            case "F":
                                sum += sum + 15 * (index * 2);
                                break;
                        }
                    }
                    index++;
                }
            }
            String suma = sum + "";
            // Only the last six digits are kept, so 1234567 becomes 234567, and shorter results
            // are padded on the right, 46 becoming 460000. parseLong then drops a leading zero:
            // 1012345 gives 12345.
            while (suma.length() > 6) {
                suma = suma.substring(1);
            }
            while (suma.length() < 6) {
                suma += "0";
            }
            sum = Long.parseLong(suma);
            System.out.println("Izračunat vnd: " + sum);
            return sum;

        } catch (Exception e) {
            System.err.println("GREŠKA kod matematičkih računa! " + e);
        }
        return 123456789;
    }

    /**
     * nextInt excludes its bound, so the result lies between 100000 and 999998 inclusive.
     */
    private long generisRndVnd() {
        Random rand = new Random();
        int lowerbound = 100000;
        int upperbound = 999999 - lowerbound;
        int rndSuma = rand.nextInt(upperbound) + lowerbound;
        return rndSuma;
    }
}
