/*
 * STAND-IN for the card POS terminal, a device that cannot be had here. It sits on one end of a
 * pseudo-terminal (socat) while the program opens it as its serial port. It reads a
 * STX..ETX+LRC frame, answers NAK when the LRC is wrong, otherwise ACK and then the terminal's
 * prompts PROVUCI, OBRADA and UNESI PIN (each waiting for the program's ACK), and the final reply:
 * ODOBRENO with the FS-separated card fields up to the reference number (the optional fields
 * after it left out) for a positive amount, POGRESAN UNOS otherwise.
 * No card is read and nothing is charged.
 * Start: socat pty,raw,echo=0,link=/tmp/ttyPOS0 EXEC:"java pos.PosStub"  (the device is its stdin/stdout)
 */
package pos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PosStub {

    static final char STX = 2, ETX = 3, ACK = 6, NAK = 21, FS = 28;
    private final InputStream in;
    private final OutputStream out;
    private int transakcija = 0;

    public PosStub(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        System.err.println("POS stand-in spreman");
        new PosStub(System.in, System.out).radi();
    }

    static char lrc(String s) {
        byte l = 0;
        for (byte b : s.getBytes(StandardCharsets.ISO_8859_1)) l ^= b;
        return (char) (l % 48 + 48);
    }

    static String okviri(String telo) {
        String s = telo + ETX;
        return STX + s + lrc(s);
    }

    public void radi() throws IOException {
        while (true) {
            int b = in.read();
            if (b < 0) return;
            if (b != STX) continue;
            ByteArrayOutputStream telo = new ByteArrayOutputStream();
            while ((b = in.read()) != ETX) {
                if (b < 0) return;
                telo.write(b);
            }
            String s = telo.toString(StandardCharsets.ISO_8859_1) + ETX;
            if (in.read() != lrc(s)) {
                posalji("" + NAK);
                continue;
            }
            posalji("" + ACK);
            odgovori(s.substring(0, s.length() - 1));
        }
    }

    private void posalji(String poruka) throws IOException {
        out.write(poruka.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** Sends a prompt and waits for the program's ACK. */
    private void pitaj(String poruka) throws IOException {
        posalji(okviri(poruka));
        int b;
        while ((b = in.read()) != ACK) {
            if (b < 0) throw new IOException("veza prekinuta");
        }
    }

    void odgovori(String komanda) throws IOException {
        String[] polja = komanda.split("" + FS, -1);
        long pare;
        try {
            pare = Long.parseLong(polja[1].replace(".", ""));
        } catch (RuntimeException ex) {
            pare = 0;
        }
        pitaj("PROVUCI KARTICU");
        pitaj("OBRADA");
        pitaj("UNESI PIN");
        if (pare <= 0) {
            pitaj("POGRESAN UNOS");
            return;
        }
        transakcija++;
        String[] o = new String[35]; // polja posle rrn terminal ne salje
        Arrays.fill(o, "");
        o[0] = polja[0];
        o[1] = String.format("%d.%02d", pare / 100, pare % 100);
        o[5] = "DEBIT";
        o[6] = "************0000";
        o[7] = "12/30";
        o[10] = String.format("%06d", transakcija);
        o[11] = "STUBTID1";
        o[12] = "STUBMID000000001";
        o[13] = "POS stand-in";
        o[20] = "ODOBRENO";
        o[28] = "00";
        o[29] = "0";
        o[34] = String.format("%012d", transakcija);
        pitaj(String.join("" + FS, o));
    }
}
