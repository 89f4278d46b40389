/*
 * Declares the QRCodeGenerator class in package Logika, with no members.
 */
package Logika;

public class QRCodeGenerator {
}
