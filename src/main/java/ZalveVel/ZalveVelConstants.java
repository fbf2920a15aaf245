package ZalveVel;

/**
 * Holds the constants used by ZalveVel: the characters introducing comments,
 * sections and metadata, their tags, and the encoding values.
 **/
public class ZalveVelConstants {
    private static final String cvsheader =
	"$Header: /home/cur/devuser/cvs/ZalveVel/src/ZalveVel/ZalveVelConstants.java,v 1.3 2001/03/29 15:53:01 devuser Exp $";

    /**
     * Marker characters that open comment, section and metadata lines.
     */
    public static final char Comment  = '#';	
    public static final char Section  = '$';	
    public static final char Metadata = '!';	

    /**
     * Tags are negative and distinct from one another.
     */
    public static final int CommentTag = -1;
    public static final int SectionTag = -2;
    public static final int MetadataTag = -3;

    // The wildcard character for the section
    public static final char All = '*';

    // The encoding values
    public final static int BaseOffset 	   = 0;
    /**
     * Encodings are numbered upward from BaseOffset, so MAX equals the last one, Stride. An
     * encoding added after Stride must move MAX as well.
     */
    public final static int Default 	   = BaseOffset+1;
    public final static int Delta 	   = BaseOffset+2;
    public final static int None 	   = BaseOffset+3;
    public final static int SectionOffset  = BaseOffset+4;
    public final static int SectionStride  = BaseOffset+5;
    public final static int Stride 	   = BaseOffset+6;
    public final static int MAX = Stride;
}
