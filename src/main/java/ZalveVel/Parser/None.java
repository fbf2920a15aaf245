/*
 * Value meaning "no encoding"; both toString and dump print "none", and accept sends it to the
 * visitor's None overload.
 */
package ZalveVel.Parser;

public class None extends Value
{
  private static final String cvsheader = "$Header: /home/cur/devuser/cvs/ZalveVel/src/ZalveVel/Parser/None.java,v 1.3 2000/12/15 16:29:55 devuser Exp $";

  None() {
  }

  public String toString() {
    return "none";
  }

  public String dump(String level)
  {
    return "none";
  }
  public Object accept(DTDVisitor v, Object data) {
    return v.visit(this, data);
  }
}
