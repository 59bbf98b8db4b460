/*
 * Failure reasons SoltaNia reports through NewsListener.onError instead of showing news.
 */
package soltania;

public enum ErrorCode {
    DIALOG_VISIBLE, INVALID_DATA, NETWORK, NOT_ALLOWED, ID_USED
}
