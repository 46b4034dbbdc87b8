package com.galrevex.shjjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start command (README: mvn verify -Pstart): runs the program with Robolectric as its host, the
 * stand-in server up. Robolectric creates the manifest's application (named in @Config too, since the
 * tests' robolectric.properties sets a plain one); this class starts the manifest's launcher activity,
 * starts each activity that the program starts in turn (the splash hands on to the game screen), runs the main looper until the screen stays the same for a while, then prints what the
 * screen shows (the texts of the view tree of each window) and saves a picture of it in
 * target/start/screen.png. It is the host's part and no more: it presses nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YYApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    private static final long QUIET_MS = Long.getLong("start.quietMs", 3000);
    private static final long MAX_MS = Long.getLong("start.maxMs", 30000);

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the system shows over the app (its permission dialog), as text. */
    private String system = "";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " (manifest: " + app.getApplicationInfo().className + ")");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (next == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        String screen = "";
        long changed = System.currentTimeMillis();
        long end = changed + MAX_MS;
        while (System.currentTimeMillis() < end) {
            for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
                launch(next);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            closeFinished();
            next = shadowOf(app).getNextStartedActivity();
            String now = describeScreen() + system;
            if (next != null || !now.equals(screen)) {
                screen = now;
                changed = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - changed > QUIET_MS) {
                break;
            }
            Thread.sleep(20);
        }
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        System.out.println("=== screen ===\n" + screen + "==============");
        Files.write(new File(out, "screen.txt").toPath(), screen.getBytes(StandardCharsets.UTF_8));
        File png = new File(out, "screen.png");
        try (OutputStream os = new FileOutputStream(png)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("picture: " + png.getPath());
    }

    /** Starts the activity an intent names, as Android would: the one below pauses and stops. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (RuntimeException | ClassNotFoundException e) {
            String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (asked != null) {
                // the system's permission dialog: the host shows it and, pressing nothing, leaves it open
                system = "[system permission dialog]\n  asks: " + String.join(", ", asked) + "\n";
            } else {
                System.out.println("started outside the app: " + intent);
            }
            return;
        }
        System.out.println("start activity: " + cls.getName());
        if (!stack.isEmpty() && !top().get().isFinishing()) {
            top().pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Destroys the finished activities on top and brings back the one below. */
    private void closeFinished() {
        boolean closed = false;
        while (!stack.isEmpty() && top().get().isFinishing()) {
            System.out.println("finished: " + top().get().getClass().getName());
            stack.remove(stack.size() - 1).pause().stop().destroy();
            closed = true;
        }
        if (closed && !stack.isEmpty()) {
            top().restart().start().resume();
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The windows on screen, bottom first. */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        // dialogs and panels stand over the activities' windows (stable: same types keep their order)
        roots.sort(Comparator.comparingInt(r -> ((WindowManager.LayoutParams) r.getLayoutParams()).type));
        return roots;
    }

    private static String describeScreen() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            CharSequence title = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle() : "";
            sb.append("[window ").append(title).append("]\n");
            texts(root, "  ", sb);
        }
        return sb.toString();
    }

    private static void texts(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(indent).append(v.getClass().getSimpleName()).append(": ")
                    .append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        } else if (v instanceof WebView) {
            sb.append(indent).append("WebView: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent + " ", sb);
            }
        }
    }

    /** Draws the windows one over the other, the way they stand on the display. */
    private static Bitmap picture() {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && at[0] == 0 && at[1] == 0) {
                at[0] = (dm.widthPixels - root.getWidth()) / 2;
                at[1] = (dm.heightPixels - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
