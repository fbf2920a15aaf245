package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.Panic;

import java.io.IOException;

/**
 * Base class for trace records; writes field values and metadata columns
 * according to each field's encoding type.
 */
public abstract class Record {


    /**
     * Subclasses emit one record's fields through the write overloads below, one call per field.
     */
    public abstract void putRecord(LowLevelWriter o) throws IOException;

    /** everything is a number to LowLevelWriter! */
    protected void write(LowLevelWriter o, NumTraceField f, long v)
        throws IOException {
        // Encodings with no case here (1 and 6) write nothing for this field.
        switch (f.getInterpretationType()) {
        // Encoding 0 writes the difference from a fixed base: with base 100, the values 105 and
        // then 107 give 5 and then 7.
        case 0:
            o.write(v - f.getValue());
            break;
        // Encoding 2 writes the difference from the previous value, then makes v the new base:
        // with base 100, the values 105 and then 107 give 5 and then 2.
        case 2:
            o.write(v - f.getValue());
            try {
                f.setValue(v);
            } catch (BadRecordException e) {
            }
            break;
        case 3:
            o.write(v);
            break;
        case 4:
        case 5:
            Panic.panic("section encoding type found in NumTraceField");
            break;
        }
    }

    protected void write(LowLevelWriter o, IndexTraceField f, int idx)
        throws IOException {
        // Only encoding 4 emits the index; encodings 1 and 5 write nothing.
        switch (f.getInterpretationType()) {
        case 0:
        case 2:
        case 3:
        case 6:
            Panic.panic("indexed types may only have encodings Default, SectionOffset or SectionStride");
            break;
        case 4:
            o.write(idx);
            break;
        }
    }


    protected void write(LowLevelWriter o, StringTraceField f, String str) throws
IOException {
        // Only encoding 3 writes the string; encoding 1 writes nothing, and the other listed
        // encodings stop the program.
        switch (f.getInterpretationType()) {
        case 0:
        case 2:
        case 4:
        case 5:
        case 6:
            Panic.panic("non-string encoding type found in StringTraceField");
            System.exit(1);
            break;
        case 3:
            o.write(str);
            break;
        }
    }


    /**
     * puts a metadata column for a None encoded field type.
     */
    protected static void putMetadata(LowLevelWriter out, int section, int 
record, int field, int encode)
                throws BadRecordException,IOException {
        TraceField f;
        
        // A section or record index out of range, or a table entry never filled in, is reported as
        // BadRecordException with the coordinates.
        try {
            f = ZalveVelState.getTraceField(section, record, field);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad metadata record (section "+section
+", record "+record+", field "+field);
        } catch (NullPointerException e) {
            throw new BadRecordException("Bad metadata record (section "+section
+", record "+record+", field "+field);
        }
        // The encoding is set on the field before the switch checks it, so a call that then throws
        // still leaves the field with the new encoding.
        f.setInterpretationType(encode);
        // Each metadata line is '!', record, field, encoding, then any values, then a line end;
        // only encoding 3 takes no value.
        switch (encode) {
        case 3:
            out.write('!');
            out.write(record); out.write(field); out.write(encode);
            out.writeln();
            break;
        case 0:
        case 1:
        case 2:
        case 4:
        case 5:
        case 6:
            throw new BadRecordException("Too few arguments given to putMetadata (tag="+record+")");
        default:
            throw new BadRecordException("putMetadata (tag="+record+"): bad encoding "+encode);


        }
    }

    /**
     * puts a metadata column for a numeric field type that takes one value.
     */
    protected static void putMetadata(LowLevelWriter out, int section, int 
record, int field, int encode, long value)
        throws BadRecordException,IOException {
        TraceField f;
        
        try {
            f = ZalveVelState.getTraceField(section, record, field);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad metadata record (section "+section
+", record "+record+", field "+field);
        } catch (NullPointerException e) {
            throw new BadRecordException("Bad metadata record (section "+section
+", record "+record+", field "+field);
        }
        f.setInterpretationType(encode);
        // Encodings 0, 1, 2 and 4 take exactly one value, which is stored on the field before the
        // line is written.
        switch (encode) {
        case 0:
        case 1:
        case 2:
        case 4:
            f.setValue(value);
            out.write('!');
            out.write(record); out.write(field); out.write(encode);
            out.write(value);
            out.writeln();
            break;
        case 3:
            throw new BadRecordException("Too many arguments given to putMetadata (tag="+record+")");
        case 5:
        case 6:
            throw new BadRecordException("putMetadata (tag="+record+"): stride and Section stride require 2 arguments");
        default:
            throw new BadRecordException("putMetadata (tag="+record+"): bad encoding "+encode);
        }
    }

    /**
     * puts a metadata column for a stride or section stride field type.
     */
    protected static void putMetadata(LowLevelWriter out, int section, int 
record, int field, int encode, long value, long value2)
        throws BadRecordException, IOException {
        TraceField f;
        
        try {
            f = ZalveVelState.getTraceField(section, record, field);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad metadata record (section "+section
+", record "+record+", field "+field);
        } catch (NullPointerException e) {
            throw new BadRecordException("Bad metadata record (section "+section
+", record "+record+", field "+field);
        }
        f.setInterpretationType(encode);
        // Only encodings 5 and 6 take two values, and both are stored on the field before the line
        // is written.
        switch (encode) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            throw new BadRecordException("Too many arguments given to putMetadata (tag="+record+")");
        case 5:
        case 6:
            f.setValue(value);
            f.setValue2(value2);
            out.write('!');
            out.write(record); out.write(field); out.write(encode);
            out.write(value); out.write(value2);
            out.writeln();
            break;
        default:
            throw new BadRecordException("Bad encoding (tag="+record+") "+encode);
        }
    }

    /** 
     * putMetadata for a StringTraceField.
     */
    protected static void putMetadata(LowLevelWriter out, int section, int 
record, int field, int encode, String value)
        throws BadRecordException, IOException {
        TraceField f;
        
        try {
            f = ZalveVelState.getTraceField(section, record, field);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad metadata record (section "+section
+", record "+record+", field "+field);
        } catch (NullPointerException e) {
            throw new BadRecordException("Bad metadata record (section "+section
+", record "+record+", field "+field);
        }
        f.setInterpretationType(encode);
        // Only encoding 1 carries a string value, which becomes the field's default.
        switch (encode) {
        case 0:
        case 2:
        case 4:
        case 5:
        case 6:
            throw new BadRecordException("Bad type for encoding"+encode+" (tag=" + record+")");
        case 1:
            f.setValue(value);
            out.write('!');
            out.write(record); out.write(field); out.write(encode);
            out.write(value);
            out.writeln();
            break;
        case 3:
            throw new BadRecordException("Too many arguments given to putMetadata (tag="+record+")");
        default:
            throw new BadRecordException("Bad encoding "+encode+" (tag="+record+")");
        }
    }


}
