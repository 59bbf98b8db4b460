/*
 * Replaces every occurrence of each map key in the input with that key's value URL-encoded as
 * UTF-8, working through the keys in the map's iteration order.
 */
package replacer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class StringReplacer {

  public static String replace(String string, HashMap<String, String> replacers) {
    String newString = string;
    for (String s : replacers.keySet()) {
      try {
        // Each pass works on the previous result, so text inserted for an earlier key can be
        // matched again by a later key.
        newString = newString.replace(s, URLEncoder.encode(replacers.get(s), "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return newString;
  }
}
