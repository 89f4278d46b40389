/*
 * A set of tax categories valid from `validFrom`, identified by `groupId`.
 */
package Logika.Obj;

public class TaxRateGroup {
    public String validFrom;
    public int groupId;
    public TaxCategory[] taxCategories;
}
