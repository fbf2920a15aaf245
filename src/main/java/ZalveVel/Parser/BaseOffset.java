/*
 * Model value for a base-offset property that holds one integer offset, which the setter can
 * change after construction.
 */
package ZalveVel.Parser;

/** This class exists only to distinguish an base-offset property declaration */

public class BaseOffset extends Value {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/BaseOffset.java,v 1.3 2000/12/15 16:29:55 user Exp $";

  private int offset;

  BaseOffset(int offset) {
    this.offset = offset;
  }

  public int getOffset() {
    return offset;
  }

  void setOffset(int offset) {
    this.offset = offset;
  }

  public String toString() {
    return "baseOffset " + String.valueOf(offset);
  }

  /**
   * Unlike toString, dump ignores the indent and returns only the bare number, such as "16" rather
   * than "baseOffset 16".
   */
  public String dump(String indent) {
    return String.valueOf(offset);
  }

  /**
   * Accepts the visitor.
   */
  public Object accept(DTDVisitor visitor, Object object) {
    return visitor.visit(this, object);
  }

}
