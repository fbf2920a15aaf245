/*
 * Keeps a static table, lookupField, that maps each section and field position to the list of
 * TraceFields sharing that position, and writes section-wide metadata lines that re-encode all of
 * those fields at once. initLookup must run first, and then initLookupList must run for each cell
 * before addLookupField or any lookup touches that cell. Each putSectionMetadata overload first
 * updates the fields through the matching changeInterpretation overload. It then writes the
 * Metadata marker, the All marker in the record slot, the position, the encoding, any values and a
 * line end.
 */
package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.ZalveVelConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Section {
    /**
     * Raw lists indexed [section][position], whose elements are TraceFields cast back on the way
     * out.
     */
    static List[][] lookupField;

    public static void debug() {
        int i, j;

        // Prints every cell's field names to standard error; a cell whose list was never created
        // throws NullPointerException here.
        for (i=0; i<lookupField.length; i++) {
            System.err.println("Section " +i + ":");

            for (j=0; j<lookupField[i].length; j++) {
                System.err.print(j+": ");
                Iterator x = lookupField[i][j].iterator();
                TraceField f;

                while (x.hasNext()) {
                    f = (TraceField)x.next();
                    System.err.print(f.name+" ");
                }
                System.err.println();
            }
        }
    }
    static void initLookup(int totalsections, int totalpositions) {
        // Allocates only the outer arrays, so every cell stays null until initLookupList fills it.
        lookupField = new List[totalsections][totalpositions];
    }
    public static void initLookupList(int section, int position) {
        // Calling this again for a cell replaces its list and drops the fields already added
        // there.
        lookupField[section][position] = new ArrayList();
    }
    static void addLookupField(int section, int position, TraceField field) {
        // A field added twice is stored twice and is updated twice by changeInterpretation.
        lookupField[section][position].add(field);
    }



    /*
     * puts a column of metadata for a section header without values.
     */

    protected static void putSectionMetadata(LowLevelWriter out, int section,
                                             int field, int encode)
        throws BadRecordException, IOException {

        // Only an out-of-range section or position stops this before anything is written; a field
        // refusing the encoding only prints a warning, and the line is still written.
        changeInterpretation(section, field, encode);
        out.write(ZalveVelConstants.Metadata);
        out.write(ZalveVelConstants.All);
        out.write(field);
        out.write(encode);
        out.writeln();
    }

    /*
     * puts a column of metadata for a numeric section header.
     */
    protected static void putSectionMetadata(LowLevelWriter out, int section, 
                                             int field, int encode,
                                             long value) 
        throws BadRecordException, IOException {
        changeInterpretation(section, field, encode, value);
        out.write(ZalveVelConstants.Metadata);
        out.write(ZalveVelConstants.All);
        out.write(field);
        out.write(encode);
        out.write(value);
        out.writeln();
    }

    /*
     * metadata for a section header with two values.
     */

    protected static void putSectionMetadata(LowLevelWriter out, int section, 
                                             int field, int encode,
                                             long value, long v2) 
        throws BadRecordException, IOException {
        changeInterpretation(section, field, encode, value, v2);
        out.write(ZalveVelConstants.Metadata);
        out.write(ZalveVelConstants.All);
        out.write(field);
        out.write(encode);
        out.write(value);
        out.write(v2);
        out.writeln();
    }

    /*
     * metadata for string section headers.
     */
    protected static void putSectionMetadata(LowLevelWriter out, int section, 
                                             int field, int encode, String s) 
        throws BadRecordException, IOException {
        changeInterpretation(section, field, encode, s);
        out.write(ZalveVelConstants.Metadata);
        out.write(ZalveVelConstants.All);
        out.write(field);
        out.write(encode);
        out.write(s);
        out.writeln();
    }

    private static void warning(String s) {
        System.err.println("Warning! "+s);
    }


    /*
     * No arg encoding change: just set the encoding for each of
     * the fields that are to change.
     */
    static void changeInterpretation(int section, int position, int encoding) 
        throws BadRecordException {

        Iterator x;
        
        // A section or position out of range becomes BadRecordException, but a null cell gives a
        // NullPointerException that passes through uncaught.
        try {
            x = lookupField[section][position].iterator();
            TraceField f;
            while (x.hasNext()) {
                f=(TraceField)x.next();
                // Each field is tried on its own, so one field refusing the encoding prints a
                // warning and the rest are still changed.
                try {
                    f.setInterpretationType(encoding);
                } catch (BadRecordException e) {
                    warning("Couldn't change encoding: "+e.getMessage());
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad value for field in metadata change encoding record");
        }
    }
       
    static void changeInterpretation(int section, int position, int encoding,
                                     long value) 
        throws BadRecordException {
        Iterator x;
        TraceField f;

        try {
            x =  lookupField[section][position].iterator();  
            while (x.hasNext()) {
                f=(TraceField)x.next();
                // setInterpretationType and setValue share one try, so a field that refuses the
                // encoding also skips the value. A StringTraceField given Default with a long
                // accepts the encoding, then refuses the numeric value, and keeps its old default.
                try {
                    f.setInterpretationType(encoding);
                    f.setValue(value);
                } catch (BadRecordException e) {
                    warning("Couldn't change encoding: "+e.getMessage());
                }
            }   
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad value for field in metadata change encoding record");
        }
    }

    /** string version */
    static void changeInterpretation(int section, int position, int encoding,
                                     String value) 
        throws BadRecordException {
        Iterator x;
        StringTraceField f;

        try {
            x = lookupField[section][position].iterator();
            
            
            while (x.hasNext()) {
                // The cast assumes every field at this position is a StringTraceField; any other
                // kind throws ClassCastException out of this method.
                f = (StringTraceField)x.next();
                try {
                    f.setInterpretationType(encoding);
                    f.setValue(value);
                } catch (BadRecordException e) {
                    warning("Couldn't change encoding: "+e.getMessage());
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad value for field in metadata change encoding record");
        }
    }

    static void changeInterpretation(int section, int position, int encoding,
                                     long value, long v2)
        throws BadRecordException {
        Iterator x;
        TraceField f;
        
        try {
            x = lookupField[section][position].iterator();
            
            
            while (x.hasNext()) {
                f = (TraceField)x.next();
                // If setValue2 fails after setValue succeeded, the field keeps the new encoding
                // and the new first value but its old second value.
                try {
                    f.setInterpretationType(encoding);
                    f.setValue(value);
                    f.setValue2(v2);
                } catch (BadRecordException e) {
                    warning("Couldn't change encoding: "+e.getMessage());
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadRecordException("Bad value for field in metadata change encoding record");
        }
    }
}
