/*
 * Model value for a delta property holding one integer, boxed in an Integer.
 */
package ZalveVel.Parser;

/** This class exists only to distinguish an delta property declaration */

public class Delta extends Value {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/Delta.java,v 1.3 2000/12/15 16:29:55 user Exp $";

  /**
   * Never null, since the constructor and setDelta are its only writers and both box an int.
   */
  private Integer delta;

  Delta(int value) {
    this.delta = new Integer(value);
  }

  public int getDelta() {
    return delta;
  }

  void setDelta(int value) {
    this.delta = new Integer(value);
  }

  public String toString() {
    return "delta " + this.delta;
  }

  /**
   * The indent is ignored, so dump and toString return the same text, such as "delta 4".
   */
  public String dump(String indent) {
    return "delta " + this.delta;
  }

  /**
   * Accepts the visitor.
   */
  public Object accept(DTDVisitor visitor, Object object) {
    return visitor.visit(this, object);
  }

}
