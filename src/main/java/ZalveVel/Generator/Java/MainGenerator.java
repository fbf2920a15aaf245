/*
 * Walks a parsed DTD and writes the body of a generated reader class: one ALL_ constant per field
 * name, then a getNextRecord method whose switch on the current section holds, for each section, a
 * switch on the record tag. visit(DTD) drives the walk. Each Section emits a case and visits its
 * tagged records. Each Record emits code that builds the record object and reads its fields in
 * trace-field order, with the NamedField, TagField, RepeatField and TupleField visits emitting the
 * individual reads. The visits share mutable state: the current section's number and name, the
 * trace-field counter fno, and the fullname, suffix and loop strings that nested repeats and
 * tuples save and restore.
 */
package ZalveVel.Generator.Java;

import ZalveVel.Panic;
import ZalveVel.Parser.BaseOffset;
import ZalveVel.Parser.DTD;
import ZalveVel.Parser.DTDException;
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
import ZalveVel.Types;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

class MainGenerator implements DTDVisitor {
   private final FileWriter writer;

   /**
    * Checks for a missing writer at construction, before any output is attempted.
    */
   MainGenerator(FileWriter writer) {
      this.writer = writer;
      if(writer==null) Panic.panic("out: writer must be called before out is called");
   }
   
   /**
    * Appends a newline to each chunk; an IOException prints its message and ends the process with
    * status 1, so generation stops at the first failed write.
    */
   private void out(String s) {
      try {
         writer.write(s+"\n");
      } catch (IOException e) {
	 System.err.println(e.getMessage());
	 System.exit(1);
      }
   }
      
    /**
     * Set by visit(Section) and read by visit(Record) and getType to build generated class names
     * of the form Section_Record and to look up the current section.
     */
    String sectionName = null;
    int sectionNumber = 0;
    /**
     * Index of the next trace field in the current record; visit(Record) starts it at 1 because
     * field 0 is the tag, and each NamedField and TagField visit advances it by one, including the
     * field that holds a repeat count.
     */
    int fno = 0;
    /**
     * fullname is the generated expression the next field is assigned into, such as "r" or
     * "r.point[i]". suffix is "[i]" inside a repeat and "" otherwise; loop is the next repeat's
     * loop variable.
     */
    String fullname;
    String suffix;
    private String loop = "i";

    /**
     * Stored by visit(DTD) and read by getType, so the DTD visit must come before any tuple or
     * repeat is visited.
     */
    DTD symtab;

