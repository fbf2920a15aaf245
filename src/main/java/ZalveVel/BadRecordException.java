package ZalveVel;

/**
 * Thrown if someone tries to write a bad record (as opposed to an
 * IOException while writing a good record).
 **/
public class BadRecordException extends Exception {

    /**
     * The message always starts with "Bad record: ", so callers pass only the detail.
     */
    public BadRecordException(String msg) {
	super("Bad record: " + msg);
    }
}
