/*
 * Walks a parsed DTD syntax tree and turns it into sections, records, fields and property values
 * held by the DTD singleton. Section visits create a Section, or fetch section 0, and pass it as
 * data to each child. Record and tuple visits pass their own object down, so fields and properties
 * attach to their nearest owner. Value nodes return new Value objects, which the property visit
 * hands to that owner. Each DTDException goes through report into errors; the DTD visit prints
 * them all and exits with status 1 once every child has been visited.
 */
package ZalveVel.Parser;

import ZalveVel.Panic;

import java.util.HashMap;

public class STBuilder implements ZalveVelParserVisitor {
	final static private String cvsheader = "$Header: /home/cur/jdoe/cvs/ZalveVel/src/ZalveVel/Parser/STBuilder.java,v 1.4 2000/12/18 16:57:08 jdoe Exp $";

	/**
	Collected error messages, one per line.
	*/
	private String errors;
	/**
	If true, an error was found.
	*/
	private boolean hasError;

	public STBuilder() {
		errors = "";
		hasError = false;
	}

	/**
	 * This visitor is not meant to reach bare nodes; reaching one stops the program through Panic.
	 */
	public Object visit(SimpleNode node, Object data) {
		Panic.panic("STBuilder found a SimpleNode");
		return null;
	}

	/**
	@param data is ignored.
	*/
	public Object visit(ASTDTD node, Object data) {
		int i;
		for(i=0; i<node.jjtGetNumChildren(); i++)
			node.jjtGetChild(i).jjtAccept(this, null);
			
		// The check runs only after every child has been visited, so errors from all sections are
		// listed together instead of stopping at the first one.
		if(hasError) {
			System.out.println("Badly formed DTD:");
			System.out.println(errors);
			System.exit(1);
		}
		return null;
	}

	/**
	@param data is ignored
	@return
		the DTD's Section 0 as a {@link Section}
	*/
	public Object visit(ASTSection0 section0, Object data) {
		int i;
		try {
			DTD dtd = DTD.instance();
			int sectionno = 0;
			try {
				// Section 0 is fetched, not created, so it must already be in the DTD; otherwise
				// the exception is reported and null is returned.
				Section section = dtd.getSection(sectionno);

				for(i=0; i<section0.getNumPropertiesRecords(); i++)
					section0.getPropertyOrRecord(i).jjtAccept(this, section);
				return section;
			} catch(DTDException e) {
				report(e);
			}
		} catch(DTDException e) {
			report(e);
		}
		return null;
	}


	public Object visit(ASTSection section, Object data) {
		int i;
		String sectionname = section.getSectionName();
		int sectionno = section.getSectionNumber();
		boolean iscached = section.isCached();
		int beginLine = section.getLine();

		try {
			DTD dtd = DTD.instance();
			try {
				Section s = new Section(sectionname, sectionno, iscached, beginLine);
				try {
					// A failed add is only reported, and the children below are still visited into
					// s; if the constructor itself throws, no children are visited.
					dtd.addSection(sectionno, s);
				} catch(DTDException e) {
					report(e);
				}
				// Children are visited from index 2 onward, so the first two entries never receive
				// the section.
				for(i=2; i<section.getNumPropertiesRecords(); i++)
					section.getPropertyOrRecord(i).jjtAccept(this, s);
				return s;
			} catch(DTDException e) {
				report(e);
			}
		} catch(DTDException e) {
			report(e);
		}
		return null;
	}


	public Object visit(ASTRecord record, Object data) {
		int i;
		String name = record.getRecordName();
		int beginLine = record.getLine();

		Record r = new Record(name, beginLine);

		Node rfield = record.getRecordField();

		// The record's field is built before its properties, so each property finds the fields it
		// names already in r.
		rfield.jjtAccept(this, r);

		ASTProperty prop;
		for(i=0; i<record.getNumProperties(); i++) {
			prop = record.getProperty(i);
			prop.jjtAccept(this, r);
		}

		try{
			Section section0 = DTD.instance().getSection(0);
			Section activeSection = (Section) data;
			// References in r are resolved against section 0's records, the active section's
			// records and a shallow copy of its fields, so changes replaceFields makes to that map
			// leave the section's own map unchanged.
			activeSection.addRecord(r);		// adding a new record replaces a field
			// replace field in r with fields defined so far for section 0 and active section
			r.replaceFields(
				section0.getRecords(), 
				activeSection.getRecords(),
				new HashMap(activeSection.getFields())
				);
			// Checking comes after replacement; for example, a tag that never got a value is
			// reported here.
			r.checkFields();
		} catch(DTDException e) {
			report(e);
		}
		return null;
	}


