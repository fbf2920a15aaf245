package ZalveVel.Parser;

import ZalveVel.Panic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
A TupleField consists of zero or more {@link Field}s.
@see RepeatField
*/
public class TupleField extends Field {
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/TupleField.java,v 1.3 2000/12/15 16:29:55 jdoe Exp $";
	/**
	 * A null name is reported as "" by getName.
	 */
	private String name;		// name of the record in which this is found
	private List fields;		// zero or more fields

	/**
	 * A non-empty list is kept by reference, so later adds also reach the caller's list; an empty
	 * one is swapped for a new list.
	 */
	TupleField(String name, List fields) {
		this.name = name;
		if(fields.isEmpty() )
			this.fields = new ArrayList();
		else
			this.fields = fields;
	}

	TupleField() {
		this("", new ArrayList());
	}

	TupleField(String name) {
		this(name, new ArrayList());
	}

	public void addField(Field field) {
		fields.add(field);
	}

	public List getFields() {
		return fields;
	}

	public String getName() {
		return (name == null) ? "" : name;
	}

	Field replaceFields(final Map records, final Map tupleRecords, final Map namedFields) {
		// Each element is replaced in place by what its own replaceFields returns; a null element
		// panics.
		for(int i = 0; i<fields.size(); i++) {
			Field field = (Field)fields.get(i);
			if(field != null)
				fields.set(i, field.replaceFields(records, tupleRecords, namedFields));
			else
				Panic.panic("TupleField"+name+".replaceFields finds null field "+i+"!!");
		}
		return this;
	}

	void checkFields() throws DTDException {
		Iterator it = fields.iterator();
		while(it.hasNext())
			((Field)it.next()).checkFields();
	}

	public boolean containsField(String fieldName) {
		Iterator it = fields.iterator();
		while(it.hasNext())
			if( ((Field)it.next()).containsField(fieldName))
				return true;
		return false;
	}
	
	/**
	Add the property to all fields in the tuple.
	@returns true if at least one of those returned true
	*/
	public boolean addProperty(String typename, String fieldName, String propertyName, Value value, int beginLine) throws DTDException {
		boolean wasHandled = false;
		Iterator it = fields.iterator();
		while(it.hasNext())
			wasHandled = ((Field)it.next()).addProperty(typename, fieldName,propertyName, value, beginLine) || wasHandled;
		return wasHandled;
	}

	public int getNumNamedFields() {
		int n = 0;
		if(fields != null) {
			Iterator it = fields.iterator();
			while(it.hasNext())
				n += ((Field)it.next()).getNumNamedFields();
			return n;
		}
		return n;
	}

	/**
	@return the tag of the first field in this tuple.
	*/
	public int getTag() throws NoTagException {
		// Tag and tagging come from the first field only; an empty tuple throws
		// IndexOutOfBoundsException.
		return ((Field)fields.get(0)).getTag();
	}

	/**
	@return true if and only if the first field in this tuple is tagged.
	*/
	public boolean isTagged() {
		return ((Field)fields.get(0)).isTagged();
	}

	/**
	 * A tuple has no single type, so this is null.
	 */
	public String getType() {
		return null;
	}

	public String dump(String prefix) {
		String s = prefix+"(";
		if(name != null)
			s += name+":";
		Iterator it = fields.iterator();
		while(it.hasNext()) {
			Field field = (Field)it.next();
			s += "\n"+field.dump(prefix+"  ");
		}
		return s+"\n"+prefix+")";
	}

	public Object accept(DTDVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
