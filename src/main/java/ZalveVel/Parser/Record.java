/*
 * Named record that owns one field, either a single field or a TupleField, and the Section it
 * belongs to. Parsing calls addField and addProperty, then replaceFields resolves names against
 * other records, then checkFields validates the field and registers the record with its section by
 * tag. Records sort by name.
 */
package ZalveVel.Parser;

import ZalveVel.Panic;

import java.util.Map;

public class Record implements HasFields, HasProperties, Comparable
{
  private static final String cvsheader = "$Header: /home/cur/devuser/cvs/ZalveVel/src/ZalveVel/Parser/Record.java,v 1.3 2001/03/29 15:53:18 devuser Exp $";

  private final String name;
  private Field field;
  private Section section;
  private int beginLine;

  public Record(String name, int beginLine) {
    this.name = name;
    this.beginLine = beginLine;
  }
  Record(String name) {
    this(name, 0);
  }
  /**
   * Panics when no field was ever added.
   */
  void replaceFields(Map records, Map tupleRecords, Map namedFields) {
    if (field != null) {
      field = field.replaceFields(records, tupleRecords, namedFields);
    } else {
      Panic.panic(name + ".replaceFields: field is null!!");
    }
  }
  /**
   * A tagged record needs its section set beforehand through setSection, because the record is
   * registered there under its tag. Untagged records raise NoTagException and are simply not
   * registered.
   */
  void checkFields() throws DTDException {
    if (field != null) field.checkFields();
    try {
      int tag = getTag();
      section.addRecordByTag(tag, this);
    } catch (NoTagException e) {
      // ignore
    }
  }
  public int getTag() throws NoTagException {
    return field.getTag();
  }
  public boolean isTagged() {
    return field.isTagged();
  }
  public String getName() {return name;}
  public Field getField() {return field;}
  public int getNumNamedFields() {
    return (field == null) ? 0 : field.getNumNamedFields();
  }
  /**
   * The first field is stored alone, and a second one wraps both in a TupleField named after the
   * record. For example, adding a, b and c gives TupleField(a, b, c).
   */
  public void addField(Field field) {
    if (this.field == null) {
      this.field = field;
    } else if (this.field instanceof TupleField) {
      this.field.addField(field);
    } else {
      TupleField tf = new TupleField(name);
      tf.addField(this.field);
      tf.addField(field);
      this.field = tf;
    }
  }
  /**
   * Fails when there is no field yet, or when the field reports that no part named fieldName took
   * the property.
   */
  public void addProperty(String type, String fieldName,
          String propName, Value v, int beginLine)
          throws DTDException {
    if (field == null) error("record " + name + " does not have field "
              + fieldName);
    else if (!field.addProperty(type, fieldName, propName, v, beginLine)) {
      error("cannot add property " + propName + " to field " + fieldName
              + " of record " + this.name);
    }
  }
  public Section getSection() {
    return section;
  }

  void setSection(Section section) {
    this.section = section;
  }

  /**
   * Orders by name alone; comparing with anything other than a Record throws ClassCastException
   * from the cast.
   */
  public int compareTo(Object o) {
    return name.compareTo(((Record) o).name);
  }

  private void error(String msg) throws DTDException {
    throw new DTDException("l. " + beginLine + ": " + msg);
  }
         
  public String dump(String level)
  {
    String s = level + "event = " + name + ":\n";
    if (field != null) {
      s += field.dump(level + " ");
    }
    return s + "\n";
  }

  public Object accept(DTDVisitor v, Object data) {
    return v.visit(this, data);
  }
}
