package ZalveVel.Runtime;

import java.io.IOException;

/*
Interface for writing trace output in different formats.
Lets putRecord methods work on any implementation.
 */

public interface LowLevelWriter {

    /**
     * putRecord methods write only through these calls, so the implementation decides the output
     * format.
     */
    public void write(long i) throws IOException;
    public void write(int i) throws IOException;
    public void write(String s) throws IOException;
    public void write(char c) throws IOException;
    public void writeln() throws IOException;
    public void writeln(String s) throws IOException;
    public void flush();
    public void close();
}
