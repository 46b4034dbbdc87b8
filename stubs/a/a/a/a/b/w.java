// A plain stand-in for part of the obfuscated OkGo/OkHttp build that FTHttpClient calls (not served); the work goes to okhttp 3.14.9.
package a.a.a.a.b;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * A plain stand-in for the obfuscated OkHttp client (a.a.a.a.b.w) that FTHttpClient builds; it wraps
 * okhttp3's OkHttpClient (3.14.9). Only the members FTHttpClient calls.
 */
public class w {

    public final OkHttpClient client;

    w(OkHttpClient client) {
        this.client = client;
    }

    /** The builder: a = connect, b = read, c = write timeout. */
    public static class b {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public b a(long time, TimeUnit unit) {
            builder.connectTimeout(time, unit);
            return this;
        }

        public b b(long time, TimeUnit unit) {
            builder.readTimeout(time, unit);
            return this;
        }

        public b c(long time, TimeUnit unit) {
            builder.writeTimeout(time, unit);
            return this;
        }

        public w a() {
            return new w(builder.build());
        }
    }
}
