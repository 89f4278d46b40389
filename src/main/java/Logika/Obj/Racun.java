/*
 * Builds an invoice request for Jackson. Because of `NON_NULL`, fields left null, such as an unset
 * `gtin` or `buyerId`, are left out of the JSON. Callers must size the arrays with
 * `setItemsNumber` and `setPaymentNumber` before calling `addItem` and `addPayment`. Otherwise the
 * arrays are null and those calls throw, as do indices outside the sized range.
 */
package Logika.Obj;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.math.BigDecimal;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Racun {

    public String dateAndTimeOfIssue;
    public String cashier;
    public String invoiceNumber;
    public String referentDocumentNumber;
    public String referentDocumentDT;
    public String buyerId;
    public String buyerCostCenterId;
    public int invoiceType;
    public int transactionType;
    public Object options;
    public payment[] payment;
    public items[] items;


    /**
     * Copies one cart line from an `Artikal`. The name has `#` removed and one double space
     * collapsed, with the unit appended, e.g. "Mleko (kom)". The total is computed in BigDecimal,
     * so 3 × 1.1 gives 3.3 with no binary rounding tail.
     */
    public void addItem(int index,Artikal artikal){

        items[index]=new items();

        // Without a first barcode, `gtin` stays null and is dropped from the JSON.
        if(!artikal.barcode1.isEmpty()){items[index].gtin=artikal.barcode1;}

        if(artikal.jmere.isEmpty()) items[index].name= artikal.naziv.replace("#","").replace("  "," ");
        else
            items[index].name= artikal.naziv.replace("#","").replace("  "," ") +" ("+artikal.jmere+")";
        items[index].quantity=artikal.ukorpi;
        items[index].unitPrice=artikal.mpcena.doubleValue();
        items[index].totalAmount=artikal.mpcena.multiply(BigDecimal.valueOf(artikal.ukorpi)).doubleValue();

        // Replaces the default {"B"} label with a single entry, the item's `psifra`, which may be
        // null.
        items[index].labels=new String[1];

        items[index].labels[0]=artikal.psifra;

    }

    public void addPayment(int index,double amount,int type){
        payment[index]=new payment();
        payment[index].amount=amount;
        payment[index].paymentType=type;
    }

    public void setPaymentNumber(int noPayments){
        payment= new payment[noPayments];
    }


    public void setItemsNumber(int noItems){
        items= new items[noItems];
    }

    public class payment{
        public double amount;
        public int paymentType;
    }

    public class items{
        public String gtin;
        public  String name;
        public double quantity;
        public double unitPrice;
        public String[] labels={"B"};
        public double totalAmount;

    }

}
