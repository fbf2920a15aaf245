/*
 * Parse-tree value node for a default; getDefault reads the number from its first child, which
 * must be an ASTNumber.
 */
package ZalveVel.Parser;

public class ASTDefault extends ASTValue {

  public ASTDefault(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int getDefault() {
    return ((ASTNumber)jjtGetChild(0)).getNumber();
  }
}
