/*
 * Parse-tree node for a section; its name and number come from the first two children, and it
 * keeps the begin line of the parser's next token at construction.
 */
package ZalveVel.Parser;

/**
 * Children: the section's Name and Number, then its properties and records.
 */
public class ASTSection extends SimpleNode {

  private final int line;
  /**
   * False until code in this package calls setCached.
   */
  private boolean cached;

  public ASTSection(ZalveVelParser p, int id) {
    super(p, id);
    line = p.getToken(1).beginLine;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getSectionName() {
    return ((ASTName)jjtGetChild(0)).getName();
  }

  public int getSectionNumber() {
    return ((ASTNumber)jjtGetChild(1)).getNumber();
  }

  public boolean isCached() {
    return cached;
  }

  void setCached(boolean cached) {
    this.cached = cached;
  }

  public int getLine() {
    return line;
  }

  /**
   * Counts every child, the Name and the Number included, and getPropertyOrRecord(i) takes child i
   * unshifted, so indexes 0 and 1 give the Name and the Number.
   */
  public int getNumPropertiesRecords() {
    return jjtGetNumChildren();
  }

  public Node getPropertyOrRecord(int i) {
    return jjtGetChild(i);
  }
}
