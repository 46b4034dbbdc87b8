// A plain stand-in for part of the obfuscated OkGo build that FTHttpClient calls (not served); the work goes to okhttp 3.14.9.
package a.a.a.a.a;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import a.a.a.a.a.d.c;
import a.a.a.a.a.j.d;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain stand-in for the obfuscated HTTP library entry (a.a.a.a.a.a_2) that FTHttpClient calls:
 * g() the shared instance, a(Application)/a(OkHttpClient) its set-up, a(url) a GET and b(url) a form POST.
 * The requests run on okhttp3 (3.14.9); the callbacks come back on the main thread.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    private OkHttpClient client = new OkHttpClient();

    public static a_2 g() {
        return INSTANCE;
    }

    public a_2 a(Application application) {
        return this;
    }

    public a_2 a(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /** A GET request. */
    public static <T> e a(String url) {
        return new e(url, false);
    }

    /** A form POST request. */
    public static <T> e b(String url) {
        return new e(url, true);
    }

    /** One request: a(tag), a(params), then a(callback) sends it. */
    public static class e {
        private final String url;
        private final boolean post;
        private Object tag;
        private a.a.a.a.a.j.b params = new a.a.a.a.a.j.b();

        e(String url, boolean post) {
            this.url = url;
            this.post = post;
        }

        public e a(Object tag) {
            this.tag = tag;
            return this;
        }

        public e a(a.a.a.a.a.j.b params) {
            this.params = params;
            return this;
        }

        public void a(final c callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            Request request;
            try {
                Request.Builder builder = new Request.Builder().tag(tag);
                if (post) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> p : params.params.entrySet()) {
                        form.add(p.getKey(), p.getValue());
                    }
                    request = builder.url(url).post(form.build()).build();
                } else {
                    HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
                    for (Map.Entry<String, String> p : params.params.entrySet()) {
                        u.addQueryParameter(p.getKey(), p.getValue());
                    }
                    request = builder.url(u.build()).get().build();
                }
            } catch (IllegalArgumentException bad) {
                final d<String> failure = new d<>(null, bad);
                main.post(() -> callback.b(failure));
                return;
            }
            INSTANCE.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException ex) {
                    final d<String> failure = new d<>(null, ex);
                    main.post(() -> callback.b(failure));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String body = response.body() == null ? "" : response.body().string();
                    final d<String> result = response.isSuccessful() ? new d<>(body, null)
                            : new d<>(body, new IOException("HTTP " + response.code()));
                    main.post(() -> {
                        if (result.b() == null) callback.a(result);
                        else callback.b(result);
                    });
                }
            });
        }
    }
}
