/*
 * Wraps one serial port opened through the gnu.io library at 9600 baud, 8 data bits, 1 stop bit
 * and no parity, with the instance registered as its own event listener. The String constructor
 * opens the port during a scan, the CommPortIdentifier constructor only stores it until run()
 * opens it, and the no-argument constructor opens whatever the static portId holds at that moment.
 * The send methods write bytes and then sleep, while serialEvent, called by the library on its own
 * thread, stores each reply in odgovor and odgovorBajtovi. Each send resets one of those fields
 * first, so what it returns after the sleep shows whether a reply was stored in time.
 */
package IO;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

public class Serial implements Runnable, SerialPortEventListener { 

    /**
     * Shared by every instance: the scan leaves it on the last identifier enumerated, the
     * CommPortIdentifier constructor sets it, and the no-argument constructor opens it.
     */
    static CommPortIdentifier portId;

    private CommPortIdentifier izabraniPort; 
    
    static Enumeration portList;
    /**
     * Set true as soon as open() succeeds; otvori never sets it back to false when a later setup
     * step fails.
     */
    public boolean otvoreno = false;
    
private String comPort;
    
    /**
     * Holds the last reply text with a ">>>" prefix, or "..." while a send is waiting; it starts
     * as "-".
     */
    public String odgovor = "-";
    /**
     * Raw reply bytes without the prefix; posaljiByte sets it to null before writing.
     */
    public byte[] odgovorBajtovi;
    
    private boolean povratno = false;
   
    InputStream inputStream;
    OutputStream outputStream;
    SerialPort serialPort;
    Thread readThread; 
    
    /**
     * If no serial port has exactly this name, nothing is opened, otvoreno stays false and the
     * streams stay null.
     */
    public Serial(String comPort){
         System.out.println("Izvršen konstruktor(String comPort)");
        this.comPort = comPort;
        skenirajPortove();
    }
    
    /**
     * Does not open the port; run() opens it later from izabraniPort.
     */
    public Serial(CommPortIdentifier comPort){
         System.out.println("Izvršen konstruktor(CommPortIdentifier comPort)");
        izabraniPort = comPort;
            portId = comPort;
    }
    
        /**
         * Opens the static portId under the owner name "SimpleReadApp", waiting up to 2000 ms; if
         * the port is in use it returns at once with null streams, while later failures only clear
         * otvoreno and setup goes on.
         */
        public Serial(){
        System.out.println("Izvršen konstruktor()");
        try {
        serialPort = (SerialPort) portId.open("SimpleReadApp", 2000);
        otvoreno = true;
        } catch (PortInUseException e) {
            System.out.println(e);
            otvoreno = false;
            return;
        }
        
        try {
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
        } catch (IOException e) {
            System.out.println(e);
            otvoreno = false;
        }

        try {
            serialPort.addEventListener(this);
        } catch (TooManyListenersException e) {
            System.out.println(e);
            otvoreno = false;
        }

        // Without this flag the library sends no DATA_AVAILABLE events, so replies would never be
        // stored.
        serialPort.notifyOnDataAvailable(true);

        try {
            serialPort.setSerialPortParams(9600,
                    SerialPort.DATABITS_8,
                    SerialPort.STOPBITS_1,
                    SerialPort.PARITY_NONE);
        } catch (UnsupportedCommOperationException e) {
             System.out.println(e);
             otvoreno = false;
        }
    }

    /**
     * Every identifier passes through the static portId, so after the loop it holds the last port
     * listed, which is not always the one that was opened.
     */
    private void skenirajPortove() {
        portList = CommPortIdentifier.getPortIdentifiers();
        while (portList.hasMoreElements()) {
            portId = (CommPortIdentifier) portList.nextElement();
            System.out.println("Nadjen port: " + portId.getName() );
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                
                if (portId.getName().equals(this.comPort)) {
                    izabraniPort = portId;
                    otvori();
                    System.out.println("Otvoren " + this.comPort);
                }
            }
        }
    }
    
    
    private void otvoriPort(){
            new Serial();
    }
    
    /**
     * Each no-argument Serial created here opens portId, which at that point is the port whose
     * name just matched.
     */
    public static void main1(String[] args) {
       
        portList = CommPortIdentifier.getPortIdentifiers();
        while (portList.hasMoreElements()) {
            portId = (CommPortIdentifier) portList.nextElement();
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                if (portId.getName().equals("COM1")) {
                    new Serial();
                    System.out.println("Otvoren COM1");
                    
                }
                if (portId.getName().equals("COM7")) {
                    new Serial();
                    System.out.println("Otvoren COM7");
                    
                }
            }
        }
    }

      @Override
   public void run() {
       
       System.out.println("Startovana nit");
            otvori();
       
    }
      

   @Override
   public void serialEvent(SerialPortEvent event) {
      // Line-status and buffer events only print a message; DATA_AVAILABLE is the only event that
      // reads data.
      switch (event.getEventType()) {
      case SerialPortEvent.BI:
      case SerialPortEvent.OE:
      case SerialPortEvent.FE:
      case SerialPortEvent.PE:
      case SerialPortEvent.CD:
      case SerialPortEvent.CTS:
      case SerialPortEvent.DSR:
      case SerialPortEvent.RI:
      case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
          System.out.println("Serial port aktiviran");
         break;
      case SerialPortEvent.DATA_AVAILABLE:
          int numBytes=0;
          
          try {
            // The 60 ms pause lets the rest of a reply arrive, so one event usually drains the
            // whole reply; bytes that arrive later raise another event and overwrite both reply
            // fields.
            Thread.sleep(60);
        } catch (InterruptedException ex) {
            System.err.println("Greška kod pauze " + ex.getMessage());
        }      
         
          byte[] readBuffer = new byte[400];
          ByteArrayOutputStream primljeno = new ByteArrayOutputStream();
            try {
                // Drains in chunks of at most 400 bytes; for example, 650 available bytes are read
                // as 400 and then 250, and numBytes then becomes the total, 650.
                while (inputStream.available() > 0) {
                    
                    numBytes = inputStream.read(readBuffer);
                    primljeno.write(readBuffer, 0, numBytes);
                }
                numBytes = primljeno.size();
                
                // Decoded with the platform default charset.
                odgovor = new String(primljeno.toByteArray());     
                
                
                odgovor = ">>>" + odgovor;
                
                // The byte copy is taken from the same buffer, so it matches the text without the
                // ">>>" prefix.
                odgovorBajtovi = primljeno.toByteArray();
                
                System.out.println("Serial Rcvd " + numBytes + " bajtova: " + odgovor);
                
            }catch (IOException e) {
                System.out.println("IO Greška: " + e);
            }
            break;
      }
   }
   