    public Object visit(DTD dtd, Object context) {
	symtab = dtd;

	out("    // CONSTANTS FOR FIELD NAMES                                                         \n");
	// A local counter separate from the fno field: constants are numbered 0, 1, 2 in the order
	// getFields yields names, so a field named "size" in first position gives ALL_SIZE = 0.
	int fno = 0;
	for(Iterator<String> fields = dtd.getFields().iterator(); fields.hasNext(); fno++) {
	   String name = fields.next();
	   out("    /** Encoding for all fields named "+name+" **/                                      \n"+
               "    public static final int "+Util.constantify(name)+" = "+fno+";                         ");
	}
	
	// The emitted method reads a tag and returns a Comment for the comment tag; otherwise it
	// enters the section switch, and the text stops inside that switch so the cases emitted below
	// land within it.
	out("\n    /**                                                                           \n"+
            "     * Get the next record from the trace file.                                     \n"+
	    "     *                                                                              \n"+
            "     * @exception IOException IF the read fails                                     \n"+
            "     * @exception BadRecordException IF a badly-formed trace record is discovered   \n"+
	    "     *                               or any encoding problem is encountered   \n"+
            "    **/                                                                             \n"+
            "    public static Record getNextRecord(LowLevelReader llr) throws BadRecordException, IOException {   \n"+
            "        TraceRecord tr;                                                             \n"+
            "        TraceField tf;                                                              \n\n"+
	   "        // Section or Metadata?                                                     \n"+
	   "        int tag = ZalveVelState.readSpecial(llr);                                     \n\n"+

	   "        // Comment?                                                                 \n"+
	   "        if(tag==ZalveVelConstants.CommentTag) {                                       \n"+
           "            Comment r = new Comment();                                              \n"+
	   "            r.text = ZalveVelState.readln(llr);                                       \n"+
	   "            return r;                                                               \n"+
	   "        }                                                                           \n\n"+

           "          /*                                                                        \n"+
           "           * Try records visible in current section                                 \n"+
           "           * (defined either here or in section 0)                                  \n"+
	   "           */                                                                       \n"+
           "          else switch(ZalveVelState.getCurrentSection(tag)) {                         \n");

	Map sections = dtd.getSections();
	// Copying the keys into a TreeSet emits the sections in ascending number order, so case order
	// in the output is stable.
	for(Iterator isects = new TreeSet(sections.keySet()).iterator(); isects.hasNext(); ) {
	    Integer sno = (Integer) isects.next();
	    Section s = (Section) sections.get(sno);
	    s.accept(this,context);
            out("");
	}

        // Closes the section switch with a default that rejects unknown sections, closes
        // getNextRecord, and adds putSection and setSection, which forward to ZalveVelState.
        out("            default: throw new BadRecordException(\"No section \"+ZalveVelState.getCurrentSection(tag));   \n"+
	    "        }                                                                          \n"+
            "    }                                                                              \n\n"+
            "    /**                                                                            \n"+
	    "     * Write section metadata to change current section                            \n"+
            "     * after changing the current section in the reader/writer                     \n"+
	    "     *                                                                             \n"+
            "     * @param i the new section which must be valid                                \n"+
	    "     * @exception BadRecordException IF i is an invalid section number             \n"+
	    "     * @exception IOException IF the write fails                                   \n"+
            "    **/                                                                            \n"+
            "    public static void putSection(LowLevelWriter llw, int i) throws BadRecordException, IOException {  \n"+
            "        ZalveVelState.putSection(llw, i);                             \n"+
	    "    }                                                                              \n\n"+
            "    /**                                                                            \n"+
	    "     * Change the current section in the reader/writer                             \n"+
            "     *                                                                             \n"+
	    "     * @param i the new section which must be valid                                \n"+
	    "     * @exception BadRecordException IF i is an invalid section number             \n"+
            "    **/                                                                            \n"+
            "    static void setSection(int i) throws BadRecordException {               \n"+
            "        ZalveVelState.setSection(i);                                                 \n"+
	    "    }                                                                              \n");


        return null;
    }


    /**
     * Emits one case of the section switch holding a nested switch on tag; only tagged records get
     * a case, while an untagged record still produces a blank line.
     */
    public Object visit(Section s, Object context) {
	sectionNumber = s.getNumber();
	sectionName = s.getName();
        out("            case "+sectionNumber+": // SECTION "+Util.classify(sectionName));

        // record switch within section
	if(sectionNumber==0) {
	    // Section 0 first checks that the tag has a trace record in section 0 and throws
	    // otherwise; its records are visited with a false cache flag, so no cache call is emitted
	    // for them.
	    out("                if(ZalveVelState.getTraceRecord(0,tag)==null)                        \n"+
             "                    throw new BadRecordException(\"No record with tag\"+tag+\" (in section "+sectionNumber+")\"); \n"+
	     "                else switch(tag) {                                                 ");

	    Map records = s.getRecords();
	    for(Iterator irecs = new TreeSet(records.keySet()).iterator(); irecs.hasNext(); ) {
	      String sk = (String) irecs.next();
	      Record r = (Record) records.get(sk);
	      if(r!=null && r.isTagged()) {
		   r.accept(this, new Boolean(false));
	      }
	      out("");
	    }
	} 

        else {
	    // Other sections go straight to the tag switch and pass the section's isCached flag as the
	    // record context, so visit(Record) can add a cache call.
	    out("                switch(tag) {                                                      ");

	    Map records = s.getRecords();
	    for(Iterator irecs = new TreeSet(records.keySet()).iterator(); irecs.hasNext(); ) {
	      String sk = (String) irecs.next();
	      Record r = (Record)records.get(sk);
	      if(r!=null && r.isTagged()) {
   	      	   r.accept(this, new Boolean(s.isCached()));
	      }
	      out("");
	    }
    }
        // A tag not listed in either branch reaches this default and throws BadRecordException
        // naming the tag and section.
        out("                    default:                                                       \n"+
            "                        throw new BadRecordException(\"No record with tag\"+tag+\" (in section "+sectionNumber+")\"); \n"+
	    "                }// end of records switch for section "+sectionNumber+" "+Util.classify(sectionName)+"\n");

        return null;
    }

