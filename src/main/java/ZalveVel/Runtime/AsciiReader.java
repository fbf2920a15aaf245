/*
 * Parses the whitespace-separated ASCII trace format one token at a time from a byte stream held
 * in a PushbackInputStream. Each token read skips leading whitespace and then consumes a tag, a
 * signed decimal, octal or hex integer, a bare word or a double-quoted string; readln instead
 * takes the rest of the line. The number readers share readLong, which reads one character past
 * the digits and pushes it back for the next read. The stream and its pushed-back byte are the
 * only state, so callers must request tokens in the order the record layout puts them.
 */
package ZalveVel.Runtime;

import ZalveVel.BadRecordException;
import ZalveVel.ZalveVelConstants;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/*

Reader for the whitespace-separated ASCII trace format.

 */

public class AsciiReader implements LowLevelReader {

    /**
     * Built with the default one-byte pushback buffer, so at most one unread may happen between
     * reads; readLong and each step of the octal escape code unread at most once.
     */
    private PushbackInputStream rdr;


    public AsciiReader(InputStream is) {
        rdr = new PushbackInputStream(is);
    }


    private static boolean isdigit(int i) {
        return i >= '0' && i <= '9';
    }

    private static boolean isxdigit(int i) {
        return (i >= '0' && i <= '9') || (i >= 'a' && i <= 'f') || (i >= 'A' && i <= 'F');
    }

    private static boolean islower(int i) {
        return i >= 'a' && i <= 'z';
    }

    private static int toupper(int i) {
        return i + 'A' - 'a';
    }

    /**
     * Parses an unsigned integer whose first character i is already read. A leading '0' switches
     * to octal and "0x" to hex: "0x1F" gives 31, "017" gives 15, "42" gives 42. The first
     * character that is not a digit of the base ends the number and is pushed back; if i itself is
     * no such digit, the result is 0.
     */
    private static long readLong(int i, PushbackInputStream rdr) throws IOException, BadRecordException {
        long n = 0;
        int base = 10;

        if (i == '0') { // check for leading 0
            base = 8;
            i = rdr.read();
            if (i == 'x') { // check for hex
                base = 16;
                i = rdr.read();
                if (!isxdigit(i))
                    throw new BadRecordException("Number expected but found " + (char) i);
            }
        }
        int d;
        // Hex letters are folded to uppercase and mapped to 10-15; comparing with base stops the
        // loop at, for example, '8' in octal or 'a' in decimal.
        while (isxdigit(i) && (d = (isdigit(i) ? i - '0' : (islower(i) ? toupper(i) : i) - 'A' + 10)) < base) {

            n = n * base + d;
            i = rdr.read();
        }
        rdr.unread(i);
        return n;
    }

    public int readTag() throws BadRecordException, IOException {
        int i;
        // (char) -1 is not whitespace, so end of input leaves this loop and is caught by the check
        // below.
        do {
            i = rdr.read();
        } while (Character.isWhitespace((char) i));
        if (i == -1)
            throw new EOFException("End of file");
        // The metadata, section and comment markers map to their tag constants; any other token is
        // read as a number and truncated to int.
        if (i == ZalveVelConstants.Metadata) return ZalveVelConstants.MetadataTag;
        if (i == ZalveVelConstants.Section) return ZalveVelConstants.SectionTag;
        if (i == ZalveVelConstants.Comment) return ZalveVelConstants.CommentTag;
        return (int) readLong(i, rdr);
    }

    public long readNum() throws BadRecordException, IOException {
        int i;
        do {
            i = rdr.read();
        } while (Character.isWhitespace((char) i));
        if (i == -1)
            throw new EOFException("End of file");

        // A '-' directly before the digits negates the result, e.g. "-0x10" gives -16; end of
        // input right after it is an error.
        int sign = 1;
        if (i == '-') { // negative sign
            sign = -1;
            i = rdr.read();
            if (i == -1)
                throw new EOFException("End of file");
        }

        return sign * readLong(i, rdr);
    }

