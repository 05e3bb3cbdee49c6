/*
 * An unchecked exception that carries a numeric libOvw error code and, optionally, a host name,
 * and turns the code into readable text. The public int constants are the codes; callers pass one
 * to a constructor and read it back with getError. toString maps each known code to a message by
 * passing a message number and English text to MsgHandler.getString, and returns whatever that
 * call gives. The constants fall into numbered bands with gaps between them, and several bands are
 * written as base-plus or base-minus offsets, so the switch must list each code by name rather
 * than by range.
 */
package hp.ov.libovw;

/**
 * general purpose LibOvw exception class for libOvw errors 
 * <p>
 * &nbsp;&nbsp;&nbsp;&nbsp;<code>LibOvwException</code> is a general purpose LibOvw 
 *exception class for errors related to libOvw.
 */
public 
class LibOvwException extends RuntimeException {
    //  Error codes
    //----------------------------------------------------------------------
    public static final int SUCCESS                 = 0;
    /**
     * General API codes run 1 through 17 with no gaps; SUCCESS (0) sits with them so toString can
     * also describe a zero code.
     */
    public static final int APP_NOT_FOUND           = 1;
    public static final int ALREADY_INITIALIZED     = 2;
    public static final int OUT_OF_MEMORY           = 3;
    public static final int CONNECT_ERROR           = 4;
    public static final int NOT_INITIALIZED         = 5;
    public static final int CONNECTION_LOST         = 6;
    public static final int WRONG_VERSION           = 7;
    public static final int BG_FILE_ERROR           = 8;
    public static final int BG_BAD_FORMAT           = 9;
    public static final int ILLEGAL_EVENT           = 10;
    public static final int NAME_NOT_FOUND          = 11;
    public static final int INDEX_OUT_OF_RANGE      = 12;
    public static final int VERSION_ALREADY_EXISTS  = 13;
    public static final int DB_VERSION_NOT_FOUND    = 14;
    public static final int OVW_NOT_RUNNING         = 15;
    public static final int CALLBACK_NOT_FOUND      = 16;
    public static final int PERMISSION_DENIED       = 17;
    
    /**
     * Database codes start at 20, leaving 18 and 19 without a constant; a code of 18 reaches the
     * default branch of toString and yields an empty string.
     */
    public static final int OVWDB_ALREADY_INITIALIZED   = 20;
    public static final int OVWDB_CONNECT_ERROR         = 21;
    public static final int OVWDB_NOT_INITIALIZED       = 22;
    public static final int OVWDB_CONNECTION_LOST       = 23;
    /**
     * Both names hold 24, so only one of them can appear as a case label in toString; Java rejects
     * two case labels with the same constant value.
     */
    public static final int OVWOBJDB_OPEN_FAILED        = 24;
    public static final int OVWDB_OPEN_FAILED           = 24;
    public static final int OVWDB_NOT_AVAILABLE         = 25;
    
    /**
     * Written as offsets from 50: APP_INFO_NULL is 55 and REG_FILE_WRITE_ERROR is 58, so 26
     * through 54 have no constant.
     */
    public static final int APP_INFO_NULL               = 50+5;
    public static final int APP_EXISTS                  = 50+6;
    public static final int BAD_REG_FILE_PATH           = 50+7;
    public static final int REG_FILE_WRITE_ERROR        = 50+8;
    
    /**
     * Continues the base-50 band: FIELD_EXISTS is 61 and FIELD_VALUE_TOO_LONG is 75; 59 and 60 are
     * skipped.
     */
    public static final int FIELD_EXISTS                = 50+11;
    public static final int FIELD_NOT_FOUND             = 50+12;
    public static final int FIELD_NAME_NOT_UNIQUE       = 50+13;
    public static final int FIELD_TYPE_MISMATCH         = 50+14;
    public static final int FIELD_INVALID_TYPE          = 50+15;
    public static final int FIELD_INVALID_FLAG          = 50+16;
    public static final int FIELD_NOT_NAME              = 50+17;
    public static final int FIELD_NOT_CAPABILITY        = 50+18;
    public static final int FIELD_VALUE_NULL            = 50+19;
    public static final int FIELD_LIST_FLAG_SET         = 50+20;
    public static final int UNABLE_TO_DELETE_FIELD      = 50+21;
    public static final int CONSTANTS_ALREADY_DEFINED   = 50+22;
    public static final int FIELD_INVALID_FILTER        = 50+23;
    public static final int FIELD_PROTECTED_VALUE       = 50+24;
    public static final int FIELD_VALUE_TOO_LONG        = 50+25;

