/*
 * Base parse-tree node for values; each subclass shown overrides jjtAccept to reach its own
 * visitor overload.
 */
package ZalveVel.Parser;

public class ASTValue extends SimpleNode {
  
  public ASTValue(int id) {
    super(id);
  }

  public ASTValue(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
