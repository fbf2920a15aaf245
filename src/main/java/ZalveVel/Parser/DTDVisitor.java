/*
 * Declares one visit overload for each DTD model type, so each class's accept method picks the
 * overload for its own type. The second argument and the return value carry whatever context and
 * result a particular visitor chooses.
 */
package ZalveVel.Parser;

/**
 * An Visitor specialized to visit DTDs.
 *
 */ 

public interface DTDVisitor {

  static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/DTDVisitor.java,v 1.3 2000/12/15 16:29:55 user Exp $";

  /**
   * Implementations decide what the object argument and the result hold, and this interface
   * imposes no traversal order on them.
   */
  public Object visit(DTD dtd, Object object);

  public Object visit(Section section, Object object);

  public Object visit(Record record, Object object);

  public Object visit(TagField tagField, Object object);

  public Object visit(NamedField namedField, Object object);

  public Object visit(RepeatField repeatField, Object object);

  public Object visit(TupleField tupleField, Object object);

  public Object visit(BaseOffset baseOffset, Object object);

  public Object visit(Default dflt, Object object);

  public Object visit(StringDefault stringDefault, Object object);

  public Object visit(Delta delta, Object object);

  public Object visit(None none, Object data);

  public Object visit(NumberValue number, Object data);

  public Object visit(SectionOffset offset, Object data);

  public Object visit(SectionStride stride, Object data);

  public Object visit(Stride stride, Object data);

}
