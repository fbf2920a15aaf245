/*
 * Abstract field holding a name and an encoding type; subclasses decide which encodings and values
 * they accept and report refusals as BadRecordException.
 */
package ZalveVel.Runtime;

import ZalveVel.BadRecordException;

public abstract class TraceField {
    protected int encodingType;
    protected final String name;

    public TraceField(String name)
    {
        this.name = name;
    }

    public int getInterpretationType() {
        return encodingType;
    }



    abstract void setInterpretationType(int s) throws BadRecordException;

    /** only meaningful for numeric types */
    abstract void setValue(long s) throws BadRecordException;

    abstract void setValue(String s) throws BadRecordException;

    /** second value, used by the stride encodings */
    abstract void setValue2(long v2) throws BadRecordException;
}
