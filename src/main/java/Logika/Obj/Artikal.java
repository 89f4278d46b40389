/*
 * Holds one stock item and turns its stored values into formatted display strings. An item is
 * filled in one of three ways: by reading its row from the `lager` table by id, from a ready-made
 * `String[]` row, or from a two-dimensional grid. Each loader parses the price columns into
 * `BigDecimal` with two decimals, builds an HTML label from the name, and reads the hidden flag.
 * After loading, `ukorpi` (the quantity) and the gap between `punaCena` and `mpcena` drive all
 * amount, discount and tax getters, which format their results with `Settings.formatBroja`.
 */
package Logika.Obj;

import IO.DbBroker;

import Logika.Sett.Settings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;

public class Artikal {

    public int id;
    public int pstopa;
    /**
     * Percentage shown by `getPopustProc`; it starts at 0 and is never derived from the prices.
     */
    public int popust=0;
    public int dobavljacid;

    public String sifra;
    public String grupa;
    public String podgrupa1;
    public String podgrupa2;
    public String podgrupa3;
    public String podgrupa4;
    public String podgrupa5;
    public String sifragrupe;
    public String barcode1;
    public String barcode2;
    public String barcode3;
    public String barcode4;
    public String barcode5;
    public String jmere;
    public String oznaka;
    public String psifra;
    public String slika;
    public String opis;
    public String napomena;
    public String kreirao;
    public String menjao;
    public String naziv;
    public String skrnaziv;
    public String weblink;
    public String labela;

    public BigDecimal lager;
    public BigDecimal minimal;
    public BigDecimal zeljenost;
    public BigDecimal popis;
    public BigDecimal mpcena;
    public BigDecimal nabcena;
    public BigDecimal marza;
    public BigDecimal rabat;
    /**
     * Undiscounted price; every loader fills it from the same column as `mpcena`, so the two
     * differ only when the special-offer constructor replaces `mpcena`.
     */
    public BigDecimal punaCena;

    /**
     * Quantity used by every amount getter; the `String[]` and id loaders reset it to 0, so
     * callers set it after construction.
     */
    public double ukorpi;
    public double raster;

    public boolean favorit;
    public boolean skriveno;
    public boolean specialOffer=false;
    public boolean usluga;

    /**
     * Not assigned anywhere in this class; only `datizmene` is stamped, by `setDate`.
     */
    public LocalDateTime datunosa;
    public LocalDateTime datizmene;

    /**
     * Loads the item from the database by id; a missing row makes `loadData` throw.
     */
    public Artikal (int id){
        this.id=id;
        loadData(this.id);
        setDate();
    }

    /**
     * Loads the item normally, then swaps in the offer price while `punaCena` keeps the stored
     * price, so `getPopust` reports the difference.
     */
    public Artikal (int id, boolean specOff, Double cena){
        this.id=id;
        loadData(this.id);
        setDate();
        this.mpcena= new BigDecimal(cena);
        this.specialOffer=true;
    }

    /**
     * Grid-based rows carry no database id, so `fillData` sets `id` to -1.
     */
    private Artikal(String[][] elementi){
        fillData(elementi);
        setDate();
    }

    public Artikal(String[] elementi){
        loadData(elementi);
        setDate();
    }

