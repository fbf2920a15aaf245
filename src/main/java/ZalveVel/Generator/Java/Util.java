package ZalveVel.Generator.Java;

import ZalveVel.Panic;
import ZalveVel.Types;

import java.util.Map;

/**
 * Name-mangling helpers shared by the Java generators.
 */
public class Util {

    /** first-to-uppercase all text*/
    public static String classify(String text) {
	return firstToCase(text, true);
    }

    /* first-to-lowercase all text*/
   public static String lowercaseFirst(String text) {
	return firstToCase(text,false);
    }
    
    /* make a particular section/record name local
     *  to the class file by lowercasing initial
     *  letter and comparing to hashmap of same.
     *  return a distinct name.  hm contains
     *  how often a particular name has been seen.
     */
    public static String declassify(String text, Map hm) {
	// Example with one map: "Foo" passed three times gives "foo", "foo2", "foo3". The key is the
	// lowercased name, so "Foo" and "foo" collide.
	text = firstToCase(text,false);
	if(hm.containsKey(text)) {
	    int v = ((Integer)hm.get(text)).intValue();
	    hm.put(text,new Integer(v+1));
	    return text+v;
	} else {
	    hm.put(text,new Integer(2));
	    return text;
	}
      }


    /* first-to-uppercase or -lowercase */
    public static String firstToCase(String name, boolean uc) {
        StringBuffer sb = new StringBuffer(name);
        // An empty name throws StringIndexOutOfBoundsException here.
        char c = sb.charAt(0);
        c = (uc) ? Character.toUpperCase(c) : Character.toLowerCase(c);
        sb.setCharAt(0, c);
	name = sb.toString();
        return name;
    }


    /** return Java primitive or String*/
    public static String typify(String type) {
       if(type==null)
           Panic.panic("Util.typify gets null string");
       if(Types.primitiveType(type))
           return type;
       if(type.equals("index"))
           return "Index";
       if(type.equals("string"))
           return "String";
       // An unknown type yields this text, which is copied into the generated source as it stands.
       return "-- UNKNOWN TYPE please report --";
    }

    /** return the trace field kind: Num, Index or String*/
    public static String kindify(String type) {
       if(type==null)
            Panic.panic("Util.kindify gets null string");
       if(Types.primitiveType(type))
            return "Num";
       if(type.equals("index"))
            return "Index";
       if(type.equals("string"))
           return "String";
       return "-- UNKNOWN TYPE please report --";
    }


    // returns: ALL_TAG
   public static String constantify(String text) {
     // Example: "pid" gives "ALL_PID". toUpperCase uses the default locale.
     return "ALL_"+text.toUpperCase();
   }

   public static String fieldify(String text) {
     return text.toUpperCase();
   }

}
