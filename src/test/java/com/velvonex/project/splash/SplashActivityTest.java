/*
 * Runs the splash screen under Robolectric in both its modes and checks that it hands over to the
 * activity the manifest names. setUp reads the package's meta-data from the shadow package manager
 * and keeps the splash type it started with. A test may overwrite that type before building the
 * activity, and tearDown writes the kept value back so a changed type does not outlive the test.
 * mainActivity reads the target class from SplashActivity's own manifest entry, so the assertions
 * follow the manifest instead of a fixed name.
 */
package com.velvonex.project.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private PackageInfo mPackage;
    private String mSplashType;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the shadow's own package info, so edits to its metaData are what the activity
        // sees when it is built.
        mPackage = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Null when the manifest sets no splash type; tearDown then puts null back.
        mSplashType = mPackage.applicationInfo.metaData.getString("JH_SPLASH_TYPE");
    }

    @After
    public void tearDown() {
        mPackage.applicationInfo.metaData.putString("JH_SPLASH_TYPE", mSplashType);
    }

    /** The class that the splash opens: the manifest's meta-data. */
    private String mainActivity() {
        for (ActivityInfo info : mPackage.activities) {
            if (info.name.equals(SplashActivity.class.getName())) {
                return info.metaData.getString("prj.chameleon.intent.main");
            }
        }
        // An absent entry fails here instead of surfacing later as a null in the class-name
        // comparison.
        throw new AssertionError("SplashActivity is not in the manifest");
    }

    @Test
    public void imageSplashFromAssetsThenTheMainActivity() {
        String main = mainActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The default mode shows a single ImageView as the content's first child, animated by an
        // AnimationDrawable, and nothing has started yet.
        ImageView image = (ImageView) content.getChildAt(0);
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Moving the main looper's clock on by 1.5 s runs the delayed hand-over, after which the
        // main activity is started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(main, next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blackVideoSplashPlaysTheRawVideoThenTheMainActivity() {
        String main = mainActivity();
        // Set before buildActivity because the splash reads the type while it is set up.
        mPackage.applicationInfo.metaData.putString("JH_SPLASH_TYPE", "BLACK_VIDEO");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FrameLayout root = (FrameLayout) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
        VideoView video = (VideoView) root.getChildAt(0);
        // The raw resource is looked up by name, so the check does not depend on the generated id
        // that ends the video URI.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + splash.getResources()
                .getIdentifier("velvonex_splash_black", "raw", splash.getPackageName())));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Calls the completion listener directly, as the end of playback would, and the main
        // activity is started in response.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(main, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