    /**
     * Reads only row 2 of the grid. Empty numeric cells leave their fields null, except `rabat`,
     * which falls back to 0, so later getters on a null price would throw.
     */
    private void fillData(String[][] elementi){
        this.id=-1;
        this.naziv=elementi[2][1];
        // Each `#` in the name becomes a line break, e.g. "Coca#Cola" gives
        // "<html><center>Coca<br/>Cola</center></html>".
        this.labela="<html><center>"+this.naziv.replace("#","<br/>")+"</center></html>";
        this.skrnaziv=elementi[2][2];
        this.sifra=elementi[2][3];
        if(!elementi[2][4].equals("")) this.lager=new BigDecimal(elementi[2][4]);
        if(!elementi[2][5].equals("")) this.zeljenost=new BigDecimal(elementi[2][5]);
        // No comma-to-dot replacement happens on this path, so a value like "12,50" makes the
        // `BigDecimal` constructor throw.
        if(!elementi[2][6].equals("")) this.mpcena=new BigDecimal(elementi[2][6]).setScale(2, RoundingMode.HALF_EVEN);
        if(!elementi[2][6].equals("")) this.punaCena=new BigDecimal(elementi[2][6]).setScale(2, RoundingMode.HALF_EVEN);
        if(!elementi[2][7].equals("")) this.nabcena=new BigDecimal(elementi[2][7]).setScale(2, RoundingMode.HALF_EVEN);
        if(!elementi[2][8].equals("")) this.marza=new BigDecimal(elementi[2][8]);
        if(!elementi[2][28].equals("")) this.rabat=new BigDecimal(elementi[2][28]); else this.rabat=new BigDecimal(0);
        if(!elementi[2][9].equals("")) this.pstopa=Integer.parseInt(elementi[2][9]);
        this.jmere=elementi[2][10];
        this.opis=elementi[2][11];
        this.barcode1=elementi[2][12];
        this.barcode2=elementi[2][13];
        this.barcode3=elementi[2][14];
        this.barcode4=elementi[2][15];
        this.napomena=elementi[2][16];
        this.slika=elementi[2][17];
        this.podgrupa1=elementi[2][18];
        this.sifragrupe=elementi[2][19];
        this.podgrupa2=elementi[2][20];
        this.podgrupa3=elementi[2][21];
        this.podgrupa4=elementi[2][22];
        this.podgrupa5=elementi[2][23];
        this.weblink=elementi[2][24];
        this.skriveno=false;
        // Any value starting with Y or D, in either case, hides the item; everything else,
        // including an empty string, leaves it visible.
        if (elementi[2][25].toUpperCase().startsWith("Y")||elementi[2][25].toUpperCase().startsWith("D")) this.skriveno=true;
    }

    /**
     * Expects the fixed column order id, naziv, skrnaziv, sifra, lager, zeljenost, mpcena,
     * nabcena, marza, pstopa, … with skriveno at 25, usluga at 26, rabat at 27 and psifra at 28.
     */
    private void loadData(String[] elementi){
        this.naziv=elementi[1];
        this.labela="<html><center>"+this.naziv.replace("#","<br/>")+"</center></html>";
        this.skrnaziv=elementi[2];
        this.sifra=elementi[3];
        // `BigDecimal` accepts only a dot separator, so "12,50" is rewritten to "12.50" before
        // parsing; this changes the caller's array in place.
        elementi[6]=elementi[6].replaceAll(",",".");
        elementi[7]=elementi[7].replaceAll(",",".");
        // Unlike `fillData`, an empty value here becomes zero, so later arithmetic never meets a
        // null.
        if(!elementi[4].equals("")) this.lager=new BigDecimal(elementi[4]);else this.lager=new BigDecimal(0);
        if(!elementi[5].equals("")) this.zeljenost=new BigDecimal(elementi[5]);else this.zeljenost=new BigDecimal(0);
        // HALF_EVEN rounds a tie toward the even digit, e.g. "12.345" becomes 12.34 and "12.355"
        // becomes 12.36.
        if(!elementi[6].equals("")) this.mpcena=new BigDecimal(elementi[6]).setScale(2, RoundingMode.HALF_EVEN);else this.mpcena=new BigDecimal(0);
        if(!elementi[6].equals("")) this.punaCena=new BigDecimal(elementi[6]).setScale(2, RoundingMode.HALF_EVEN);else this.punaCena=new BigDecimal(0);
        if(!elementi[7].equals("")) this.nabcena=new BigDecimal(elementi[7]).setScale(2, RoundingMode.HALF_EVEN);else this.nabcena=new BigDecimal(0);
        if(!elementi[8].equals("")) this.marza=new BigDecimal(elementi[8]);else this.marza=new BigDecimal(0);
        // Only these two columns are null-checked; a null in any other column makes `equals` or
        // `replaceAll` throw.
        if(elementi[27]!=null && !elementi[27].equals("")) this.rabat=new BigDecimal(elementi[27]); else this.rabat=new BigDecimal(0);
        if(elementi[28]!=null && !elementi[28].equals("")) this.psifra=elementi[28];
        if(!elementi[9].equals("")) this.pstopa=Integer.parseInt(elementi[9]);else this.pstopa=0;
        this.id=Integer.parseInt(elementi[0]);
        this.jmere=elementi[10];
        this.opis=elementi[11];
        this.barcode1=elementi[12];
        this.barcode2=elementi[13];
        this.barcode3=elementi[14];
        this.barcode4=elementi[15];
        this.napomena=elementi[16];
        this.slika=elementi[17];
        this.podgrupa1=elementi[18];
        this.sifragrupe=elementi[19];
        this.podgrupa2=elementi[20];
        this.podgrupa3=elementi[21];
        this.podgrupa4=elementi[22];
        this.podgrupa5=elementi[23];
        this.weblink=elementi[24];
        // Only the exact string "1" marks the item as a service.
        if (elementi[26].equals("1")) this.usluga=true; else this.usluga=false;
        this.skriveno=false;
        this.specialOffer=false;
        this.ukorpi=0;
        if (elementi[25].toUpperCase().startsWith("Y")||elementi[25].toUpperCase().startsWith("D")) this.skriveno=true;
    }

