/*
 * Parse-tree value node for a delta; getDelta reads the number from its first child, which must be
 * an ASTNumber.
 */
package ZalveVel.Parser;

public class ASTDelta extends ASTValue {

  public ASTDelta(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int getDelta() {
    return ((ASTNumber)jjtGetChild(0)).getNumber();
  }
}
