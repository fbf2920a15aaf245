/*
 * Parse-tree node for a tuple field, whose children are its component field nodes in order.
 */
package ZalveVel.Parser;

public class ASTTupleField extends SimpleNode {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/ASTTupleField.java,v 1.3 2000/12/15 16:29:54 user Exp $";

  public ASTTupleField(int id) {
    super(id);
  }

  public ASTTupleField(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public Node getField(int i) {
    return jjtGetChild(i);
  }

  /**
   * The arity is simply the child count, so getField accepts indexes from 0 to getArity() minus 1.
   */
  public int getArity() {
    return jjtGetNumChildren();
  }

}
