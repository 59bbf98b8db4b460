/*
 * App-handled action identifier that SoltaNia matches against news links.
 */
package soltania;

public interface InternalID {
    String id();
}
