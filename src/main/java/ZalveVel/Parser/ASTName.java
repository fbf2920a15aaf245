/*
 * Parse-tree node holding a name as plain text; getName returns null until code in this package
 * calls setName.
 */
package ZalveVel.Parser;

public class ASTName extends SimpleNode {

  private String name;

  public ASTName(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getName() {
    return name;
  }

  void setName(String name) {
    this.name = name;
  }
}
