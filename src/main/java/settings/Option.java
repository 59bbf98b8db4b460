/*
 * Supplies the preference key under which Settings stores one boolean flag.
 */
package settings;

public interface Option {
  public String key();
}
