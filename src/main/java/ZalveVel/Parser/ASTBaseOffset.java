/*
 * Parse-tree value node for a base offset; getBaseOffset reads the number from its first child,
 * which must be an ASTNumber.
 */
package ZalveVel.Parser;

public class ASTBaseOffset extends ASTValue {

  public ASTBaseOffset(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int getBaseOffset() {
    return ((ASTNumber)jjtGetChild(0)).getNumber();
  }
}
