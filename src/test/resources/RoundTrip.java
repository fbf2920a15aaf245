/*
 * Builds a small trace in memory, prints its text, then parses that text back and prints each
 * parsed record. Trace.init() runs before each pass, so writing and reading start from the same
 * state. Records, section markers and metadata lines all go through one TextWriter in the order
 * written.
 */
import Trace.*;
import ZalveVel.ZalveVelConstants;
import ZalveVel.Runtime.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

/**
 * Writes records of the classes generated from example/trace.dtd, with section and metadata
 * lines, through a LowLevelWriter; prints the trace, then reads it back after a fresh init() and
 * prints each record as ReadTrace does.
 */
public class RoundTrip {
    public static void main(String[] args) throws Exception {
        Trace.init();
        TextWriter w = new TextWriter();
        new Comment(" written").putRecord(w);
        // The string holds a tab and double quotes, so the read-back output shows how such text
        // survives the round trip.
        new Global_MARK(100, "tab\there \"quoted\"").putRecord(w);
        new Global_MOVE(40, new Global_Point(3, 104), 10).putRecord(w);
        new Global_MOVE(41, new Global_Point(5, 106), 15).putRecord(w);
        new Global_STOP().putRecord(w);
        Global_PATH.putMetadata(w, Global_PATH.N, ZalveVelConstants.Default, 2);
        new Global_PATH(2, new Global_Point[] { new Global_Point(1, 102), new Global_Point(5, 106) }).putRecord(w);
        Global_MARK.putMetadata(w, Global_MARK.TIME, ZalveVelConstants.BaseOffset, 1000);
        new Global_MARK(1005, "x").putRecord(w);
        Global.putMetadata(w, Trace.ALL_TIME, ZalveVelConstants.None);
        new Global_MARK(77, "raw").putRecord(w);
        Trace.putSection(w, 1);
        // Kept in variables because the Index values of the later call records refer to these name
        // records.
        Names_NAME main = new Names_NAME("main");
        Names_NAME help = new Names_NAME("help");
        main.putRecord(w);
        help.putRecord(w);
        Trace.putSection(w, 2);
        Calls.putMetadata(w, Trace.ALL_PID, ZalveVelConstants.None);
        new Calls_CALL(9, new Index(help, 1), null, "nobody").putRecord(w);
        Calls_CALL.putMetadata(w, Calls_CALL.NAME, ZalveVelConstants.SectionStride, 0, 1);
        new Calls_CALL(9, new Index(main, 0), null, "nobody").putRecord(w);
        new Calls_CALL(9, new Index(help, 1), null, "nobody").putRecord(w);
        new Global_STOP().putRecord(w);
        System.out.print(w + "--\n");

        Trace.init();
        // The printed text is turned into UTF-8 bytes, so the reader parses exactly what was
        // written above.
        LowLevelReader in = new AsciiReader(new ByteArrayInputStream(w.toString().getBytes("UTF-8")));
        try {
            // Only an EOFException ends this loop; any other exception propagates out of main.
            for (;;)
                System.out.println(ReadTrace.show(Trace.getNextRecord(in)));
        } catch (EOFException e) {
            // the end of the trace
        }
    }
}
