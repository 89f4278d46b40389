/*
 * Saves an invoice and its article lines through DbBroker. Form keys starting with "db" become
 * column names, with "db" removed and the rest lowercased. A dbKupacid of "0" means a new invoice,
 * which is inserted only when no invoice with the same code and type exists. Otherwise the invoice
 * is updated and its old rows in racuni are deleted. Every article is then inserted into racuni.
 */
package Logika;

import IO.DbBroker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;

/**
 * Klasa određena za rad sa logikom memorisanja i štampanja svih dokumenata.
 * Sadrži mapu sa svim vrednostima polja iz forme(podaci fakture) i listu mapa
 * sa artiklima fakture.
 */
public class SavePrint 
{
    Map<String, String> podaci;
    List<Map> artikli;
    
    public SavePrint(Map<String, String> podaci, List<Map> artikli) 
    {
        this.podaci = podaci;
        this.artikli = artikli;
    }

    public void stampaj() 
    {
    }
    
    /**
     * Returns "OK", or a message naming the duplicate invoice code when the insert was refused.
     */
    public String memorisi() 
    {
        String status = "OK";
        Map<String, String> zaBazu = new HashMap<>();
        String vred, key;
        for (Map.Entry<String, String> unos : podaci.entrySet()) 
        {
            vred = unos.getValue(); key = unos.getKey();
            if (key.startsWith("db")) 
            {
                // replace removes every "db" in the key, not just the prefix. For example,
                // "dbDatumfak" becomes "datumfak".
                key = key.replace("db", "").toLowerCase();
                zaBazu.put(key, vred);
            }
        }
        boolean duplo = false;
        String id = podaci.get("dbKupacid");
        String tip = podaci.get("dbTip");
        // The code checked for duplicates is prefix + number + suffix. For example, "F-", "12" and
        // "/24" give "F-12/24".
        String sifraFak = podaci.get("dbPrefiks")+podaci.get("dbRbr")+podaci.get("dbSufiks");
        // Only new invoices are checked, so an update never hits the duplicate message.
        if(id.equals("0")) duplo = proveriDuplo(sifraFak, tip);
        if (id.equals("0") && zaBazu.size()>0 && duplo == false) { DbBroker.memorisiMap (zaBazu, "fakture"); };
        if (!id.equals("0") && zaBazu.size()>0) { DbBroker.updateMap (zaBazu, "fakture", id); }
        if(duplo) status = podaci.get("dbTipnaziv") +" sa šifrom "+  sifraFak+" već postoji! Promenite broj, prefisk ili sufiks.";
        
        // sada čistimo sve artikle koji su bili u datoteci i upisujemo novu gomilu
        if(duplo == false && status.equals("OK"))    
        {   if (!id.equals("0")) {
            // Old rows are found by the previous code under "sifrafakOld", so a renumbered invoice
            // still loses its old lines.
            String sifraDel = podaci.get("sifrafakOld");
            String upit = "DELETE FROM racuni WHERE sifrafak='"+ String.valueOf(sifraDel).replace("'", "''") +"' AND tip='"+ String.valueOf(tip).replace("'", "''") +"'";
            System.out.println("Brisanje artikala iz racuna: "+upit);
            DbBroker.simpleQuery(upit, "racuni");
        
        } }
        
        // Article rows are written only when the header was saved, so a duplicate leaves racuni
        // untouched.
        if(status.equals("OK")){
        for (int i = 0; i < artikli.size(); i++) 
        {
            Map<String, String> linija = artikli.get(i);
            // zaBazu is reused, so it is cleared before each article's columns are gathered.
            zaBazu.clear();
            // These puts change the caller's own article maps. Each line is linked by dbBrfak, and
            // its id fields are set to "0".
            linija.put("dbSifrafak", podaci.get("dbBrfak"));
            linija.put("dbFakid", "0"); linija.put("dbArtid", "0");
            for (Map.Entry<String, String> unos : linija.entrySet()) 
            {
                vred = unos.getValue(); key = unos.getKey();
                if (key.startsWith("db")) 
                {
                    key = key.replace("db", "").toLowerCase();
                    zaBazu.put(key, vred);
                }
            }
            if (zaBazu.size() > 0) { DbBroker.memorisiMap(zaBazu, "racuni"); };
            
        } } ;
        
        return status;
    }    

    
//------------------------------------------------------------------------------
    private boolean proveriDuplo(String sifraFak, String tip) 
    {
        // Counts fakture rows with this code and type; any count above zero means a duplicate.
        String upit = "SELECT COUNT (id) FROM fakture WHERE brfak='"+ sifraFak.replace("'", "''") +"' AND tip='"+ String.valueOf(tip).replace("'", "''") +"'";
        return DbBroker.scalar(upit,"fakture") > 0;
    }
   
//------------------------------------------------------------------------------  
   public String popuniFakturu2(String obrazac)
    {
        // The template is returned as given. A missing or unreadable firma.txt is only logged to
        // standard error.
        String popunjeno = obrazac;
        
        JEditorPane text = new JEditorPane();
        File fajl = new File("firma.txt");
        try (FileInputStream fis = new FileInputStream(fajl);
                BufferedReader bufrdr = new BufferedReader(new InputStreamReader(fis))) {
            text.read(bufrdr, "-");
        } catch (FileNotFoundException ex) {
            System.err.println("Fajl sa podacima o firmi (firma.txt) nije pronadjen "+ex.toString());
        } catch (IOException ex) {
            System.err.println("Greška kod otvaranja fajla "+ex.toString());
        }
        text.repaint();
        
       
        return popunjeno;
    }
    
//------------------------------------------------------------------------------
}
