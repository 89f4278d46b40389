/*
 * Public-field holder for a device status report. It covers identity and version strings, the last
 * invoice number, flags for PIN and audit, and the current and historical tax-rate groups built
 * from `TaxRateGroup`, `TaxCategory` and `TaxRate`.
 */
package Logika.Obj;

public class StatusObj {

    public boolean isPinRequired;
    public boolean auditRequired;
    public String lastInvoiceNumber;
    public String protocolVersion;
    public String secureElementVersion;
    public String hardwareVersion;
    public String softwareVersion;
    public String deviceSerialNumber;
    public String  make;
    public String model;
    public String sdcDateTime;
    public String uid;
    public String taxCoreApi;
    public MsscObj[] mssc;
    public String[] gsc;
    public String[] supportedLanguages;
    public TaxRateGroup currentTaxRates;
    public TaxRateGroup[] allTaxRates;
}
