/*
 * Writes the statements of a generated record writer: for each field it emits a fetch of trace
 * field fno from tr, followed by a write call through llw that takes the value from the object's
 * members. Named and tag fields emit writes, repeats emit for loops over their elements, and
 * tuples route member access through a dotted prefix, while any other DTD node panics. The counter
 * fno and the prefix, suffix and loop strings are shared across visits and are saved and restored
 * around each nested repeat or tuple. resetFieldNumber returns fno, prefix and suffix to their
 * starting values between records.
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

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class PutRecordGenerator implements DTDVisitor {
  private FileWriter writer;

  /**
   * Fails at construction when no writer is given.
   */
  PutRecordGenerator(FileWriter writer) {
     this.writer = writer;
     if(writer==null) Panic.panic("out: setWriter must be called before out is called");
  }

  /**
   * Numbering starts at 0 because the tag is written as trace field 0; without a reset, the next
   * record would continue numbering from where the last one stopped and keep any leftover prefix
   * or suffix.
   */
  void resetFieldNumber() { fno = 0; prefix = ""; suffix = ""; }
  private int fno;
  String prefix = "";
  String suffix = "";
  private String loop = "i";

  public Object visit(NamedField nf, Object context) {
        // declassify numbers duplicates through the context map, so a second field X in the same
        // map is written from x2.
        String f = Util.declassify(nf.getName(),(Map) context);
        String kind = Util.kindify(nf.getType());
        // Index values are written through their index member, and a null index, as a default
        // encoding reads it, as -1. Other kinds cast the trace field by kind name, to NumTraceField
        // or StringTraceField.
        if(kind.equals("Index")) {
            String x = prefix+f+suffix;
            out("        tf = tr.getTraceField("+fno+");                                                        \n"+
                "        write(llw, (IndexTraceField)tf, "+x+" == null ? -1 : "+x+".index);                           ");
        } else {
            out("        tf = tr.getTraceField("+fno+");                                                        \n"+
                "        write(llw, ("+kind+"TraceField)tf, "+prefix+f+suffix+");                           ");
        }
        fno++;
        // Returns the full member expression, which visit(RepeatField) uses as the loop bound,
        // giving point.n for a count field N inside tuple point.
        return prefix+f+suffix;
    }


  public Object visit(TagField tf, Object context) {
         // The tag is written as a number from the tag member under the current prefix and suffix,
         // and that expression is returned like a named field's.
         out("        tf = tr.getTraceField("+fno+");                                                        \n"+
             "        write(llw, (NumTraceField)tf, "+prefix+"tag"+suffix+");                                              ");
         fno++;
         return prefix+"tag"+suffix;
     }


     public Object visit(RepeatField rf, Object context) {
       // Visiting the count field emits its own write before the loop, and its returned expression
       // bounds the loop; a count node that returns null, such as a tuple or repeat, panics.
       String count = (String) rf.getRepeat().accept(this,context);
       if(count == null) Panic.panic("RepeatField has bad repeat field");
       // Each enclosing repeat adds an "i" to the loop variable, so nested repeats give "[i][ii]".
       String i = loop;
       loop += "i";
       out("        for(int "+i+"=0; "+i+"<"+count+"; "+i+"++) {                                             ");
       String suffix0 = suffix;
       suffix = suffix+"["+i+"]";
       rf.getRepeatable().accept(this,context);
       // Restoring suffix and loop after the body keeps the fields after the repeat unindexed and
       // lets a sibling repeat reuse the same variable.
       suffix = suffix0;
       loop = i;
       out("        }                                                                             ");
       return null;
     }


     public Object visit(TupleField tf, Object context) {
       String f = tf.getName();
       String prefix0 = prefix;
       // Members are reached through "name.", indexed inside a repeat. For example, tuple "Point"
       // makes its members "point.x", or "point[i].x" in a repeat.
       prefix += Util.declassify(f,(Map) context)+suffix+".";
       String suffix0 = suffix;
       suffix = "";
       Object context0 = context;
       // A fresh map for each tuple restarts duplicate numbering for its members and leaves the
       // caller's map unchanged.
       context = new HashMap();
       for(Iterator i = tf.getFields().iterator(); i.hasNext(); ) {
         Field fi = (Field) i.next();
	 fi.accept(this,context);
       }
       context = context0;
       // Restoring prefix and suffix returns the following siblings to the enclosing path.
       prefix = prefix0;
       suffix = suffix0;
       return null;
     }


     // here's what panic is for!
     public Object visit(DTD t, Object context) {
	 // Only field nodes belong in a record's write code, so each structural, value or offset node
	 // panics.
	 Panic.panic("PutRecordGenerator finds DTD");
	return null;
     }

     public Object visit(Section s, Object context) {
	 Panic.panic("PutRecordGenerator finds Section");
	return null;
     }

     public Object visit(Record r, Object context) {
	 Panic.panic("PutRecordGenerator finds Record");
	return null;
     }

     public Object visit(BaseOffset bo, Object context) {
	 Panic.panic("PutRecordGenerator finds BaseOffset");
	return null;
     }

     public Object visit(Default d, Object context) {
	 Panic.panic("PutRecordGenerator finds Default");
	return null;
     }

     public Object visit(StringDefault sd, Object context) {
	 Panic.panic("PutRecordGenerator finds StringDefault");
	return null;
     }

     public Object visit(Delta d, Object context) {
	 Panic.panic("PutRecordGenerator finds Delta");
	return null;
    }

     public Object visit(None n, Object context) {
	 Panic.panic("PutRecordGenerator finds None");
	return null;
    }

     public Object visit(NumberValue nv, Object context) {
	 Panic.panic("PutRecordGenerator finds NumberValue");
	return null;
    }

    public Object visit(SectionStride ss, Object context) {
	 Panic.panic("PutRecordGenerator finds SectionStride");
       return null;
    }

     public Object visit(Stride s, Object context) {
	 Panic.panic("PutRecordGenerator finds Stride");
	return null;
    }

     public Object visit(SectionOffset so, Object context) {
	 Panic.panic("PutRecordGenerator finds SectionOffset");
	return null;
    }


  /**
   * Each chunk gets a trailing newline; a failed write prints its message and exits with status 1.
   */
  private void out(String s) {
     try {
         writer.write(s+"\n");
      } catch (IOException e) {
	 System.err.println(e.getMessage());
	 System.exit(1);
      }
   }

    }
