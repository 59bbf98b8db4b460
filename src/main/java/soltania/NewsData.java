/*
 * Read-only view of one news item as shown in SoltaNia's dialog.
 */
package soltania;

public interface NewsData {
    String id();
    String title();
    String message();
    String positive();
    String negative();
    String link();
    
}
