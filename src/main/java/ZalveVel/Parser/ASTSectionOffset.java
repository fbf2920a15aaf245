/*
 * Parse-tree node for a section-offset value, and accepting a visitor routes it to the
 * ASTSectionOffset overload.
 */
package ZalveVel.Parser;

public class ASTSectionOffset extends ASTValue {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/ASTSectionOffset.java,v 1.3 2000/12/15 16:29:54 user Exp $";

  public ASTSectionOffset(int id) {
    super(id);
  }

  public ASTSectionOffset(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }


  /**
   * getSection
   *
   * @return a String
   */
  String getSection() {
    // Assumes child 0 is an ASTName; any other node in that slot fails with a ClassCastException.
    return ((ASTName)jjtGetChild(0)).getName();
  }


}
