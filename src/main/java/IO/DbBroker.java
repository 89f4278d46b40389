/*
 * Database layer of the program over SQLite. Every method opens its own connection to the file
 * whose place comes from Settings (the application folder); when the file is absent the schema
 * in schema.sql is created first. Queries return rows of String[] as wide as the SELECT list; a
 * failed query gives one row whose first cell holds the error text (e.g. "[SQLITE_ERROR] ..."),
 * so callers can test it as they do.
 */
package IO;

import Logika.Sett.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;

public class DbBroker {

    /**
     * Database file, in the application folder from Settings.
     */
    public static String putanjaBaze = new Settings(false).appFolder + "kasa.db";

    private static Connection otvori() throws SQLException {
        boolean nova = !new File(putanjaBaze).exists();
        Connection con = DriverManager.getConnection("jdbc:sqlite:" + putanjaBaze);
        if (nova) {
            kreirajSemu(con);
        }
        return con;
    }

    private static void kreirajSemu(Connection con) throws SQLException {
        String sema;
        try (InputStream is = DbBroker.class.getResourceAsStream("schema.sql")) {
            sema = new String(is.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new SQLException("Šema baze nije učitana: " + ex);
        }
        try (Statement st = con.createStatement()) {
            for (String naredba : sema.split(";")) {
                if (!naredba.trim().isEmpty()) {
                    st.executeUpdate(naredba);
                }
            }
        }
        System.out.println("Napravljena nova baza: " + putanjaBaze);
    }

    private static ArrayList<String[]> upit(String upit) {
        ArrayList<String[]> lista = new ArrayList<>();
        try (Connection con = otvori(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(upit)) {
            int kolona = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] red = new String[kolona];
                for (int i = 0; i < kolona; i++) {
                    red[i] = rs.getString(i + 1);
                }
                lista.add(red);
            }
        } catch (SQLException ex) {
            System.err.println("GREŠKA u upitu: " + upit + "\n" + ex);
            lista.clear();
            lista.add(new String[]{ex.toString()});
        }
        return lista;
    }

    // One reader serves every caller; the number in the name only tells which table the caller
    // reads (lager, lagerlista, transakcije, racuni, dobavljaci, fakture, operateri, app).
    public static ArrayList<String[]> getArr(String upit) { return upit(upit); }
    public static ArrayList<String[]> getArr3(String upit) { return upit(upit); }
    public static ArrayList<String[]> getArr4(String upit) { return upit(upit); }
    public static ArrayList<String[]> getArr5(String upit) { return upit(upit); }
    public static ArrayList<String[]> getArr7(String upit) { return upit(upit); }
    public static ArrayList<String[]> getArr8(String upit) { return upit(upit); }
    public static ArrayList<String[]> getArr12(String upit) { return upit(upit); }
    public static ArrayList<String[]> getArr14(String upit) { return upit(upit); }

    /**
     * Runs an INSERT, UPDATE, DELETE or DDL statement; true when it ran without error.
     */
    public static boolean simpleQuery(String upit, String tabela) {
        try (Connection con = otvori(); Statement st = con.createStatement()) {
            st.executeUpdate(upit);
            return true;
        } catch (SQLException ex) {
            System.err.println("GREŠKA u tabeli " + tabela + ": " + upit + "\n" + ex);
            return false;
        }
    }

    /**
     * First cell of the first row as a whole number; 0 when there is none or the query failed.
     */
    public static int scalar(String upit, String tabela) {
        ArrayList<String[]> lista = upit(upit);
        try {
            return lista.isEmpty() || lista.get(0)[0] == null ? 0 : Integer.parseInt(lista.get(0)[0]);
        } catch (NumberFormatException ex) {
            System.err.println("GREŠKA u tabeli " + tabela + ": " + lista.get(0)[0]);
            return 0;
        }
    }

    private static boolean izvrsi(String upit, ArrayList<String> vrednosti) {
        try (Connection con = otvori(); PreparedStatement ps = con.prepareStatement(upit)) {
            for (int i = 0; i < vrednosti.size(); i++) {
                ps.setString(i + 1, vrednosti.get(i));
            }
            return ps.executeUpdate() > 0;
        } catch (SQLException ex) {
            System.err.println("GREŠKA: " + upit + "\n" + ex);
            return false;
        }
    }

