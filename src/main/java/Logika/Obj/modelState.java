/*
 * A property name paired with the error messages reported for it.
 */
package Logika.Obj;

public class modelState {
    public String property;
    public String[] errors;
}
