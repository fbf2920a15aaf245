/*
 * Holds the symbol table of sections, keyed by section number, along with a list of field names
 * kept free of duplicates, all in one lazily created shared instance. The first call to instance()
 * builds the table and registers the built-in section 0 named Global. addSection then rejects
 * negative or repeated numbers. Lookups by name scan every section, and checkAndReplace resolves a
 * record's field references against section 0's records and fields before checking them.
 */
package ZalveVel.Parser;

import ZalveVel.Panic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class reflects a set of defined sections.
 */ 

public class DTD {

  private static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/DTD.java,v 1.4 2001/03/29 15:53:18 user Exp $";
  /**
   * Keys are Integer section numbers, and addSection lets in only non-negative numbers that are
   * not already present.
   */
  private Map /* Integer ==> Section */ sections; 

  // This class is a singleton
  private static DTD impl = null;
  // Make the constructor private to force calling of the instance() method
  private DTD() throws DTDException {
    sections = new HashMap();
  }
  /**
   * A getter for the DTD singleton
   */ 
  public static DTD instance() throws DTDException {
    // The first call creates the table and adds section 0; every later call returns that same
    // object.
    if (impl == null) {
      impl = new DTD();
      impl.builtins();
    }
    return impl;
  }

  /**
   * Field names in first-added order, with no duplicates, because both add methods test contains
   * before adding.
   */
  private List /* String */ allFields = new LinkedList();

  public boolean hasSection(int number) {
    return sections.containsKey(new Integer(number));
  }

  /**
   * Runs a linear scan over all sections. getSection cannot fail here because each number comes
   * from the map's own keys.
   */
  public boolean hasSection(String name) {
    for (Iterator i = sections.keySet().iterator(); i.hasNext();) {
      int number = ((Integer)i.next()).intValue();
      try {
	if (getSection(number).getName().equals(name)) {
	  return true;
	}
      } catch (DTDException e) {
	Panic.panic("DTD.hasSection cannot get name of section " + number);
      }
    }
    return false;
  }

  public int getNumSections() {
    return sections.size();
  }

  /**
   * Returns 0 for an empty map. For sections {0, 3, 7} it returns 7, whatever the iteration order.
   */
  public int getMaxSectionNumber() {
    int max = 0;
    for (Iterator i = sections.keySet().iterator(); i.hasNext();) {
      int number = ((Integer)i.next()).intValue();
      if (number > max) {
	max = number;
      }
    }
    return max;
  }

  /**
   * Checks hasSection first, so an unknown number produces a DTDException rather than a null
   * Section.
   */
  public Section getSection(int number) throws DTDException {
    if (hasSection(number)) {
      return (Section)sections.get(new Integer(number));
    }
    throw new DTDException("No section " + number);
  }
  
  /**
   * Returns the backing map itself, so changes the caller makes affect this table.
   */
  public Map getSections() {
    return sections;
  }

  /**
   * If two sections share a name, HashMap iteration order decides which number comes back.
   */
  public int sectionNameToNumber(String name) throws DTDException {
    Iterator i = sections.keySet().iterator();
    while (i.hasNext()) {
      int number = ((Integer)i.next()).intValue();
      if (getSection(number).getName().equals(name)) {
        return number;
      }
    }
    throw new DTDException("DTD has no section " + name);
  }

  /**
   * Error messages are prefixed with the section's source line, for example "l. 12: Section 3
   * already defined".
   */
  void addSection(int number, Section newSection) throws DTDException {
    if (number < 0) {
      throw new DTDException("l. " + newSection.getLine() + ": Section numbers must be non-negative (found "
			     + number + ")");
    }
    if (hasSection(number)) {
      throw new DTDException("l. " + newSection.getLine() + ": Section " + number + " already defined");
    }
    sections.put(new Integer(number), newSection);
  }

  /**
   * Must run only once per table: a second call would hit the duplicate check and throw for
   * section 0.
   */
  void builtins() throws DTDException {
    addSection(0, new Section("Global", 0, false));
  }

  /**
   * contains is a linear scan of a LinkedList, so adding n distinct names costs on the order of n
   * squared comparisons.
   */
  void addField(String s) {
    if (!allFields.contains(s)) {
      allFields.add(s);
    }
  }

  void addFields(List fields) {
    for (Iterator i = fields.iterator(); i.hasNext();) {
      String s = (String)i.next();
      if (!allFields.contains(s)) {
	allFields.add(s);
      }
    }
  }

  public List /* String */ getFields() {
    return allFields;
  }

  /*
   * Replaces the field references in the given record using the records
   * and fields of section 0, then checks the record's fields.
   */
  private void checkAndReplace(Record topLevelRecord) throws DTDException {
    // Passes null for the records map, as Field.replaceFields allows at top level. It also passes
    // a shallow copy of section 0's field map, so any entries replaceFields adds or removes leave
    // section 0's own map untouched.
    Section section0 = getSection(0);
    topLevelRecord.replaceFields(null, section0.getRecords(), 
                                 new HashMap(section0.getFields()));
    topLevelRecord.checkFields();
  }


  /**
   * Sections appear in HashMap iteration order, not in numeric order.
   */
  public String dump(String prefix) {
    String result = "Symbol table\n"; 
    for (Iterator i = sections.keySet().iterator(); i.hasNext();) {
      Integer number = (Integer)i.next();
      Section section = (Section)sections.get(number);
      result += section.dump(prefix + " ") + "\n";
    }
    return result;
  }

  /** 
   * Accept the visitor, telling it who is doing the visiting
   */
  public Object accept(DTDVisitor visitor, Object object) {
    return visitor.visit(this, object);
  }



}
