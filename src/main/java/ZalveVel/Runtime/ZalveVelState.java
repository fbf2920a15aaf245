/*
 * Keeps the trace metadata as process-wide static state: an array of sections holding record
 * templates indexed by tag, each holding field objects indexed by field number, plus the section
 * now being read. init must come first; initSection, initRecord and setField then fill the tables,
 * and setField also registers each field in Section's lookup. While reading, readSpecial consumes
 * section switches and metadata records that change field encodings, then readNum, readString and
 * readIndex decode field values by each field's current encoding. Malformed metadata or section
 * numbers in the trace raise BadRecordException.
 */
package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.Panic;
import ZalveVel.ZalveVelConstants;

import java.io.IOException;
import java.util.List;

/**
 Static store of the entire metadata state for a trace which has been read in.
 The ZalveVelState is queried in order to store and
 retrieve record and field data. Section management is also handled here.
 **/


public class ZalveVelState {

    /**
     * Indexed by section number; slots stay null until initSection fills them, and setSection
     * refuses null slots.
     */
    private static TraceSection[] sections;
    private static int currentSection;  // section record is now in

    // Metadata initialization methods. All these methods panic upon bad values.

    public static void init(int sectionCount, int lookupSize) {
        // init must run before any other method here, because sections stays null until then. A
        // trace starts in section 0, also when it is read after another.
        if (sectionCount > 0 && lookupSize >= 0) {
            // Replaces any earlier table, so every section, record and field of a previous trace
            // is dropped.
            sections = new TraceSection[sectionCount];
            currentSection = 0;
            Section.initLookup(sectionCount, lookupSize);
        } else
            Panic.panic("Bad values " + sectionCount + ", " + lookupSize + " given to ZalveVelState.init");
    }

    public static void initSection(int sectionNum, int recordCount) {
        if (sectionNum >= 0 && recordCount >= 0) {
            // Negative arguments panic; a sectionNum at or past init's sectionCount is left to the
            // array bounds check.
            sections[sectionNum] = new TraceSection(recordCount);
        } else
            Panic.panic("ZalveVelState.initSection gets bad values: " + sectionNum + ", " + recordCount);
    }

    public static void initRecord(int sectionNum, int recordTag, int fieldCount) {
        if (sectionNum >= 0 && recordTag >= 0 && fieldCount >= 0) {
            // Needs initSection for this section first; the tag is the slot index, so later
            // lookups by the same tag find this record.
            sections[sectionNum].records[recordTag] = new TraceRecord(fieldCount);
        } else
            Panic.panic("ZalveVelState.initSection gets bad values: " + sectionNum + ", "
                    + recordTag);
    }

    public static void setField(int sectionNum, int recordTag, int fieldNum, int fieldTag, TraceField field) {
        try {
            // The field goes into its record's slot and, under fieldTag, into Section's lookup; a
            // bad index or a section or record not yet initialized panics instead of throwing.
            sections[sectionNum].records[recordTag].fields[fieldNum] = field;
            Section.addLookupField(sectionNum, fieldTag, field);
        } catch (ArrayIndexOutOfBoundsException e) {
            Panic.panic("ZalveVelState.setField got bad values: " + sectionNum + ", "
                    + recordTag + ", " + fieldNum + ". " + e.getMessage());
        } catch (NullPointerException e) {
            Panic.panic("ZalveVelState.setField got bad values: " + sectionNum + ", "
                    + recordTag + ", " + fieldNum + ". " + e.getMessage());
        }
    }


    // Metadata record and field retrieval methods.
    // All these methods panic upon bad values.

    public static TraceRecord getTraceRecord(int sectionNum, int recordTag) {
        try {
            // A slot inside the array that initRecord never filled returns null; only out-of-range
            // indices panic.
            return sections[sectionNum].records[recordTag];
        } catch (ArrayIndexOutOfBoundsException e) {
            Panic.panic("ZalveVelState.getTraceRecord gets bad values: " + sectionNum + ", " + recordTag);
            return null;
        }
    }

