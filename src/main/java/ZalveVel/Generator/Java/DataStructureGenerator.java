/*
 * Writes Java source for a static init() that fills the ZalveVelState tables from a parsed DTD,
 * visiting the DTD, its sections, records and fields and writing each line through out. The DTD
 * travels down as the info argument, because field visits look up their index in its field list.
 * The section, record and field visits share sectionNumber, recordTag and fno, so a record's
 * fields must be visited right after that record sets them. Encoding visits write nothing and
 * return the argument text that the named-field visit splices into a TraceField constructor call.
 */
package ZalveVel.Generator.Java;

import ZalveVel.Panic;
import ZalveVel.Parser.BaseOffset;
import ZalveVel.Parser.DTD;
import ZalveVel.Parser.DTDVisitor;
import ZalveVel.Parser.Default;
import ZalveVel.Parser.Delta;
import ZalveVel.Parser.Field;
import ZalveVel.Parser.NamedField;
import ZalveVel.Parser.NoTagException;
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
import ZalveVel.Parser.Value;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Pass 2 writes the static init() that registers every section, record and field with ZalveVelState.
 */
class DataStructureGenerator implements DTDVisitor {
    /**
     * Every generated line goes to this writer, and the constructor panics if none is given.
     */
    private final FileWriter writer;
    private final String className;
    /**
     * Size of the DTD-wide field list, set by visit(DTD) and reused by each section's lookup-list
     * loop.
     */
    private int numFields = 0;

    DataStructureGenerator(String className, FileWriter writer) {
	this.className = className;
	this.writer = writer;
	if(writer==null) {
	    Panic.panic("out: writer must be called before out is called");
	}
    }

    public Object visit(DTD dtd, Object unused) {
	// Slots are sized to cover numbers 0 through the maximum, so a highest section number of 3
	// gives ZalveVelState.init(4, numFields).
	numFields = dtd.getFields().size();
	int numsec = dtd.getMaxSectionNumber();
	out("    public static void init() {                                                " +
	    "\n        TraceField tf;                                                                   " +
	    "\n        ZalveVelState.init("+(numsec+1)+", "+numFields+");                           " +
	    "\n");
	Map secmap = dtd.getSections();
	// Sections are written in sorted key order through a TreeSet, which keeps the output the same
	// from run to run; each gets the DTD as its argument.
	Iterator key = new TreeSet(secmap.keySet()).iterator();
	while(key.hasNext()) {
	    Object sec = key.next();
	    ((Section)secmap.get(sec)).accept(this, dtd);
	    // Writes a blank line between sections.
	    out("");
	}
	out("    }                                                                                    \n");
	return null;
    }

    /**
     * Shared cursor state: the section being written, the next field slot in the current record,
     * and the current record's tag.
     */
    int sectionNumber = 0;
    int fno;
    int recordTag;

    public Object visit(Section sec, Object unused) {
	sectionNumber = sec.getNumber();
	// initSection gets maxtag + 1 slots so that tags 0 through maxtag fit; the generated loop then
	// sets up one lookup list for each DTD-wide field.
	int maxtag = sec.getMaxTag();
	out("      // SECTION " + sectionNumber + 
	    "                                                        \n" +
	    "        ZalveVelState.initSection("+sectionNumber+", "+(maxtag+1)+");" +
	    "                       \n        " +
	    "for(int i=0; i<" + numFields + "; i++)" +
	    "                                                " +
	    "\n            Section.initLookupList(" +
	    sectionNumber + ", i);                                 \n");
	Map recmap = sec.getRecords();
	Iterator key = new TreeSet(recmap.keySet()).iterator();
	while(key.hasNext()) {
	    Record rec = (Record)recmap.get(key.next());
	    // The tag is read here, before the record visit, so that a record without one throws
	    // NoTagException and is skipped, instead of reaching the panic in visit(Record).
	    if(rec != null) {
		try {
		    recordTag = rec.getTag();
		    rec.accept(this, unused);
		} catch (NoTagException e ) {
		    /* records without a tag are skipped */
		}
	    }
	}
	return null;
    }

    public Object visit(Record rec, Object info) {
	// Counts only this record's named fields, unlike the DTD-wide numFields.
	int recordFields = rec.getNumNamedFields();
	try {
	    recordTag = rec.getTag();
	    out("      // RECORD " + rec.getName() + 
		"                                                      \n" +
		"        ZalveVelState.initRecord("+sectionNumber+", "+recordTag+", "+recordFields+");          ");
	    // Field slots restart at 0 for each record and count up in the order the field tree is
	    // walked.
	    fno = 0;
	    rec.getField().accept(this, info);
	} catch (NoTagException e) {
	    Panic.panic(
		"DataStructureGenerator.visit finds record without tag, "
		+ e.getMessage());
	}
	return null;
    }

