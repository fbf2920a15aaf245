/*
 * Builds trace text in memory for the tests and returns it from toString. Tokens are separated by
 * one space, except at the start of a line.
 */
package ZalveVel.Runtime;

/**
 * A LowLevelWriter for the tests: numbers in decimal, strings in double quotes with backslash
 * escapes, tokens apart, and a line end at writeln.
 */
public class TextWriter implements LowLevelWriter {
    private final StringBuilder text = new StringBuilder();

    private void token(String s) {
        // No space after a line end, so each line begins with its first token.
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n')
            text.append(' ');
        text.append(s);
    }

    public void write(long i) {
        token(Long.toString(i));
    }

    public void write(int i) {
        token(Integer.toString(i));
    }

    public void write(char c) {
        token(String.valueOf(c));
    }

    public void write(String s) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            // A quote or backslash gets a backslash before it; a control character becomes a
            // backslash and three octal digits, so a tab is written as \011.
            if (c == '"' || c == '\\')
                quoted.append('\\').append(c);
            else if (c < ' ')
                quoted.append(String.format("\\%03o", (int) c));
            else
                quoted.append(c);
        }
        token(quoted.append('"').toString());
    }

    public void writeln() {
        text.append('\n');
    }

    /**
     * The text is appended as is, with no separating space and no quoting.
     */
    public void writeln(String s) {
        text.append(s).append('\n');
    }

    /**
     * Nothing to flush or close, since everything stays in the builder.
     */
    public void flush() {
    }

    public void close() {
    }

    public String toString() {
        return text.toString();
    }
}
