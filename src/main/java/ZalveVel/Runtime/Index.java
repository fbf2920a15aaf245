/*
 * Pairs a record with its position in the list it came from.
 */
package ZalveVel.Runtime;

public class Index {
    public final Record record;
    public final int index;

    public Index(Record r, int i){
        record = r;
        index = i;
    }

}
