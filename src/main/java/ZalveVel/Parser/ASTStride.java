/*
 * Parse-tree node for a stride value built from two numbers: an initial value and a step.
 */
package ZalveVel.Parser;

public class ASTStride extends ASTValue {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/ASTStride.java,v 1.3 2000/12/15 16:29:54 user Exp $";

  public ASTStride(int id) {
    super(id);
  }

  public ASTStride(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /**
   * Both getters cast by position, so child 0 must be the initial ASTNumber and child 1 the stride
   * ASTNumber.
   */
  public int getInitialValue() {
    return ((ASTNumber)jjtGetChild(0)).getNumber();
  }

  public int getStride() {
    return ((ASTNumber)jjtGetChild(1)).getNumber();
  }

}
