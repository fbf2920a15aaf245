/*
 * Parse-tree node holding one int, set only from within this package; getNumber gives 0 until
 * setNumber is called.
 */
package ZalveVel.Parser;

public class ASTNumber extends SimpleNode {

  private int number;

  public ASTNumber(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int getNumber() {
    return number;
  }

  void setNumber(int number) {
    this.number = number;
  }
}
