/*
 * Walks a parsed tree and collects every field name it mentions into one list without duplicates.
 * Each container visit takes the lists returned by its children and merges them through append,
 * keeping first-seen order. Visits for named fields, names and properties return one-element
 * lists. Only the ASTDTD visit reads its data argument, which it casts to the DTD and stores the
 * result into. Reaching a value or number node dumps the node and panics.
 */
package ZalveVel.Parser;

import ZalveVel.Panic;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists all the fields in a DTD object.
 */ 

public class FieldLister implements ZalveVelParserVisitor {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/FieldLister.java,v 1.2 2000/11/29 18:06:08 user Exp $";

  public FieldLister() {
  }

  /** Should never be reached; every node type has its own visit method.
   */
  public Object visit(SimpleNode node, Object data) {
    Panic.panic("FieldLister found a SimpleNode");
    return null;
  }

  /** Gather the fields in the DTD.
   * @return a List of String containing the names of all fields in all records.
   */
  public Object visit(ASTDTD astDtd, Object data) {
    // Every child is visited with null data and must return a List, because the result is cast
    // without a check.
    List result = new LinkedList();
    for (int i = 0; i < astDtd.jjtGetNumChildren(); i++) {
      append(result, 
	     (List)astDtd.jjtGetChild(i).jjtAccept(this, null));
    }
    // data must be the DTD instance. addFields removes duplicates again against any names already
    // held there.
    DTD dtd = (DTD)data;
    dtd.addFields(result);
    return result;
  }

  public Object visit(ASTSection0 section0, Object data) {
    List result = new LinkedList();
    for (int i = 0; i < section0.getNumPropertiesRecords(); i++) {
      append(result, (List)section0.getPropertyOrRecord(i).jjtAccept(this, null));
    }
    return result;
  }

  public Object visit(ASTSection section, Object data) {
    List result = new LinkedList();
    // Children 0 and 1 are never visited, so any names in them are left out of the list.
    for (int i = 2; i < section.getNumPropertiesRecords(); i++) {
      append(result, (List)section.getPropertyOrRecord(i).jjtAccept(this, null));
    }
    return result;
  }

  public Object visit(ASTRecord astRecord, Object data) {
    List result = new LinkedList();
    // Passes the record node as data; the field visits forward it to their children but never read
    // it.
    append(result, (List)astRecord.getRecordField().jjtAccept(this, astRecord));
    for (int i = 0; i < astRecord.getNumProperties(); i++) {
      append(result, (List)astRecord.getProperty(i).jjtAccept(this, null));
    }
    return result;
  }

  public Object visit(ASTNamedField namedField, Object data) {
    List result = new LinkedList();
    result.add(namedField.getName());
    return result;
  }

  /**
   * The repeat name comes before the repeated field's names; for a field x repeated over n, the
   * result is [n, x].
   */
  public Object visit(ASTRptField rptField, Object data) {
    List result = new LinkedList();
    ASTName repeat = rptField.getRepeat();
    result.add(repeat.getName());
    append(result, (List)rptField.getRepeated().jjtAccept(this, data));
    return result;
  }

  public Object visit(ASTTupleField tupleField, Object data) {
    List result = new LinkedList();
    int arity = tupleField.getArity();
    for (int i = 0; i < arity; i++) {
      append(result, (List)tupleField.getField(i).jjtAccept(this, data));
    }
    return result;
  }

  /**
   * A property contributes only the name of the field it targets and does not descend into its
   * value node, which is why the value visits below are not expected to be reached.
   */
  public Object visit(ASTProperty property, Object data) {
    List result = new LinkedList();
    result.add(property.getFieldName());
    return result;
  }

  public Object visit(ASTName name, Object data) {
    List result = new LinkedList();
    result.add(name.getName());
    return result;
  }

  public Object visit(ASTNone none, Object data) {
    none.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTNone");
    return null;
  }

  public Object visit(ASTBaseOffset baseOffset, Object data) {
    baseOffset.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTBaseOffset");
    return null;
  }

  public Object visit(ASTDelta delta, Object data) {
    delta.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTDelta");
    return null;
  }

  public Object visit(ASTDefault dflt, Object data) {
    dflt.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTDefault");
    return null;
  }

  public Object visit(ASTStringDefault stringDefault, Object data) {
    stringDefault.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTStringDefault");
    return null;
  }

  public Object visit(ASTSectionOffset sectionOffset, Object data) {
    sectionOffset.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTSectionOffset");
    return null;
  }

  public Object visit(ASTStride stride, Object data) {
    stride.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTStride");
    return null;
  }

  public Object visit(ASTSectionStride sectionStride, Object data) {
    sectionStride.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTSectionStride");
    return null;
  }

  public Object visit(ASTNumberValue val, Object data) {
    val.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTNumberValue");
    return null;
  }

  public Object visit(ASTNumber number, Object data) {
    number.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTNumber " + number.getNumber());
    return null;
  }

  public Object visit(ASTTraceString string, Object data) {
    string.dump("Panic: ");
    Panic.panic("FieldLister finds an ASTTraceString " + string.getString());
    return null;
  }

  /**
   * Modifies result in place and returns it, skipping anything already there; for example, [a, b]
   * merged with [b, c] gives [a, b, c]. Each contains call is a linear scan.
   */
  private List /* Object */ append(List result, List /* Object */ arg) {
    for (Iterator i = arg.iterator(); i.hasNext();) {
      Object o = i.next();
      if (!result.contains(o)) {
	result.add(o);
      }
    }
    return result;
  }

}
