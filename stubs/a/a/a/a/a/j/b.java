// A plain stand-in for part of the obfuscated OkGo build that FTHttpClient calls (not served); the work goes to okhttp 3.14.9.
package a.a.a.a.a.j;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain stand-in for the obfuscated request parameters (a.a.a.a.a.j.b) of the HTTP library
 * FTHttpClient was written against: name/value pairs in order.
 */
public class b {

    public final Map<String, String> params = new LinkedHashMap<>();

    public void a(String key, String value) {
        params.put(key, value == null ? "" : value);
    }
}
