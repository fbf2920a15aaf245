/*
 * Declares the token reads a trace parser draws on: tags, numbers, quoted strings, bare words and
 * whole lines, failing with BadRecordException or IOException.
 */
package ZalveVel.Runtime;

import ZalveVel.BadRecordException;

import java.io.IOException;

/*
Interface for reading trace input in different formats.
 */

public interface LowLevelReader {

    long readNum() throws BadRecordException, IOException;
    int readTag() throws BadRecordException, IOException;
    String readString() throws BadRecordException, IOException;
    String readAny() throws BadRecordException, IOException;
    String readln() throws BadRecordException, IOException;
}
