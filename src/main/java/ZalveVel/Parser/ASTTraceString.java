/*
 * Parse-tree leaf holding a quoted string literal from the input, kept with its quotes stripped
 * and its escape sequences decoded.
 */
package ZalveVel.Parser;

/**
 * Contains a string from a trace file.
 *
 */ 
public class ASTTraceString extends SimpleNode {

  /**
   * Holds the decoded text and stays null until setString runs.
   */
  private String string;
  
  public ASTTraceString(int id) {
    super(id);
  }

  public ASTTraceString(ZalveVelParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ZalveVelParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getString() {
    return string;
  }

  public void setString(String raw) {
    // raw must include its opening and closing quotes: the loop starts at index 1 and stops before
    // the last character, and the capacity of length minus 2 is just the unquoted size.
    StringBuffer sb = new StringBuffer(raw.length() - 2);
    int i = 1; // skip first double quote
    while (i < raw.length() - 1) {
      switch (raw.charAt(i)) {
      case '\\':
        i++;
        // Every branch of this inner switch ends in continue, so control never falls through to
        // the outer default.
        switch (raw.charAt(i)) {
        case 'n':
          sb.append("\n");
          i++;
          continue;
        case 'r':
          sb.append("\r");
          i++;
          continue;
        case 't':
          sb.append("\t");
          i++;
          continue;
        case 'b':
          sb.append("\b");
          i++;
          continue;
        case 'f':
          sb.append("\f");
          i++;
          continue;
        case '\\':
          sb.append("\\");
          i++;
          continue;
        case '"':
          sb.append("\"");
          i++;
          continue;
        case '\'':
          sb.append("'");
          i++;
          continue;
        default:
          // octal escape of up to three digits, the first at most '3' for three digits
          if ('0' <= raw.charAt(i) && raw.charAt(i) <= '7') {
            int octalValue = raw.charAt(i) - '0';
            i++;
            // The closing quote is not a digit, so a run of digits that ends the literal stops at
            // it without reading past the string.
            if ('0' <= raw.charAt(i) && raw.charAt(i) <= '7') {
              octalValue = 8 * octalValue + raw.charAt(i) - '0';
              i++;
              if (raw.charAt(i-2) <= '3' && '0' <= raw.charAt(i) && raw.charAt(i) <= '7') {
                octalValue = 8 * octalValue + raw.charAt(i) - '0';
                i++;
              }
            }
            sb.append((char)octalValue);
            continue;
          } else {
            // Any unrecognised escape keeps only the character after the backslash, so a backslash
            // followed by q yields q.
            sb.append(raw.charAt(i));
            i++;
            continue;
          }
        }
      default:
        // Ordinary characters are copied as they are.
        sb.append(raw.charAt(i));
        i++;
      }
    }
    string = sb.toString();
  }

}
