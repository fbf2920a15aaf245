package ZalveVel.Parser;

import java.util.Stack;

class JJTZalveVelParserState {

  private Stack nodes;
  private Stack marks;

  /**
   * Invariant: mk <= sp. Nodes above mk belong to the innermost open scope, and marks saves the
   * outer mk values.
   */
  private int sp;        // number of nodes on stack
  private int mk;        // current mark 
  private boolean node_created;

  JJTZalveVelParserState() {
    nodes = new Stack();
    marks = new Stack();
    sp = 0;
    mk = 0;
  }

  boolean nodeCreated() {
    return node_created;
  }

  void reset() {
    nodes.removeAllElements();
    marks.removeAllElements();
    sp = 0;
    mk = 0;
  }

  Node rootNode() {
    // The root is the bottom element, which is the first node pushed.
    return (Node)nodes.elementAt(0);
  }

  void pushNode(Node n) {
    nodes.push(n);
    ++sp;
  }

  Node popNode() {
    // Popping below the mark leaves the innermost scope, so the saved outer mark is restored.
    if (--sp < mk) {
      mk = ((Integer)marks.pop()).intValue();
    }
    return (Node)nodes.pop();
  }

  Node peekNode() {
    return (Node)nodes.peek();
  }

  int nodeArity() {
    return sp - mk;
  }

  void clearNodeScope(Node n) {
    while (sp > mk) {
      popNode();
    }
    mk = ((Integer)marks.pop()).intValue();
  }

  void openNodeScope(Node n) {
    marks.push(new Integer(mk));
    mk = sp;
    n.jjtOpen();
  }


  /* A definite node is constructed from a specified number of
     children.  That number of nodes are popped from the stack and
     made the children of the definite node.  Then the definite node
     is pushed on to the stack. */
  void closeNodeScope(Node n, int num) {
    // The outer mark is restored first, so the pops below stay above it and never pop marks again.
    mk = ((Integer)marks.pop()).intValue();
    while (num-- > 0) {
      Node c = popNode();
      c.jjtSetParent(n);
      // Children come off the stack last-first, so num counts down to keep their order. For
      // example, three children land at 2, 1, 0.
      n.jjtAddChild(c, num);
    }
    n.jjtClose();
    pushNode(n);
    node_created = true;
  }

  /* A conditional node is constructed if its condition is true.  All
     the nodes that have been pushed since the node was opened are
     made children of the the conditional node, which is then pushed
     on to the stack.  If the condition is false the node is not
     constructed and they are left on the stack. */
  void closeNodeScope(Node n, boolean condition) {
    if (condition) {
      int a = nodeArity();
      mk = ((Integer)marks.pop()).intValue();
      while (a-- > 0) {
        Node c = popNode();
        c.jjtSetParent(n);
        n.jjtAddChild(c, a);
      }
      n.jjtClose();
      pushNode(n);
      node_created = true;
    } else {
      // The scope's nodes stay on the stack and become part of the enclosing scope.
      mk = ((Integer)marks.pop()).intValue();
      node_created = false;
    }
  }
  
}
