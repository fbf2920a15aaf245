package ZalveVel.Parser;

/**
 * An interface implemented by classes that can have fields added to it.
 *
 */ 
interface HasFields {

  static final String cvsheader = "$Header: /home/cur/user/cvs/ZalveVel/src/ZalveVel/Parser/HasFields.java,v 1.3 2000/12/15 16:29:55 user Exp $";

  /**
   * @param field is a Field to add as a field.
   */ 
  void addField(Field field) throws DTDException;

}
