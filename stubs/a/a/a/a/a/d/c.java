// A plain stand-in for part of the obfuscated OkGo build that FTHttpClient calls (not served); the work goes to okhttp 3.14.9.
package a.a.a.a.a.d;

import a.a.a.a.a.j.d;

/**
 * A plain stand-in for the obfuscated string callback (a.a.a.a.a.d.c) of the HTTP library
 * FTHttpClient was written against: a() on success, b() on failure, both on the main thread.
 */
public abstract class c {

    public abstract void a(d<String> response);

    public void b(d<String> response) {
    }
}
