/*
 * Abstract base for property values; each subclass supplies its text forms and dispatches itself
 * to a DTDVisitor.
 */
package ZalveVel.Parser;

/** A property value. */
public abstract class Value {
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/Value.java,v 1.3 2000/12/15 16:29:55 jdoe Exp $";

	Value() {}

	public abstract String toString();

	public abstract String dump(String prefix);

	public abstract Object accept(DTDVisitor visitor, Object arg);

}
