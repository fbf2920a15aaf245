/*
 * Holds an initial value and a step as a property value; the package-level setters let both be
 * changed after construction.
 */
package ZalveVel.Parser;

public class Stride extends Value {
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/Stride.java,v 1.3 2000/12/15 16:29:55 jdoe Exp $";
	private int initialValue;
	private int stride;

	Stride(int initialValue, int stride) {
		this.initialValue = initialValue;
		this.stride = stride;
	}

	public int getInitialValue() {
		return initialValue;
	}

	public int getStride() {
		return stride;
	}

	void setInitialValue(int initialValue) {
		this.initialValue = initialValue;
	}

	void setStride(int stride) {
		this.stride = stride;
	}

	public String  toString() {
		// An initial value of 10 and a stride of 4 print as "stride 10 4"; dump ignores its prefix
		// and gives the same text.
		return "stride "+String.valueOf(initialValue)+" "+String.valueOf(stride);
	}
	
	public String dump(String prefix) {
		return "stride "+String.valueOf(initialValue)+" "+String.valueOf(stride);
	}

	public Object accept(DTDVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
