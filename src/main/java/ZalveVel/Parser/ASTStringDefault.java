/*
 * Parse-tree node for a string default, whose text sits in a single ASTTraceString child.
 */
package ZalveVel.Parser;

public class ASTStringDefault extends ASTValue {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/ASTStringDefault.java,v 1.2 2000/12/15 16:29:54 user Exp $";

  public ASTStringDefault(int id) {
    super(id);
  }

  public ASTStringDefault(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }


  /**
   * Returns the already-unescaped text stored in that child, so it is null if setString was never
   * called on the child.
   */
  public String getDefault() {
    return ((ASTTraceString)jjtGetChild(0)).getString();
  }

}
