/*
 * Parse-tree node for a record; its accessors read the children by position, and it keeps the
 * begin line of the parser's next token at construction.
 */
package ZalveVel.Parser;

/**
 * Children: the record's Name, its field, then its properties.
 */
public class ASTRecord extends SimpleNode {

  private final int line;

  public ASTRecord(ZalveVelParser p, int id) {
    super(p, id);
    line = p.getToken(1).beginLine;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getRecordName() {
    return ((ASTName)jjtGetChild(0)).getName();
  }

  public int getLine() {
    return line;
  }

  public Node getRecordField() {
    return jjtGetChild(1);
  }

  /**
   * Every child after the name and the field counts as a property, so four children give two
   * properties, read by getProperty(0) and getProperty(1) at children 2 and 3.
   */
  public int getNumProperties() {
    return jjtGetNumChildren() - 2;
  }

  public ASTProperty getProperty(int i) {
    return (ASTProperty)jjtGetChild(i + 2);
  }
}