    /**
     * Fetches the row for `idArt` and maps it the same way as the `String[]` loader. The indices
     * follow this query's SELECT list, so usluga sits at 28, rabat at 29 and psifra at 30.
     * Changing the column list shifts every index after the change.
     */
    private void loadData(int idArt){
        String upit="SELECT id, naziv, skrnaziv, sifra, lager, zeljenost, mpcena, nabcena, marza, pstopa, jmere, opis, barcode1, barcode2, barcode3, barcode4, napomena, slika, podgrupa1, sifragrupe, podgrupa2, podgrupa3, podgrupa4, podgrupa5, weblink, skriveno, dobavljacid, raster, usluga, rabat, psifra FROM lager WHERE id="+idArt;
        ArrayList<String[]> artikli= DbBroker.getArr(upit);
        // Assumes at least one row; an unknown id makes `get(0)` throw
        // `IndexOutOfBoundsException`.
        String []elementi=artikli.get(0);
        this.naziv=elementi[1];
        this.labela="<html><center>"+this.naziv.replace("#","<br/>")+"</center></html>";
        this.skrnaziv=elementi[2];
        this.sifra=elementi[3];
        System.out.println("Artikal cena: "+elementi[6]);
        elementi[6]=elementi[6].replaceAll(",",".");
        elementi[7]=elementi[7].replaceAll(",",".");
        if(!elementi[4].equals("")) this.lager=new BigDecimal(elementi[4]);else this.lager=new BigDecimal(0);
        if(!elementi[5].equals("")) this.zeljenost=new BigDecimal(elementi[5]);else this.zeljenost=new BigDecimal(0);
        if(!elementi[6].equals("")) this.mpcena=new BigDecimal(elementi[6]).setScale(2, RoundingMode.HALF_EVEN);else this.mpcena=new BigDecimal(0);
        if(!elementi[6].equals("")) this.punaCena=new BigDecimal(elementi[6]).setScale(2, RoundingMode.HALF_EVEN);else this.punaCena=new BigDecimal(0);
        if(!elementi[7].equals("")) this.nabcena=new BigDecimal(elementi[7]).setScale(2, RoundingMode.HALF_EVEN);else this.nabcena=new BigDecimal(0);
        if(!elementi[8].equals("")) this.marza=new BigDecimal(elementi[8]);else this.marza=new BigDecimal(0);
        if(elementi[29]!=null && !elementi[29].equals("")) this.rabat=new BigDecimal(elementi[29]); else this.rabat=new BigDecimal(0);
        if(elementi[30]!=null && !elementi[30].equals("")) this.psifra=elementi[30];
        System.out.println("Šifra stope: "+elementi[30]);
        if(!elementi[9].equals("")) this.pstopa=Integer.parseInt(elementi[9]);else this.pstopa=0;
        this.jmere=elementi[10];
        this.opis=elementi[11];
        this.barcode1=elementi[12];
        this.barcode2=elementi[13];
        this.barcode3=elementi[14];
        this.barcode4=elementi[15];
        this.napomena=elementi[16];
        this.slika=elementi[17];
        this.podgrupa1=elementi[18];
        this.sifragrupe=elementi[19];
        this.podgrupa2=elementi[20];
        this.podgrupa3=elementi[21];
        this.podgrupa4=elementi[22];
        this.podgrupa5=elementi[23];
        this.weblink=elementi[24];
        if (elementi[28].equals("1")) this.usluga=true; else this.usluga=false;
        this.skriveno=false;
        this.specialOffer=false;
        this.ukorpi=0;
        if (elementi[25].toUpperCase().startsWith("Y")||elementi[25].toUpperCase().startsWith("D")) this.skriveno=true;
        upit="SELECT id, lager, mpcena, nabcena, marza FROM lagerlista WHERE skriveno='N' AND idart="+idArt;
        artikli= DbBroker.getArr3(upit);

        if(artikli.size()>0)
        {
            elementi=artikli.get(0);
            if (elementi.length>1){
            }
        }

    }

