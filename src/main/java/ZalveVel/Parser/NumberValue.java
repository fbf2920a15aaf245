/*
 * Value holding a single int, which toString and dump print in decimal. NamedField.checkFields
 * rejects it on fields, since only tags may carry numbers.
 */
package ZalveVel.Parser;

public class NumberValue extends Value {
  private static final String cvsheader = "$Header: /home/cur/devuser/cvs/ZalveVel/src/ZalveVel/Parser/NumberValue.java,v 1.3 2000/12/15 16:29:55 devuser Exp $";

  private int value;

  NumberValue(int value) {
    this.value = value;
  }

  public int getNumber() {
    return value;
  }

  /**
   * Package-private, so only classes in this package can change the number after construction.
   */
  void setNumber(int value) {
    this.value = value;
  }

  public String toString() {
    return String.valueOf(value);
  }

  public String dump(String level)
  {
    return String.valueOf(value);
  }
  public Object accept(DTDVisitor v, Object data) {
    return v.visit(this, data);
  }
}