    public static TraceField getTraceField(int sectionNum, int recordTag, int fieldNum) {
        try {
            // Out-of-range section, tag or field indices panic and yield null.
            return sections[sectionNum].records[recordTag].fields[fieldNum];
        } catch (ArrayIndexOutOfBoundsException e) {
            Panic.panic("ZalveVelState.getTraceField gets bad values: " + sectionNum
                    + ", " + recordTag + " " + fieldNum);
            return null;
        }
    }

    /**
     * Example: currentSection 2 with 4 record slots gives 2 for a filled tag 3, but 0 for an empty
     * tag 3 or for tag 7. Any exception, such as init not having run, prints a message and ends
     * the process with status 1.
     */
    public static int getCurrentSection(int tag) {
        try {
            // Falls back to section 0 when the current section has no record with this tag, also
            // when the tag is above the section's largest.
            return tag >= sections[currentSection].records.length
                    || getTraceRecord(currentSection, tag) == null ? 0 : currentSection;
        } catch (Exception e) {
            System.err.println(e.getMessage() +
                    ": currentSection=" + currentSection +
                    ", tag=" + Long.toHexString(tag));
            System.exit(1);
            return 0;
        }
    }

    // readSpecial processes the metadata and section indicators
    // other tags are returned to the caller

    public static int readSpecial(LowLevelReader rdr) throws BadRecordException, IOException {
        // Loops so that any run of section and metadata records is consumed before a data record;
        // the first other tag, including the comment tag, is returned with its body unread.
        int tag;
        for (; ; ) {
            tag = rdr.readTag();
            // A section record carries one number and switches currentSection; an undefined
            // section raises BadRecordException out of this method.
            if (tag == ZalveVelConstants.SectionTag)  // section metadata record
                setSection((int) rdr.readNum());
            else if (tag == ZalveVelConstants.MetadataTag) {
                int num = 0;
                int fldnum;
                int interpretation;
                String recTag = "";
                boolean isRelative = false;

                // Format: '!' tag field interpretation, then zero, one or two values depending on
                // the interpretation. A tag starting with '*' goes to Section.changeInterpretation
                // by field number. Any other tag is read as every number is (decimal, 0x hex or
                // leading-0 octal) and must name an existing record and field in the current section.
                recTag = rdr.readAny();
                // Only the first character decides; the rest of such a token is not examined.
                if (recTag.charAt(0) == ZalveVelConstants.All)
                    isRelative = true;
                // Field number and interpretation are read before validation, so a rejected record
                // has already consumed them, though not its values.
                fldnum = (int) rdr.readNum();
                interpretation = (int) rdr.readNum();
                if (!isRelative) {
                    // Integer.decode also accepts a sign and '#' hex, and throws
                    // NumberFormatException for a token that is not a number.
                    num = Integer.decode(recTag);
                    // Example: in a section with record slots 0-4, tag 5 or an empty slot 3 is
                    // rejected before any field is touched.
                    if (num >= sections[currentSection].records.length
                            || sections[currentSection].records[num] == null)
                        throw new BadRecordException("Bad metadata record: Section "
                                + currentSection + " does not have a record with tag " + recTag);
                    if (fldnum >= sections[currentSection].records[num].fields.length)
                        throw new BadRecordException("Bad metadata record: Record (tag "
                                + num + "), section " + currentSection + ", does not have a field " + fldnum);
                }
                // Each case consumes the values its encoding needs and applies them to the one
                // field, or for an All-marked tag hands them to Section.changeInterpretation; an
                // unknown interpretation reads nothing more.
                switch (interpretation) {
                    case ZalveVelConstants.BaseOffset:  // base offset encoding
                        if (!isRelative)
                            try {
                                TraceField f = sections[currentSection].records[num].fields[fldnum];
                                // Fields refuse encodings they cannot hold through
                                // setInterpretationType, e.g. an index field throws
                                // BadRecordException for BaseOffset, Delta, None or Stride; that
                                // exception leaves readSpecial rather than reaching the
                                // ClassCastException handler.
                                f.setInterpretationType(ZalveVelConstants.BaseOffset);
                                f.setValue(rdr.readNum());
                            } catch (ClassCastException e3) {
                                Panic.panic("Cannot set a baseOffset encoding for a non-numeric type");
                            }
                        else
                            Section.changeInterpretation(currentSection, fldnum, ZalveVelConstants.BaseOffset, rdr.readNum());
                        break;
                    case ZalveVelConstants.Default:    // constant value encoding
                        if (!isRelative) {
                            TraceField f = sections[currentSection].records[num].fields[fldnum];
                            f.setInterpretationType(ZalveVelConstants.Default);
                            // Default stores a constant: a string field takes a quoted string and
                            // any other field a number, while the All-marked form always reads a
                            // number.
                            if (f instanceof StringTraceField) // string fields take a string value
                                f.setValue(rdr.readString());
                            else
                                f.setValue(rdr.readNum());
                            break;
                        } else
                            Section.changeInterpretation(currentSection, fldnum, ZalveVelConstants.Default, rdr.readNum());
                        break;
                    case ZalveVelConstants.Delta:  // delta encoding
                        if (!isRelative)
                            try {
                                TraceField f = sections[currentSection].records[num].fields[fldnum];
                                f.setInterpretationType(ZalveVelConstants.Delta);
                                f.setValue(rdr.readNum());
                            } catch (ClassCastException e3) {
                                Panic.panic("Cannot set a delta encoding for a non-numeric type");
                            }
                        else
                            Section.changeInterpretation(currentSection, fldnum, ZalveVelConstants.Delta, rdr.readNum());
                        break;
                    case ZalveVelConstants.None:  // no encoding
                        // None reads no value here; such fields read raw input on every record.
                        if (!isRelative)
                            sections[currentSection].records[num].fields[fldnum].setInterpretationType(ZalveVelConstants.None);
                        else
                            Section.changeInterpretation(currentSection, fldnum, ZalveVelConstants.None);
                        break;
                    case ZalveVelConstants.SectionOffset:  // sectionOffset
                        // The absolute form reads no value; the All-marked form reads one number
                        // for changeInterpretation.
                        if (!isRelative)
                            try {
                                sections[currentSection].records[num].fields[fldnum].setInterpretationType(ZalveVelConstants.SectionOffset);
                            } catch (ClassCastException e3) {
                                Panic.panic("Can only set sectionOffset encoding for index types");
                            }
                        else
                            Section.changeInterpretation(currentSection, fldnum, ZalveVelConstants.SectionOffset, rdr.readNum());
                        break;

                    case ZalveVelConstants.SectionStride:  // sectionStride
                        // Both numbers are read before branching, so either form consumes an
                        // offset and a stride; for an index field the offset is its starting
                        // position.
                        long offset = rdr.readNum();
                        long stride = rdr.readNum();
                        if (!isRelative)
                            try {
                                TraceField f = sections[currentSection].records[num].fields[fldnum];
                                f.setInterpretationType(ZalveVelConstants.SectionStride);
                                f.setValue(offset);
                                f.setValue2(stride);
                            } catch (ClassCastException e3) {
                                Panic.panic("Can only set sectionStride encoding for index types");
                            }
                        else
                            Section.changeInterpretation(currentSection, fldnum, ZalveVelConstants.SectionStride, offset, stride);
                        break;
                    case ZalveVelConstants.Stride:  // stride encoding
                        // As with SectionStride, both numbers are read first: the first value
                        // returned and the step added after each read.
                        long base = rdr.readNum();
                        long delta = rdr.readNum();
                        if (!isRelative)
                            try {
                                TraceField f = sections[currentSection].records[num].fields[fldnum];
                                f.setInterpretationType(ZalveVelConstants.Stride);
                                f.setValue(base);
                                f.setValue2(delta);
                            } catch (ClassCastException e3) {
                                Panic.panic("Cannot set a stride encoding for a non-numeric type");
                            }
                        else
                            Section.changeInterpretation(currentSection, fldnum, ZalveVelConstants.Stride, base, delta);
                        break;

                }
            } else return tag;
        }
    }

