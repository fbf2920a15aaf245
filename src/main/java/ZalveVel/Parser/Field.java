package ZalveVel.Parser;

import java.util.Map;

/**
 * Represents a field in a record type.
 *
 */ 
public abstract class Field implements HasFields {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/Field.java,v 1.4 2001/03/29 15:53:18 user Exp $";

  protected int beginLine;

  Field() {
  }

  /**
   * does my descendent, or equal, field have this name within itself?
   * This is trivially true if this field has this name.  For sublcasses
   * that have fields, a descendent with this name also counts.
   */ 
  public abstract boolean containsField(String field);

  /**
   * add a field to this Field.  Classes that can have descendent fields
   * should override this method.
   */ 
  public abstract void addField(Field newField);

  /**
   * DTD.checkAndReplace passes null for records at top level, so implementations must accept
   * null there.
   */
  abstract Field replaceFields(Map /* String ==> Record */ records,
                               Map /* String ==> Record */ tupleRecords,
                               Map /* String ==> Field */ namedFields);

  /**
   * Called only after replaceFields in DTD.checkAndReplace, so it sees the resolved fields. It
   * throws DTDException when a check fails.
   */
  abstract void checkFields() throws DTDException;

  /**
   * add a property to this Field, or this Field's descendant, that has
   * the given name.  Throw a DTDException if the named field does not
   * exist, or it does not support property addition.
   */ 
  abstract boolean addProperty(String type, String fieldName,
			       String propName, Value v,
			       int lineNo) throws DTDException;

  /**
   * how many direct descendents of this Field have names?
   */ 
  public abstract int getNumNamedFields();

  /**
   * How can I identify myself?  Throw if I can't
   */ 
  public abstract int getTag() throws NoTagException;

  /**
   * @return <CODE>true</CODE> if the field has a nonempty tag.
   */
  public abstract boolean isTagged();

  /**
   * Field implements HasFields but declares addField without DTDException, which Java allows.
   * Callers holding a Field therefore need not catch it.
   */
  public abstract String getName();

  public abstract String getType();

  public abstract String dump(String prefix);

  public abstract Object accept(DTDVisitor visitor, Object object);

}
