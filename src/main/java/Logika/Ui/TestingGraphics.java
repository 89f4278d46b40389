/*
 * Shows a window with a sample receipt drawn line by line into a scrolling panel and saves the
 * same drawing as a JPEG image. The outer frame holds the sizes and choice flags that the nested
 * panel and its painting component read on every paint. Each paint sets a page format from the
 * component's current width, registers the bundled fonts once they load, picks one of two sample
 * texts and scales the text so its header spans the printable width. It then draws every line and
 * a QR image both to the screen and to an off-screen image, and writes that image to disk.
 */
package Logika.Ui;

import IxviVel.ReceiptPrint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TestingGraphics extends javax.swing.JFrame {

    /**
     * Read by paintComponent, which calls loadFonts only while this is false. Each font load that
     * succeeds sets it true and each that fails sets it false, so it ends up holding the result of
     * the last load that touches it.
     */
    private boolean ucitanFont = false;
    public int vrstaRacuna = 1; // 1=fiskalni račun, 2=obuka
    public int font; // 1=Code New Roman, inače IBM Plex Mono

    /**
     * Copied into locals at the start of paintComponent. The paper size itself comes from sirina
     * and visina.
     */
    private int sirinaP = 80;
    private int visinaP = 1500;

    /**
     * The window is 390 wide, and sirina starts 40 less, at 350. paintComponent later overwrites
     * sirina with the component's real width.
     */
    private int sirinaFrame = 390;
    private int sirina = sirinaFrame - 40;
    /**
     * Height of the panel, of the page used for layout and of the saved image, so the scroll pane
     * can scroll through a long receipt.
     */
    private int visina = 4000;

    /**
     * Builds the frame and shows it at once. The window is 390×700 while the panel asks for
     * 350×4000, so the scroll pane scrolls vertically, and closing the window disposes only this
     * frame.
     */
    public TestingGraphics(int vrRacuna, int font) {
        this.vrstaRacuna = vrRacuna;
        this.font = font;
        this.setSize(sirinaFrame, 700);
        this.setPreferredSize(new Dimension(sirina, visina));
        this.setTitle("Izgled ra\u010duna");
        this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);

        JPanel jpanel = new TestingPanelGraphics();
        jpanel.setPreferredSize(new Dimension(sirina, visina));
        JScrollPane scrollFrame = new JScrollPane(jpanel);
        jpanel.setAutoscrolls(true);
        this.add(scrollFrame, BorderLayout.CENTER);
        this.setVisible(true);

    }
    

    /**
     * Panel with a BorderLayout whose only child is a DrawStuff filling its centre, so the painted
     * area follows the panel size.
     */
    public class TestingPanelGraphics extends JPanel {

        public TestingPanelGraphics() {
            crtajGrafiku();
        }

        private void crtajGrafiku() {
            setLayout(new BorderLayout());
            setAutoscrolls(true);
            add(new DrawStuff(), BorderLayout.CENTER);
            revalidate();
            repaint();

        }

        /**
         * Component that does all the drawing; each paint repeats the whole layout and the image
         * save.
         */
        private class DrawStuff extends JComponent {

            @Override
            protected void paintComponent(Graphics g) {
                PageFormat format = new PageFormat();
                Paper paper = new Paper();
                double paperWidth = sirinaP;
                double paperHeight = visinaP;

                double leftMargin = 10;
                double rightMargin = 10;
                double topMargin = 10;
                double bottomMargin = 0.0;

                // Updates the outer field, so the paper width and imageable width follow the
                // component's current width. For example, a width of 350 gives an imageable width
                // of 330 after the two margins of 10.
                sirina = this.getWidth();

                paper.setSize(sirina, visina);
                paper.setImageableArea(
                        leftMargin,
                        topMargin,
                        sirina - leftMargin - rightMargin,
                        visina - topMargin - bottomMargin
                );

                format.setPaper(paper);

                // Fonts are registered before the Font objects below are built by family name.
                // After a failed load this runs again on the next paint.
                if (!ucitanFont) {
                    loadFonts();
                }
                // Reference line whose measured width sets the scale; later reused to hold each
                // line being drawn.
                String strText = "============ \u0424\u0418\u0421\u041a\u0410\u041b\u041d\u0418 \u0420\u0410\u0427\u0423\u041d ============";

                int razmak = 11;

                // Sample text used when vrstaRacuna is 1.
                String journalFiskalni = "     Jedan primer izgelda ra\u010duna:\r\n"
                        + "\r\n"
                        + "============ \u0424\u0418\u0421\u041a\u0410\u041b\u041d\u0418 \u0420\u0410\u0427\u0423\u041d ============\r\n"
                        + "\u041f\u0418\u0411:                         RS10xxxxxxx\r\n"
                        + "\u041f\u0440\u0435\u0434\u0443\u0437\u0435\u045b\u0435:                   \u041d\u0430\u0437\u0438\u0432 \u0444\u0438\u0440\u043c\u0435\r\n"
                        + "\u041c\u0435\u0441\u0442\u043e \u043f\u0440\u043e\u0434\u0430\u0458\u0435:               \u041d\u0430\u0437\u0438\u0432 \u0444\u0438\u0440\u043c\u0435\r\n"
                        + "\u0410\u0434\u0440\u0435\u0441\u0430:                     \u0410\u0434\u0440\u0435\u0441\u0430 \u0424\u0438\u0440\u043c\u0435\r\n"
                        + "\u041e\u043f\u0448\u0442\u0438\u043d\u0430:                          \u0421\u043e\u043c\u0431\u043e\u0440\r\n"
                        + "\u041a\u0430\u0441\u0438\u0440:                           Kasir 1\r\n"
                        + "-------------\u041f\u0420\u041e\u041c\u0415\u0422 \u041f\u0420\u041e\u0414\u0410\u0408\u0410-------------\r\n"
                        + "\u0410\u0440\u0442\u0438\u043a\u043b\u0438\r\n"
                        + "========================================\r\n"
                        + "\u041d\u0430\u0437\u0438\u0432   \u0426\u0435\u043d\u0430         \u041a\u043e\u043b.         \u0423\u043a\u0443\u043f\u043d\u043e\r\n"
                        + "Network Cable (\u043a\u043e\u043b) (B)                 \r\n"
                        + "       100,00          1          100,00\r\n"
                        + "----------------------------------------\r\n"
                        + "\u0423\u043a\u0443\u043f\u0430\u043d \u0438\u0437\u043d\u043e\u0441:                     100,00\r\n"
                        + "\u0414\u0440\u0443\u0433\u043e \u0431\u0435\u0437\u0433\u043e\u0442\u043e\u0432\u0438\u043d\u0441\u043a\u043e \u043f\u043b\u0430\u045b\u0430\u045a\u0435:      150,00\r\n"
                        + "========================================\r\n"
                        + "\u041e\u0437\u043d\u0430\u043a\u0430       \u0418\u043c\u0435      \u0421\u0442\u043e\u043f\u0430        \u041f\u043e\u0440\u0435\u0437\r\n"
                        + "B             VAT    0,00%          0,00\r\n"
                        + "----------------------------------------\r\n"
                        + "\u0423\u043a\u0443\u043f\u0430\u043d \u0438\u0437\u043d\u043e\u0441 \u043f\u043e\u0440\u0435\u0437\u0430:                0,00\r\n"
                        + "========================================\r\n"
                        + "\u041f\u0424\u0420 \u0432\u0440\u0435\u043c\u0435:           21.02.2022. 6:13:34\r\n"
                        + "\u041f\u0424\u0420 \u0431\u0440\u043e\u0458 \u0440\u0430\u0447\u0443\u043d\u0430:     xxxxxxxx-xxxxxxxx-2\r\n"
                        + "\u0411\u0440\u043e\u0458\u0430\u0447 \u0440\u0430\u0447\u0443\u043d\u0430:                     2/2\u041f\u041f\r\n"
                        + "========================================\r\n"
                        + "======== \u041a\u0420\u0410\u0408 \u0424\u0418\u0421\u041a\u0410\u041b\u041d\u041e\u0413 \u0420\u0410\u0427\u0423\u041d\u0410 =========\r\n";

                // Sample text used when vrstaRacuna is 2.
                String journalObuka = "     Jedan primer izgelda ra\u010duna:\r\n"
                        + "\r\n"
                        + "======== \u041e\u0412\u041e \u041d\u0418\u0408\u0415 \u0424\u0418\u0421\u041a\u0410\u041b\u041d\u0418 \u0420\u0410\u0427\u0423\u041d =======\r\n"
                        + "\u041f\u0418\u0411:                         RS10xxxxxxx\r\n"
                        + "\u041f\u0440\u0435\u0434\u0443\u0437\u0435\u045b\u0435:                   \u041d\u0430\u0437\u0438\u0432 \u0444\u0438\u0440\u043c\u0435\r\n"
                        + "\u041c\u0435\u0441\u0442\u043e \u043f\u0440\u043e\u0434\u0430\u0458\u0435:               \u041d\u0430\u0437\u0438\u0432 \u0444\u0438\u0440\u043c\u0435\r\n"
                        + "\u0410\u0434\u0440\u0435\u0441\u0430:                     \u0410\u0434\u0440\u0435\u0441\u0430 \u0424\u0438\u0440\u043c\u0435\r\n"
                        + "\u041e\u043f\u0448\u0442\u0438\u043d\u0430:                          \u0421\u043e\u043c\u0431\u043e\u0440\r\n"
                        + "\u041a\u0430\u0441\u0438\u0440:                           Kasir 1\r\n"
                        + "\u0418\u0414 \u043a\u0443\u043f\u0446\u0430:                      01:123456\r\n"
                        + "\u0415\u0421\u0418\u0420 \u0431\u0440\u043e\u0458:                PROBA-001/2022\r\n"
                        + "-------------\u041e\u0411\u0423\u041a\u0410 \u041f\u0420\u041e\u0414\u0410\u0408\u0410--------------\r\n"
                        + "\u0410\u0440\u0442\u0438\u043a\u043b\u0438\r\n"
                        + "========================================\r\n"
                        + "\u041d\u0430\u0437\u0438\u0432   \u0426\u0435\u043d\u0430         \u041a\u043e\u043b.         \u0423\u043a\u0443\u043f\u043d\u043e\r\n"
                        + "Prsten silikon za AIO (kom) (B)         \r\n"
                        + "        99,00          1           99,00\r\n"
                        + "----------------------------------------\r\n"
                        + "\u0423\u043a\u0443\u043f\u0430\u043d \u0438\u0437\u043d\u043e\u0441:                      99,00\r\n"
                        + "\u0414\u0440\u0443\u0433\u043e \u0431\u0435\u0437\u0433\u043e\u0442\u043e\u0432\u0438\u043d\u0441\u043a\u043e \u043f\u043b\u0430\u045b\u0430\u045a\u0435:       99,00\r\n"
                        + "========================================\r\n"
                        + "        \u041e\u0412\u041e \u041d\u0418\u0408\u0415 \u0424\u0418\u0421\u041a\u0410\u041b\u041d\u0418 \u0420\u0410\u0427\u0423\u041d         \r\n"
                        + "========================================\r\n"
                        + "\u041e\u0437\u043d\u0430\u043a\u0430       \u0418\u043c\u0435      \u0421\u0442\u043e\u043f\u0430        \u041f\u043e\u0440\u0435\u0437\r\n"
                        + "B             VAT    0,00%          0,00\r\n"
                        + "----------------------------------------\r\n"
                        + "\u0423\u043a\u0443\u043f\u0430\u043d \u0438\u0437\u043d\u043e\u0441 \u043f\u043e\u0440\u0435\u0437\u0430:                0,00\r\n"
                        + "========================================\r\n"
                        + "\u041f\u0424\u0420 \u0432\u0440\u0435\u043c\u0435:           01.03.2022. 6:34:39\r\n"
                        + "\u041f\u0424\u0420 \u0431\u0440\u043e\u0458 \u0440\u0430\u0447\u0443\u043d\u0430:    xxxxxxxx-xxxxxxxx-74\r\n"
                        + "\u0411\u0440\u043e\u0458\u0430\u0447 \u0440\u0430\u0447\u0443\u043d\u0430:                   70/74\u041e\u041f\r\n"
                        + "========================================\r\n"
                        + "======== \u041e\u0412\u041e \u041d\u0418\u0408\u0415 \u0424\u0418\u0421\u041a\u0410\u041b\u041d\u0418 \u0420\u0410\u0427\u0423\u041d =======\r\n";

                
                
                // Off-screen copy at sirina×visina. From here on every drawing step is made on
                // both g2d (screen) and g2dd (image) so the saved JPEG matches what is shown.
                final BufferedImage bi = new BufferedImage(sirina, visina, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = (Graphics2D) g;
                Graphics2D g2dd = bi.createGraphics();

                super.paintComponent(g2d);
                super.paintComponent(g2dd);
                Font font1;
                Font font2;

                // A font value of 1 selects one family and any other value selects the second
                // family. font1 is the plain body size 9 and font2 the bold size 11 used for
                // emphasised lines.
                if (font == 1) {
                    font1 = new Font("Code New Roman", Font.PLAIN, 9);
                    font2 = new Font("Code New Roman", Font.BOLD, 11);
                } else {
                    font1 = new Font("IBM Plex Mono", Font.PLAIN, 9);
                    font2 = new Font("IBM Plex Mono", Font.BOLD, 11);
                }
                JTextArea textarea = new JTextArea();
                
                // Any vrstaRacuna other than 1 or 2 leaves the area empty, so no receipt text is
                // drawn.
                if(vrstaRacuna == 1){
                    textarea.append(journalFiskalni);
                }else if(vrstaRacuna == 2){
                    textarea.append(journalObuka);
                }
                
                
                textarea.setEditable(false);
                // Both surfaces are cleared to white over the whole page before the origin moves.
                // The fill therefore covers the margins too.
                g2d.setColor(Color.WHITE);
                g2d.fillRect(0, 0, sirina, visina);
                g2d.setColor(Color.BLACK);
                // Moves the origin to the imageable corner (10,10). This is done before scaling so
                // the margin stays in unscaled pixels.
                g2d.translate((int) format.getImageableX(), (int) format.getImageableY());

                g2dd.setColor(Color.WHITE);
                g2dd.fillRect(0, 0, sirina, visina);
                g2dd.setColor(Color.BLACK);
                g2dd.translate((int) format.getImageableX(), (int) format.getImageableY());

                System.out.println("getImageableX=" + format.getImageableX() + ", getImageableY=" + format.getImageableY());

                g2d.setFont(font1);
                g2dd.setFont(font1);

                // Local that shadows the field. It is the header's width in font1 before scaling.
                double sirina = g2d.getFontMetrics().stringWidth(strText);
                // Scale that makes the header exactly fill the imageable width. For example, 330 /
                // 220 = 1.5, and every later coordinate and font size is multiplied by it.
                double scalex = format.getImageableWidth() / sirina;
                System.out.println("sirina = " + sirina + ",  getImageableWidth = " + format.getImageableWidth());
                System.out.println("Scale=" + scalex + ", \u0160irina strane: " + format.getWidth() + ", Visina: " + format.getHeight() + ", \u0160irina papira: " + format.getPaper().getWidth() + ", Visina papira: " + format.getPaper().getHeight());
                // The same uniform factor is used on both axes, so glyphs keep their proportions
                // and razmak grows with the text.
                g2d.scale(scalex, scalex);
                g2dd.scale(scalex, scalex);

                
                int lineNumber = 0;

                int lineCount = textarea.getLineCount();

                // Classpath resource for the QR picture, loaded through the class loader so the
                // path is taken from the classpath root.
                String slika = "repo/QR-S5D2D8UC-S5D2D8UC-137.gif";

                BufferedImage image = null;

                try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(slika)) {
                    image = ImageIO.read(is);
                    
                } catch (IOException ex) {
                    System.out.println("GRE\u0160KA kod u\u010ditavanja QR-koda: " + ex);
                }

                // Local that shadows the field. It is the running sum of measured line heights and
                // is used only to place the QR image.
                int visina = 0;
                // Stays 0 until the third-from-last line, so earlier lines are drawn at their
                // plain baseline.
                int visinaSlike = 0;
                
                int width = 0;
                int visinaReda = 0;
                
                
                // lineCount counts down while lineNumber counts up, so the loop visits each line
                // of the text area exactly once, top to bottom.
                while (lineCount != 0) {
                    try {
                        int lineStart = textarea.getLineStartOffset(lineNumber);
                        int lineEnd = textarea.getLineEndOffset(lineNumber);


                        // The slice runs from the line's start to its end offset and may include
                        // the line terminator.
                        strText = textarea.getText(lineStart, lineEnd - lineStart);

                        // The width and height are measured with whatever font the previous
                        // iteration left set, because this line's font is chosen below.
                        width = g2d.getFontMetrics().stringWidth(strText);
                        visinaReda = g2d.getFontMetrics().getHeight();
                        visina += visinaReda;
                    } catch (Exception ex) {
                        System.err.println("Printing error:" + ex);
                    }

                    // Lines containing this marker text, other than its framed '====' banner
                    // forms, are emphasised. Their double spaces are collapsed and they are drawn
                    // in bold font2; every other line resets to font1.
                    if (strText.contains("\u041e\u0412\u041e \u041d\u0418\u0408\u0415") && !strText.contains("====")) {
                        strText = strText.replace("  ", " ");
                        g2d.setFont(font2);
                        g2dd.setFont(font2);
                    } else {
                        g2d.setFont(font1);
                        g2dd.setFont(font1);
                    }

                    // the QR code image is drawn before the third line from the end
                    if (lineCount == 3) {
                        // The QR is drawn as a square whose side is this line's measured width
                        // minus 9. Its top is the running height minus one line height minus 12,
                        // at x=5.
                        width = width - 9;
                        visina = visina - visinaReda;
                        visina = visina - 12;            
                        // Restores the full measured width and uses it as the vertical offset for
                        // the remaining lines. They are pushed down by the QR's side plus 9, which
                        // clears the square.
                        visinaSlike = width + 9;
                        
                        // The current line is drawn at its normal baseline without the offset, and
                        // the image is placed after it.
                        g2d.drawString(strText, 1, (lineNumber + 1) * razmak);
                        g2d.drawImage(image, 5, visina, width, width, null);
                        
                        g2dd.drawString(strText, 1, (lineNumber + 1) * razmak);
                        g2dd.drawImage(image, 5, visina, width, width, null);
                    } else{
                        // Baseline is the line index plus one times razmak, plus the QR offset
                        // once that has been set.
                        g2d.drawString(strText, 1, (lineNumber + 1) * razmak + visinaSlike);
                        g2dd.drawString(strText, 1, (lineNumber + 1) * razmak +visinaSlike);
                    }
                    

                    lineNumber++;
                    lineCount--;
                }  
                g2dd.dispose(); // the image is drawn; its graphics context is released
                // Runs on every repaint and overwrites the same fixed file each time. A write
                // failure is only logged, and painting has already finished.
                try {
                    ImageIO.write(bi,"JPEG", new File("d:/ProbniRacun.JPG"));
                } catch (IOException ex) {
                    System.err.println("Gre\u0161ka kod snimanja slike ra\u010duna "+ ex);
                }            
            }
            
            /**
             * Builds a page of 2.1266534×3.69 units scaled by 200, which is about 425.33×738
             * points. The left margin is 24 and the imageable width is (2.1266534−0.22)×200 ≈
             * 381.33.
             */
            protected PageFormat getFormat() {
                ReceiptPrint printable = new ReceiptPrint();
                PageFormat format = new PageFormat();
                Paper paper = new Paper();
                
                double paperWidth = 2.1266534;
                double paperHeight = 3.69;

                double leftMargin = 0.12;
                double rightMargin = 0.1;
                double topMargin = 0.0;
                double bottomMargin = 0.0;

                // Set margins and imageable area of the paper
                paper.setSize(paperWidth * 200.0, paperHeight * 200.0);
                paper.setImageableArea(
                        leftMargin * 200,
                        topMargin * 200,
                        (paperWidth - leftMargin - rightMargin) * 200,
                        (paperHeight - topMargin - bottomMargin) * 200
                );

                format.setPaper(paper);

                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                aset.add(OrientationRequested.PORTRAIT);

                // The format is checked against the default printer job both before and after the
                // receipt printable is attached. The returned format is the printer-adjusted one,
                // not the raw paper above.
                PrinterJob printerJob = PrinterJob.getPrinterJob();
                format = printerJob.validatePage(format);
                printerJob.setPrintable(printable, format);
                format = printerJob.validatePage(format);

                return format;

            }

        }
    }
           

    /**
     * Registers the bundled fonts with the local graphics environment so that creating a Font by
     * family name in paintComponent finds them. Each file is tried on its own, so one failing file
     * does not stop the others.
     */
    private void loadFonts() {
        // Class-loader lookup, so the path is resolved from the classpath root. try-with-resources
        // closes the stream whether or not the font is created.
        try (InputStream is = ReceiptPrint.class.getClassLoader().getResourceAsStream("repo/Code New Roman.otf")) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            System.out.println("Registrovan Code New Roman za ra\u010dun");
            ucitanFont = true;
        } catch (Exception ex) {
            ucitanFont = false;
            System.err.println("Neuspe\u0161na registracija Code New Roman " + ex);
        }
        try (InputStream is = ReceiptPrint.class.getClassLoader().getResourceAsStream("repo/Code New Roman b.otf")) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            System.out.println("Registrovan Code New Roman b za ra\u010dun");
            ucitanFont = true;
        } catch (Exception ex) {
            ucitanFont = false;
            System.err.println("Neuspe\u0161na registracija Code New Roman b " + ex);
        }
        try (InputStream is = ReceiptPrint.class.getClassLoader().getResourceAsStream("repo/IBMPlexMono-Regular.ttf")) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            System.out.println("Registrovan IBMPlexMono-Regular za ra\u010dun");
            ucitanFont = true;
        } catch (Exception ex) {
            ucitanFont = false;
            System.err.println("Neuspe\u0161na registracija IBMPlexMono-Regular " + ex);
        }
        // This last load, like the others, resolves the name from the classpath root and closes
        // its stream. It catches only font format and I/O errors and does not touch ucitanFont.
        try (InputStream is = ReceiptPrint.class.getClassLoader().getResourceAsStream("repo/IBMPlexMono-Bold.ttf")) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            System.out.println("Registrovan font IBMPlexMono-Bold za ra\u010dun");
        } catch (FontFormatException | IOException ex) {
            System.err.println("Font IBMPlexMono-Bold nije mogao da se u\u010dita!! " + ex);
        }
    }

    /**
     * Turns millimetres into inches with the factor 0.0393700787 and then into pixels. For
     * example, 80 mm → 3.1496 in → about 233.07.
     */
    private static double fromMMToPPI(double mm) {
        return fromInchtoPPI(mm * 0.0393700787);
    }

    /**
     * Uses a fixed 74 units per inch, so 2 inches gives 148.
     */
    private static double fromInchtoPPI(double inch) {
        return inch * 74;
    }
}
