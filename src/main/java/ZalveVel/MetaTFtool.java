package ZalveVel;

import ZalveVel.Generator.Java.CodeGenerator;
import ZalveVel.Parser.ASTDTD;
import ZalveVel.Parser.DTD;
import ZalveVel.Parser.DTDException;
import ZalveVel.Parser.FieldLister;
import ZalveVel.Parser.ZalveVelParser;
import ZalveVel.Parser.ParseException;
import ZalveVel.Parser.STBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Stand-alone driver for the ZalveVel toolset.
 * Run with no arguments for a usage summary.
 */
  
public class MetaTFtool {
  private static final String cvsheader =
    "$Header: /home/cur/devuser/cvs/ZalveVel/src/ZalveVel/MetaTFtool.java,v 1.4 2000/12/18 17:05:48 devuser Exp $";


    /**
     * There are four argument forms: no arguments (read stdin), a file name, "-C|-J package" (read
     * stdin), or "-C|-J package file". Code is generated only when a package is given.
     */
    public static void main(String[] arg)  {

	ZalveVelParser mp = null;
	DTD dtd = null;
	String dtdname;
	String classpackage = null;
	// Java output is the default when no -C or -J flag is given.
	int codetype = 'J';

	// Set up the parser with the specified input

	switch(arg.length) {
	case 0 :
	    // read from stdin
	    dtdname = "<stdin>";
	    mp = new ZalveVelParser(System.in);
	    break;
	case 1 :
	     // read from arg[0]
	    try {
		dtdname = arg[0];
		mp = new ZalveVelParser(new FileInputStream(arg[0]));
	    } catch(FileNotFoundException e) {
		System.out.println("ZalveVel Parser Version 1.0:  File " +
				   arg[0] + " not found.");
		return;
	    }
	    break;
	case 2 :
	    // Specifies the type of the class and its package 
	    if(arg[0].equalsIgnoreCase("-C"))
		codetype = 'C';
	    else if(arg[0].equalsIgnoreCase("-J"))
		codetype = 'J';
	    else
		usage();
	    classpackage = arg[1];
	    dtdname = "<stdin>";
	    mp = new ZalveVelParser(System.in);
	    break;
	case 3 :
	    // Specifies the type of the class, the package, and read from arg[2]
	    if(arg[0].equalsIgnoreCase("-C"))
		codetype = 'C';
	    else if(arg[0].equalsIgnoreCase("-J"))
		codetype = 'J';
	    else
		usage();
	    classpackage = arg[1];
	    try {
		dtdname = arg[2];
		mp = new ZalveVelParser(new FileInputStream(arg[2]));
	    } catch(FileNotFoundException e) {
		System.out.println("ZalveVel Parser Version 1.0:  File " +
				   arg[2] + " not found.");
		return;
	    }
	    break;
	default :
	    // Usage message
	    usage();
	    return;
	}
	
	// Parse the input

	ASTDTD root = null;
	// If parsing fails, the program exits, so root is never used while null.
	try {
	    root = mp.DTD();
	} catch (ParseException e) {
	    System.err.println("ZalveVel Parser Version 1.0.2:  " +
			       "Encountered errors during parse.");
	    e.printStackTrace();
	    System.exit(1);
	}

	// Build the symbol table and do semantic checks
	try {
	    // Both visitors fill the same DTD instance, the symbol table builder first.
	    dtd = DTD.instance();
	    root.jjtAccept(new STBuilder(), dtd);
	    root.jjtAccept(new FieldLister(), dtd);
	} catch (DTDException e) {
	    System.err.println("MetaTFtool semantic error:\n" + e);
	    System.exit(1);
	}

	// If a classpackage has been supplied, generate the code
	if(classpackage != null) {
	    // Keeps only the part after the last separator, so "dir/x.dtd" gives "x.dtd". "<stdin>"
	    // has no separator (index -1), so it is kept whole.
	    String shortname = dtdname.substring(dtdname.lastIndexOf(File.separatorChar) + 1);
	    switch(codetype) {
	    case 'C':
		System.err.println("MetaTFtool: Sorry, generator for language not implemented");
		System.exit(1);
		break;
	    case 'J':
		System.err.println("ZalveVelTool: Generating code into " + classpackage + "...");
		new CodeGenerator(shortname, classpackage).generate(dtd, null);
		break;
	    }
	}
    }


    private static void usage() {
	System.out.println("MetaTFtool usage:");
	System.out.println("  java MetaTFtool [-C|J class] < inputfile");
	System.out.println("  java MetaTFtool [-C|J class] inputfile");
	System.exit(1);
    }

}