    /**
     * Object codes are plain literals from 80 to 87, unlike the offset style around them.
     */
    public static final int OBJECT_NOT_FOUND            = 80;
    public static final int OBJECT_NULL_NAME            = 81;
    public static final int OBJECT_NOT_ON_MAP           = 82;
    public static final int OBJECT_INVALID_STATUS       = 83;
    public static final int OBJECT_UNMANAGED            = 84;
    public static final int PARENT_OBJECT_NOT_FOUND     = 85;
    public static final int UNABLE_TO_DELETE_OBJECT     = 86;
    public static final int OBJECT_ADMIN_STATUS         = 87;
    
    /**
     * Evaluates to 91 and 92; 90 itself has no constant.
     */
    public static final int MAP_NOT_OPEN                = 90+1;
    public static final int MAP_READ_ONLY               = 90+2;
    
    /**
     * Counts up to just below 110: SUBMAP_EXISTS is 101 and SUBMAP_GEOMETRY_SET is 109, so adding
     * a constant here means using 110-10 or reusing a taken value.
     */
    public static final int SUBMAP_EXISTS               = 110-9;
    public static final int SUBMAP_NOT_FOUND            = 110-8;
    public static final int SUBMAP_INVALID_POLICY       = 110-7;
    public static final int SUBMAP_INVALID_LAYOUT       = 110-6;
    public static final int SUBMAP_INVALID_PLANE        = 110-5;
    public static final int SUBMAP_INVALID_SYMBOL_PLACEMENT = 110-4;
    public static final int SUBMAP_INVALID_FLAGS        = 110-3;
    public static final int SUBMAP_PERMISSION_DENIED    = 110-2;
    public static final int SUBMAP_GEOMETRY_SET         = 110-1;
    
    /**
     * Evaluates to 121 and 122.
     */
    public static final int SYMBOL_TYPE_NOT_FOUND       = 140-19;
    public static final int SYMBOL_TYPE_WRONG_VARIETY   = 140-18;

    /**
     * Symbol codes run 141 through 150 (160-19 up to 160-10).
     */
    public static final int SYMBOL_NOT_FOUND            = 160-19;
    public static final int SYMBOL_INVALID_VARIETY      = 160-18;
    public static final int SYMBOL_INVALID_STATUS       = 160-17;
    public static final int SYMBOL_INVALID_STATUS_SOURCE = 160-16;
    public static final int SYMBOL_INVALID_FLAGS        = 160-15;
    public static final int SYMBOL_INVALID_SUBMAP_NAME_STYLE = 160-14;
    public static final int SYMBOL_INVALID_OBJECT_NAME_STYLE = 160-13;
    public static final int SYMBOL_INVALID_BEHAVIOR     = 160-12;
    public static final int SYMBOL_WRONG_STATUS_SOURCE  = 160-11;
    public static final int SYMBOL_WRONG_VARIETY        = 160-10;
    
    /**
     * Evaluates to 161, 162 and 163.
     */
    public static final int ICON_SYMBOL_PRED_NOT_FOUND  = 180-19;
    public static final int ICON_SYMBOL_BAD_GRID        = 180-18;
    public static final int ICON_SYMBOL_BAD_COORDS      = 180-17;
    
    /**
     * Connection-symbol codes run 181 through 188.
     */
    public static final int CONN_SYMBOL_END_NOT_FOUND   = 200-19;
    public static final int CONN_SYMBOL_BOTH_ENDS_NULL  = 200-18;
    public static final int CONN_SYMBOL_BOTH_ENDS_SAME  = 200-17;
    public static final int CONN_SYMBOL_ENDS_DIFFERENT_SUBMAPS = 200-16;
    public static final int CONN_SYMBOL_END_WRONG_VARIETY       = 200-15;
    public static final int CONN_SYMBOL_NO_SUBMAP_BACKBONE      = 200-14;
    public static final int CONN_SYMBOL_INVALID_END_NAME_STYLE  = 200-13;
    public static final int CONN_SYMBOL_META_CONN_SUBMAP        = 200-12;

    /**
     * Pause codes use base 230 minus 20, giving 210 through 214.
     */
    public static final int INVALID_PAUSE_ID            = 230-20;
    public static final int ALREADY_PAUSED              = 230-19;
    public static final int UNABLE_TO_PAUSE             = 230-18;
    public static final int NOT_PAUSED                  = 230-17;
    public static final int UNABLE_TO_RESUME            = 230-16;

