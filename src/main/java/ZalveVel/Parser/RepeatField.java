/*
 * Pairs a NamedField, repeat, with the field it governs, repeatable. addField fills repeat first
 * and then repeatable, and panics on a third field. The field is never tagged. Lookups, property
 * additions and counts go to the two parts, and repeat is only ever resolved against the named
 * fields, never against records.
 */
package ZalveVel.Parser;

import ZalveVel.Panic;

import java.util.Map;

public class RepeatField extends Field
{
  private static final String cvsheader = "$Header: /home/cur/devuser/cvs/ZalveVel/src/ZalveVel/Parser/RepeatField.java,v 1.3 2000/12/15 16:29:55 devuser Exp $";

  private NamedField repeat = null;
  private Field repeatable = null;

  RepeatField() {
    repeat = null;
    repeatable = null;
  }
  public void addField(Field field)
  {
    if (repeat == null)
    {
      if (field instanceof NamedField) {
        repeat = (NamedField) field;
      } else Panic.panic("RepeatField.addField gets bad field for repeat");
    } else if (repeatable == null) {
      repeatable = field;
    } else Panic.panic("RepeatField.addField finds both fields already populated");
  }
  /**
   * Chosen over the general addField when the argument's static type is TupleField; it sets
   * repeatable directly, even if it is already set or repeat is still empty.
   */
  void addField(TupleField field) {
    repeatable = field;
  }
  public NamedField getRepeat() {
    return repeat;
  }
  public Field getRepeatable() {
    return repeatable;
  }
  public Field replaceFields(Map records, Map tupleRecords, Map namedFields)
  {
    // With null record maps, NamedField.replaceFields always returns the same object, so the cast
    // holds and repeat never turns into a record's field.
    repeat = (NamedField) repeat.replaceFields(null, null, namedFields);
    repeatable = repeatable.replaceFields(records, tupleRecords, namedFields);
    return this;
  }
  public void checkFields() throws DTDException  {
    repeat.checkFields();
    repeatable.checkFields();
  }
  public boolean containsField(String name) {
    return repeatable.containsField(name);
  }
  public boolean addProperty(String type, String name, String propName,
          Value v, int beginLine)
          throws DTDException
  {
    // Both parts are always tried, with no short-circuit, and the result is true if either
    // accepted the property.
    boolean r = repeat.addProperty(type, name, propName, v, beginLine);
    return repeatable.addProperty(type, name, propName, v, beginLine) || r;
  }
  public int getNumNamedFields()
  {
    // Adds one for the repeat field.
    return repeatable.getNumNamedFields() + 1;
  }
  public int getTag() throws NoTagException {
    throw new NoTagException("l. " + beginLine + ": repeat field");
  }
  public boolean isTagged() {
    return false;
  }
  public String getName() {
    return "";
  }
  public String getType() {
    return null;
  }
  /**
   * Lines of the repeated part are marked with a "* " level prefix.
   */
  public String dump(String level) {
    return repeat.dump(level) + "\n" + repeatable.dump(level + "* ");
  }
  public Object accept(DTDVisitor v, Object data) {
    return v.visit(this, data);
  }
}
