/*
 * Holds a free-text comment record and writes it as the comment marker character followed by the
 * text on its own line.
 */
package ZalveVel.Runtime;

import ZalveVel.ZalveVelConstants;

import java.io.IOException;

public class Comment extends Record {

    public static final int sectionNumber = 0, TAG = 0, TEXT = 1;
    public static final char tag = ZalveVelConstants.Comment;

    public String text;

    public Comment() {
    }

    public Comment(String s) {
        text = s;
    }

    public void putRecord(LowLevelWriter writer) throws IOException {
        writer.write(tag);
        writer.writeln(text);
    }
}