    /**
     * Hex 0xdc is 220, above the highest defined code of 214; toString has no case for it, so it
     * yields an empty string there.
     */
    public static final int MAX_OVW_ERROR              = 0xdc;


    /**
     * Set only by the constructors and never changed afterwards within this class, so getError
     * always reports the code the exception was built with.
     */
    private int errorcode;
    /**
     * Stays null when the one-argument constructor is used; toString does not include it, so
     * callers needing the host must call getHost.
     */
    private String host;

    /**
     * Neither constructor passes a message to RuntimeException, so getMessage on this exception
     * returns null; the readable text comes only from toString.
     */
    public LibOvwException(int errorcode) {
        this.errorcode = errorcode;
        this.host = null;
    }

    /**
     * Same as the one-argument form but also records a host; passing null here is equivalent to
     * the other constructor.
     */
    public LibOvwException(int errorcode, String host) {
        this.errorcode = errorcode;
        this.host = host;
    }
    
    /**
     * returns the OVwApp API specific error code as an int
     * @return the error code
     */
    public int getError() { return errorcode; }
    /**
     * Returns the host given at construction, or null if none was given.
     */
    public String getHost() { return host; }
    
    /**
     * returns the <code>LibOvwException</code> specific error string
     * @return 	the error message, or "" for an unknown error code
     */
    public String toString() {
        // Overrides Throwable.toString, so printing or concatenating the exception yields only the
        // looked-up message, without the class name. Each code has its own message number,
        // assigned in the order of the cases here rather than derived from the code value.
        switch (errorcode) {
        case SUCCESS:
            // SUCCESS uses message number 2, while the remaining codes use numbers 12 through 100
            // in sequence.
            return MsgHandler.getString(2, "Success");
        case APP_NOT_FOUND:
            return MsgHandler.getString(12, "Application not found");
        case ALREADY_INITIALIZED:
            return MsgHandler.getString(13, "OVw API already initialized");
        case OUT_OF_MEMORY:
            return MsgHandler.getString(14, "Out of memory");
        case CONNECT_ERROR:
            return MsgHandler.getString(15, "Cannot connect to OVW");
        case NOT_INITIALIZED:
            return MsgHandler.getString(16, "OVw API not initialized");
        case CONNECTION_LOST:
            return MsgHandler.getString(17, "Connection to OVW lost");
        case WRONG_VERSION:
            return MsgHandler.getString(18, "API/OVW version mismatch");
        case BG_FILE_ERROR:
            return MsgHandler.getString(19, "Error in background graphics file");
        case BG_BAD_FORMAT:
            return MsgHandler.getString(20,"Bad format in background graphics file");
        case ILLEGAL_EVENT:
            return MsgHandler.getString(21, "Illegal OVW event");
        case NAME_NOT_FOUND:
            return MsgHandler.getString(22, "Name not found");
        case INDEX_OUT_OF_RANGE:
            return MsgHandler.getString(23, "Index out of range");
        case VERSION_ALREADY_EXISTS:
            return MsgHandler.getString(24, "Database version already exists");
        case DB_VERSION_NOT_FOUND:
            return MsgHandler.getString(25, "Database version not found");
        case OVW_NOT_RUNNING:
            return MsgHandler.getString(26, "OVW not running");
        case CALLBACK_NOT_FOUND:
            return MsgHandler.getString(27, "Callback not found");
        case PERMISSION_DENIED:
            return MsgHandler.getString(28, "Permission denied");
        case OVWDB_ALREADY_INITIALIZED:
            return MsgHandler.getString(29, "OVwDb API already initialized");
        case OVWDB_CONNECT_ERROR:
            return MsgHandler.getString(30, "Cannot connect to database");
        case OVWDB_NOT_INITIALIZED:
            return MsgHandler.getString(31, "OVwDb API not initialized");
        case OVWDB_CONNECTION_LOST:
            return MsgHandler.getString(32, "Connection to database lost");
        // This applies to both OVWOBJDB_OPEN_FAILED and OVWDB_OPEN_FAILED
        // They have the exact same value
        case OVWDB_OPEN_FAILED:
            // The single case serves both constants that equal 24, so either name yields message
            // 33.
            return MsgHandler.getString(33, "Cannot open database");
        case OVWDB_NOT_AVAILABLE:
            return MsgHandler.getString(34, "Database not available");
        case APP_INFO_NULL:
            return MsgHandler.getString(35, "Null application information");
        case APP_EXISTS:
            return MsgHandler.getString(36, "Application exists");
        case BAD_REG_FILE_PATH:
            return MsgHandler.getString(37, "Bad path to registration file");
        case REG_FILE_WRITE_ERROR:
            return MsgHandler.getString(38, "Cannot write registration file");
    
        // From here message numbers continue one per case: FIELD_EXISTS, code 61, uses message 39,
        // and FIELD_VALUE_TOO_LONG, code 75, uses 53.
        case FIELD_EXISTS:
            return MsgHandler.getString(39, "Field exists");
        case FIELD_NOT_FOUND:
            return MsgHandler.getString(40, "Field not found");
        case FIELD_NAME_NOT_UNIQUE:
            return MsgHandler.getString(41, "Field name is not unique");
        case FIELD_TYPE_MISMATCH:
            return MsgHandler.getString(42, "Field type does not match field value type");
        case FIELD_INVALID_TYPE:
            return MsgHandler.getString(43, "Invalid field type");
        case FIELD_INVALID_FLAG:
            return MsgHandler.getString(44, "Invalid field flag");
        case FIELD_NOT_NAME:
            return MsgHandler.getString(45, "Field is not a name field");
        case FIELD_NOT_CAPABILITY:
            return MsgHandler.getString(46, "Field is not a capability field");
        case FIELD_VALUE_NULL:
            return MsgHandler.getString(47, "Null field value");
        case FIELD_LIST_FLAG_SET:
            return MsgHandler.getString(48, "Field list flag set");
        case UNABLE_TO_DELETE_FIELD:
            return MsgHandler.getString(49, "Cannot delete field");
        case CONSTANTS_ALREADY_DEFINED:
            return MsgHandler.getString(50, "Enumeration constants already defined");
        case FIELD_INVALID_FILTER:
            return MsgHandler.getString(51, "Invalid field search filter");
        case FIELD_PROTECTED_VALUE:
            return MsgHandler.getString(52, "Field value is protected");
        case FIELD_VALUE_TOO_LONG:
            return MsgHandler.getString(53, "Field string length too long");
    
        // Code and message number differ: OBJECT_NOT_FOUND is code 80 but message 54, so the code
        // cannot be used to compute the message number.
        case OBJECT_NOT_FOUND:
            return MsgHandler.getString(54, "Object not found");
        case OBJECT_NULL_NAME:
            return MsgHandler.getString(55, "Null object name");
        case OBJECT_NOT_ON_MAP:
            return MsgHandler.getString(56, "Object not on map");
        case OBJECT_INVALID_STATUS:
            return MsgHandler.getString(57, "Invalid object status");
        case OBJECT_UNMANAGED:
            return MsgHandler.getString(58, "Status cannot be set on an unmanaged object");
        case PARENT_OBJECT_NOT_FOUND:
            return MsgHandler.getString(59, "Cannot find parent object");
        case UNABLE_TO_DELETE_OBJECT:
            return MsgHandler.getString(60, "Cannot delete object");
        case OBJECT_ADMIN_STATUS:
            return MsgHandler.getString(61, "Status cannot be changed from admin state with current status source");
    
        case MAP_NOT_OPEN:
            return MsgHandler.getString(62, "Map not open");
        case MAP_READ_ONLY:
            return MsgHandler.getString(63, "Map is read-only");
    
        // SUBMAP_EXISTS is code 101 (110-9) and message 64; each later submap code adds one to
        // both.
        case SUBMAP_EXISTS:
            return MsgHandler.getString(64, "Submap exist");
        case SUBMAP_NOT_FOUND:
            return MsgHandler.getString(65, "Submap not found");
        case SUBMAP_INVALID_POLICY:
            return MsgHandler.getString(66, "Invalid submap policy");
        case SUBMAP_INVALID_LAYOUT:
            return MsgHandler.getString(67, "Invalid layout");
        case SUBMAP_INVALID_PLANE:
            return MsgHandler.getString(68, "Invalid plane");
        case SUBMAP_INVALID_SYMBOL_PLACEMENT:
            return MsgHandler.getString(69, "Invalid symbol placement");
        case SUBMAP_INVALID_FLAGS:
            return MsgHandler.getString(70, "Invalid submap flags");
        case SUBMAP_PERMISSION_DENIED:
            return MsgHandler.getString(71, "Submap permission denied");
        case SUBMAP_GEOMETRY_SET:
            return MsgHandler.getString(72, "Submap geometry committed");
            
        // Code 121 maps to message 73 and code 122 to message 74.
        case SYMBOL_TYPE_NOT_FOUND:
            return MsgHandler.getString(73, "Symbol type not found");
        case SYMBOL_TYPE_WRONG_VARIETY:
            return MsgHandler.getString(74, "Symbol type not valid for symbol variety");
            
        // Codes 141 through 150 map to messages 75 through 84 in the same order.
        case SYMBOL_NOT_FOUND:
            return MsgHandler.getString(75, "Symbol not found");
        case SYMBOL_INVALID_VARIETY:
            return MsgHandler.getString(76, "Invalid symbol variety");
        case SYMBOL_INVALID_STATUS:
            return MsgHandler.getString(77, "Invalid symbol status"); 
        case SYMBOL_INVALID_STATUS_SOURCE:
            return MsgHandler.getString(78, "Invalid symbol status source");
        case SYMBOL_INVALID_FLAGS:
            return MsgHandler.getString(79, "Invalid symbol flags");
        case SYMBOL_INVALID_SUBMAP_NAME_STYLE:
            return MsgHandler.getString(80, "Invalid submap name style");
        case SYMBOL_INVALID_OBJECT_NAME_STYLE:
            return MsgHandler.getString(81, "Invalid object name style");
        case SYMBOL_INVALID_BEHAVIOR:
            return MsgHandler.getString(82, "Invalid symbol behavior");
        case SYMBOL_WRONG_STATUS_SOURCE:
            return MsgHandler.getString(83, "Symbol does not have symbol status source");
        case SYMBOL_WRONG_VARIETY:
            return MsgHandler.getString(84, "Only icon variety symbols can be placed");

        // Codes 161 through 163 map to messages 85 through 87.
        case ICON_SYMBOL_PRED_NOT_FOUND:
            return MsgHandler.getString(85, "Predecessor not found for icon symbol");
        case ICON_SYMBOL_BAD_GRID:
            return MsgHandler.getString(86, "Bad grid for icon symbol placement");
        case ICON_SYMBOL_BAD_COORDS:
            return MsgHandler.getString(87, "Bad coordinates for icon symbol placement");

        // Codes 181 through 188 map to messages 88 through 95.
        case CONN_SYMBOL_END_NOT_FOUND:
            return MsgHandler.getString(88, "Connection symbol endpoint not found");
        case CONN_SYMBOL_BOTH_ENDS_NULL:
            return MsgHandler.getString(89, "Connection symbol endpoints both null");
        case CONN_SYMBOL_BOTH_ENDS_SAME:
            return MsgHandler.getString(90, "Connection symbol endpoints both same");
        case CONN_SYMBOL_ENDS_DIFFERENT_SUBMAPS:
            return MsgHandler.getString(91, "Connection symbol endpoints on different submaps");
        case CONN_SYMBOL_END_WRONG_VARIETY:
            return MsgHandler.getString(92, "Connection symbol endpoint wrong variety");
        case CONN_SYMBOL_NO_SUBMAP_BACKBONE:
            return MsgHandler.getString(93, "Submap does not have backbone to which to connect");
        case CONN_SYMBOL_INVALID_END_NAME_STYLE:
            return MsgHandler.getString(94, "Invalid endpoint name style for connection symbol");
        case CONN_SYMBOL_META_CONN_SUBMAP:
            return MsgHandler.getString(95, "Connection symbol cannot be created on meta-connection submap");

        // Codes 210 through 214 map to messages 96 through 100, the last number used.
        case INVALID_PAUSE_ID:
            return MsgHandler.getString(96, "Pause ID is invalid");
        case ALREADY_PAUSED:
            return MsgHandler.getString(97, "Ovw is already paused");
        case UNABLE_TO_PAUSE:
            return MsgHandler.getString(98, "Ovw is unable to pause");
        case NOT_PAUSED:
            return MsgHandler.getString(99, "Ovw is not paused");
        case UNABLE_TO_RESUME:
            return MsgHandler.getString(100, "Ovw is unable to resume (from a paused state)");
                       
        // Any code without a case, including gap values such as 18 or 100, negative values and
        // MAX_OVW_ERROR, returns an empty string rather than a message, and MsgHandler is not
        // called.
        default:
            return "";
        }

    }
}