    /**
     * Returns the name on one line: each `#` becomes a space, then runs of spaces are shortened.
     */
    public String getArtikal() {
        String naz=naziv.replace("#"," ");
        // Each pass turns a run of n spaces into ceil(n/2) spaces, so the six passes bring runs of
        // up to 64 spaces down to one (64→32→16→8→4→2→1).
        naz=naz.replace("  "," ");
        naz=naz.replace("  "," ");
        naz=naz.replace("  "," ");
        naz=naz.replace("  "," ");
        naz=naz.replace("  "," ");
        naz=naz.replace("  "," ");
        return naz;
    }

    public String getJmere() {
        return jmere;
    }

    public String getKol() {
        return Settings.formatBroja(ukorpi);
    }

    public String getNabCena() {
        return Settings.formatBroja(nabcena.doubleValue());
    }

    public String getMpCena() {
        return Settings.formatBroja(mpcena.doubleValue());
    }

    public String getPunaCena() {
        return Settings.formatBroja(punaCena.doubleValue());
    }

    /**
     * Line total at the full price, e.g. `ukorpi` 3 × `punaCena` 100 = 300.
     */
    public String getPunIznos() {
        return Settings.formatBroja(ukorpi*punaCena.doubleValue());
    }
    public String getIznos() {
        return Settings.formatBroja(ukorpi*mpcena.doubleValue());
    }

    /**
     * Removes the tax that is already included in the gross line total. For example, with quantity
     * 2, price 120 and a rate of 20, porez = 240·20/120 = 40 and the base is 200. The rate comes
     * from `Settings.nadjiPorez`, looked up by `pstopa` converted to a string.
     */
    public String getOsnovica() {
        Settings set=new Settings();
        double pdv=set.nadjiPorez(pstopa+"");
        double porez=ukorpi*mpcena.doubleValue()*pdv/(100+pdv);
        return Settings.formatBroja(ukorpi*mpcena.doubleValue()-porez);
    }

    public String getPopustProc() {
        return ""+popust+"%";
    }

    /**
     * Per-unit discount as full price minus selling price, e.g. 100 − 85 = 15; `getUkPopust`
     * multiplies this by the quantity, so 3 units give 45.
     */
    public String getPopust() {
        return Settings.formatBroja(punaCena.doubleValue()-mpcena.doubleValue());
    }

    public String getUkPopust() {
        return Settings.formatBroja((punaCena.doubleValue()-mpcena.doubleValue())*ukorpi);
    }

    /**
     * Uses the same rate lookup as `getOsnovica` and appends a percent sign.
     */
    public String getPdv() {
        Settings set=new Settings();
        return ""+set.nadjiPorez(pstopa+"")+"%";
    }

    /**
     * Called by every constructor, so `datizmene` records when the object was built, not when the
     * row was stored.
     */
    private void setDate(){
        datizmene=LocalDateTime.now();
    }

}