    /**
     * Only BaseOffset, Delta and None consume input. Examples: BaseOffset with base 1000 and input
     * 5 gives 1005, base unchanged; Delta with total 100 and inputs 3 then -1 gives 103 then 102;
     * Stride with base 10 and step 4 gives 10, 14, 18 without reading; Default returns the stored
     * constant.
     */
    public static long readNum(LowLevelReader rdr, NumTraceField fld) throws BadRecordException, IOException {
        switch (fld.getInterpretationType()) {
            case ZalveVelConstants.BaseOffset: // offset
                return (fld.getValue() + rdr.readNum());
            case ZalveVelConstants.Delta:
                // The sum is written back, so each Delta value depends on every earlier one in
                // order.
                long val = fld.getValue() + rdr.readNum();
                fld.setValue(val);
                return val;
            case ZalveVelConstants.Default:
                return fld.getValue();
            case ZalveVelConstants.None:
                return rdr.readNum();
            case ZalveVelConstants.Stride:
                // The old value is returned before advancing, so the first read yields the base
                // itself.
                long old = fld.getValue();
                fld.setValue(old + fld.getValue2());
                return old;
            case ZalveVelConstants.SectionOffset:
                // Section encodings panic here, with 0 as the fallback return.
                Panic.panic("readNum: cannot read a number into a sectionOffset");
                break;
            case ZalveVelConstants.SectionStride:
                Panic.panic("readNum: cannot read a number into a sectionOffset");
                break;
        }
        return 0;
    }

