/*
 * Shows today's totals of cash, card and cheque payments from the transakcije table, together with
 * an invoice total, in a small Swing window. It also prints every transaction to standard output
 * as semicolon-separated lines. The constructor builds the widgets first and then fills the value
 * labels from two SUM queries run through DbBroker.getArr4. The print button sends command 80
 * through SlanjeKasi, sends command 133 only when the reply is "OK", and then closes the window.
 * Two private helpers print rows of the racuni table, either all rows or the rows for one racunid.
 */
package Logika.Ui;

import IO.DbBroker;

import Bramebex.SlanjeKasi;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class PresekStanja extends JFrame {
    
    /**
     * Order matters: initComponents creates the labels that izracunajPresek writes to, so swapping
     * the two calls would dereference null label fields.
     */
    public PresekStanja(){
        initComponents();
        izracunajPresek();
    }
 
    /**
     * Fills the five value labels and then dumps the transaction table to the console; if the
     * first query gives no usable row, the labels keep their "?" placeholders.
     */
    private void izracunajPresek(){
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        // At least two and at most five fraction digits, so 0.1234567 formats as "0,12346" and 7
        // as "7,00".
        DecimalFormat dfDecimal = new DecimalFormat("###########0.00###");
        // Comma as the decimal separator and period for grouping, so the output follows the local
        // style rather than the JVM default.
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        // The pattern itself has no grouping comma, so grouping is turned on explicitly here; with
        // it, 1234567.5 formats as "1.234.567,50".
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        
        Calendar sada = Calendar.getInstance();
        sada.setTime(new Date());
        // The ISO-style format is what the query compares against the datum column, while the
        // dotted day-first format is only for the heading label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd. MM. yyyy.");
        String danas = sdf.format(sada.getTime());
        jLabel1.setText("Presek stanja na dan: "+sdf2.format(sada.getTime()));
        // Sums the three payment columns over today's rows whose brIsecka contains "FI-"; the date
        // string is spliced directly into the SQL text.
        String upit = "SELECT SUM(kes), SUM(kartica), SUM(cek) FROM "
                + "transakcije WHERE datum='"+ danas +"' AND brIsecka LIKE '%FI-%'";
        ArrayList<String[]> lista = DbBroker.getArr4(upit);
        // SUM returns NULL when no row matches, so a null first cell means there were no receipts
        // today; a cell containing "error" is treated as a failed query. Only the first column is
        // checked before all three are parsed.
        if(lista.size()>0 && lista.get(0)[0]!=null && !lista.get(0)[0].toLowerCase().contains("error")){
            // Second query: sums iznos over today's rows whose racunbr contains "FA-", kept apart
            // from the receipt sums.
            upit = "SELECT SUM(iznos) FROM transakcije WHERE datum='"+ danas +"' AND racunbr LIKE '%FA-%' ";
            ArrayList<String[]> lista2 = DbBroker.getArr4(upit);
            double fak = 0;
            double gotovina = Double.parseDouble(lista.get(0)[0]);
            double kartica = Double.parseDouble(lista.get(0)[1]);
            double cek = Double.parseDouble(lista.get(0)[2]);
            // With no matching invoice rows or a failed query, fak stays 0 and the label shows
            // "0,00".
            if(lista2.size()>0 && lista2.get(0)[0]!=null && !lista2.get(0)[0].toLowerCase().contains("error")){
                fak = Double.parseDouble(lista2.get(0)[0]);
            }
            // The total covers only cash, card and cheque, not fak; for example 100 + 50 + 25
            // gives 175, shown as "175,00", while the invoice sum appears on its own row.
            double ukupno = gotovina+kartica+cek;
            // Each value label sits beside its caption in initComponents: jLabel6 Gotovina,
            // jLabel7 Kartica, jLabel8 Ček, jLabel11 Faktura, jLabel9 UKUPNO.
            jLabel6.setText(dfDecimal.format(gotovina));
            jLabel7.setText(dfDecimal.format(kartica));
            jLabel8.setText(dfDecimal.format(cek));
            jLabel11.setText(dfDecimal.format(fak));
            jLabel9.setText(dfDecimal.format(ukupno));
        }
        
        // Reads every transaction with no date filter, oldest date first, and reuses the lista
        // variable for this second result.
        upit = "SELECT "
                + "gotovina, kartica, cek, kusur, datum, vreme, brIsecka FROM "
                + "transakcije ORDER BY datum ASC";
        
        lista = DbBroker.getArr4(upit);        
        
        // Header row for the console dump; each following line starts with a running number from
        // 1, then the seven selected columns in query order.
        String linija="R.br.;Gotovina;Kartica;Ček;Kusur;Datum;Vreme;Isecak";
        System.out.println(linija);
        int i=1;
        String delimiter = ";";
        for (String[] red : lista) {
            linija = i+delimiter+red[0]+delimiter+red[1]+delimiter+red[2]+delimiter
                    +red[3]+delimiter+red[4]+delimiter+red[5]+delimiter
                    +red[6];
            System.out.println(linija);
            i++;
        }
        
    }
    
    /**
     * An empty racid drops the WHERE clause, so every row of racuni is printed; otherwise only
     * rows with that racunid are printed. A null racid throws at isEmpty. Each returned row must
     * hold at least six cells, or indexing red[5] throws.
     */
    private void ispisStavkiRacuna(String racid){
        String delimiter = ";";
        String uslov;
        if(racid.isEmpty()){
            uslov = "";
        }else{
            uslov = " WHERE racunid='"+racid+"'";
        }
        String upit = "SELECT * FROM racuni"+uslov;
        ArrayList<String[]> racun = DbBroker.getArr5(upit);
        String linija="R.br.;Id;Racun id;Artikal;Kol;Cena";
        System.out.println(linija);
        int i=1;
        for (String[] red : racun) {
            linija = i+delimiter+red[0]+delimiter+red[1]+delimiter+red[2]+delimiter
                    +red[3]+delimiter+red[4]+delimiter+red[5];
            System.out.println(linija);
            i++;
        }
    }
    
    /**
     * Builds the same racuni query and prints the same six-column output as ispisStavkiRacuna,
     * including the empty-id case that lists all rows.
     */
    private void listajTransakcije(String racid){
        String delimiter = ";";
        String uslov;
        if(racid.isEmpty()){
            uslov = "";
        }else{
            uslov = " WHERE racunid='"+racid+"'";
        }
        String upit = "SELECT * FROM racuni"+uslov;
        ArrayList<String[]> racun = DbBroker.getArr5(upit);
        String linija="R.br.;Id;Racun id;Artikal;Kol;Cena";
        System.out.println(linija);
        int i=1;
        for (String[] red : racun) {
            linija = i+delimiter+red[0]+delimiter+red[1]+delimiter+red[2]+delimiter
                    +red[3]+delimiter+red[4]+delimiter+red[5];
            System.out.println(linija);
            i++;
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jButton2 = new JButton();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();

        // Closing the window disposes only this frame; the application keeps running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        jButton1.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jButton1.setText("Štampaj presek");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        // Placeholder heading that izracunajPresek replaces with the current date.
        jLabel1.setText("Presek stanja na dan: 00.00.2019.");

        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jLabel2.setText("Gotovina:");

        jLabel3.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jLabel3.setText("Kartica:");

        jLabel4.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jLabel4.setText("Ček:");

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        jLabel5.setText("UKUPNO:");

        jLabel6.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        // "?" marks a value not yet loaded, and it stays visible if the sums query returns no
        // usable row.
        jLabel6.setText("?");

        jLabel7.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jLabel7.setText("?");

        jLabel8.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jLabel8.setText("?");

        jLabel9.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        jLabel9.setText("?");

        jButton2.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jButton2.setText("Zatvori");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel10.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jLabel10.setText("Faktura:");

        jLabel11.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        jLabel11.setText("?");

        // Inner panel: the caption labels form a left column and the value labels a right column,
        // each pair aligned on its baseline, with both buttons on the bottom row.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(50, Short.MAX_VALUE)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 435, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(jLabel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))))
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                        .addGap(56, 56, 56))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addComponent(jLabel1)
                .addGap(33, 33, 33)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 46, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel9))
                .addGap(28, 28, 28)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                .addGap(27, 27, 27))
        );

        // The content pane holds only the inner panel, stretched across the full width and kept at
        // its preferred height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        // Sizes the frame to its preferred layout and centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sends command 80 with an empty argument; any reply other than exactly "OK" is shown in an
     * error dialog with the returned text. Only after "OK" is command 133 sent, and a reply other
     * than "OK" to it is shown the same way.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        String greska = SlanjeKasi.saljiKomandu(80, "");
        if(!greska.equals("OK")){
            JOptionPane.showMessageDialog(null, "Presek stanja nije izdat! \n"
                    + "Poruka greške:\n" + greska, "PROBLEM kod preseka stanja", JOptionPane.ERROR_MESSAGE);
        }else{
            greska =  SlanjeKasi.saljiKomandu(133, "");
            if (!greska.equals("OK")) {
                JOptionPane.showMessageDialog(null, "Presek stanja nije završen! \n"
                        + "Poruka greške:\n" + greska, "PROBLEM kod preseka stanja", JOptionPane.ERROR_MESSAGE);
            }
        }
        // Runs in both branches, so the window closes whether or not the register reported an
        // error.
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Close button: releases the window without contacting the register or the database.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    /**
     * Heading label; its text is set to the formatted current date when the window opens.
     */
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    /**
     * jLabel6 through jLabel9 and jLabel11 are the value labels that izracunajPresek overwrites;
     * jLabel2 through jLabel5 and jLabel10 are fixed captions.
     */
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    // End of variables declaration//GEN-END:variables
}
