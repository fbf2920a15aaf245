/*
 * Fixed-size array of one record's fields; getTraceField returns null for a slot never filled and
 * panics on an out-of-range position.
 */
package ZalveVel.Runtime;

import ZalveVel.Panic;

public class TraceRecord {
    TraceField fields[];

    public TraceRecord(int numfields) {
        fields=new TraceField[numfields];
    }

    public TraceField getTraceField(int position) {
        TraceField ans;

        try {
            ans=fields[position];
        } catch (ArrayIndexOutOfBoundsException e) {
            Panic.panic("TraceRecord.getTraceField gets bad value: "+position);
            ans=null; /* to make javac shut up about uninit. vars */
        }
        return ans;
    }

}
