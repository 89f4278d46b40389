/*
 * FTP link to the server named in settings.xml (FtpUrl, FtpPort, FtpUsername, FtpPass).
 * inicijalizacija runs at start: it logs in and reports whether the server can be reached. With
 * no FtpUrl set, FTP is off and nothing is tried.
 */
package Bramebex;

import Logika.Sett.Settings;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPslanje {

    public static boolean inicijalizacija() {
        Settings sett = new Settings();
        if (sett.FtpUrl.isEmpty()) {
            System.out.println("FTP nije podešen.");
            return false;
        }
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(5000);
        try {
            ftp.connect(sett.FtpUrl, sett.FtpPort);
            boolean uspeh = FTPReply.isPositiveCompletion(ftp.getReplyCode())
                    && ftp.login(sett.FtpUsername, sett.FtpPass);
            System.out.println("FTP " + sett.FtpUrl + (uspeh ? ": prijava uspela." : ": prijava odbijena."));
            if (uspeh) ftp.logout();
            return uspeh;
        } catch (IOException ex) {
            System.err.println("GREŠKA kod povezivanja sa FTP serverom: " + ex);
            return false;
        } finally {
            try {
                if (ftp.isConnected()) ftp.disconnect();
            } catch (IOException ex) {
                System.err.println("GREŠKA kod zatvaranja FTP veze: " + ex);
            }
        }
    }
}
