package ZalveVel;

import java.util.HashMap;
import java.util.Map;

public class Types {
    // These are the known ZalveVel types and their sizes in bytes
    public static final String[] typeNames = {"byte", "short", "int", "long", "string", "index"};
    public static final String[] primitiveTypeNames = {"byte", "short", "int", "long"};
    /**
     * Sizes line up with typeNames by index. A string's size is given as 0.
     */
    public static final int[] typeSizes = {1,2,4,8,0,4};

    /**
     * Raw maps from a type name to its size, boxed as an Integer.
     */
    public static final Map types = new HashMap(typeNames.length);
    public static final Map primitiveTypes = new HashMap(primitiveTypeNames.length);

    // Fill the map
    static {
	for( int i=0; i<typeNames.length; i++ )
	    types.put(typeNames[i], new Integer(typeSizes[i]));
	// Sizes are looked up by the same index, so primitiveTypeNames must stay a leading prefix of
	// typeNames, in the same order.
	for( int i=0; i<primitiveTypeNames.length; i++ )
	    primitiveTypes.put(primitiveTypeNames[i], new Integer(typeSizes[i]));
    }

    // True if the supplied string is a known type
    public static boolean knownType(String t) {
	return types.containsKey(t);
    }

    // True if the supplied string is a known primitive type
    public static boolean primitiveType(String t) {
	return primitiveTypes.containsKey(t);
    }
}
