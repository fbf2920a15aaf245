/*
 * Starts a class in a child JVM with the running Java's own bin/java, a chosen working directory,
 * class path and standard input, and captures its exit status, stdout and stderr as UTF-8 text.
 * main writes and closes stdin, then drains stderr on a background thread while the calling thread
 * drains stdout, joins that thread and only then waits for the exit status. tool is main with
 * ZalveVel.MetaTFtool on the test class path.
 */
package ZalveVel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a main class in a JVM of its own, in a given folder and with a given standard input, and
 * keeps its exit status and what it printed.
 */
public class Run {
    public final int exit;
    public final String out;
    public final String err;

    private Run(int exit, String out, String err) {
        this.exit = exit;
        this.out = out;
        this.err = err;
    }

    public static Run main(File dir, String stdin, String classpath, String mainClass, String... args)
            throws IOException, InterruptedException {
        // java.home picks the same Java installation that runs the tests.
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", classpath, mainClass));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).directory(dir).start();
        OutputStream in = p.getOutputStream();
        // With a null stdin nothing is written, but the stream is still closed, so the child sees
        // end of input instead of waiting for more.
        if (stdin != null)
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        in.close();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Both pipes are read at the same time; reading one to its end before the other could
        // leave the child blocked on a full pipe and hang the test.
        Thread errReader = copyInBackground(p.getErrorStream(), err);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(p.getInputStream(), out);
        // The join makes sure all of stderr is captured before the strings are built.
        errReader.join();
        return new Run(p.waitFor(), out.toString("UTF-8"), err.toString("UTF-8"));
    }

    /** MetaTFtool on the classes under test, as `java -jar target/zalvevel.jar ARGS` runs it. */
    public static Run tool(File dir, String stdin, String... args) throws IOException, InterruptedException {
        return main(dir, stdin, System.getProperty("java.class.path"), "ZalveVel.MetaTFtool", args);
    }

    private static Thread copyInBackground(final InputStream from, final OutputStream to) {
        // run cannot throw a checked exception, so an IOException while copying ends this thread
        // as a RuntimeException.
        Thread t = new Thread() {
            public void run() {
                try {
                    copy(from, to);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        t.start();
        return t;
    }

    private static void copy(InputStream from, OutputStream to) throws IOException {
        // read returns -1 at end of stream, which ends the loop; with a 4096-byte buffer it never
        // returns 0.
        byte[] buf = new byte[4096];
        for (int n; (n = from.read(buf)) > 0; )
            to.write(buf, 0, n);
    }
}
