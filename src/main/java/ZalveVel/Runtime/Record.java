package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.Panic;
import ZalveVel.ZalveVelConstants;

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
        // Encodings with no case here (Default and Stride) write nothing for this field.
        switch (f.getInterpretationType()) {
        // BaseOffset writes the difference from a fixed base: with base 100, the values 105 and
        // then 107 give 5 and then 7.
        case ZalveVelConstants.BaseOffset:
            o.write(v - f.getValue());
            break;
        // Delta writes the difference from the previous value, then makes v the new base:
        // with base 100, the values 105 and then 107 give 5 and then 2.
        case ZalveVelConstants.Delta:
            o.write(v - f.getValue());
            try {
                f.setValue(v);
            } catch (BadRecordException e) {
            }
            break;
        case ZalveVelConstants.None:
            o.write(v);
            break;
        case ZalveVelConstants.SectionOffset:
        case ZalveVelConstants.SectionStride:
            Panic.panic("section encoding type found in NumTraceField");
            break;
        }
    }

    protected void write(LowLevelWriter o, IndexTraceField f, int idx)
        throws IOException {
        // Only SectionOffset emits the index; Default and SectionStride write nothing.
        switch (f.getInterpretationType()) {
        case ZalveVelConstants.BaseOffset:
        case ZalveVelConstants.Delta:
        case ZalveVelConstants.None:
        case ZalveVelConstants.Stride:
            Panic.panic("indexed types may only have encodings Default, SectionOffset or SectionStride");
            break;
        case ZalveVelConstants.SectionOffset:
            o.write(idx);
            break;
        }
    }


    protected void write(LowLevelWriter o, StringTraceField f, String str) throws
IOException {
        // Only None writes the string; Default writes nothing, and the other listed
        // encodings stop the program.
        switch (f.getInterpretationType()) {
        case ZalveVelConstants.BaseOffset:
        case ZalveVelConstants.Delta:
        case ZalveVelConstants.SectionOffset:
        case ZalveVelConstants.SectionStride:
        case ZalveVelConstants.Stride:
            Panic.panic("non-string encoding type found in StringTraceField");
            System.exit(1);
            break;
        case ZalveVelConstants.None:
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
        // only None takes no value.
        switch (encode) {
        case ZalveVelConstants.None:
            out.write(ZalveVelConstants.Metadata);
            out.write(record); out.write(field); out.write(encode);
            out.writeln();
            break;
        case ZalveVelConstants.BaseOffset:
        case ZalveVelConstants.Default:
        case ZalveVelConstants.Delta:
        case ZalveVelConstants.SectionOffset:
        case ZalveVelConstants.SectionStride:
        case ZalveVelConstants.Stride:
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
        // BaseOffset, Default, Delta and SectionOffset take exactly one value, which is stored on the
        // field before the line is written.
        switch (encode) {
        case ZalveVelConstants.BaseOffset:
        case ZalveVelConstants.Default:
        case ZalveVelConstants.Delta:
        case ZalveVelConstants.SectionOffset:
            f.setValue(value);
            out.write(ZalveVelConstants.Metadata);
            out.write(record); out.write(field); out.write(encode);
            out.write(value);
            out.writeln();
            break;
        case ZalveVelConstants.None:
            throw new BadRecordException("Too many arguments given to putMetadata (tag="+record+")");
        case ZalveVelConstants.SectionStride:
        case ZalveVelConstants.Stride:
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
        // Only SectionStride and Stride take two values, and both are stored on the field before the
        // line is written.
        switch (encode) {
        case ZalveVelConstants.BaseOffset:
        case ZalveVelConstants.Default:
        case ZalveVelConstants.Delta:
        case ZalveVelConstants.None:
        case ZalveVelConstants.SectionOffset:
            throw new BadRecordException("Too many arguments given to putMetadata (tag="+record+")");
        case ZalveVelConstants.SectionStride:
        case ZalveVelConstants.Stride:
            f.setValue(value);
            f.setValue2(value2);
            out.write(ZalveVelConstants.Metadata);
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
        // Only Default carries a string value, which becomes the field's default.
        switch (encode) {
        case ZalveVelConstants.BaseOffset:
        case ZalveVelConstants.Delta:
        case ZalveVelConstants.SectionOffset:
        case ZalveVelConstants.SectionStride:
        case ZalveVelConstants.Stride:
            throw new BadRecordException("Bad type for encoding"+encode+" (tag=" + record+")");
        case ZalveVelConstants.Default:
            f.setValue(value);
            out.write(ZalveVelConstants.Metadata);
            out.write(record); out.write(field); out.write(encode);
            out.write(value);
            out.writeln();
            break;
        case ZalveVelConstants.None:
            throw new BadRecordException("Too many arguments given to putMetadata (tag="+record+")");
        default:
            throw new BadRecordException("Bad encoding "+encode+" (tag="+record+")");
        }
    }


}
