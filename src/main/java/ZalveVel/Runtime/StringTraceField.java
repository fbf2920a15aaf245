package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.Panic;

/**
 * A field whose encoding may only be 1 or 3; any other encoding is rejected.
 */
public class StringTraceField extends TraceField {
    public String defaultValue;

    public StringTraceField(String name, int encode, String defaultValue,
                            long contextBlock) {
        super(name);

        try {
            // defaultValue is assigned only after the encoding is accepted; a rejected encoding
            // stops the program instead.
            setInterpretationType(encode);
            this.defaultValue = defaultValue;
        } catch (BadRecordException e) {
            Panic.panic("Couldn't create a StringTraceField for "+name);
        }
    }

    public StringTraceField(String name, int encode, String defaultValue) {
        this(name, encode, defaultValue, 0);
    }

    public StringTraceField(String name, int encode) {
        this(name, encode, null, 0);
    }

    public void setInterpretationType(int s) throws BadRecordException {
        if (s != 3 && s != 1) {
            throw new BadRecordException("cannot set an encoding other than None or Default in a StringTraceField");
        }
        encodingType = s;
    }

    /** only meaningful for numeric types */
    void setValue(long s) throws BadRecordException {
        throw new 
            BadRecordException("tried to set a numeric default value for a string");
    }


    void setValue(String s)  throws BadRecordException {
        defaultValue = s;
    }

    /** only meaningful for numeric types */
    void setValue2(long v2)  throws BadRecordException {
        throw new BadRecordException("tried to set a numeric default value for a string");
    }

    String getValue() { 
        // Encoding 3 holds no value. Otherwise the default is returned, which is null when the
        // field was built by the two-argument constructor.
        if (encodingType != 3) return defaultValue;
        Panic.panic("Cannot getValue of field with encoding none");
        return null;
    }    
}
