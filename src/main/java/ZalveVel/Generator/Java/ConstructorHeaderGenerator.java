/*
 * Builds the parameter list of a generated constructor from a record's field tree, one "type name"
 * declaration for each named or tuple field. Named fields take their Java type from Util.typify,
 * and tuple fields take a record class name chosen by whether the current section holds the
 * record. A repeat gives its count parameter and then its array, tags yield null, and every other
 * node type panics. Names come from the same Util.declassify call ConstructorBodyGenerator uses
 * for its assignments.
 */
package ZalveVel.Generator.Java;

import ZalveVel.Panic;
import ZalveVel.Parser.BaseOffset;
import ZalveVel.Parser.DTD;
import ZalveVel.Parser.DTDException;
import ZalveVel.Parser.DTDVisitor;
import ZalveVel.Parser.Default;
import ZalveVel.Parser.Delta;
import ZalveVel.Parser.NamedField;
import ZalveVel.Parser.None;
import ZalveVel.Parser.NumberValue;
import ZalveVel.Parser.Record;
import ZalveVel.Parser.RepeatField;
import ZalveVel.Parser.Section;
import ZalveVel.Parser.SectionOffset;
import ZalveVel.Parser.SectionStride;
import ZalveVel.Parser.Stride;
import ZalveVel.Parser.StringDefault;
import ZalveVel.Parser.TagField;
import ZalveVel.Parser.TupleField;

import java.util.Map;

class ConstructorHeaderGenerator implements DTDVisitor {
    /**
     * Section whose record table decides which section prefix a tuple field's class name gets; the
     * constructor sets it.
     */
    int currentSection = 0;
    DTD symtab;

    ConstructorHeaderGenerator(DTD dtd, int sectionNo) {
	symtab = dtd;
	currentSection = sectionNo;
    }

    /**
     * The result is one declaration, the typified type and the lowered name separated by a space,
     * for the caller to join into a parameter list.
     */
    public Object visit(NamedField f, Object map) {
        String lowername = Util.declassify(f.getName(),(Map)map);
        String datatype = Util.typify(f.getType());
        return datatype + " " + lowername;
    }

    public Object visit(TagField t, Object map) {
	return null;
    }

    /**
     * A repeat gives two parameters joined by a comma, the count first and then the array.
     */
    public Object visit(RepeatField rf, Object map) {
	String st = "";
        st += rf.getRepeat().accept(this,map);
        // The repeatable yields "Type name", so appending [] gives the declarator form "Type
        // name[]", which Java accepts for an array parameter; for example "int n" and "Foo items"
        // give "int n,Foo items[]".
        st += "," + rf.getRepeatable().accept(this,map) + "[]";
	return st;
    }

    public Object visit(TupleField tf, Object map) {
	try {
	    String section = tf.getName();
	    // A record of the current section names that section's record class, any other record
	    // section 0's, as classify(section name) + "_" + classify(record name).
	    if(symtab.getSection(currentSection).getRecords().
	       containsKey(section)) {
		section = Util.classify(symtab.getSection(currentSection).getName()) + "_" + Util.classify(section);
	    } 
	    else {
		section = Util.classify(
		    symtab.getSection(0).getName()
		    ) + "_" + Util.classify(section);
	    }
	    String lowername = Util.declassify(tf.getName(), (Map)map);
	    // The declaration is the prefixed class name followed by the lowered tuple name.
	    return section + " " + lowername;
	} catch(DTDException e) {
	    // A DTDException from either section lookup ends the run with its message.
	    Panic.panic(e.getMessage());
	    return null;
	}
    }

    public Object visit(DTD s, Object u) {
	// Only field nodes are expected here; structural, encoding and number nodes end the run.
	Panic.panic("ConstructorHeaderGenerator finds DTD");
	return null;
    }
   
    public Object visit(Section s, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds Section");
	return null;
    }
   
    public Object visit(Record t, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds Record");
	return null;
    }

    public Object visit(BaseOffset t, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds BaseOffset");
	return null;
    }

    public Object visit(Default t, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds Default");
	return null;
    }

    public Object visit(StringDefault sd, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds StringDefault");
	return null;
    }

    public Object visit(Delta t, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds Delta");
	return null;
    }

    public Object visit(None t, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds None");
	return null;
    }


    public Object visit(NumberValue v, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds NumberValue");
	return null;
    }

    public Object visit(SectionStride s, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds SectionStride");
	return null;
    }

    public Object visit(Stride s, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds Stride");
	return null;
    }

    public Object visit(SectionOffset s, Object u) {
	Panic.panic("ConstructorHeaderGenerator finds SectionOffset");
	return null;
    }    
}
