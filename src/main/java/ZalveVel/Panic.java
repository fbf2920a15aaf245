/*
 * Reports messages on standard error: warning continues, error exits with status 1, panic exits
 * with status 2.
 */
package ZalveVel;

public class Panic
{
    public static void warning(String text) {
	System.err.println("Warning: " + text);
    }

    public static void error(String text) {
	System.err.println(text);
	System.exit(1);
    }

    // Internal panic
    public static void panic(String text) {
        System.err.println("Panic: " + text);
        System.exit(2);
    }
}
