/*
 * Value node wrapping a plain number; getNumber reads its first child, so any child other than an
 * ASTNumber fails with a ClassCastException.
 */
package ZalveVel.Parser;

public class ASTNumberValue extends ASTValue {

  public ASTNumberValue(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int getNumber() {
    return ((ASTNumber)jjtGetChild(0)).getNumber();
  }
}
