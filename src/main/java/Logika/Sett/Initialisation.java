/*
 * Runs startup setup: FTPslanje initialisation first, then PfrLink authorisation.
 */
package Logika.Sett;

import Logika.PFR.PfrLink;

import Bramebex.FTPslanje;

public class Initialisation {
    public static void loadInit(){
        FTPslanje.inicijalizacija();
        PfrLink.authorisePfr();
    }
}
