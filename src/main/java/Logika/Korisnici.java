/*
 * Holds the current operator's data in public fields and fills them from the operateri table
 * through DbBroker.getArr12. proveriKorisnika resets the fields, then tries in order an active
 * operator with the given PIN, the active Default-role operator, a built-in administrator when the
 * table has no rows, and a training login taken from settings. The boolean result tells whether
 * the login counts as a match, and the fields may hold the Default operator even when the result
 * is false.
 */
package Logika;

import IO.DbBroker;
import Logika.Sett.Settings;

import java.util.ArrayList;

public class Korisnici {
    
    /**
     * Fallback values, applied again at the start of every check.
     */
    public int operaterLevel = 100;
    public int operaterId = 0;
    public String operaterName = "Default";
    public String operaterSurname = "Default";
    public String operaterAlias = "Default";
    public String operaterPin = "5555";
    public String role = "Default";
    public boolean aktivan = true;
    
    private ArrayList<String[]> korisnici;
    
    /**
     * pass must not be null; an empty pass looks up the Default-role row directly, so that row
     * returns true. Columns 0 to 6 are id, ime, prezime, username, pin, nivo and role, in query
     * order.
     */
    public boolean proveriKorisnika(String usr, String pass){
        
        operaterLevel = 100;
        operaterId = 0;
        operaterName = "Default";
        operaterSurname = "Default";
        operaterAlias = "Default";
        operaterPin = "5555";
        role = "Default";
        
        String upit;
        if (pass.isEmpty())
             upit = "SELECT id, ime, prezime, username, pin, nivo, role FROM operateri WHERE aktivan=1 AND role='Default'";
        else // apostrofi se dupliraju da PIN ne bi mogao da izmeni upit
            upit = "SELECT id, ime, prezime, username, pin, nivo, role FROM operateri WHERE aktivan=1 AND pin='" + pass.replace("'", "''") + "'";
        
        // Only the first row is used, so when several active operators share a PIN the first one
        // returned wins. A first cell containing "SQLITE_ERROR" is treated as a failed query, and
        // a non-numeric id or nivo throws NumberFormatException.
        ArrayList<String[]> kasiri = DbBroker.getArr12(upit);
        
       
        if (kasiri.size() > 0 && !kasiri.get(0)[0].contains("SQLITE_ERROR")){
            operaterId = Integer.parseInt(kasiri.get(0)[0]);
            operaterLevel = Integer.parseInt(kasiri.get(0)[5]);
            operaterName = kasiri.get(0)[1];
            operaterSurname = kasiri.get(0)[2];
            operaterAlias = kasiri.get(0)[3];
            operaterPin = kasiri.get(0)[4];
            role = kasiri.get(0)[6];
            return true;
        }
        else{ // ukoliko ne nadje, proverava Default usera
            // Loads the Default operator into the fields but returns false.
            upit = "SELECT id, ime, prezime, username, pin, nivo, role FROM operateri WHERE aktivan=1 AND role='Default'";
            kasiri = DbBroker.getArr12(upit);
            if (kasiri.size() > 0 && !kasiri.get(0)[0].contains("SQLITE_ERROR")){
                operaterId = Integer.parseInt(kasiri.get(0)[0]);
                operaterLevel = Integer.parseInt(kasiri.get(0)[5]);
                operaterName = kasiri.get(0)[1];
                operaterSurname = kasiri.get(0)[2];
                operaterAlias = kasiri.get(0)[3];
                operaterPin = kasiri.get(0)[4];
                role = kasiri.get(0)[6];
                return false;
            }
            else{ // ukoliko ne nadje ni Default usera, proverava da li ima bilo kog usera
                // Matches the default operaterPin value. It gives administrator access only when
                // operateri returns no rows or the query fails; for example, an empty table with
                // pass "5555" gives level 100, id 1 and alias Administrator, while name and
                // surname stay "Default".
                if (pass.equals("5555")){
                    upit = "SELECT * FROM operateri";
                    kasiri = DbBroker.getArr12(upit);
                    if (kasiri.size() <= 0 || kasiri.get(0)[0].contains("SQLITE_ERROR")){
                        operaterLevel = 100;
                        operaterId = 1;
                        operaterAlias = "Administrator";
                        return true;
                    }
                    
                }
                // Reached only when there is no active Default-role operator; the training word is
                // compared ignoring case and gives level 1.
                String obuka = new Settings().ObukaPin; // rec za obuku iz settings.xml, prazna iskljucuje obuku
                if (!obuka.isEmpty() && pass.equalsIgnoreCase(obuka)){
                    operaterLevel = 1;
                    operaterId = 1;
                    operaterAlias = "Obuka";
                    return true;
                }
            }
        }
        
        return false;
    
    }
    
}
