package ZalveVel.Parser;

import ZalveVel.Panic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
A Section is the abstract representation of a section in the ZalveVel file.
For each record in the section, it cross-references the corresponding
{@link Record} object.
<p>
*/
public class Section implements HasFields, HasProperties, Comparable {
	/**
	 * Sections order by number only; see compareTo.
	 */
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/Section.java,v 1.3 2000/12/15 16:29:55 jdoe Exp $";

	/**
	Records for this Section.
	Keys are Record names (e.g., STRING).
	Values are Records.
	*/
	private Map records;

	/**
	Records for this Section.
	Keys are tags (e.g., 84 for STRING).
	Values are Records.
	*/
	private Map recordsByTag;

	/** Whether this section is cached. */
	private boolean iscached = false;
	/** Section name, e.g., Section12 or NotesContainer **/
	private final String name;
	/** Section no, e.g., 12 **/
	private final int no;
	
	/**
	Fields for this Section.
	Keys are field names (e.g., Optimize).
	*/
	private Map fields;
	/** Number of line where this section begins. */
	private int beginLine;

	/**
	 * A duplicate number or name throws before any map is created. Every section except 0 starts
	 * with a new map holding section 0's Field objects (the same objects, not copies), so section
	 * 0 must be defined first. For example, if section 0 declares Optimize, section 12 starts with
	 * Optimize as well.
	 */
	Section(String sectionname, int sectionno, boolean iscached, int beginLine) throws DTDException {
		this.iscached = iscached;
		name = sectionname;
		no = sectionno;
		this.beginLine = beginLine;
		DTD dtd = DTD.instance();
		if(dtd.hasSection(no))
			error("l. "+this.beginLine+": section "+no+"is already defined");
		if(dtd.hasSection(name))
			error("l. "+this.beginLine+": section "+name+"is already defined");
		records = new HashMap();
		recordsByTag = new HashMap();
		fields = (no == 0) ? (new HashMap()) : (new HashMap(dtd.getSection(0).getFields()));
	}

	/**
	 * Sections built without a source position report line 0.
	 */
	Section(String name, int  no, boolean iscached) throws DTDException {
		this(name, no, iscached, 0);
	}

	Section(String name, int no) throws DTDException {
		this(name, no, false, 0);
	}

	/**
	Add a record to this Section. Replaces a field with the same name.
	@see #addField(Field)
	*/
	void addRecord(Record r) throws DTDException {
		// The section must already be added to the DTD; create it, add it, and only then fill it.
		if(!DTD.instance().hasSection(no))
			Panic.panic("The DTD doesn't have section "+no);
		String recordName = r.getName();
		// A record and a field never share a name: here the record wins, and in addNamedField the
		// field wins.
		if(fields.containsKey(recordName)) {
			fields.remove(recordName);
		}
		r.setSection(this);
		// recordsByTag is not filled here; addRecordByTag does that separately.
		records.put(r.getName(), r);
	}

	/**
	Add a property to this Section by adding it as a {@link NamedField}.
	@param typename may be null.
	@param fieldname may be null.
	@param propertyname may be null.
	*/
	public void addProperty(String typename, String fieldname, String propertyname, Value value, int beginLine) throws DTDException {
		addField(new NamedField(typename, fieldname, propertyname, value, beginLine));
	}

	/**
	Get the property of the field in this section.
	@param fieldName name of the field.
	@param propertyName name of the property.
	@return the property value
	@throws DTDException if no field with this fieldName, or the field does not have propertyName
	*/
	public Value getProperty(String fieldName, String propertyName) throws DTDException {
		if(!fields.containsKey(fieldName))
			error("section "+name+" does not define field "+fieldName);
		NamedField field = (NamedField) fields.get(fieldName);
		if(!field.hasProperty(propertyName))
			error("section "+name+", field "+fieldName+" does not have property "+propertyName);
		return field.getProperty(propertyName);
	}

	/**
	Add a Field to this Section's fields list.
	Replaces a record with the same name.
	@param field must be a {@link NamedField} or a {@link TagField}
	@see #addRecord(Record)
	*/
	public void addField(Field field) throws DTDException {
		if(!(field instanceof NamedField) && !(field instanceof TagField))
			Panic.panic("l. "+beginLine+", section "+name+": Section.addField got a field that was neither NamedField not TagField ("+field+")");
		if(!DTD.instance().hasSection(no))
			Panic.panic("l. "+beginLine+": the DTD doesn't have section "+no);
		if(field instanceof NamedField)
			addNamedField((NamedField)field);
		else	
			addTagField((TagField)field);
	}
	

