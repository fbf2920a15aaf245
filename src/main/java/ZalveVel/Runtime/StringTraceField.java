package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.Panic;
import ZalveVel.ZalveVelConstants;

/**
 * A field whose encoding may only be Default or None; any other encoding is rejected.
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
        if (s != ZalveVelConstants.None && s != ZalveVelConstants.Default) {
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
        // None holds no value. Otherwise the default is returned, which is null when the
        // field was built by the two-argument constructor.
        if (encodingType != ZalveVelConstants.None) return defaultValue;
        Panic.panic("Cannot getValue of field with encoding none");
        return null;
    }    
}
