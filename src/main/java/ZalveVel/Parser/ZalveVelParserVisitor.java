/*
 * Visitor over parse-tree nodes, with one visit overload per node class and a SimpleNode overload
 * besides. Every call takes a caller-supplied data object and returns an Object, which lets an
 * implementation pass state down the tree and results back up. The overload that runs follows the
 * node's static type at the call site.
 */
package ZalveVel.Parser;

public
interface ZalveVelParserVisitor
{
  public Object visit(SimpleNode node, Object data);
  public Object visit(ASTDTD node, Object data);
  public Object visit(ASTSection0 node, Object data);
  public Object visit(ASTSection node, Object data);
  public Object visit(ASTRecord node, Object data);
  public Object visit(ASTRptField node, Object data);
  public Object visit(ASTTupleField node, Object data);
  public Object visit(ASTProperty node, Object data);
  public Object visit(ASTNone node, Object data);
  public Object visit(ASTBaseOffset node, Object data);
  public Object visit(ASTDelta node, Object data);
  public Object visit(ASTDefault node, Object data);
  public Object visit(ASTStringDefault node, Object data);
  public Object visit(ASTSectionOffset node, Object data);
  public Object visit(ASTStride node, Object data);
  public Object visit(ASTSectionStride node, Object data);
  public Object visit(ASTName node, Object data);
  public Object visit(ASTNamedField node, Object data);
  public Object visit(ASTNumber node, Object data);
  public Object visit(ASTNumberValue node, Object data);
  public Object visit(ASTTraceString node, Object data);
}
