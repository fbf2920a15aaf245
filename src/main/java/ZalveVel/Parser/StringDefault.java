/*
 * Holds a string default for a property; toString and dump both give "default " followed by the
 * value.
 */
package ZalveVel.Parser;

public class StringDefault extends Value {
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/StringDefault.java,v 1.2 2000/12/15 16:29:55 jdoe Exp $";
	private String value;

	StringDefault(String value) {
		this.value = value;
	}

	public String getDefault() {
		return value;
	}

	void setDefault(String value) {
		this.value = value;
	}

	/**
	 * A null value prints as "default null" through string concatenation.
	 */
	public String  toString() {
		return "default "+value;
	}
	
	public String dump(String prefix) {
		return "default "+value;
	}

	public Object accept(DTDVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
