package ZalveVel.Parser;

/**
 *
 * An interface implemented by classes that can have properties added to it.
 *
 */ 

interface HasProperties {

  static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/HasProperties.java,v 1.3 2000/12/15 16:29:55 user Exp $";

  /**
   * Implementations throw DTDException to reject the property.
   */
  void addProperty(String typeName, String fieldName, String propertyName,
      Value value, int lineNumber) throws DTDException;

}
