package ZalveVel.Parser;

import ZalveVel.Panic;

import java.util.Map;

/**
Encapsulate an integer value.
*/

public class TagField extends Field {
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/TagField.java,v 1.3 2001/03/29 15:53:18 jdoe Exp $";

	/**
	 * Marks an unset tag; setTag rejects negatives, so -1 can never be a real tag.
	 */
	private static final int NOTAG = -1;

	// Value, but there is only one.
	private int value;

	TagField(int beginLine) {
		value = NOTAG;
		this.beginLine = beginLine;
	}

	TagField(int value, int beginLine) {
		this.value = value;
		this.beginLine = beginLine;
	}

	public String getName() {
		return "tag";
	}

	/**
	 * Returns -1 if no value was set; NoTagException is declared but never thrown here.
	 */
	public int getTag() throws NoTagException {
		return value;
	}

	/**
	 * Always true, even before a value is set.
	 */
	public boolean isTagged() {
		return true;
	}

	/**
	@throws DTDException if value is negative
	*/
	void setTag(int value) throws DTDException {
		if(value >= 0)
			this.value = value;
		else
			error("tag values must be non-negative integers (found "+value+")");
	}

	/** For use by addProperty.
	@throws DTDException if value is not a NumberValue, or it is negative
	*/
	public void setTag(Value value) throws DTDException {
		if(value == null)
			Panic.panic("l. "+beginLine+": TagField.setTag gets null");
		else if(!(value instanceof NumberValue))
			error("tag values must be non-negative integers (found "+value+")");
		else
			setTag(((NumberValue)value).getNumber());
	}


	/**
	Replace fields in this TagField (but there are none).
	Does NOT set tag.
	@param records maps names to {@link Record}s
	@param tupleRecords maps names to {@link Record}s, looked up before records
	@param namedFields maps names to {@link Field}s 
	@return this object
	@see #addProperty(String, String, String, Value, int)
	*/
	Field replaceFields(Map records, Map tupleRecords, Map namedFields) {
		// There is nothing to replace, and the tag value is never set here; it comes only through
		// addProperty.
		return this;
	}

	void checkFields() throws DTDException {
		// Runs after replaceFields; a tag declared without a value fails here.
		if(value == NOTAG)
			error("tag found without a value");
	}

	public boolean containsField(String fieldName) {
		return fieldName.equals("tag");
	}

	/**
	Add a property to this Field.
	
	@param typename is null, "", or "int".
	@param fieldname the field name; anything other than "tag" is ignored.
	@param propertyname may be "value", "encoding", null, or "" (treated as "value").
	@param propertyValue one of the classes in this package, invoked from grammar.
		The following legal cases are supported:
		<OL>
		<LI>tag:int (typename = "int", propertyname = "value", propertyValue = number)
		<LI>tag.value (as above)
		<LI>tag.encoding:None
		</OL>
	@returns true if and only if the field was tag
	@throws DTDException if a propertyname other than the above was given.
	*/
	boolean addProperty(String typename, String fieldname, String propertyname, Value propertyValue, int beginLine) throws DTDException {
		// Properties for other fields return false, so a containing tuple can offer them to its
		// other fields.
		if(!fieldname.equals("tag"))
			return false;
		if(typename!=null && !typename.equals("int") && !typename.equals(""))
			error(beginLine, " cannot give tag a type other than int: "+typename);
		// A missing property name means .value, so a bare number sets the tag.
		if(propertyname == null || propertyname.equals(""))
			propertyname = "value";
		if(propertyname.equals("value"))
			setTag(propertyValue);
		else if(propertyname.equals("encoding")) {
			if(propertyValue == null)
				Panic.panic("l. "+beginLine+": TagField.addPropery got .encoding but no value");
			// The encoding is only checked, never stored.
			if(!(propertyValue instanceof None))
				error(beginLine, "cannot give a tag an encoding other than None (found "+propertyValue+")");
		} else
			error(beginLine, "cannot give tag a property other than .value or .encoding (found "+propertyname+")");
		return true;
	}

	public void addField(Field field) {
		Panic.panic("l. "+beginLine+": cannot addField to a TagField ("+field+")");
	}

	/**
	 * A tag always counts as exactly one named field.
	 */
	public int getNumNamedFields() {
		return 1;
	}

	public String getType() {
		return "int";
	}
	
	private void error(int beginLine, String msg) throws DTDException {
		throw new DTDException("l. "+beginLine+": "+msg);
	}

	private void error(String msg) throws DTDException {
		error(beginLine, msg);
	}

	public String dump(String prefix) {
		String s = prefix;

		s += "tag.value=";
		if(value == NOTAG)
			s += "not set";
		else
			s += value;
		return s;
	}

	public Object accept(DTDVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
