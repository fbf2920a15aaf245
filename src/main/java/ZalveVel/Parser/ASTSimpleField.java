/*
 * Parse-tree node for a simple field that holds no data of its own and only routes visitors to
 * their ASTSimpleField overload.
 */
package ZalveVel.Parser;

public class ASTSimpleField extends SimpleNode {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/ASTSimpleField.java,v 1.1.1.1 2000/11/08 18:52:37 user Exp $";

  public ASTSimpleField(int id) {
    super(id);
  }

  public ASTSimpleField(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
