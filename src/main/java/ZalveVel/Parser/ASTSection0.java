/*
 * Parse-tree node for section 0. Its children are that section's property and record nodes, and
 * the two accessors expose the child count and each child by index, so visitors can walk them in
 * order.
 */
package ZalveVel.Parser;

public class ASTSection0 extends SimpleNode {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/ASTSection0.java,v 1.3 2000/12/15 16:29:54 user Exp $";

  public ASTSection0(int id) {
    super(id);
  }

  public ASTSection0(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int getNumPropertiesRecords() {
    return jjtGetNumChildren();
  }

  public Node getPropertyOrRecord(int i) {
    return jjtGetChild(i);
  }

}
