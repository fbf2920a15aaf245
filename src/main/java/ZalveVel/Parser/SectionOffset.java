/*
 * Holds a property value naming a section; number stays 0 until setNumber resolves the name
 * through the DTD singleton.
 */
package ZalveVel.Parser;

public class SectionOffset extends Value {
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/SectionOffset.java,v 1.3 2000/12/15 16:29:55 jdoe Exp $";
	private String section;
	private int number;

	SectionOffset(String section) {
		this.section = section;
	}

	public String getSectionName() {
		return section;
	}

	public int getSectionNumber() {
		return number;
	}

	/**
	 * Call only once the named section exists in the DTD, since the lookup can throw a
	 * DTDException.
	 */
	public void setNumber() throws DTDException {
		number = DTD.instance().sectionNameToNumber(section);
	}

	public String  toString() {
		return "sectionOffset "+section;
	}
	
	public String dump(String prefix) {
		return "sectionOffset "+section;
	}

	public Object accept(DTDVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
