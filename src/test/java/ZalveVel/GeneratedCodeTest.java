/*
 * Runs MetaTFtool with -J trace to generate Java classes under Trace/, compiles them with javac at
 * release 8, and exercises them both in this JVM and in child JVMs. The sample description is
 * generated and compiled once in generateTheSample, and tests that need another description call
 * generate, which writes into a new subfolder of the shared temporary folder. Compiled classes are
 * loaded through a new URLClassLoader per test so their static state starts empty, and readFirst
 * calls Trace.init before the first getNextRecord, the same order ReadTrace uses.
 */
package ZalveVel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ZalveVel.Runtime.AsciiReader;
import ZalveVel.Runtime.LowLevelReader;

/** The classes that `MetaTFtool -J trace` generates from the sample, compiled at release 8. */
public class GeneratedCodeTest {
    /**
     * Every file the generator must write for the sample; assertGeneratedAndCompiled also checks
     * that Trace/ holds exactly this many files, so a new or renamed generated class has to be
     * listed here.
     */
    static final String[] FILES = { "Trace.java", "Global.java", "Names.java", "Calls.java",
            "Global_Point.java", "Global_MARK.java", "Global_MOVE.java", "Global_STOP.java",
            "Global_PATH.java", "Names_NAME.java", "Calls_CALL.java" };

    /**
     * One folder for the whole class, so the sample generated before the tests stays for all of
     * them; each test takes a subfolder of its own name, and newFolder throws if a name is used
     * twice.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** The sample's classes, generated from the file and compiled into classes/ with ReadTrace and RoundTrip. */
    static File generated;
    /**
     * The sample's generator run, kept so generatesCompilableClassesFromAFile can check its exit
     * status and files.
     */
    static Run generatedRun;
    /**
     * javac's diagnostics for the sample together with ReadTrace and RoundTrip; empty when
     * compilation succeeded.
     */
    static String compiled;

    @BeforeClass
    public static void generateTheSample() throws Exception {
        generated = tmp.newFolder("file");
        // The tool runs with generated/ as its working directory, so Trace/ is written there; the
        // sample path is absolute for that reason.
        generatedRun = Run.tool(generated, null, "-J", "trace", MetaTFtoolTest.SAMPLE.getPath());
        // ReadTrace and RoundTrip are compiled with the sample so that run can start them as main
        // classes; their paths resolve against this JVM's working directory.
        compiled = compile(generated, new File("example/ReadTrace.java"), new File("src/test/resources/RoundTrip.java"));
    }

