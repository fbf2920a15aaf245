import Trace.*;
import ZalveVel.Runtime.*;

import java.io.EOFException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Prints each record of the trace on standard input, one line a record with its class and its
 * fields, through the classes generated from example/trace.dtd.
 */
public class ReadTrace {
    public static void main(String[] args) throws Exception {
        Trace.init();
        LowLevelReader in = new AsciiReader(System.in);
        try {
            for (;;)
                System.out.println(show(Trace.getNextRecord(in)));
        } catch (EOFException e) {
            // the end of the trace
        }
    }

    /** A value as the trace holds it: a record with its fields, an array in brackets. */
    static String show(Object v) throws IllegalAccessException {
        if (v instanceof String)
            return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\t", "\\t").replace("\n", "\\n") + "\"";
        if (v instanceof Index)
            return "Index(" + ((Index) v).index + " " + show(((Index) v).record) + ")";
        StringBuilder s = new StringBuilder();
        if (v instanceof Object[]) {
            for (Object element : (Object[]) v)
                s.append(s.length() == 0 ? "" : " ").append(show(element));
            return "[" + s + "]";
        }
        if (!(v instanceof Record))
            return String.valueOf(v);
        for (Field f : v.getClass().getFields())
            if (!Modifier.isStatic(f.getModifiers()))
                s.append(s.length() == 0 ? "" : " ").append(f.getName()).append("=").append(show(f.get(v)));
        return v.getClass().getSimpleName() + "(" + s + ")";
    }
}