    // make a new record and visit its fields
    public Object visit(Record r, Object context) {
	// The tag becomes the case label; a record without one panics and emits nothing.
	int tag;
	try {
	    tag = r.getTag();
	} catch (NoTagException t) { 
	    Panic.panic("MainGenerator.visit gets record with no tag, "+t.getMessage());
	    return null;
	}
        out("                    case "+tag+": { // RECORD "+r.getName());
	String rname = Util.classify(r.getName());

	// Each record assigns directly into the local r with no index suffix; nested tuples extend
	// fullname from here.
	fullname = "r";
	suffix = "";
	
        // tag record "r"
	String className = Util.classify(sectionName)+"_"+rname;
	// Generated class names join section and record, so section "main" with record "point" gives
	// Main_Point; tr is the section's trace record for this tag, and the reads below index into
	// its fields.
	out("                        "+className+" r = new "+className+"();                             \n"+
            "                        tr = ZalveVelState.getTraceRecord("+sectionNumber+", "+tag+");                      \n"+
	    "                        // process each field                                                              \n"+
            "                        //r.tag = "+tag+";  // tags are final                                        ");

	// set up field map to take care of field names
	Map fieldMap = new HashMap();

        // A tagged record's field must be a lone TagField or a TupleField whose first member is
        // the tag; a lone NamedField or RepeatField panics.
        Field f = r.getField();
       
	if(f instanceof NamedField) {
	    Panic.panic("Found a 'tagged' record that holds only a NamedField, "+r.getName());
	    return null;
	}
        if(f instanceof RepeatField) {
            Panic.panic("Found a 'tagged' record that holds only a RepeatField, "+r.getName());
	    return null;
	}
       
	// A lone TagField yields no further fields, so its record is built with no reads; otherwise
	// the tuple's members are walked after the tag is skipped.
	Iterator i = (f instanceof TagField) ? Collections.EMPTY_LIST.iterator() : ((TupleField) f).getFields().iterator();
	// skip the tag field
	if(i.hasNext())
	    i.next();
	// Trace field 0 is the skipped tag, so numbering resumes at 1.
	fno = 1;
	while(i.hasNext()) {
	    Field fi = (Field) i.next();
	    // All top-level members share fieldMap, so repeated names are made distinct: two fields
	    // named X become x and x2.
	    fi.accept(this,fieldMap);
	}

        // The context is the Boolean passed by visit(Section); a true value adds a cache call on
        // the section class before the return.
        Boolean cached = (Boolean) context;
        if(cached.booleanValue()) {
	out("                        "+Util.classify(sectionName)+".cache(r);                                         ");
        }
        out("                        return r;                                                                          \n"+
            "                    } // end of case RECORD "+r.getName()+"                                           ");
        return null;
    }


    public Object visit(NamedField nf, Object context) {
	String f = Util.declassify(nf.getName(),(Map) context);
        String type = nf.getType();
	Util.kindify(type);
	// Fetches trace field fno, then assigns the read value to fullname.f plus the current suffix,
	// so a repeated int field X gives r.x[i] = (int)ZalveVelState.readNum(...).
	out("                        tf = tr.getTraceField("+fno+");                                                        ");
	if(Types.primitiveType(type)) {
	  // long values are assigned as read, and other primitive types get a cast to their declared
	  // type.
	  if(type.equals("long")) {
	    out("                        "+fullname+"."+f+suffix+" = ZalveVelState.readNum(llr, (NumTraceField)tf);            ");
          } else { 
            out("                        "+fullname+"."+f+suffix+" = ("+type+")ZalveVelState.readNum(llr, (NumTraceField)tf);  ");
          }
        } else if(type.equals("index")) {
	    out("                        "+fullname+"."+f+suffix+" = ZalveVelState.readIndex(llr, (IndexTraceField)tf);         ");
	} else if(type.equals("string")) {
	     out("                        "+fullname+"."+f+suffix+" = ZalveVelState.readString(llr, (StringTraceField)tf);       ");
	} else
	    Panic.panic("NamedField "+f+" gets unexpected type "+type+".");	
        // Advancing after the read moves the next visit to the following trace field; the returned
        // member name is what visit(RepeatField) uses as its count.
        fno++;
        return f;
    }


    /**
     * The tag is fetched only to keep trace-field numbering aligned: its assignment is emitted
     * inside a comment, but fno still advances.
     */
    public Object visit(TagField tf, Object context) {
        out("                        tf = tr.getTraceField("+fno+");                                                    \n"+
            "                        /*"+fullname+".tag"+suffix+" = (int)ZalveVelState.readNum(llr, (NumTraceField)tf);   tags are final*/ ");
	fno++;
	return "tag";
    }