    private static String insert(ArrayList<String> kolone, String tabela) {
        return "INSERT INTO " + tabela + " (" + String.join(", ", kolone) + ") VALUES ("
                + "?, ".repeat(kolone.size() - 1) + "?)";
    }

    private static String update(ArrayList<String> kolone, String tabela) {
        return "UPDATE " + tabela + " SET " + String.join("=?, ", kolone) + "=?";
    }

    /**
     * Inserts one row whose column names are the map's keys.
     */
    public static boolean memorisiMap(Map<String, String> podaci, String tabela) {
        return izvrsi(insert(new ArrayList<>(podaci.keySet()), tabela), new ArrayList<>(podaci.values()));
    }

    public static boolean updateMap(Map<String, String> podaci, String tabela, String id) {
        ArrayList<String> vrednosti = new ArrayList<>(podaci.values());
        vrednosti.add(id);
        return izvrsi(update(new ArrayList<>(podaci.keySet()), tabela) + " WHERE id=?", vrednosti);
    }

    /**
     * Column names in row 1 and values in row 2 of elementi, slots 1 to brPolja; empty slots are
     * skipped.
     */
    private static ArrayList<String>[] kolone(String[][] elementi, int brPolja) {
        ArrayList<String> kolone = new ArrayList<>(), vrednosti = new ArrayList<>();
        for (int i = 1; i <= brPolja; i++) {
            if (elementi[1][i] != null) {
                kolone.add(elementi[1][i]);
                vrednosti.add(elementi[2][i]);
            }
        }
        return new ArrayList[]{kolone, vrednosti};
    }

    /**
     * Stores an approved card payment in the kartice table.
     */
    public static boolean memorisiKarticu(String[][] elementi, int brPolja) {
        ArrayList<String>[] kv = kolone(elementi, brPolja);
        return izvrsi(insert(kv[0], "kartice"), kv[1]);
    }

    /**
     * Saves a stock entry: the article's row in lager takes the new stock, desired stock and
     * prices, and its row on the invoice in lagerlista is updated when izmene is true (id is the
     * article id) or added otherwise.
     */
    public static boolean izmeniLager(String[][] elementi, int id, int brPolja, boolean izmene) {
        ArrayList<String>[] kv = kolone(elementi, brPolja);
        ArrayList<String> kolone = kv[0], vrednosti = kv[1];
        ArrayList<String> lagerKolone = new ArrayList<>(), lagerVrednosti = new ArrayList<>();
        String idart = null, fakturaid = "0";
        for (int i = 0; i < kolone.size(); i++) {
            String k = kolone.get(i);
            if (k.equals("idart")) idart = vrednosti.get(i);
            if (k.equals("fakturaid")) fakturaid = vrednosti.get(i);
            if (k.equals("lager") || k.equals("zeljenost") || k.equals("nabcena") || k.equals("mpcena")
                    || k.equals("marza") || k.equals("datizmene")) {
                lagerKolone.add(k);
                lagerVrednosti.add(vrednosti.get(i));
            }
        }
        lagerVrednosti.add(idart);
        boolean uspeh = izvrsi(update(lagerKolone, "lager") + " WHERE id=?", lagerVrednosti);
        ArrayList<String> uslov = new ArrayList<>(vrednosti);
        uslov.add("" + id);
        uslov.add(fakturaid);
        if (!(izmene && izvrsi(update(kolone, "lagerlista") + " WHERE idart=? AND fakturaid=?", uslov))) {
            uspeh &= izvrsi(insert(kolone, "lagerlista"), vrednosti);
        }
        return uspeh;
    }

    /**
     * Makes sure the racuni table, which holds the lines of every receipt and invoice, exists.
     */
    public static boolean createTableRacuni() {
        return simpleQuery("CREATE TABLE IF NOT EXISTS racuni (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "racunid TEXT DEFAULT '', artikal TEXT DEFAULT '', idart INTEGER DEFAULT 0, kolicina REAL DEFAULT 0, "
                + "cena REAL DEFAULT 0, porez REAL DEFAULT 0, psifra TEXT DEFAULT '', marza REAL DEFAULT 0, "
                + "popust REAL DEFAULT 0, kasir TEXT DEFAULT '', naisecku TEXT DEFAULT 'Y', sifrafak TEXT DEFAULT '', "
                + "tip TEXT DEFAULT '', fakid INTEGER DEFAULT 0, artid INTEGER DEFAULT 0, skriveno TEXT DEFAULT 'N')", "racuni");
    }
}
