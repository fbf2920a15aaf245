/*
 * Checked exception for a field or record that has no tag; its message always begins with "No tag:
 * ".
 */
package ZalveVel.Parser;

public class NoTagException extends Exception
{
  private static final String cvsheader = "$Header: /home/cur/devuser/cvs/ZalveVel/src/ZalveVel/Parser/NoTagException.java,v 1.3 2000/12/15 16:29:55 devuser Exp $";

  public NoTagException(String s) {
    super("No tag: " + s);
  }
}
