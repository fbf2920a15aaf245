/*
 * Parse-tree value node that carries nothing to read and only dispatches itself to the visitor.
 */
package ZalveVel.Parser;

public class ASTNone extends ASTValue {

  public ASTNone(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
