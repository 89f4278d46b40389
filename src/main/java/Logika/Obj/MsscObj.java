/*
 * Empty type used only as the element type of `StatusObj.mssc`.
 */
package Logika.Obj;

public class MsscObj {
}
