package ZalveVel.Parser;

/**
 * type field.property = value; the type and the property are null when absent. The only child is
 * the value.
 */
public class ASTProperty extends SimpleNode {

  private final int line;
  private String typeName, fieldName, propertyName;

  public ASTProperty(ZalveVelParser p, int id) {
    super(p, id);
    line = p.getToken(1).beginLine;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  void setNames(String typeName, String fieldName, String propertyName) {
    this.typeName = typeName;
    this.fieldName = fieldName;
    this.propertyName = propertyName;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public int getLine() {
    return line;
  }

  public ASTValue getPropertyValue() {
    return (ASTValue)jjtGetChild(0);
  }
}