	private void addNamedField(NamedField namedField) throws DTDException {
		String fieldName = namedField.getName();
		if(records.containsKey(fieldName)) {
			records.remove(fieldName);
		}
		// A repeated declaration merges properties into the first field; on equal property names
		// the later value overwrites the earlier one. A field inherited from section 0 is copied
		// first, so section 0 and the sections after this one keep it as it was.
		if(!fields.containsKey(fieldName))
			fields.put(fieldName, namedField);
		else {
			if(no != 0 && fields.get(fieldName) == DTD.instance().getSection(0).getFields().get(fieldName))
				fields.put(fieldName, new NamedField(fieldName, ((Field) fields.get(fieldName)).beginLine).replaceFields(null, null, fields));
			// already declared: add properties from this one to that one
			((NamedField) fields.get(fieldName)).getProperties().putAll(namedField.getProperties());
		}
	}

	/**
	Add a TagField to this Section's fields list.
	Replaces a record with the field name "tag".
	@see #addRecord(Record)
	*/
	private void addTagField(TagField tagField) throws DTDException {
		// Declaring tag again replaces the earlier TagField, including any value it held.
		if(records.containsKey("tag")) {
			records.remove("tag");
		}
		// do not warn if already declared: simply put this one
		fields.put("tag", tagField);
	}

	/**
	 * Two records in one section may not share a tag; the first record keeps the slot.
	 */
	void addRecordByTag(int tag, Record r) throws DTDException{
		Integer tagInteger = new Integer(tag);
		if(recordsByTag.containsKey(tagInteger))
			error("record "+r.getName()+" (tag "+tag+"): duplicate tag "+
					"(record "+((Record)recordsByTag.get(tagInteger)).getName()+")");
		
		recordsByTag.put(tagInteger, r);
	}

	public Record getRecord(int tag) throws DTDException{
		Integer tagInteger = new Integer(tag);
		if(!recordsByTag.containsKey(tagInteger))
			error("section "+name+"does not have a record with tag "+tagInteger);
		return (Record)recordsByTag.get(tagInteger);
	}

	public Record getRecord(String recordName) throws DTDException{
		if(!records.containsKey(recordName))
			error("section "+name+"does not have a record with name "+recordName);
		return (Record)records.get(recordName);
	}

	public String getName() {
		return name;
	}


	public int getNumber() {
		return no;
	}
	
	public Map getRecords() {
		return records;
	}

	public Map getFields() {
		return fields;
	}

	public boolean hasRecord(String recordName) {
		return records.containsKey(recordName);
	}

	public boolean hasRecord(int tag) {
		return recordsByTag.containsKey(new Integer(tag));
	}
	
	/** Find the maximum tag used in records for this Section. */
	public int getMaxTag() {
		// Starts at 0, so a section with no tagged records, or only tag 0, returns 0.
		int max = 0;
		Iterator it = recordsByTag.keySet().iterator();
		while(it.hasNext()) {
			int n = ((Integer)it.next()).intValue();
			if(max < n)
				max = n;
		}
		return max;
	}

	public boolean isCached() {
		return iscached;
	}
	
	public int getLine() {
		return beginLine;
	}

	/**
	 * Equal numbers compare as 0 whatever the names; a non-Section argument throws
	 * ClassCastException.
	 */
	public int compareTo(Object obj) {
		int no1 = ((Section)obj).getNumber();
		if(no == no1)
			return 0;
		if(no > no1)
			return 1;
		return -1;
	}

	private void error(String msg) throws DTDException{
		throw new DTDException("l. "+beginLine+": "+msg);
	}

	public String dump(String prefix) {
		String s = prefix;
		if(iscached)
			s += "cached ";		
		s += "Section "+name+" "+no+"\n";
		Record r;
		Field fld;
		// HashMap iteration order applies, so the order of fields and records in the dump is not
		// fixed.
		if(fields!=null) {
			Iterator it = fields.keySet().iterator();
			String fieldName;
			while(it.hasNext()) {
				fieldName = (String)it.next();
				fld = (Field) fields.get(fieldName);
				s += fld.dump(prefix+" ")+"\n";		// Use prefix for fields
			}
		}

		if(records!=null) {
			Iterator it = records.keySet().iterator();
			String rname;
			while(it.hasNext()) {
				rname = (String)it.next();
				r = (Record) records.get(rname);
				if(r != null)
					s += r.dump(prefix+" ")+"\n";		// Use prefix for records too
			}
		}
		return s;
	}

	public Object accept(DTDVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
