/*
 * Runs MetaTFtool in a child JVM through Run.tool with no generation option, to check trace
 * descriptions. It covers the sample read from a file and from standard input, other accepted
 * forms of the language, and how syntax errors, semantic errors and bad arguments show in the exit
 * status, standard output and standard error.
 */
package ZalveVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Checking a trace description, each run in a JVM of its own as a user runs the tool. */
public class MetaTFtoolTest {
    /**
     * Absolute because the child JVM runs in the temporary folder, where a relative path would not
     * resolve.
     */
    static final File SAMPLE = new File("example/trace.dtd").getAbsoluteFile();

    /**
     * A new temporary folder for each test, which is also the child's working directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the description to t.dtd and passes its path; TemporaryFolder refuses a second file
     * of that name, so each test calls check at most once.
     */
    private Run check(String dtd) throws Exception {
        File f = tmp.newFile("t.dtd");
        Files.write(f.toPath(), dtd.getBytes(StandardCharsets.UTF_8));
        return Run.tool(tmp.getRoot(), null, f.getPath());
    }

    /**
     * A valid description with no option prints nothing and exits 0; stderr is the message shown
     * if the status is wrong.
     */
    private static void assertSilent(Run r) {
        assertEquals(r.err, 0, r.exit);
        assertEquals("", r.out);
        assertEquals("", r.err);
    }

    @Test
    public void checksTheSampleFromAFile() throws Exception {
        assertSilent(Run.tool(tmp.getRoot(), null, SAMPLE.getPath()));
    }

    @Test
    public void checksTheSampleFromStandardInput() throws Exception {
        assertSilent(Run.tool(tmp.getRoot(), new String(Files.readAllBytes(SAMPLE.toPath()), StandardCharsets.UTF_8)));
    }

    @Test
    public void acceptsTheOtherFormsOfTheLanguage() throws Exception {
        // One description mixing a property on a field's encoding, a negative base offset, a
        // comment, escapes in a string default, an index stride over a section, and a typed tag
        // property inside a section.
        assertSilent(check("int x.encoding = baseOffset -3; # comment\n"
                + "string s = default \"a\\\"b\\101\";\n"
                + "index i = sectionStride Names 2;\n"
                + "record R = (tag, x, s) { tag.value = 6; }\n"
                + "section Names 1 { record N = (tag, i) { int tag = 2; } }\n"));
    }

    @Test
    public void reportsASyntaxErrorWithItsPlace() throws Exception {
        Run r = check("int x = none\nrecord R = (tag, x) { tag = 1; }\n");
        assertEquals(1, r.exit);
        assertTrue(r.err, r.err.contains("Encountered \"record\" at line 2, column 1."));
    }

    @Test
    public void listsEverySemanticErrorWithItsLine() throws Exception {
        // Each line after the first has a different error, and every message must appear in the
        // output of one run, after the "Badly formed DTD:" heading.
        Run r = check("float f = none;\n"
                + "record R = (tag, f) { tag = 1; }\n"
                + "record S = (tag, q) { tag = 2; }\n"
                + "record T = tag { tag = -4; }\n"
                + "record U = tag { tag = 7; }\n"
                + "record V = tag { tag = 7; }\n");
        assertEquals(1, r.exit);
        assertTrue(r.out, r.out.startsWith("Badly formed DTD:\n"));
        assertTrue(r.out, r.out.contains("unknown type float given for f (l. 2)"));
        assertTrue(r.out, r.out.contains("type must be given for q (found null type) (l. 3)"));
        assertTrue(r.out, r.out.contains("l. 4: tag values must be non-negative integers (found -4)"));
        assertTrue(r.out, r.out.contains("record V (tag 7): duplicate tag (record U)"));
    }

    @Test
    public void rejectsBadArguments() throws Exception {
        // A missing file is reported on standard output in the parser's own message.
        Run missing = Run.tool(tmp.getRoot(), null, "missing.dtd");
        assertEquals("ZalveVel Parser Version 1.0:  File missing.dtd not found.\n", missing.out);
        // Four plain arguments and an unknown option both print the usage text and exit with 1.
        for (String[] args : new String[][] { { "a", "b", "c", "d" }, { "-X", "p", SAMPLE.getPath() } }) {
            Run r = Run.tool(tmp.getRoot(), null, args);
            assertEquals(1, r.exit);
            assertTrue(r.out, r.out.startsWith("MetaTFtool usage:"));
        }
        // -C is accepted as an option, but its generator is not implemented, which is reported on
        // stderr with exit status 1.
        Run c = Run.tool(tmp.getRoot(), null, "-C", "p", SAMPLE.getPath());
        assertEquals(1, c.exit);
        assertTrue(c.err, c.err.contains("generator for language not implemented"));
    }
}
