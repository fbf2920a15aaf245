/*
 * Parse-tree node for a section-stride value, which pairs a section name with a numeric stride.
 */
package ZalveVel.Parser;

public class ASTSectionStride extends ASTValue {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/ASTSectionStride.java,v 1.3 2000/12/15 16:29:54 user Exp $";

  public ASTSectionStride(int id) {
    super(id);
  }

  public ASTSectionStride(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  String getSection() {
    return ((ASTName)jjtGetChild(0)).getName();
  }

  /**
   * Child 0 must be the ASTName read by getSection and child 1 the ASTNumber read here; any other
   * layout throws a ClassCastException.
   */
  int getStride() {
    return ((ASTNumber)jjtGetChild(1)).getNumber();
  }
  
}
