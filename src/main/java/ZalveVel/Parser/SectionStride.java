/*
 * Pairs a section name with a stride as a property value; getSectionNumber returns 0 until
 * setNumber looks the name up in the DTD.
 */
package ZalveVel.Parser;

public class SectionStride extends Value {
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/SectionStride.java,v 1.3 2000/12/15 16:29:55 jdoe Exp $";
	private String section;
	private int number;
	private int stride;

	SectionStride(String section, int stride) {
		this.section = section;
		this.stride = stride;
	}

	public String getSectionName() {
		return section;
	}

	public int getSectionNumber() {
		return number;
	}

	/**
	 * Resolution is separate from construction, so it must run after the named section has been
	 * added.
	 */
	public void setNumber() throws DTDException {
		number = DTD.instance().sectionNameToNumber(section);
	}

	public int getStride() {
		return stride;
	}

	public String  toString() {
		// toString and dump give the same text, ignoring the prefix; a section "S" with stride 4
		// prints as "sectionStride S 4".
		return "sectionStride "+section+" "+String.valueOf(stride);
	}
	
	public String dump(String prefix) {
		return "sectionStride "+section+" "+String.valueOf(stride);
	}

	public Object accept(DTDVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