    public Object visit(RepeatField rf, Object context) {
	// Visiting the count field first emits its read and returns its member name, so the count is
	// read before the array is sized; a count field "N" gives r.n.
	String x = (String) rf.getRepeat().accept(this,context);
	String count = fullname+"."+x;
	Field f = rf.getRepeatable();
	String name = Util.lowercaseFirst(f.getName());
	// Each enclosing repeat adds an "i" to the loop variable, so a repeat inside a repeated tuple
	// counts with "ii".
	String i = loop;
	loop += "i";
	// A repeated int X with count n emits r.x = new int[r.n] followed by for(int i=0; i<r.n; i++).
	out("                        "+fullname+"."+name+" = new "+getType(f)+"["+count+"];          \n"+
	    "                        for(int "+i+"=0; "+i+"<"+count+"; "+i+"++) {                                                   ");
        String suffix0 = suffix;
	// Reads in the body are indexed with this loop's variable; suffix is restored afterward so
	// fields after the repeat are not indexed.
	suffix = "["+i+"]";
        rf.getRepeatable().accept(this,context);
        suffix = suffix0;
	// Restoring loop lets a sibling repeat reuse the same variable once this loop has closed.
	loop = i;
        out("                        }                                                                                 ");
        return null;
    }


    /**
     * Gives the Java type used in an emitted array or constructor: int for a tag, the typify
     * result for a named field, and a generated Section_Record class for a tuple.
     */
    private String getType(Field f) {
	if(f instanceof TagField)
	    return "int";
	if(f instanceof NamedField)
	    return Util.typify(((NamedField) f).getType());
	if(f instanceof TupleField) {
	    // if there's a record generating this type,
	    //    reference its Section_Record class,
	    // otherwise, reference the global one (section 0)
	    TupleField tf = (TupleField) f;
	    try {
		String name = tf.getName();
		Section s = symtab.getSection(sectionNumber);
		// A tuple named like a record of the current section uses that section's class, otherwise
		// section 0's, so tuple Point in a section with no Point record resolves to the section-0
		// class.
		return (s.getRecords().containsKey(name))
		    ? Util.classify(symtab.getSection(sectionNumber).getName())+"_"+Util.classify(name)
		    : Util.classify(symtab.getSection(0).getName())+"_"+Util.classify(name);
	    } catch (DTDException e) {
		// A failed section lookup panics instead of producing a class name.
		Panic.panic(e.getMessage());
		return null;
	    }
	}
	// can't happen
        Panic.panic("getType finds a RepeatField");
	return null;
    }


    public Object visit(TupleField tf, Object context) {
        String fullname0 = fullname;

	String f = tf.getName();
	// The path grows by the tuple's name plus any index, so r with suffix [i] and tuple Point
	// gives r.point[i]; suffix is then cleared so members become r.point[i].x and are not indexed
	// again.
	fullname += "."+Util.declassify(f,(Map) context)+suffix;
	String suffix0 = suffix;
	suffix = "";

	out("                        "+fullname+" = new "+getType(tf)+"();                                                   ");

	for(Iterator i = tf.getFields().iterator(); i.hasNext(); ) {
	    Field fi = (Field) i.next();	    
	    // Each member gets a fresh HashMap, so name numbering restarts inside every tuple and
	    // leaves the record's fieldMap untouched.
	    fi.accept(this, new HashMap());
	}
        // Restoring both strings returns later sibling fields to the enclosing path.
        suffix = suffix0;
        fullname = fullname0; 
 	return null;   
   }


    /**
     * Offset, default, value and stride nodes emit no reading code here and return null.
     */
    public Object visit(BaseOffset bo, Object context) {
	return null;
    }

    public Object visit(Default d, Object context) {
	return null;
    }

    public Object visit(StringDefault sd, Object context) {
	return null;
    }

    public Object visit(Delta d, Object context) {
	return null;
    }

    public Object visit(None n, Object context) {
	return null;
    }

    public Object visit(NumberValue nv, Object context) {
	return null;
    }

    public Object visit(SectionStride ss, Object context) {
	return null;
    }

    public Object visit(Stride s, Object context) {
	return null;
    }

    public Object visit(SectionOffset so, Object context) {
	return null;
    }

}