    public Object visit(NamedField nf, Object info) {
	String name = nf.getName();
	String type = nf.getType();
	Value encoding = nf.getProperty("encoding");

	// The index is the field's position in the DTD-wide field list, which is separate from its
	// slot number fno within the record; a name missing from that list panics.
	int index = ((DTD)info).getFields().indexOf(name);
	if (index < 0) {
	    Panic.panic("CodeGenerator: "+name
			+" is not in list of fields");
	}
	// The encoding visit returns constructor arguments; for example, a Delta of 2 gives
	// "ZalveVelConstants.Delta, 2". An index with default 0 has no record list.
	out("        tf = new " + Util.kindify(type) + "TraceField(\"" + name + "\", " +
	    (type.equals("index") && encoding instanceof Default ? "ZalveVelConstants.Default, null"
	     : encoding.accept(this, info)) + "); \n" +
	    "        ZalveVelState.setField("+sectionNumber+", "+recordTag+", "+fno+", "+index+
	    ", tf);               \n");
	fno += 1;
	return null;
    }

    public Object visit(TagField tf, Object info) {
	// A tag uses the DTD field named "tag" and is always registered as a NumTraceField with no
	// encoding.
	int index = ((DTD)info).getFields().indexOf("tag");
	if (index < 0) {
	    Panic.panic("CodeGenerator: tag is not in list of fields");
	}
	out("        tf = new NumTraceField(\"tag\", ZalveVelConstants.None, 0, 0);         " +
	    "\n        ZalveVelState.setField("+sectionNumber+", "+recordTag+", "+fno+", "+index+
	    ", tf);   \n");
	fno += 1;
	return null;
    }
    /**
     * The count is registered before the repeated element, so it takes the lower slot number.
     */
    public Object visit(RepeatField rf, Object info) {
	rf.getRepeat().accept(this, info);
	rf.getRepeatable().accept(this, info);
	return null;
    }

    /**
     * Tuple members take consecutive slots in list order, each one visited recursively.
     */
    public Object visit(TupleField tf, Object info) {
	List fieldlist = tf.getFields();
	Iterator fli = fieldlist.iterator();
	while(fli.hasNext()) {
	    ((Field)fli.next()).accept(this,info);
	}
	return null;
    }

    /**
     * This and the following encoding visits return the encoding constant plus its arguments; for
     * example, a Stride with initial value 10 and stride 4 gives "ZalveVelConstants.Stride, 10,
     * 4".
     */
    public Object visit(BaseOffset b, Object info) {
	return ("ZalveVelConstants.BaseOffset, " + b.getOffset());
    }

    public Object visit(Default d, Object info) {
	return ("ZalveVelConstants.Default, " + d.getDefault());
    }

    public Object visit(StringDefault sd, Object info) {
	// The decoded default is escaped again for the Java literal: a quote or backslash after a
	// backslash, a control character in octal. For example, a, quote, b, line end gives "a\"b\012".
	StringBuffer literal = new StringBuffer("\"");
	String text = sd.getDefault();
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    if (c == '"' || c == '\\')
		literal.append('\\').append(c);
	    else if (c < ' ')
		literal.append(String.format("\\%03o", (int) c));
	    else
		literal.append(c);
	}
	return ("ZalveVelConstants.Default, " + literal + "\"");
    }

    public Object visit(Delta d, Object info) {
	return ("ZalveVelConstants.Delta, "+d.getDelta());
    }

    public Object visit(None n, Object info) {
	return ("ZalveVelConstants.None");
    }

    public Object visit(Stride s, Object info) {
	return ("ZalveVelConstants.Stride, "+s.getInitialValue()+", "+s.getStride());
    }

    public Object visit(SectionStride s, Object info) {
	// The generated call reads its cache from the named section's generated class, so that class
	// must exist in the output.
	String sectionName = Util.classify(s.getSectionName());
	return ("ZalveVelConstants.SectionStride, " +
		sectionName + ".getCache(), " + s.getStride());
    }

    public Object visit(SectionOffset so, Object info) {
	String sectionName = Util.classify(so.getSectionName());
	return ("ZalveVelConstants.SectionOffset, " +
		sectionName + ".getCache()");
    }

    /**
     * A bare NumberValue is not an encoding, so reaching it ends the run.
     */
    public Object visit(NumberValue v, Object u) {
	Panic.panic("DataStructureGenerator finds NumberValue");
	return null;
    }

    /**
     * Each call writes its text plus a line break; a write failure prints the message and exits
     * with status 1 rather than leaving a partial file to go on.
     */
    private void out(String str) {
	try {
	    writer.write(str+"\n");
	} catch (IOException e) {
	    System.err.println(e.getMessage());
	    System.exit(1);
	}
    }

}
