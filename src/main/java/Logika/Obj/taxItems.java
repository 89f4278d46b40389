/*
 * One tax line of an issued invoice: category, label, rate and amount.
 */
package Logika.Obj;

public class taxItems {
    public int categoryType;
    public String label;
    public double amount;
    public double rate;
    public String categoryName;
}
