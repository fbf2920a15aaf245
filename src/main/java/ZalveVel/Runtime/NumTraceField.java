/*
 * Holds one numeric field's encoding and the numbers that turn its input into values. The
 * constructors set the encoding first and panic on either section encoding; value and value2 then
 * hold the offset or running total and the stride.
 */
package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.Panic;
import ZalveVel.ZalveVelConstants;

/**
 Numerical trace field. Several possible encodings, depending on the interpretation type.
 **/

public class NumTraceField extends TraceField {

    /**
     * value holds the base, constant or running total; value2 holds the stride delta.
     */
    private long value, value2;

    /**
     * The values are stored only after the encoding passes; a rejected encoding goes to
     * Panic.panic instead.
     */
    public NumTraceField(String name, int encoding, long offset, long stride) {
        super(name);
        try {
            setInterpretationType(encoding);
            value = offset;
            value2 = stride;
        } catch (BadRecordException e) {
            Panic.panic("Cannot create NumTraceField for " + name);
        }
    }

    public NumTraceField(String name, int encoding, long offset) {
        this(name, encoding, offset, 0);
    }

    public NumTraceField(String name, int encoding) {
        this(name, encoding, 0, 0);
    }

    /**
     * Rejects the two section encodings with BadRecordException; any other code, including unknown
     * ones, is stored as given.
     */
    void setInterpretationType(int intptype) throws BadRecordException {
        if (intptype == ZalveVelConstants.SectionOffset || intptype == ZalveVelConstants.SectionStride)
            throw new BadRecordException("cannot set a sectionOffset or sectionStride encoding in a NumTraceField");
        else
            encodingType = intptype;
    }

    /**
     * Setters do not check the encoding, so a stored value survives a later encoding change.
     */
    void setValue(long n) throws BadRecordException {
        value = n;
    }

    void setValue(String val) throws BadRecordException {
        throw new BadRecordException("string value given to numeric field " + val);
    }

    void setValue2(long stride) throws BadRecordException {
        value2 = stride;
    }

    long getValue() {
        // None keeps no stored value.
        if (encodingType != ZalveVelConstants.None)
            return value;
        else {
            Panic.panic("Cannot getValue of field with encoding none");
            return 0;
        }
    }

    /**
     * Only Stride and SectionStride keep a delta; other encodings panic, with 0 as the fallback
     * return.
     */
    long getValue2() {
        if (encodingType != ZalveVelConstants.Stride && encodingType != ZalveVelConstants.SectionStride) {
            Panic.panic("Cannot getValue2 of fields with non-stride encodings");
            return 0;
        }
        return value2;
    }
}
