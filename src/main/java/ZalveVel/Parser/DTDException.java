package ZalveVel.Parser;

/**
 * This exception is thrown when processing a DTD gets an error.
 *
 */ 
public class DTDException extends Exception {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/DTDException.java,v 1.3 2000/12/15 16:29:55 user Exp $";

  /**
   * The reason becomes the message. Callers such as addSection prefix it with a source line.
   */
  public DTDException(String reason) {
    super(reason);
  }

}
