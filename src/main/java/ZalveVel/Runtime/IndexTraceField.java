package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.Panic;
import ZalveVel.ZalveVelConstants;

import java.util.List;

/**
 Fields which derive their value from a record index into a list of records.
 Only the default, sectionOffset and sectionStride encodings are allowed.
 **/

public class IndexTraceField extends TraceField {

    /**
     * Stays null, with stride 0, for the Default encoding.
     */
    private List records;
    private int current;
    int stride;

    public IndexTraceField(String name, int encoding, List records, int stride) {
        super(name);
        try {
            setInterpretationType(encoding);
            // Default keeps no list, so getRecords then returns null.
            if (encoding != ZalveVelConstants.Default) {
                this.records = records;
                current = 0;
                this.stride = stride;
            }
        } catch (BadRecordException e) {
            Panic.panic("Couldn't create an IndexTraceField for " + name);
        }
    }

    public IndexTraceField(String name, int encoding, List records) {
        this(name, encoding, records, 0);
    }

    void setInterpretationType(int intptype) throws BadRecordException {
        if (intptype != ZalveVelConstants.SectionOffset && intptype != ZalveVelConstants.SectionStride && intptype != ZalveVelConstants.Default)
            throw new BadRecordException("Cannot set an encoding other than default 0, sectionOffset or sectionStride in an IndexTraceField");
        else
            encodingType = intptype;
    }

    /**
     * Holds the next sectionStride position; the value is truncated to int.
     */
    void setValue(long offset) throws BadRecordException {

        current = (int) offset;
    }

    void setValue(String val) throws BadRecordException {
        throw new BadRecordException("Attempt to change values for index type ignored");
    }

    /**
     * Sets the sectionStride step; the value is truncated to int.
     */
    void setValue2(long stride) throws BadRecordException {
        this.stride = (int) stride;
    }


    long getValue() {
        return current;
    }

    /**
     * Only the section encodings carry a stride; Default panics.
     */
    int getValue2() {
        if (encodingType != ZalveVelConstants.Default)
            return stride;
        else {
            Panic.panic("Cannot getValue2 of index field with encoding default");
            return 0;
        }
    }

    public List getRecords() {
        return records;
    }

}
