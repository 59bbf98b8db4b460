package admanager.enums;

/**
 * possible error codes for onError method (see {@link admanager.interfaces.AdListener})
 */
public enum ErrorCode {
    /**
     * if config->allowed... returned false this errorcode is called
     */
    NOT_ALLOWED,
    /**
     * if data returned from server is invaild. this errorcode is called.
     */
    INVALID_DATA,
    /**
     * If a connection error occurred
     */
    NETWORK,
    /**
     * The vendor is unknown
     */
    VENDOR_UNKNOWN
}
