/*
 * Checks that FTP login follows settings.xml in the working directory. The test starts an embedded
 * Apache FtpServer with one user on a free port and rewrites settings.xml to point at it. It then
 * calls FTPslanje.inicijalizacija three times: with no URL, with the right password and with a
 * wrong one. The finally block writes the original file text back and stops the server, whichever
 * assertion fails.
 */
package testovi;

import static org.junit.Assert.*;

import Bramebex.FTPslanje;
import Logika.Sett.Settings;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.Test;

public class FtpTest {

    /**
     * Each replace acts only when the original holds that exact empty tag or the default port 21;
     * otherwise that value is written unchanged. The last replace adds spaces to a comma list, so
     * the test also shows that Settings still reads "5, 40, " with 40 as its second value.
     */
    private static void podesi(Path sett, String original, int port, String lozinka) throws Exception {
        Files.write(sett, original.replace("<FtpUrl></FtpUrl>", "<FtpUrl>127.0.0.1</FtpUrl>")
                .replace("<FtpUsername></FtpUsername>", "<FtpUsername>kasa</FtpUsername>")
                .replace("<FtpPass></FtpPass>", "<FtpPass>" + lozinka + "</FtpPass>")
                .replace("<FtpPort>21</FtpPort>", "<FtpPort>" + port + "</FtpPort>")
                .replace("5,40,", "5, 40, ").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void prijavaNaFtpIzPodesavanja() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed again at once so the FTP
        // server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setPort(port);
        sf.addListener("default", lf.createListener());
        UserManager um = new PropertiesUserManagerFactory().createUserManager();
        BaseUser u = new BaseUser();
        u.setName("kasa");
        u.setPassword("tajna");
        u.setHomeDirectory(Files.createTempDirectory("ftp").toString());
        um.save(u);
        sf.setUserManager(um);
        FtpServer server = sf.createServer();
        server.start();

        Path sett = Paths.get("settings.xml");
        String original = new String(Files.readAllBytes(sett), StandardCharsets.UTF_8);
        try {
            // Relies on the settings.xml in the working directory having an empty FtpUrl before
            // podesi touches it.
            assertFalse(FTPslanje.inicijalizacija()); // bez FtpUrl FTP je isključen
            podesi(sett, original, port, "tajna");
            assertTrue(FTPslanje.inicijalizacija());
            assertEquals(40, new Settings().TableLagerSize[1]);
            podesi(sett, original, port, "pogresna");
            assertFalse(FTPslanje.inicijalizacija());
        } finally {
            Files.write(sett, original.getBytes(StandardCharsets.UTF_8));
            server.stop();
        }
    }
}
