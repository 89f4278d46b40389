/*
 * One tax category inside a `TaxRateGroup`, holding its own list of labelled rates.
 */
package Logika.Obj;

public class TaxCategory {
    public String name;
    public String categoryType;
    public int type;
    public int orderId;
    public TaxRate taxRates[];
}
