/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package Bramebex;

public class Logger {
}
