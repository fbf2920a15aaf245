package ZalveVel.Parser;

/**
 * Children: the count, then the repeated field.
 */
public class ASTRptField extends SimpleNode {

  public ASTRptField(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public ASTName getRepeat() {
    return (ASTName)jjtGetChild(0);
  }

  public Node getRepeated() {
    return jjtGetChild(1);
  }
}
