/*
 * Builds the assignment statements of a generated constructor body by visiting a record's field
 * tree. Each named or tuple field yields one line of the form this.x = x;, with the name lowered
 * through Util.declassify and the map passed down by the caller. A repeat joins the lines of its
 * count and its repeated element, and a tag yields null. Every other node type stops the run
 * through Panic.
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

class ConstructorBodyGenerator implements DTDVisitor {
    /**
     * Section whose record table decides how a tuple field's record is named; the constructor sets
     * it.
     */
    int currentSection = 0;
    DTD symtab;

    ConstructorBodyGenerator(DTD dtd, int sectionNo) {
	symtab = dtd;
	currentSection = sectionNo;
    }

    /**
     * ConstructorHeaderGenerator builds the parameter name with the same Util.declassify call on
     * the name and map, and this line assigns that parameter to the field of the same name.
     */
    public Object visit(NamedField f, Object map) {
        String lowername = Util.declassify(f.getName(),(Map)map);
        Util.typify(f.getType());
        return "        this."+ lowername + " = " + lowername + ";";
    }

    public Object visit(TagField t, Object map) {
	return null;
    }

    /**
     * The count's assignment comes first and the element's second, joined by a line break, in the
     * same order as the count-then-array parameters written by the header generator.
     */
    public Object visit(RepeatField rf, Object map) {
	String st = "";
        st += rf.getRepeat().accept(this,map);
        st += "\n        ";
        st += rf.getRepeatable().accept(this,map);
	return st;
    }

    public Object visit(TupleField tf, Object map) {
	try {
	    String section = tf.getName();
	    // A record held by the current section is named by its own class name; any other record is
	    // qualified with section 0's class name. A failed section lookup throws DTDException,
	    // which the catch turns into a panic.
	    if(symtab.getSection(currentSection).getRecords().
	       containsKey(section)) {
		section = Util.classify(section);
	    } 
	    else {
		section = Util.classify(
		    symtab.getSection(0).getName()
		    ) + "." + Util.classify(section);
	    }
	    // The tuple's own name serves as both field and parameter name, so the line has the same
	    // form as a named field's, with one more space of indent.
	    String lowername = Util.declassify(tf.getName(), (Map)map);
	    return "         this." + lowername + " = " + lowername + ";";
	} catch(DTDException e) {
	    Panic.panic(e.getMessage());
	    return null;
	}
    }

    public Object visit(DTD s, Object u) {
	// Only field nodes are expected here, so DTD, section, record, encoding and number nodes end
	// the run.
	Panic.panic("ConstructorBodyGenerator finds DTD");
	return null;
    }
   
    public Object visit(Section s, Object u) {
	Panic.panic("ConstructorBodyGenerator finds Section");
	return null;
    }
   
    public Object visit(Record t, Object u) {
	Panic.panic("ConstructorBodyGenerator finds Record");
	return null;
    }

    public Object visit(BaseOffset t, Object u) {
	Panic.panic("ConstructorBodyGenerator finds BaseOffset");
	return null;
    }

    public Object visit(Default t, Object u) {
	Panic.panic("ConstructorBodyGenerator finds Default");
	return null;
    }

    public Object visit(StringDefault sd, Object u) {
	Panic.panic("ConstructorBodyGenerator finds StringDefault");
	return null;
    }

    public Object visit(Delta t, Object u) {
	Panic.panic("ConstructorBodyGenerator finds Delta");
	return null;
    }

    public Object visit(None t, Object u) {
	Panic.panic("ConstructorBodyGenerator finds None");
	return null;
    }


    public Object visit(NumberValue v, Object u) {
	Panic.panic("ConstructorBodyGenerator finds NumberValue");
	return null;
    }

    public Object visit(SectionStride s, Object u) {
	Panic.panic("ConstructorBodyGenerator finds SectionStride");
	return null;
    }

    public Object visit(Stride s, Object u) {
	Panic.panic("ConstructorBodyGenerator finds Stride");
	return null;
    }

    public Object visit(SectionOffset s, Object u) {
	Panic.panic("ConstructorBodyGenerator finds SectionOffset");
	return null;
    }    
}
