/*
 * Fixed-size array of records, each null until assigned.
 */
package ZalveVel.Runtime;

class TraceSection {
    TraceRecord records[];
    TraceSection(int totalrecords) {
        records=new TraceRecord[totalrecords];
    }

}
