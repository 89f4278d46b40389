/*
 * Plain public-field holder for the result of issuing an invoice. It carries counters, signature
 * and verification data, business identity, per-tax totals in `taxItems`, and field errors in
 * `modelState`. It has no behavior, and every scalar is kept as a string.
 */
package Logika.Obj;

public class FiskalniRacun {

    public String requestedBy;
    public String sdcDateTime;
    public String invoiceCounter;
    public String invoiceCounterExtension;
    public String invoiceNumber;
    public String verificationUrl;
    public String verificationQRCode;
    public String journal;
    public String message;
    public String messages;
    public String signedBy;
    public String encryptedInternalData;
    public String signature;
    public String totalCounter;
    public String transactionTypeCounter;
    public String totalAmount;
    public String taxGroupRevision;
    public String businessName;
    public String tin;
    public String locationName;
    public String address;
    public String district;
    public String mrc;
    public taxItems[] taxItems;
    public modelState[] modelState;

}
