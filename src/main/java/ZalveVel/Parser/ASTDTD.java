package ZalveVel.Parser;

/**
 * The root of a parsed trace description: section 0, then the numbered sections.
 */
public class ASTDTD extends SimpleNode {

  public ASTDTD(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