    public String readAny() throws BadRecordException, IOException {
        int i;
        do {
            i = rdr.read();
        } while (Character.isWhitespace((char) i));
        if (i == -1)
            throw new EOFException("End of file");
        // Collects bytes up to the next whitespace or end of input; the ending whitespace is
        // consumed, not pushed back.
        StringBuffer sb = new StringBuffer();
        do {
            sb.append((char) i);
            i = rdr.read();
        } while (!Character.isWhitespace((char) i) && i != -1);
        return sb.toString();
    }

    // Reads a double-quoted string, resolving backslash and octal escapes.

    public String readString() throws BadRecordException, IOException {
        int i;
        do {
            i = rdr.read();
        } while (Character.isWhitespace((char) i));
        if (i == -1)
            throw new EOFException("End of file");
        StringBuffer sb = new StringBuffer();
        if (i != '"')
            throw new BadRecordException("\" expected but found " + ((char) i));

        i = rdr.read();
        // Reads until the closing quote; reaching end of input first ends in the EOFException
        // after the loop.
        for (; i != -1; i = rdr.read())
            if (i == '\\') {
                i = rdr.read();
                if (i == -1)
                    throw new EOFException("End of file found while reading string");
                switch (i) {
                    case '"':
                        sb.append("\"");
                        break;
                    case '\'':
                        sb.append("'");
                        break;
                    case '\\':
                        sb.append("\\");
                        break;
                    case 'b':
                        sb.append("\b");
                        break;
                    case 'f':
                        sb.append("\f");
                        break;
                    case 'n':
                        sb.append("\n");
                        break;
                    case 'r':
                        sb.append("\r");
                        break;
                    case 't':
                        sb.append("\t");
                        break;
                    // Any other escaped character outside 0-7 stands for itself, e.g. \q gives q.
                    default:
                        if ('0' <= i && i <= '7') { // octal escape of up to three digits, the first at most '3' for three
                            // Examples: \101 gives 65 ('A'); \12x gives 10 and pushes back x; \477
                            // stops after two digits and gives 39, so a three-digit escape never
                            // exceeds 0377 (255).
                            int octalValue = i - '0';
                            int firstDigit = i;
                            i = rdr.read();
                            if (i == -1)
                                throw new EOFException("End of file found while reading string");
                            if ('0' <= i && i <= '7') {
                                octalValue = octalValue * 8 + i - '0';
                                i = rdr.read();
                                if (i == -1)
                                    throw new EOFException("End of file found while reading string");
                                if (firstDigit <= '3' && '0' <= i && i <= '7')
                                    octalValue = octalValue * 8 + i - '0';
                                else
                                    rdr.unread(i); // the character that ends the escape is read next
                            } else
                                rdr.unread(i);
                            sb.append((char) octalValue);
                        } else
                            sb.append((char) i);
                }
            } else if (i == '"')
                return sb.toString();
            else
                sb.append((char) i);
        throw new EOFException("End of file found while reading string");
    }

    /**
     * Returns the raw bytes up to the next newline without skipping whitespace; the newline is
     * consumed and dropped, and end of input returns what was collected, possibly an empty string,
     * instead of throwing.
     */
    public String readln() throws BadRecordException, IOException {
        StringBuffer sb = new StringBuffer();
        int i = rdr.read();
        while (i != -1 && i != '\n') {
            sb.append((char) i);
            i = rdr.read();
        }
        return sb.toString();

    }

    // test function for AsciiReader.
    // reads tag, number and string triples from stdin and echoes them to stderr
    public static void main(String[] argv) {
        // Runs until end of input; a BadRecordException is printed and reading resumes from
        // wherever the stream stopped.
        AsciiReader r = new AsciiReader(System.in);
        try {
            int t;
            long s;
            String str;
            while (true) {
                try {
                    t = r.readTag();
                    s = r.readNum();
                    str = r.readString();
                    System.err.println(t + " " + s + " " + str);
                } catch (BadRecordException e) {
                    System.err.println(e.getMessage());
                }
            }
        } catch (EOFException e) {
        } catch (IOException ioe) {
            System.err.println(ioe.getMessage());
        }
    }

}