/**
 * Writes the string's bytes and returns after 5 ms; serialEvent waits 60 ms before storing, so a
 * reply to this write cannot be stored within that wait, and the result is "..." unless an event
 * already running stores an earlier reply.
 */
public String posalji(String zaSlanje){
    
    odgovor = "...";
    
    try {
                outputStream.write(zaSlanje.getBytes());
                Thread.sleep(5);
            } catch (IOException | InterruptedException ex) {
                 System.err.println("Greška kod slanja komande " + ex.getMessage());
            }
    
    return odgovor;
    
}

/**
 * Sends exactly the first six elements, each as one byte holding its low 8 bits (300 goes out as
 * 44); a shorter array throws ArrayIndexOutOfBoundsException, which the catch does not cover. The
 * 470 ms wait outlasts the handler's 60 ms pause, so a reply that starts within about 410 ms is
 * returned, otherwise "...".
 */
public String posaljiInt(int[] zaSlanje){
    
    odgovor = "...";
    
    int bajtova = 6;
    
    try {
         System.out.println("Šaljem komandu");
          for (int i = 0; i < bajtova; i++){
              outputStream.write(zaSlanje[i]);
              System.out.print(zaSlanje[i] + " ");
          }
                outputStream.flush();
                System.out.println("");
                Thread.sleep(470);
            } catch (IOException | InterruptedException ex) {
                 System.err.println("Greška kod slanja komande " + ex.getMessage());
            }
    
    return odgovor;
    
}

/**
 * Same 470 ms wait as posaljiInt; it returns null when no reply was stored in that time.
 */
public byte[] posaljiByte(String zaSlanje){
    
    odgovorBajtovi = null;
        
    try {
         System.out.println("Šaljem komandu");
                outputStream.write(zaSlanje.getBytes());
                Thread.sleep(470);
            } catch (IOException | InterruptedException ex) {
                 System.err.println("Greška kod slanja komande " + ex.getMessage());
            }
   
    return odgovorBajtovi;
    
}
   /**
    * Same steps as the no-argument constructor, but it opens izabraniPort and leaves otvoreno true
    * when later steps fail.
    */
   private void otvori(){
                System.out.println("Izvršen konstruktor()");
        try {
        serialPort = (SerialPort) izabraniPort.open("SimpleReadApp", 2000);
        otvoreno = true;
        System.out.println("Port " + serialPort.getName() + " uspešno otvoren");
        } catch (PortInUseException e) {
            System.out.println("Greska kod otvaranja ser. porta " + e);
            return;
        }
        
        try {
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
        } catch (IOException e) {
            System.out.println("Greska kod otvaranja ser. porta " + e);
        }

        try {
            serialPort.addEventListener(this);
        } catch (TooManyListenersException e) {
            System.out.println("Greska kod otvaranja ser. porta " + e);
        }

        serialPort.notifyOnDataAvailable(true);

        try {
            serialPort.setSerialPortParams(9600,
                    SerialPort.DATABITS_8,
                    SerialPort.STOPBITS_1,
                    SerialPort.PARITY_NONE);
        } catch (UnsupportedCommOperationException e) {
            System.out.println("Greska kod otvaranja ser. porta " + e);
        }
   }
   
   
   /**
    * Needs a port that was opened: otherwise the streams are null and the NullPointerException is
    * not caught here.
    */
   public void zatvori(){
       try {
            inputStream.close();
            outputStream.close();
            serialPort.close();
        } catch (IOException ex) {
            System.err.println("Greška kod zatvaranja porta: " + ex.toString());
        }
   }
   
   
}
