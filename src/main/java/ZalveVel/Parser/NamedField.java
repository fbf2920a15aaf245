/*
 * Holds one named field of a record: a name, a type that may arrive late, and a map from property
 * name to Value, where a missing or empty property name becomes "encoding". Parsing builds it
 * through the constructors and addProperty. addProperty checks each value against the type at once
 * and returns false when the name differs. replaceFields then either turns a bare name into the
 * field of a matching record or copies missing properties and the type from a member definition.
 * checkFields validates the finished field last. Every problem is raised as a DTDException
 * carrying beginLine.
 */
package ZalveVel.Parser;

import ZalveVel.Panic;
import ZalveVel.Types;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NamedField extends Field {
  private static final String cvsheader = "$Header: /home/cur/devuser/cvs/ZalveVel/src/ZalveVel/Parser/NamedField.java,v 1.4 2001/03/29 15:53:18 devuser Exp $";

  private final String name;
  private String type; // may need to set type after construction
  private Map properties; // String (property name) -> Value

  /**
   * Starts with one property. For example, a null or empty propertyName with value v gives
   * {encoding=v}. The value itself may be null here and is only rejected later by checkFields.
   */
  NamedField(String type, String name, String propertyName, Value value,
          int beginLine) {
    this.type = type;
    this.name = name;
    this.properties = new HashMap();
    if (propertyName == null || propertyName.equals("")) {
      propertyName = "encoding";        // default encoding
    }
    properties.put(propertyName, value);
    this.beginLine = beginLine;
  }

  /**
   * Same as the full constructor with beginLine 0.
   */
  NamedField(String type, String name, String propertyName, Value value) {
    this(type, name, propertyName, value, 0);
  }

  /**
   * Builds a bare reference with no type and no properties, which is the shape replaceFields
   * treats as a possible record reference.
   */
  NamedField(String name, int beginLine) {
    this.type = null;
    this.name = name;
    this.properties = new HashMap();
    this.beginLine = beginLine;
  }

  NamedField(String name) {
    this(name, 0);
  }

  public String getName() {
    return name;
  }
  /**
   * Returns the map object itself, so changes made through it show up in this field, until
   * inheritProperties replaces the map.
   */
  public Map getProperties() {
    return properties;
  }
  public boolean hasProperty(String propertyName) {
    return properties.containsKey(propertyName);
  }
  public Value getProperty(String propertyName) {
    return (Value) properties.get(propertyName);
  }

  /**
   * The caller must store the returned Field in place of this one. A field that already has
   * properties is kept and only inherits. A bare name is looked up first in tupleRecords, then in
   * records, so a name present in both resolves to the tuple record. The matching record's field
   * is returned, wrapped in a new TupleField when it is not one already. Any other name keeps this
   * object and inherits from namedFields.
   */
  Field replaceFields(Map records, Map tupleRecords, Map namedFields) {
    if (!properties.isEmpty()) {
      // member named field; inherit properties and be done
      inheritProperties(namedFields);
      return this;
    }
    if (tupleRecords != null && tupleRecords.containsKey(name)) {
      Field f = ((Record) tupleRecords.get(name)).getField();
      if (f instanceof TupleField) {
        return f;
      } else {
        // no tuple field -- need to make one out of field f
        TupleField tf = new TupleField(name); // typeless name
        tf.addField(f);
        return tf;
      }
    } else if (records != null && records.containsKey(name)) {
      Field f = ((Record) records.get(name)).getField();
      if (f instanceof TupleField) {
        return f;
      } else {
        // no tuple field -- need to make one out of field f
        TupleField tf = new TupleField(name); // typeless name
        tf.addField(f);
        return tf;
      }
    } else {
      // not a record reference; inherit properties from the named fields
      inheritProperties(namedFields);
      return this;
    }
  }

  /**
   * Merges in the member definition with the same name, and values already set here win. For
   * example, member {encoding=none} and this {encoding=d} gives {encoding=d}. The merge builds a
   * new map, so maps returned earlier by getProperties stop tracking this field.
   */
  private void inheritProperties(Map namedFields) {
    if (namedFields == null) return;
    if (namedFields.containsKey(name)) {
      NamedField member = (NamedField) namedFields.get(name);
      if (this.properties.isEmpty()) {
        this.properties.putAll(member.properties);
      } else {
        // pick up only those properties not already set
        Map mprop = new HashMap(member.properties);
        mprop.putAll(this.properties);
        this.properties = mprop;
      }
      // inherit type if not set
      if (type == null || type.equals("")) {
        type = member.type;
      }
    }
  }


  /**
   * Each error call throws, so the first problem found ends the check. The type must be non-null,
   * non-empty and accepted by Types.knownType. Only the key "encoding" is allowed, so a field that
   * passes has exactly that one property.
   */
  void checkFields() throws DTDException
  {
    boolean hasEncoding = false;
    if (type == null) {
      error("type must be given for " + name + " (found null type)");
    }
    if (type.equals("")) {
      error("type must be given for " + name + " (found empty type)");
    }
    if (!Types.knownType(type)) {
      error("unknown type " + type + " given for " + name);
    }
    Iterator i = properties.keySet().iterator();
    while (i.hasNext()) {
      String propName = (String) i.next();
      if (!propName.equals("encoding")) {
        error("fields other than tag may only have property .encoding" +
                " (found " + name + "." + propName + ")");
      }
      hasEncoding = true;
      Value v = (Value) properties.get(propName);
      if (v == null) {
        error("no encoding value given for " + name + "." + propName);
      }
      // A plain number belongs on tags only, so it is rejected here whatever the type.
      if (v instanceof NumberValue) 
        {
          error("only tags may have values" +
                " (found " + name + "." + propName + "=" + v + ")");
        } else {
          // Section offsets and strides compute their numbers now. Their failure is thrown again
          // through error so that the message gains this field's line.
          try {
            if (v instanceof SectionOffset) {
              ((SectionOffset) v).setNumber();
            } else
              if (v instanceof SectionStride) {
                ((SectionStride) v).setNumber();
              }
          } catch (DTDException e) {
            error(e.getMessage()); // rethrow with our line number
          }
        }
      // Allowed values by type: string takes None or StringDefault, and index takes SectionOffset,
      // SectionStride or Default. Every other type rejects strings, section encodings and numbers.
      if (type.equals("string")) {
        if (!(v instanceof None) && !(v instanceof StringDefault)) {
          error("string fields may only have values None or Default" +
                  " (found string " + name + "." + propName + "=" + v + ")");
        }
      } else if (type.equals("index")) {
        if (!(v instanceof SectionOffset) && !(v instanceof SectionStride)
                && !(v instanceof Default)) {
          error("index types may only have encoding sectionOffset," +
                  " sectionStride or default 0" +
                  " (found index " + name + "." + propName + "=" + v + ")");
        }
        // For example, Default with value 0 passes, while Default with value 5 is rejected.
        if (v instanceof Default && ((Default) v).getDefault() != 0) {
          error("default value of index type must be 0" +
                  " (found index " + name + "." + propName + "=" + v + ")");
        }
      } else {
        // integer type
        if (v instanceof StringDefault || v instanceof SectionOffset
                || v instanceof SectionStride || v instanceof NumberValue) {
          error("integral types cannot have encodings sectionOffset," +
                  " sectionStride or string-valued default" +
                  " (found index " + name + "." + propName + "=" + v + ")");
        }
      }
    }
    // Reached with no error only when the map is empty, as for a bare name nothing filled in.
    if (!hasEncoding) {
      error ("encoding must be defined for " + name);
    }
  }

  /**
   * Matches only this field's own name.
   */
  public boolean containsField(String name)
  {
    return this.name.equals(name);
  }

  /**
   * Passes this field's own type and name, so the name test in the delegate always succeeds.
   */
  public void addProperty(String propName, Value v, int beginLine)
          throws DTDException {
    addProperty(this.type, this.name, propName, v, beginLine);
  }

  /**
   * Returning false on a different name lets container fields offer the property to every child
   * and learn whether any took it. It throws when the property is already present or the type is
   * already set, so each field accepts at most one typed property this way. A null type skips the
   * value check and leaves it to checkFields.
   */
  public boolean addProperty(String type, String name, String propName,
          Value v,
          int beginLine)
          throws DTDException
  {
    if (!this.name.equals(name)) {
      return false;
    }
    if (propName == null || propName.equals("")) {
      propName = "encoding"; // default value
    }
    if (properties.containsKey(propName)) {
      error("l. " + beginLine + ": " + propName + "property already defined for "
              + this.name);
    }
    if (this.type != null) {
      error("l. " + beginLine + ": " + this.name + " already has type "
              + this.type);
    }
    this.type = type;
    if (type == null) {
      // no type here: checkFields checks the value once the type is inherited
    } else if (type.equals("string")) {
      if (!(v instanceof StringDefault) && !(v instanceof None)) {
        error("l. " + beginLine + ": string types may only have encoding none or default <string> "
                + "(found " + type + " " + name + "." + propName + "=" + v 
                + ")");
      }
    } else if (type.equals("index")) {
      if (!(v instanceof SectionOffset) && !(v instanceof SectionStride)
              && !(v instanceof Default)) {
        error("l. " + beginLine + ": index types may only have encoding sectionOffset,"
                + " sectionStride or default 0 " +
                "(found " + type + " " + name + "." + propName + "=" + v + ")");
      }
      if (v instanceof Default && ((Default) v).getDefault() != 0) {
        error("l. " + beginLine + ": default value of index typemust be 0 " +
                "(found " + type + " " + name + "." + propName + "=" + v + ")");
      }
    } else {
      // integer types
      if (v instanceof StringDefault || v instanceof SectionOffset
              || v instanceof SectionStride || v instanceof NumberValue) {
        error("l. " + beginLine + ": integral types cannot have encodings sectionOffset,"
                + " sectionStride or string-valued default " +
                "(found " + type + " " + name + "." + propName + "=" + v + ")");
      }
    }
    properties.put(propName, v);
    return true;
  }

  /**
   * A named field is a leaf, so adding a child always panics.
   */
  public void addField(Field field) {
    Panic.panic("l. " + beginLine + ": cannot add a field to a NamedField");
  }
  /**
   * Counts as one, which RepeatField uses when adding up its parts.
   */
  public int getNumNamedFields() {
    return 1;
  }
  /**
   * Named fields never carry a tag; Record.checkFields catches this exception and registers
   * nothing.
   */
  public int getTag() throws NoTagException {
    throw new NoTagException("l. " + beginLine + ": NamedField");
  }
  public boolean isTagged() {
    return false;
  }
   
  public String getType() {
    return this.type;
  }
   
  /**
   * Gives the type only when s is this field's name, and otherwise null.
   */
  public String getType(String s)
  {
    return s.equals(name) ? type : null;
  }
         
  /**
   * Appends " (l. N)" with this field's beginLine to every message.
   */
  private void error(String s) throws DTDException {
    throw new DTDException(s + " (l. " + beginLine + ")");
  }

  /**
   * With level "  ", type int, name x and {encoding=none}, the result is "  int x.encoding=none;".
   * Properties follow HashMap iteration order.
   */
  public String dump(String level)
  {
    String s = level;
    if (type == null) s += "null ";
    else s += type + " ";
    s += name + ".";
    for (Iterator i = properties.keySet().iterator(); i.hasNext();)
    {
      String propName = (String) i.next();
      s += propName + "=" + ((Value) properties.get(propName)).dump(level) + ";";
    }
    return s;
  }

  /**
   * Double dispatch: the visitor's overload for NamedField handles this node.
   */
  public Object accept(DTDVisitor v, Object data) {
    return v.visit(this, data);
  }
}
