// A plain stand-in for part of the obfuscated OkGo build that FTHttpClient calls (not served); the work goes to okhttp 3.14.9.
package a.a.a.a.a.j;

/**
 * A plain stand-in for the obfuscated response (a.a.a.a.a.j.d) of the HTTP library FTHttpClient was
 * written against: a() is the body, b() the failure.
 */
public class d<T> {

    private final T body;
    private final Throwable exception;

    public d(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T a() {
        return body;
    }

    public Throwable b() {
        return exception;
    }
}
