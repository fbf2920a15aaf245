/*
 * Checks AsciiReader's string decoding directly and its main class in a child JVM.
 */
package ZalveVel.Runtime;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import ZalveVel.Run;

public class AsciiReaderTest {

    @Test
    public void readStringDecodesEscapesAndLosesNoCharacter() throws Exception {
        // \101\1010 gives "AA0" and \477 gives "'7", so an escape stops after the octal digits it
        // takes; an unknown escape such as \q keeps its letter.
        AsciiReader in = ZalveVelStateTest.reader(
                "\"go\\11now\" \"\\101\\1010\" \"\\477\" \"\\0\" \"a\\q\\\"\\\\\\t\\n\" \"\\1\" \"\\141\"");
        assertEquals("go\tnow", in.readString());
        assertEquals("AA0", in.readString());
        assertEquals("'7", in.readString());
        assertEquals("\0", in.readString());
        assertEquals("aq\"\\\t\n", in.readString());
        assertEquals("\1", in.readString());
        assertEquals("a", in.readString());
    }

    @Test
    public void mainEchoesTriplesAndGoesOnAfterABadOne() throws Exception {
        // main prints each triple on stderr and reads 0x10 as 16; after the bad second line it
        // reports the error and goes on, still exiting 0.
        Run r = Run.main(new File("."), "1 2 \"a\"\n3 4 x\n5 0x10 \"b\\101\"\n", System.getProperty("java.class.path"),
                "ZalveVel.Runtime.AsciiReader");
        String nl = System.lineSeparator();
        assertEquals(0, r.exit);
        assertEquals("1 2 a" + nl + "Bad record: \" expected but found x" + nl + "5 16 bA" + nl, r.err);
    }
}
