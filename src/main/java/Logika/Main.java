package Logika;

public class Main {
    
    public static int korisnik;

    /**
     * @param args the command line arguments
     */
    public static void main1(String[] args) {
    }
    
}
