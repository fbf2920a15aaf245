/*
 * Node-kind numbers for the parse tree, where jjtNodeName[k] is the printable name of kind k. For
 * example, JJTRECORD is 4 and jjtNodeName[4] is "Record", so adding or reordering a kind means
 * changing both lists together.
 */
package ZalveVel.Parser;

public interface ZalveVelParserTreeConstants
{
  public int JJTDTD = 0;
  public int JJTSECTION0 = 1;
  public int JJTVOID = 2;
  public int JJTSECTION = 3;
  public int JJTRECORD = 4;
  public int JJTRPTFIELD = 5;
  public int JJTTUPLEFIELD = 6;
  public int JJTPROPERTY = 7;
  public int JJTNONE = 8;
  public int JJTBASEOFFSET = 9;
  public int JJTDELTA = 10;
  public int JJTDEFAULT = 11;
  public int JJTSTRINGDEFAULT = 12;
  public int JJTSECTIONOFFSET = 13;
  public int JJTSTRIDE = 14;
  public int JJTSECTIONSTRIDE = 15;
  public int JJTNAME = 16;
  public int JJTNAMEDFIELD = 17;
  public int JJTNUMBER = 18;
  public int JJTNUMBERVALUE = 19;
  public int JJTTRACESTRING = 20;


  public String[] jjtNodeName = {
    "DTD",
    "Section0",
    "void",
    "Section",
    "Record",
    "RptField",
    "TupleField",
    "Property",
    "None",
    "BaseOffset",
    "Delta",
    "Default",
    "StringDefault",
    "SectionOffset",
    "Stride",
    "SectionStride",
    "Name",
    "NamedField",
    "Number",
    "NumberValue",
    "TraceString",
  };
}