	public Object visit(ASTProperty property, Object data) {
		String typename = property.getTypeName();
		String fieldname = property.getFieldName();
		String propertyname = property.getPropertyName();
		int beginLine = property.getLine();
		ASTValue propertyValue = property.getPropertyValue();

		Value value = (Value) propertyValue.jjtAccept(this, data);

		// data is whichever owner is current, a Section or a Record, so the property lands on that
		// owner.
		try {
			((HasProperties)data).addProperty(typename, fieldname, propertyname, value, beginLine);
		} catch(DTDException e) {
			report(e);
		}
		return null;
	}


	public Object visit(ASTNamedField namedField, Object data) {
		String fieldname = namedField.getName();
		int beginLine = namedField.getLine();
		Field field;
		// A field named "tag" becomes a TagField with no value, and checkFields reports it unless
		// a later property sets one.
		if(fieldname.equals("tag"))
			field = new TagField(beginLine);
		else
			field = new NamedField(fieldname, beginLine);
		try {
			((HasFields)data).addField(field);
		} catch(DTDException e) {
			report(e);
		}
		return null;
	}


	public Object visit(ASTRptField astrf, Object data) {
		// rptField collects the repeated fields first, so the parent only receives a complete
		// repeat.
		RepeatField rptField = new RepeatField();
		
		ASTName count = astrf.getRepeat();
		count.jjtAccept(this, rptField);	// establish the count in rptField

		Node field = astrf.getRepeated();	// repeated Field
		field.jjtAccept(this, rptField);	// this may add several fields (e.g., a tupel or a tupel with a repeated field)

		try {
			((HasFields)data).addField(rptField);
		} catch(DTDException e) {
			report(e);
		}
		return null;
	}

	public Object visit(ASTTupleField astTupleField, Object data) {
		// The tuple takes the enclosing record's name, which is why data is cast to Record here.
		TupleField tupleField = new TupleField( ((Record)data).getName() );
		int i;
		for(i=0; i<astTupleField.getArity(); i++) {
			Node astField = astTupleField.getField(i);
			astField.jjtAccept(this, tupleField);
		}
		try {
			((HasFields)data).addField(tupleField);
		} catch(DTDException e) {
			report(e);
		}
		return null;
	}

	/**
	 * Value visits ignore data and return a fresh Value built from the node's contents.
	 */
	public Object visit(ASTNone astn, Object data) {
		return new None();
	}

	public Object visit(ASTBaseOffset baseoffset, Object data) {
		return new BaseOffset(baseoffset.getBaseOffset());
	}

	public Object visit(ASTDelta delta, Object data) {
		return new Delta(delta.getDelta());
	}

	public Object visit(ASTDefault astdeflt, Object data) {
		return new Default(astdeflt.getDefault());
	}

	public Object visit(ASTStringDefault astsd, Object data) {
		return new StringDefault(astsd.getDefault());
	}

	public Object visit(ASTSectionOffset astso, Object data) {
		return new SectionOffset(astso.getSection());
	}

	public Object visit(ASTStride ststr, Object data) {
		return new Stride(ststr.getInitialValue(), ststr.getStride());
	}

	public Object visit(ASTSectionStride ststr, Object data) {
		return new SectionStride(ststr.getSection(), ststr.getStride());
	}

	public Object visit(ASTNumberValue num, Object data) {
		return new NumberValue(num.getNumber());
	}

	public Object visit(ASTName name, Object data) {
		name.dump("Panic: ");
		Panic.panic("STBuilder finds an ASTName");
		return null;
	}

	public Object visit(ASTNumber number, Object data) {
		number.dump("Panic: ");
		Panic.panic("STBuilder finds an ASTName");
		return null;
	}

	public Object visit(ASTTraceString str, Object data) {
		str.dump("Panic: ");
		Panic.panic("STBuilder finds an ASTTraceString");
		return null;
	}


	/**
	 * Each failure adds one line, so two reported exceptions give two lines of output.
	 */
	void report(DTDException e) {
		errors += e.getMessage()+"\n";
		hasError = true;
	}

	boolean hasErrors() {
		return hasError;
	}

	String getErrors() {
		return errors;
	}
}
