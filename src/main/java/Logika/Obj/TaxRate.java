/*
 * A single rate value paired with its label within a `TaxCategory`.
 */
package Logika.Obj;

public class TaxRate {
    public double rate;
    public String label;
}
