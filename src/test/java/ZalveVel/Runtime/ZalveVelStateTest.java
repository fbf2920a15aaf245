/*
 * Unit tests that drive ZalveVelState's static reading methods and Record.write with hand-built
 * trace fields, checking what each encoding reads or writes and what input it leaves behind. Input
 * comes from AsciiReader over in-memory text, and output goes to TextWriter. The last three tests
 * share initPathAndName, which lays out section 0 with a two-field record and section 1 with a
 * one-field record before readSpecial and Section.debug are checked against it.
 */
package ZalveVel.Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ZalveVel.BadRecordException;
import ZalveVel.ZalveVelConstants;

/** The encodings as ZalveVelState reads them and Record writes them, and the metadata lines. */
public class ZalveVelStateTest {

    /**
     * Also used by AsciiReaderTest; the text is encoded as UTF-8.
     */
    static AsciiReader reader(String text) {
        return new AsciiReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * value2 is the second value an encoding takes, such as the step in the Stride case.
     */
    static NumTraceField num(int encoding, long value, long value2) {
        return new NumTraceField("n", encoding, value, value2);
    }

    static NumTraceField none(String name) {
        return new NumTraceField(name, ZalveVelConstants.None);
    }

    @Test
    public void readNumFollowsEachEncoding() throws Exception {
        // Worked through: BaseOffset 1000 plus 5 gives 1005; Delta from 100 adds 3, then 4, giving
        // 103 and 107; Default 7 and Stride 10 by 4 (10, then 14) read nothing; None reads 9 as it
        // is, so 42 is still next.
        AsciiReader in = reader("5 3 4 9 42");
        assertEquals(1005, ZalveVelState.readNum(in, num(ZalveVelConstants.BaseOffset, 1000, 0)));
        NumTraceField delta = num(ZalveVelConstants.Delta, 100, 0);
        assertEquals(103, ZalveVelState.readNum(in, delta));
        assertEquals(107, ZalveVelState.readNum(in, delta));
        assertEquals(7, ZalveVelState.readNum(in, num(ZalveVelConstants.Default, 7, 0)));
        NumTraceField stride = num(ZalveVelConstants.Stride, 10, 4);
        assertEquals(10, ZalveVelState.readNum(in, stride));
        assertEquals(14, ZalveVelState.readNum(in, stride));
        assertEquals(9, ZalveVelState.readNum(in, none("n")));
        assertEquals("the constant and the stride read nothing", 42, in.readNum());
    }

    @Test
    public void readIndexFollowsEachEncoding() throws Exception {
        List<Record> records = Arrays.<Record>asList(new Comment("a"), new Comment("b"), new Comment("c"));
        // Worked through: Default with no list gives null and reads nothing; SectionOffset reads 1
        // and returns records[1]; the next one reads 3, past the three records, and throws;
        // SectionStride 2 then gives records 0 and 2 without input, so 42 remains.
        AsciiReader in = reader("1 3 42");
        assertNull(ZalveVelState.readIndex(in, new IndexTraceField("i", ZalveVelConstants.Default, null)));
        Index offset = ZalveVelState.readIndex(in, new IndexTraceField("i", ZalveVelConstants.SectionOffset, records));
        assertEquals(1, offset.index);
        assertSame(records.get(1), offset.record);
        try {
            ZalveVelState.readIndex(in, new IndexTraceField("i", ZalveVelConstants.SectionOffset, records));
            fail("an offset past the list");
        } catch (BadRecordException e) {
            assertEquals("Bad record: Invalid sectionOffset 3", e.getMessage());
        }
        IndexTraceField stride = new IndexTraceField("i", ZalveVelConstants.SectionStride, records, 2);
        assertSame(records.get(0), ZalveVelState.readIndex(in, stride).record);
        assertSame(records.get(2), ZalveVelState.readIndex(in, stride).record);
        assertEquals("the default and the stride read nothing", 42, in.readNum());
    }

    @Test
    public void readStringFollowsEachEncoding() throws Exception {
        // "nobody" comes from the Default field without reading; the None field reads "read", and
        // 42 shows that nothing else was taken.
        AsciiReader in = reader("\"read\" 42");
        assertEquals("nobody", ZalveVelState.readString(in, new StringTraceField("s", ZalveVelConstants.Default, "nobody")));
        assertEquals("read", ZalveVelState.readString(in, new StringTraceField("s", ZalveVelConstants.None)));
        assertEquals(42, in.readNum());
    }

    @Test
    public void writeFollowsEachEncoding() throws Exception {
        // Expected: BaseOffset 100 writes 105 as 5, Delta writes 105 as 5 and then 107 as 2 since
        // it moved to 105, None writes 9, SectionOffset writes 3, and the None string is quoted
        // with its quote escaped; every Default and the Stride write nothing.
        TextWriter out = new TextWriter();
        Comment r = new Comment();
        r.write(out, num(ZalveVelConstants.BaseOffset, 100, 0), 105);
        NumTraceField delta = num(ZalveVelConstants.Delta, 100, 0);
        r.write(out, delta, 105);
        r.write(out, delta, 107);
        r.write(out, none("n"), 9);
        r.write(out, num(ZalveVelConstants.Default, 7, 0), 7);
        r.write(out, num(ZalveVelConstants.Stride, 10, 4), 10);
        r.write(out, new IndexTraceField("i", ZalveVelConstants.SectionOffset, null), 3);
        r.write(out, new IndexTraceField("i", ZalveVelConstants.Default, null), 4);
        r.write(out, new StringTraceField("s", ZalveVelConstants.None), "a\"b");
        r.write(out, new StringTraceField("s", ZalveVelConstants.Default, "x"), "x");
        assertEquals("5 5 2 9 3 \"a\\\"b\"", out.toString());
    }

    /** Section 0 with PATH (tag 12: tag, n) and section 1 with NAME (tag 3: tag). */
    private static NumTraceField[] initPathAndName() {
        ZalveVelState.init(2, 2);
        // The same field objects are placed in the state and returned, so tests can read back the
        // encoding that readSpecial changed.
        NumTraceField[] f = { none("tag"), none("n"), none("tag") };
        ZalveVelState.initSection(0, 13);
        ZalveVelState.initSection(1, 4);
        // Each section gets lookup lists 0 and 1; only section 0's n goes into a list 1, which is
        // why debug prints section 1's list 1 empty.
        for (int s = 0; s < 2; s++)
            for (int i = 0; i < 2; i++)
                Section.initLookupList(s, i);
        ZalveVelState.initRecord(0, 12, 2);
        ZalveVelState.setField(0, 12, 0, 0, f[0]);
        ZalveVelState.setField(0, 12, 1, 1, f[1]);
        ZalveVelState.initRecord(1, 3, 1);
        ZalveVelState.setField(1, 3, 0, 0, f[2]);
        return f;
    }

    @Test
    public void readSpecialAppliesMetadataAndSectionLines() throws Exception {
        NumTraceField[] f = initPathAndName();
        // Each ! line is applied and the tag after it returned: "! 12 1 1 2" makes n give 2
        // without input; 014 and 0xc both name tag 12 and switch n to BaseOffset 100, then Delta;
        // "! * 1 3" sets field 1 of every record to None; "$ 1" moves to section 1 before tag 3.
        AsciiReader in = reader("! 12 1 1 2 12 ! 014 1 0 100 12 ! 0xc 1 2 50 12 ! * 1 3 12 $ 1 3 12");
        assertEquals(12, ZalveVelState.readSpecial(in));
        assertEquals(2, ZalveVelState.readNum(in, f[1]));
        assertEquals("an octal tag", 12, ZalveVelState.readSpecial(in));
        assertEquals(ZalveVelConstants.BaseOffset, f[1].getInterpretationType());
        assertEquals(100, f[1].getValue());
        assertEquals("a hex tag", 12, ZalveVelState.readSpecial(in));
        assertEquals(ZalveVelConstants.Delta, f[1].getInterpretationType());
        assertEquals("* changes the field in every record of the section", 12, ZalveVelState.readSpecial(in));
        assertEquals(ZalveVelConstants.None, f[1].getInterpretationType());
        assertEquals(3, ZalveVelState.readSpecial(in));
        assertEquals(1, ZalveVelState.getCurrentSection(3));
        assertEquals(12, ZalveVelState.readSpecial(in));
        assertEquals("a tag above section 1's falls back to section 0", 0, ZalveVelState.getCurrentSection(12));
    }

    @Test
    public void readSpecialRejectsWhatNoRecordOrSectionHas() throws Exception {
        initPathAndName();
        // Each line must fail: section 0 has no record with tag 9, PATH has only fields 0 and 1,
        // and there is no section 7.
        for (String line : new String[] { "! 9 0 3", "! 12 2 3", "$ 7" }) {
            try {
                ZalveVelState.readSpecial(reader(line));
                fail(line);
            } catch (BadRecordException e) {
                // expected
            }
        }
    }

    @Test
    public void debugListsEachSectionsLookupLists() {
        initPathAndName();
        // System.err is swapped to capture debug's output and restored in finally, so a failure
        // does not leave later tests writing into this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setErr(new PrintStream(text, true));
        try {
            Section.debug();
        } finally {
            System.setErr(err);
        }
        String nl = System.lineSeparator();
        // Each lookup entry is followed by a space, and a list with no field prints as its number
        // alone.
        assertEquals("Section 0:" + nl + "0: tag " + nl + "1: n " + nl + "Section 1:" + nl + "0: tag " + nl + "1: " + nl,
                text.toString());
    }
}