    /**
     * Only Default, which returns the stored string without reading, and None, which reads a
     * quoted string, are valid; numeric encodings panic and null is the fallback.
     */
    public static String readString(LowLevelReader rdr, StringTraceField fld) throws BadRecordException, IOException {
        switch (fld.getInterpretationType()) {
            case ZalveVelConstants.BaseOffset:
            case ZalveVelConstants.Delta:
            case ZalveVelConstants.SectionOffset:
            case ZalveVelConstants.SectionStride:
            case ZalveVelConstants.Stride:
                Panic.panic("Cannot read numeric value into a string");
                break;
            case ZalveVelConstants.Default:
                return fld.getValue();
            case ZalveVelConstants.None:
                return rdr.readString();
        }
        return null;
    }

    public static String readln(LowLevelReader rdr) throws BadRecordException, IOException {
        return (rdr.readln());
    }

    // This is an index implementation - it returns an object with a record and an index value.

    public static Index readIndex(LowLevelReader rdr, IndexTraceField fld) throws BadRecordException, IOException {
        // Default yields null without reading; numeric encodings panic.
        switch (fld.getInterpretationType()) {
            case ZalveVelConstants.BaseOffset:
            case ZalveVelConstants.Delta:
            case ZalveVelConstants.None:
            case ZalveVelConstants.Stride:
                Panic.panic("Cannot read numeric value into an index");
                break;
            case ZalveVelConstants.Default:
                return null;
            case ZalveVelConstants.SectionOffset:
                // The input is a position in the field's record list: with 3 records, input 2
                // gives Index(list[2], 2) and input 3 or -1 throws BadRecordException.
                int target = (int) rdr.readNum();
                List list = fld.getRecords();
                if (target >= 0 && target < list.size())
                    return new Index((Record) list.get(target), target);
                else
                    throw new BadRecordException("Invalid sectionOffset " + target);
            case ZalveVelConstants.SectionStride:
                // Returns the stored position and advances it by the stride before the bounds
                // check, so a failing read still moves the field. Example: start 0, stride 2 and 5
                // records give positions 0, 2, 4; the next read, at 6, throws with a message
                // naming 8.
                long ltarget = fld.getValue();
                int n = (int) ltarget + fld.getValue2();
                fld.setValue(n);
                list = fld.getRecords();
                if (ltarget >= 0 && ltarget < list.size())
                    return new Index((Record) list.get((int) ltarget), (int) ltarget);
                else
                    throw new BadRecordException("Invalid sectionStride " + n);
        }
        return null;
    }

    /**
     * A missing or out-of-range section throws and leaves currentSection unchanged.
     */
    public static void setSection(int sectionNumber) throws BadRecordException {
        // change sections
        try {
            if (sections[sectionNumber] == null) {// section was not initialized by metadata
                throw new BadRecordException("Bad section metadata " + sectionNumber);
            } else {
                currentSection = sectionNumber;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad section metadata " + sectionNumber);
        }
    }

    public static void putSection(LowLevelWriter wrt, int num) throws BadRecordException, IOException {
        // Switching first means an invalid number throws before anything is written; otherwise the
        // section marker, number and newline follow.
        setSection(num);
        wrt.write(ZalveVelConstants.Section);
        wrt.write(num);
        wrt.writeln();
    }

}
