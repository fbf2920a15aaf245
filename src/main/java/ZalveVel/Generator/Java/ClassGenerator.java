/*
 * Walks a parsed DTD as a visitor and writes Java source files into parentDir under packageName:
 * one file per section class and one per record class. visit(DTD) stores the symbol table and
 * visits sections in ascending number. Each section visit writes and closes its own file, then
 * visits that section's records in name order. Each record visit opens a new file and writes four
 * parts in turn: field declarations from this class's field visits, constructors from
 * ConstructorHeaderGenerator and ConstructorBodyGenerator, putRecord from PutRecordGenerator, and
 * the putMetadata methods. The visits share writer, sectionName, sectionNumber, symtab,
 * knownFields and fieldCount, so record and tuple visits depend on state set by the DTD and
 * section visits that enclose them.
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

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

// Generates Java Record, Section classes corresponding to a SymbolTable
class ClassGenerator implements DTDVisitor {

  final private String dtd;
  final private File parentDir;
  final private String packageName;
  /**
   * Set by visit(DTD) before each section is accepted, then set again from the node in
   * visit(Section). It is written into every generated class and passed to the constructor
   * generators.
   */
  private int sectionNumber; // current value
  /**
   * Assigned only in visit(DTD). visit(Record) hands it to the constructor generators and
   * visit(TupleField) looks sections up in it, so both need a prior visit(DTD).
   */
  private DTD symtab;
  /**
   * Replaced by each section and record visit with a new file; out() always writes to the file
   * opened most recently. PutRecordGenerator is handed this same writer, so its output interleaves
   * in call order with out().
   */
  private FileWriter writer; // where the output goes

  /**
   * dtd appears only in generated comments.
   */
  ClassGenerator(String dtd, File parentDir, String packageName) {
    this.dtd = dtd;
    this.parentDir = parentDir;
    this.packageName = packageName;
  }

  public Object visit(DTD node, Object arg) {
    symtab = node;
    Map sections = node.getSections();
    // Visit the sections in order of their section number
    Iterator iter = new TreeSet(sections.keySet()).iterator();
    while(iter.hasNext()) {
      Integer sn = (Integer) iter.next();
      sectionNumber = sn.intValue();
      Section sec = (Section) sections.get(sn);
      sec.accept(this, arg);
    }
    return null;
  }

  /**
   * Set by each section visit and read by the record and tuple visits to build class names. This
   * is why records are visited from inside visit(Section), after it has been set.
   */
  String sectionName = null;
  /**
   * Handed to Util.declassify with every field name. It is reset to an empty HashMap before each
   * pass over a record's fields, so every pass starts from the same empty state.
   */
  private Map knownFields;  // info on known fields
  /**
   * Holds the value of the next generated index constant. It is reset to 0 per record and
   * incremented once per NamedField or TagField constant, so the constants run 0, 1, 2 in
   * declaration order, including fields inside embedded tuples.
   */
  private int fieldCount;  // Number of first field declared here

  public Object visit(Section node, Object arg) {
    sectionName = node.getName();
    boolean isCached = node.isCached();
    sectionNumber = node.getNumber();

    // Open a file for the class
    try {
      // An existing file of the same name is overwritten. Failing to open it ends the process with
      // status 2 through Panic.panic.
      writer = new FileWriter(new File(parentDir, Util.classify(sectionName) + ".java"));
    } catch(IOException e) {
      Panic.panic(e.getMessage());
    }

    // Write the class header
    out("package "+packageName+";                                                                           \n"+
	"\n"+
	"import ZalveVel.BadRecordException;                                                                \n"+
	"import ZalveVel.Runtime.*;                                                                         \n"+
	"import java.io.IOException;                                                                      \n"+
	"import java.util.*;                                                                              \n"
        );

    // Comment
    if(isCached)
      out("/** This class represents "+dtd+" cached section "+sectionName+" "+sectionNumber+" **/             ");
    else
      out("/** This class represents "+dtd+" section "+sectionName+" "+sectionNumber+" **/                    ");

    // Class header
    out("public class "+Util.classify(sectionName)+" extends ZalveVel.Runtime.Section {                 \n"+
	"\n"+
	"    public static final int sectionNumber = "+sectionNumber+";                               \n"+
	"\n"+
	"    public "+Util.classify(sectionName)+"() {                                                \n"+
	"    }                                                                                        \n");

    // The cache
    if(isCached) {
      // Cached sections get a static record list. The generated getRecord returns null for a
      // negative index and throws BadRecordException when the index is at or past the list size.
      out(
	  "    /** This section is cached **/                                                           \n"+ 
	  "    public final boolean iscached = true;                                                    \n"+
	  "\n"+
	  "    /* The record cache */                                                                   \n"+
	  "    private static List records = new ArrayList();                                           \n"+
	  "\n"+
	  "    /** Add a record to the cache **/                                                        \n"+
	  "    public static void cache(Record r) { records.add(r); }                                          \n"+
	  "\n"+
	  "    /**                                                                                      \n"+
	  "     * Retrieve a record from the cache                                                      \n"+
	  "     * @param i the number of the record to be retrieved                                     \n"+
	  "     * @exception BadRecordException IF i<0 || i >= size of the cache                       \n"+
          "    **/                                                                                      \n"+
	  "    public static Record getRecord(int i) throws BadRecordException {                               \n"+
	  "        if(i<0)                                                                              \n"+
	  "            return null;                                                                     \n"+
	  "        if(i >= records.size())                                                              \n"+
	  "            throw new BadRecordException(\""+Util.classify(sectionName)+".getRecord got bad offset \"+i);  \n"+ 
	  "        return (Record)records.get(i);                                                       \n"+
	  "    }                                                                                        \n"+
	  "\n"+
	  "    /** Retrive the whole cache **/                                                          \n"+
	  "    public static List getCache() { return records; }                                               \n");
    }
    else 
      out("    public final static boolean iscached = false;                                            \n");

    // putMetadata() methods
    out(
	"    public static void putMetadata(LowLevelWriter llw, int f, int i) throws BadRecordException, IOException {  \n"+
        "        Section.putSectionMetadata(llw, sectionNumber, f, i);                                       \n"+
	"    }                                                                                        \n"+
	"    public static void putMetadata(LowLevelWriter llw, int f, int i, long v) throws BadRecordException, IOException { \n"+
        "        Section.putSectionMetadata(llw, sectionNumber, f, i, v);                                    \n"+
	"    }                                                                                        \n"+
	"    public static void putMetadata(LowLevelWriter llw, int f, int i, long v1, long v2) throws BadRecordException, IOException { \n"+
        "        Section.putSectionMetadata(llw, sectionNumber, f, i, v1, v2);                               \n"+
	"    }                                                                                        \n"+
	"    public static void putMetadata(LowLevelWriter llw, int f, int i, String v) throws BadRecordException, IOException { \n"+
        "        Section.putSectionMetadata(llw, sectionNumber, f, i, v);                                    \n"+
	"    }                                                                                        \n"
	);

    // Close the class
    out(
	"} // end of class "+Util.classify(sectionName)+" (section "+sectionName+" "+sectionNumber+")                   "
	);
	

    // Close the file
    try {
      // The section file must be flushed and closed here, because each record visit below replaces
      // writer with its own file; otherwise this section's output would be left unflushed with no
      // reference to it.
      writer.flush();
      writer.close();
    }catch(IOException e) {
      Panic.error(e.getMessage());
    }

    // Generate the record classes
    Map records = node.getRecords();
    // Record names are String keys, so the TreeSet generates record classes in alphabetical order.
    Iterator iter = new TreeSet(records.keySet()).iterator();
    while(iter.hasNext()) {
      String recName = (String)iter.next();
      Record rec = (Record)records.get(recName);
      rec.accept(this, arg);
    }
    return null;
  }
  
  public Object visit(Record node, Object arg) {
    String recName = node.getName();
    // The record class is named from the classified section name, an underscore, and the
    // classified record name.
    String className = Util.classify(sectionName)+"_"+Util.classify(recName);
    
    // Open a file for the record
    try {
      writer = new FileWriter(new File(parentDir, className+".java"));
    } catch(IOException e) {
      Panic.panic(e.getMessage());
    }

    // Write the class header
    out("package "+packageName+";                                                                         \n"+
	"\n"+
	"import ZalveVel.BadRecordException;                                                              \n"+
	"import ZalveVel.Runtime.*;                                                                      \n"+
	"import java.io.*;                                                                              \n"+
	"\n"+
	"/** This class represents "+recName+" records in section "+sectionName+" "+sectionNumber+" of "+dtd+" **/ \n"+
	"public class "+className+" extends ZalveVel.Runtime.Record {                    \n"+
	"    public static final int sectionNumber = "+sectionNumber+";                         \n");

    // Generate the field declarations
    Field field = node.getField();
    // Starts the declaration pass: no names are known yet and index constants begin at 0.
    knownFields = new HashMap(); // none yet
    fieldCount = 0;              // no fields yet
    // A single named, repeat or tag field yields one declaration string. A tuple is declared
    // member by member, and each member's index constant is written by its visit before out()
    // writes the declaration.
    if((field instanceof NamedField) || (field instanceof RepeatField) || (field instanceof TagField)) {
      // For a RepeatField the returned text holds two declarations. For example, a count field n
      // of type int and a repeatable r of type T give "public int n;" followed by "public T r[];".
      out("    "+field.accept(this, knownFields)+";");
    }
    else { // it's a TupleField
      Iterator iter = ((TupleField)field).getFields().iterator();
      while(iter.hasNext()) {
	Field curField = (Field) iter.next();
	String curDecl = (String) curField.accept(this, knownFields);
	if(curDecl != null) 
	  out("    "+curDecl+";                                                                              ");
      }
    }
    
    // Generate the constructors
    // All the Record classes get a no-argument constructor.
    // Then (if any fields are non-constant) an additional constructor
    // that takes these fields as parameters is generated.
    out("\n"+
	"    /** Allocate a new object representing record "+recName+" in section "+sectionNumber+" **/ \n"+
	"    public "+className+"() {}                                                 \n");

    // The header and body generators share the symbol table and this section number. knownFields
    // is reset before each of their passes, so each sees names in the same fresh state as the
    // declaration pass did.
    ConstructorHeaderGenerator chgen = new ConstructorHeaderGenerator(symtab, sectionNumber);
    ConstructorBodyGenerator cbgen = new ConstructorBodyGenerator(symtab, sectionNumber);
    knownFields = new HashMap(); // none yet
    String paramlist = null;
    String body = null;
    // A null parameter list from the header generator means the field is constant. In that case
    // only the no-argument constructor is generated.
    if(field instanceof NamedField) {
      paramlist = ((String)field.accept(chgen, knownFields));
      if(paramlist != null) {
	knownFields = new HashMap(); // none yet
	// The body generator's text is followed by the closing brace of the second constructor.
	body = (String)field.accept(cbgen, knownFields) +
	"    }                                                                                   ";
      }
    }
    else if(field instanceof TagField) {
      // A lone tag field is constant, so no parameterized constructor is generated.
      paramlist = null; // no params; tag is constant
      body = null;
    }
    else if(field instanceof RepeatField) {
      paramlist = ((String)field.accept(chgen, knownFields));
      if(paramlist != null) { // not constant
	knownFields = new HashMap(); // none yet
	body = (String)field.accept(cbgen, knownFields) +
	"    }                                                                              ";
      }
    }
    else { // TupleField
      // Find the first non-null value in the parameter list
      Iterator iter = ((TupleField) field).getFields().iterator();
      String cur = null;
      // Skips members whose header text is null, that is, constant members. The remaining members
      // are joined with ", "; for example, null, "int a", null, "long b" gives "int a, long b".
      while((cur == null) && iter.hasNext()) {
	cur = (String) ((Field)iter.next()).accept(chgen, knownFields);
      }
      if(cur != null) {
	paramlist = cur;
	while(iter.hasNext()) {
	  cur = (String) ((Field)iter.next()).accept(chgen, knownFields);
	  if(cur != null)
	    paramlist += ", "+cur;
	}
      }
      // The body pass mirrors the header pass: null pieces are skipped, the rest are joined with
      // newlines, and the closing brace is appended.
      if(paramlist != null) { // It is not constant
	knownFields = new HashMap(); // none yet
	// Find the first non-null value in the body
	iter = ((TupleField) field).getFields().iterator();
	cur = null;
	while((cur == null) && iter.hasNext()) {
	  cur = (String) ((Field)iter.next()).accept(cbgen, knownFields);
	}
	if(cur != null) {
	  body = cur;
	  while(iter.hasNext()) {
	    cur = (String) ((Field)iter.next()).accept(cbgen, knownFields);
	    if(cur != null)
	      body += "\n"+cur;
	  }
	}
	body += "\n    }";
      }
    }
    // The constructor header and body are written only when at least one field takes a parameter.
    if(paramlist != null) {
      out("    /** Allocate a new object representing record "+recName+
	  " in section "+sectionName+" "+sectionNumber+" **/  \n"+
	  "    public "+className+"("+paramlist+") {                                            ");
      out(body);
    }
    
    // The putRecord() method, if possible
    knownFields = new HashMap(); // none yet
    // getTag throws NoTagException for a record without a fixed tag. Control then jumps to the
    // handler, which writes an empty putRecord and no putMetadata methods.
    try {
      // The tag value is baked into the generated getTraceRecord call alongside the section
      // number.
      int tag = node.getTag();
      out(
	 "\n"+
	 "    public void putRecord(LowLevelWriter llw) throws IOException {                          \n"+
	 "        TraceRecord tr = ZalveVelState.getTraceRecord("+sectionNumber+", "+tag+");            \n"+
	 "        TraceField tf;                                                                      "
	 );
      // Write the fields
      PutRecordGenerator prgen = new PutRecordGenerator(writer);
      // Tuple members are visited one by one with the shared knownFields. Any other field is
      // visited as a single unit.
      if(field instanceof TupleField) {
      	Iterator iter = ((TupleField)field).getFields().iterator();
      	while(iter.hasNext()) {
      	  Field curField = (Field) iter.next();
      	  curField.accept(prgen, knownFields);
      	}
      }
      else {
	field.accept(prgen, knownFields);
      }

      // Finish up putRecord()
      out(
	  "        llw.writeln();                                                                     \n"+
	  "    }                                                                                      \n"
	  );

      // Write the putMetadata() method and close the class
      out(
	"    /**                                                                                    \n"+
	"     * Put a record to change the encoding of a field to None                        \n"+
	"     *                                                                                     \n"+
	"     * @param llw the writer                                                               \n"+
	"     * @param f the field to be changed; this should be ZalveVelConstants.None               \n"+
	"     * @param i the encoding                                                         \n"+
	"     * @exception BadRecord IF f!=ZalveVelConstants.None                                     \n"+
	"     * @exception IOException IF the write fails                                           \n"+
	"     * @see ZalveVel.ZalveVelConstants                                                         \n"+
	"    **/                                                                                    \n"+
	"    static void putMetadata(LowLevelWriter llw, int f, int i) throws BadRecordException, IOException {  \n"+
	"        Record.putMetadata(llw, sectionNumber, tag, f, i);                                 \n"+
	"    }                                                                                      \n"+
	"\n"+
	"    /**                                                                                    \n"+
	"     * Put a record to change the encoding of a field to a single, long-valued encoding  \n"+
	"     *                                                                                     \n"+
	"     * @param llw the writer                                                               \n"+
	"     * @param f the field to be changed                                                    \n"+
	"     * @param i the encoding; this should be one of ZalveVelConstants.BaseOffset,      \n"+
	"     *          ZalveVelConstants.Delta, ZalveVelConstants.Default, ZalveVelConstants.SectionOffset  \n"+
	"     * @param v the value                                                                  \n"+
	"     * @exception BadRecord IF f is not one of ZalveVelConstants.BaseOffset, ZalveVelConstants.Delta,  \n"+
	"     *                         ZalveVelConstants.Default, ZalveVelConstants.SectionOffset      \n"+
	"     * @exception IOException IF the write fails                                           \n"+
	"     * @see ZalveVel.ZalveVelConstants                                                         \n"+
	"    **/                                                                                    \n"+
	"    public static void putMetadata(LowLevelWriter llw, int f, int i, long v) throws BadRecordException, IOException {  \n"+
	"        Record.putMetadata(llw, sectionNumber, tag, f, i, v);                              \n"+
	"    }                                                                                      \n"+
	"\n"+
	"    /**                                                                                    \n"+
	"     * Put a record to change the encoding of a field to a stride encoding     \n"+
	"     *                                                                                     \n"+
	"     * @param llw the writer                                                               \n"+
	"     * @param f the field to be changed                                                    \n"+
	"     * @param i the encoding which should be one of ZalveVelConstants.Stride, ZalveVelConstants.SectionStride  \n"+
	"     * @param v1 the first component of the value                                          \n"+
	"     * @param v2 the second component of the value                                         \n"+
	"     * @exception BadRecord IF f is not one of ZalveVelConstants.Stride, ZalveVelConstants.SectionStride  \n"+
	"     * @exception IOException IF the write fails                                           \n"+
	"     */                                                                                    \n"+
	"    public static void putMetadata(LowLevelWriter llw, int f, int i, long v1, long v2) throws BadRecordException, IOException { \n"+
	"        Record.putMetadata(llw, sectionNumber, tag, f, i, v1, v2);                         \n"+
	"    }                                                                                      \n"+
	"\n"+
	"    /**                                                                                    \n"+
	"     * Put a record to change the encoding of a field to a string-valued default     \n"+
	"     *                                                                                     \n"+
	"     * @param llw the writer                                                               \n"+
	"     * @param f the field to be changed                                                    \n"+
	"     * @param i the encoding which should be ZalveVelConstants.Default                 \n"+
	"     * @param s the string                                                                 \n"+
	"     * @exception BadRecord IF f != ZalveVelConstants.Default                                \n"+
	"     * @exception IOException IF the write fails                                           \n"+
	"     */                                                                                    \n"+
	"    public static void putMetadata(LowLevelWriter llw, int f, int i, String v) throws BadRecordException, IOException { \n"+
	"        Record.putMetadata(llw, sectionNumber, tag, f, i, v);                              \n"+
	"    }                                                                                      \n"+
	"\n"+
	"}  // end of class "+className+
	"                                                 "
	);
	
    } catch(NoTagException e) { // the record has no tag
      // Don't write putRecord() or putMetadata(); just close the class
      out(
	  "\n"+
 	  "    public void putRecord(LowLevelWriter llw) throws IOException { }  \n"+
	  "}  // end of class "+className+
	  "                                         \n\n"
	  );
    }
    

    
    // Close the file
    try {
      // A flush or close failure is reported and exits with status 1, as a failed write does.
      writer.flush();
      writer.close();
    }catch(IOException e) {
      // Panic.error prints the message and exits with status 1.
      Panic.error(e.getMessage());
    }
    
    return null; // nothing returned
  }
    
  // Declare the index constant of the field and return its declaration
  public Object visit(NamedField node, Object arg) {
    // Returns the declaration without its semicolon, because the caller adds it. The index
    // constant is written at once, so it appears before the declaration line; for example, the
    // first field of a record gets the constant value 0.
    String fieldName = Util.declassify(node.getName(), knownFields);
    String tname = Util.typify(node.getType());
    out("    public static final int "+Util.fieldify(fieldName)+" = "+fieldCount+";              ");
    fieldCount ++;
    return "public "+tname+" "+fieldName;
  }

  // Declare the index constant of the tag and return the tag declaration
  public Object visit(TagField node, Object arg) {
    try {
      // getTag is called before anything is written, so a missing tag throws before the TAG
      // constant is emitted or fieldCount is bumped. Each path therefore writes exactly one
      // constant.
      String tag = "public static final int tag = "+node.getTag();
      out("    public static final int TAG = "+fieldCount+";                                  ");
      fieldCount ++;
      return tag;
    } catch(NoTagException e) {
      // No fixed tag: declare a tag field
      String fieldName = Util.declassify("tag", knownFields);
      // Without a fixed tag, the tag becomes an ordinary int field with an index constant, like a
      // named field.
      out("    public static final int "+Util.fieldify(fieldName)+" = "+fieldCount+";           ");
      fieldCount ++;
      return "public int "+fieldName;
    }
  }

  // Return the proper text for the repeatable field
  public Object visit(RepeatField node, Object arg) {
    // The count field is visited first, so its index constant comes before the repeatable's.
    // Appending "[]" turns the repeatable's declaration into an array, for example "public T r"
    // becomes "public T r[]".
    return node.getRepeat().accept(this, knownFields)+";                       \n"+
      "    "+node.getRepeatable().accept(this, knownFields)+"[]";
  }

  // Return the declaration of the embedded Tuple
  public Object visit(TupleField node, Object arg) {
    try{
      String tname, fname;
      fname = node.getName();
      // See if this is a toplevel record or an embedded record
      boolean embedded = false;
      // A name that is a top-level record of this section names this section's record class. Any
      // other name is treated as embedded and names section 0's record class.
      if(symtab.getSection(sectionNumber).getRecords().containsKey(fname))
	embedded = false;
      else // embedded record
	embedded = true;
      // Example: in a section whose records do not include "P", a tuple named "P" is typed as
      // section 0's classified name, then "_", then Util.classify("P").
      if(!embedded)
	tname = Util.classify(sectionName)+"_"+Util.classify(fname);
      else 
	tname = Util.classify(symtab.getSection(0).getName())+"_"+Util.classify(fname);
      // The type name above is built from the raw name; only the field name passes through
      // Util.declassify.
      fname = Util.declassify(fname, knownFields);
      // Declare the index constants of the embedded fields
      for(Iterator iter = node.getFields().iterator(); iter.hasNext(); ) {
	Field f  = (Field)iter.next();
	f.accept(this, knownFields);
      }
      return "public "+tname+" "+fname;
    }catch(DTDException e) {// internal error; dump all
      Panic.panic(e.getMessage());
      return null;
    }
  }

  // Should not appear here
  public Object visit(BaseOffset node, Object arg) {
    Panic.panic("ClassGenerator finds BaseOffset");
    return null;
  }
  public Object visit(Default node, Object arg) {
    Panic.panic("ClassGenerator finds Default");
    return null;
  }
  public Object visit(StringDefault node, Object arg) {
    Panic.panic("ClassGenerator finds StringDefault");
    return null;
  }
  public Object visit(Delta node, Object arg) {
    Panic.panic("ClassGenerator finds Delta");
    return null;
  }
  public Object visit(None node, Object arg) {
    Panic.panic("ClassGenerator finds None");
    return null;
  }
  public Object visit(NumberValue node, Object arg) {
    Panic.panic("ClassGenerator finds NumberValue");
    return null;
  }
  public Object visit(SectionStride node, Object arg) {
    Panic.panic("ClassGenerator finds SectionStride");
    return null;
  }
  public Object visit(Stride node, Object arg) {
    Panic.panic("ClassGenerator finds Stride");
    return null;
  }
  public Object visit(SectionOffset node, Object arg) {
    Panic.panic("ClassGenerator finds SectionOffset");
    return null;
  }

  /**
   * Appends a newline to every chunk. A write failure prints the message and exits with status 1,
   * the same status Panic.error uses.
   */
  private void out(String text) {
    try {
      writer.write(text+"\n");
    } catch(IOException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }
}