    /** Compiles Trace/*.java and the given sources into dir/classes; returns the compiler's output. */
    static String compile(File dir, File... more) throws Exception {
        File classes = new File(dir, "classes");
        classes.mkdir();
        // Every file the generator left in Trace/ is compiled, plus any extra sources.
        List<File> sources = new ArrayList<File>(Arrays.asList(new File(dir, "Trace").listFiles()));
        sources.addAll(Arrays.asList(more));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager files = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8);
        StringWriter out = new StringWriter();
        // --release 8 compiles against the Java 8 API; the test's own class path lets the sources
        // see the ZalveVel runtime classes such as AsciiReader, and -nowarn keeps warnings out of
        // the output.
        boolean ok = javac.getTask(out, files, null,
                Arrays.asList("--release", "8", "-nowarn", "-cp", System.getProperty("java.class.path"),
                        "-d", classes.getPath()),
                null, files.getJavaFileObjectsFromFiles(sources)).call();
        // Diagnostics come back only on failure, so callers compare with "" and a failing
        // assertion shows javac's errors.
        return ok ? "" : out.toString();
    }

    /** Runs a main class of the compiled sample in a JVM of its own. */
    static Run run(String stdin, String mainClass) throws Exception {
        // The compiled sample comes first on the child's class path, ahead of the test's own
        // classes.
        return Run.main(generated, stdin, new File(generated, "classes") + File.pathSeparator
                + System.getProperty("java.class.path"), mainClass);
    }

    /**
     * Ends every line with the platform separator, matching what println writes in the child JVM.
     */
    private static String lines(String... lines) {
        StringBuilder s = new StringBuilder();
        for (String line : lines)
            s.append(line).append(System.lineSeparator());
        return s.toString();
    }

    /** A new loader for the classes compiled in dir, so each test starts with empty section caches. */
    static ClassLoader load(File dir) throws Exception {
        // The parent is the test's own loader, so runtime classes such as LowLevelReader are
        // shared and the reflective getMethod with LowLevelReader.class finds the generated
        // method.
        return new URLClassLoader(new URL[] { new File(dir, "classes").toURI().toURL() },
                GeneratedCodeTest.class.getClassLoader());
    }

    /** Trace.init(), then the first record of the trace text, through the classes of the loader. */
    static Object readFirst(ClassLoader loader, String trace) throws Exception {
        // Everything goes through reflection on the given loader, so an exception thrown by the
        // generated code arrives wrapped in an InvocationTargetException.
        Class<?> c = loader.loadClass("Trace.Trace");
        c.getMethod("init").invoke(null);
        return c.getMethod("getNextRecord", LowLevelReader.class).invoke(null,
                new AsciiReader(new ByteArrayInputStream(trace.getBytes(StandardCharsets.UTF_8))));
    }

    /** Generates the classes of a description into a new folder and compiles them there. */
    static File generate(String folder, String dtd) throws Exception {
        // The description is fed on standard input; a nonzero exit fails with the tool's stderr as
        // the message, and a compile error fails with javac's output.
        File dir = tmp.newFolder(folder);
        Run r = Run.tool(dir, dtd, "-J", "trace");
        assertEquals(r.err, 0, r.exit);
        assertEquals("", compile(dir));
        return dir;
    }

    /**
     * Checks exit status 0, each expected file, exactly FILES.length files in Trace/, and empty
     * compiler output.
     */
    private static void assertGeneratedAndCompiled(File dir, Run run, String compilerOutput) {
        assertEquals(run.err, 0, run.exit);
        for (String f : FILES)
            assertTrue(f, new File(dir, "Trace/" + f).isFile());
        assertEquals(FILES.length, new File(dir, "Trace").list().length);
        assertEquals("", compilerOutput);
    }

    @Test
    public void generatesCompilableClassesFromAFile() throws Exception {
        assertGeneratedAndCompiled(generated, generatedRun, compiled);
    }

    @Test
    public void generatesCompilableClassesFromStandardInputAndWarnsOnOverwriting() throws Exception {
        // The same description is generated twice into one folder: the first run must print no
        // overwrite warning, and the second must name the absolute Trace folder and still leave a
        // complete, compilable set.
        File dir = tmp.newFolder("stdin");
        String dtd = new String(Files.readAllBytes(MetaTFtoolTest.SAMPLE.toPath()), StandardCharsets.UTF_8);
        Run first = Run.tool(dir, dtd, "-J", "trace");
        assertFalse(first.err, first.err.contains("Overwriting"));
        Run second = Run.tool(dir, dtd, "-J", "trace");
        assertTrue(second.err, second.err.contains("Warning: Overwriting " + new File(dir, "Trace").getAbsolutePath()));
        assertGeneratedAndCompiled(dir, second, compile(dir));
    }

    @Test
    public void writesNothingForADescriptionWithErrors() throws Exception {
        File dir = tmp.newFolder("bad");
        // q is used without a type, so the description fails its checks; exit status 1 and an
        // empty folder show that not even Trace/ is created.
        Run r = Run.tool(dir, "record R = (tag, q) { tag = 1; }\n", "-J", "trace");
        assertEquals(1, r.exit);
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void aStringDefaultWithEscapesCompilesAndReadsAsItsDecodedText() throws Exception {
        // The Java literal gives the description text "a\"b\nc", whose decoded default is a,
        // quote, b, newline, c; the trace "1\n" holds only the tag, because a default string is
        // read from nothing.
        File dir = generate("escapes", "string who = default \"a\\\"b\\nc\";\nrecord R = (tag, who) { tag = 1; }\n");
        Object record = readFirst(load(dir), "1\n");
        assertEquals("a\"b\nc", record.getClass().getField("who").get(record));
    }

    @Test
    public void aRepeatInsideARepeatedRecordCompilesAndReadsEachLevel() throws Exception {
        File dir = generate("nested", "int x = none;\nint m = none;\nint n = none;\n"
                + "record A = m * x;\nrecord B = (tag, n * A) { tag = 1; }\n");
        // Worked through: tag 1, n = 2; the first A has m = 2 and x = 7 8; the second A has m = 1
        // and x = 9.
        Object b = readFirst(load(dir), "1 2 2 7 8 1 9\n");
        Object[] a = (Object[]) b.getClass().getField("a").get(b);
        assertArrayEquals(new int[] { 7, 8 }, (int[]) a[0].getClass().getField("x").get(a[0]));
        assertArrayEquals(new int[] { 9 }, (int[]) a[1].getClass().getField("x").get(a[1]));
    }

    @Test
    public void aSectionsOwnEncodingOfAFieldLeavesTheOtherSectionsTheirs() throws Exception {
        // The global time is delta 0 and section One overrides it with default 5; section Two
        // keeps the global encoding.
        File dir = generate("sections", "long time = delta 0;\n"
                + "section One 1 { long time = default 5; record M1 = (tag, time) { tag = 2; } }\n"
                + "section Two 2 { record M2 = (tag, time) { tag = 3; } }\n");
        // "$ 2" moves to section Two, and tag 3 reads time as a delta from 0, so 4 gives 4 rather
        // than One's default 5.
        Object m2 = readFirst(load(dir), "$ 2\n3 4\n");
        assertEquals(4L, m2.getClass().getField("time").get(m2));
    }

    @Test
    public void recordClassesAreMadeWithTheirFieldValues() throws Exception {
        // Record classes are built directly: each constructor takes the field values in declared
        // order, and PATH takes n and an array of Point, whose class comes from a zero-length
        // array.
        ClassLoader loader = load(generated);
        Class<?> point = loader.loadClass("Trace.Global_Point");
        Class<?> points = Array.newInstance(point, 0).getClass();
        Object[] two = (Object[]) Array.newInstance(point, 2);
        two[0] = point.getConstructor(int.class, int.class).newInstance(1, 2);
        two[1] = point.getConstructor(int.class, int.class).newInstance(5, 6);
        Object path = loader.loadClass("Trace.Global_PATH").getConstructor(int.class, points).newInstance(2, two);
        assertEquals(2, path.getClass().getField("n").get(path));
        assertEquals(5, point.getField("x").get(((Object[]) path.getClass().getField("point").get(path))[1]));
        Class<?> move = loader.loadClass("Trace.Global_MOVE");
        Object m = move.getConstructor(long.class, point, int.class).newInstance(40L, two[0], 10);
        assertEquals(two[0], move.getField("point").get(m));
        // STOP's tag is a static field, read with a null instance, and it holds 5.
        assertEquals(5, loader.loadClass("Trace.Global_STOP").getField("tag").get(null));
    }

    @Test
    public void readsTheSampleTraceWithTheReadmeExample() throws Exception {
        // ReadTrace reads example/trace.txt on standard input; stderr must be empty, and each
        // record prints on its own line, with Index values showing the cached Names record they
        // point to.
        Run r = run(new String(Files.readAllBytes(new File("example/trace.txt").toPath()), StandardCharsets.UTF_8),
                "ReadTrace");
        assertEquals(r.err, "", r.err);
        assertEquals(lines("Comment(text=\" sample trace\")",
                "Global_MARK(time=100 text=\"start\")",
                "Global_MARK(time=105 text=\"go\\tnow\")",
                "Global_MOVE(time=40 point=Global_Point(x=3 y=104) seq=10)",
                "Global_MOVE(time=41 point=Global_Point(x=5 y=106) seq=15)",
                "Global_STOP()",
                "Global_PATH(n=2 point=[Global_Point(x=1 y=102) Global_Point(x=5 y=106)])",
                "Global_PATH(n=1 point=[Global_Point(x=7 y=108)])",
                "Global_MARK(time=1005 text=\"x\")",
                "Global_MARK(time=77 text=\"raw\")",
                "Names_NAME(text=\"main\")",
                "Names_NAME(text=\"helpA\")",
                "Calls_CALL(pid=7 name=Index(1 Names_NAME(text=\"helpA\")) parent=null who=\"nobody\")",
                "Calls_CALL(pid=7 name=Index(0 Names_NAME(text=\"main\")) parent=null who=\"nobody\")",
                "Global_STOP()"), r.out);
    }

    @Test
    public void aCachedSectionGivesTheRecordsItReadAndRefusesAPositionPastThem() throws Exception {
        // Names.getRecord before any read must throw BadRecordException, which reflection wraps in
        // an InvocationTargetException.
        ClassLoader loader = load(generated);
        Method getRecord = loader.loadClass("Trace.Names").getMethod("getRecord", int.class);
        try {
            getRecord.invoke(null, 0);
            fail("getRecord(0) of an empty cache");
        } catch (InvocationTargetException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof BadRecordException);
        }
        // "$ 1" switches to the Names section and tag 3 reads "main"; the cache then hands back
        // that same object at position 0.
        Object main = readFirst(loader, "$ 1\n3 \"main\"\n");
        assertSame(main, getRecord.invoke(null, 0));
    }

    @Test
    public void writesRecordsAndMetadataThatReadBackTheSame() throws Exception {
        // RoundTrip runs with no standard input; the expected output is the written trace text, a
        // "--" line, then what reading it back prints, where the tab written as the octal escape
        // \011 reads back as a tab.
        Run r = run(null, "RoundTrip");
        assertEquals(r.err, "", r.err);
        assertEquals("# written\n"
                + "1 100 \"tab\\011here \\\"quoted\\\"\"\n"
                + "2 40 3 4\n2 41 5 6\n5\n"
                + "! 12 1 1 2\n12 1 2 5 6\n"
                + "! 1 1 0 1000\n1 5 \"x\"\n"
                + "! * 0 3\n1 77 \"raw\"\n"
                + "$ 1\n3 \"main\"\n3 \"help\"\n"
                + "$ 2\n! * 6 3\n4 9 1\n! 4 2 5 0 1\n4 9\n4 9\n5\n--\n"
                + lines("Comment(text=\" written\")",
                        "Global_MARK(time=100 text=\"tab\\there \\\"quoted\\\"\")",
                        "Global_MOVE(time=40 point=Global_Point(x=3 y=104) seq=10)",
                        "Global_MOVE(time=41 point=Global_Point(x=5 y=106) seq=15)",
                        "Global_STOP()",
                        "Global_PATH(n=2 point=[Global_Point(x=1 y=102) Global_Point(x=5 y=106)])",
                        "Global_MARK(time=1005 text=\"x\")",
                        "Global_MARK(time=77 text=\"raw\")",
                        "Names_NAME(text=\"main\")",
                        "Names_NAME(text=\"help\")",
                        "Calls_CALL(pid=9 name=Index(1 Names_NAME(text=\"help\")) parent=null who=\"nobody\")",
                        "Calls_CALL(pid=9 name=Index(0 Names_NAME(text=\"main\")) parent=null who=\"nobody\")",
                        "Calls_CALL(pid=9 name=Index(1 Names_NAME(text=\"help\")) parent=null who=\"nobody\")",
                        "Global_STOP()"), r.out);
    }
}
