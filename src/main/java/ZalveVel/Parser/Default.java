/*
 * Model value for a default property holding one integer, boxed in an Integer.
 */
package ZalveVel.Parser;

/** This class exists only to distinguish an default property declaration */

public class Default extends Value {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/Default.java,v 1.3 2000/12/15 16:29:55 user Exp $";

  /**
   * Never null: the constructor and the setter both store a boxed int.
   */
  private Integer value;

  Default(int value) {
    this.value = new Integer(value);
  }

  /**
   * Auto-unboxes the stored Integer, which is safe from null because of the invariant above.
   */
  public int getDefault() {
    return value;
  }

  void setDefault(int value) {
    this.value = new Integer(value);
  }

  public String toString() {
    return "default " + value.toString();
  }

  /**
   * The prefix argument is ignored; the output matches toString, for example "default 5".
   */
  public String dump(String prefix) {
    return "default " + value.intValue();
  }

  /**
   * Accepts the visitor.
   */
  public Object accept(DTDVisitor visitor, Object object) {
    return visitor.visit(this, object);
  }

}
