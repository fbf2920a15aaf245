package ZalveVel.Parser;

/**
 * A field named in a record; it is also the count of a repeat, which FieldLister reads as an ASTName.
 */
public class ASTNamedField extends ASTName {

  private final int line;

  public ASTNamedField(ZalveVelParser p, int id) {
    super(p, id);
    line = p.getToken(1).beginLine;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int getLine() {
    return line;
  }
}
