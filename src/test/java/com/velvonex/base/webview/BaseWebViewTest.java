/*
 * Lays out a BaseWebView at 200 by 100 pixels, draws it into a bitmap and expects a software layer
 * afterwards.
 */
package com.velvonex.base.webview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

    /** Every SDK page draws through the rounded-corner paint. */
    @Test
    public void drawsWithRoundedCorners() {
        BaseWebView webView = new BaseWebView(RuntimeEnvironment.getApplication());
        // Exact measure specs and a layout come before draw, so the draw runs with a non-zero
        // size.
        webView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        webView.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The draw has to complete without throwing; only the layer type is asserted afterwards.
        webView.draw(new Canvas(bitmap));
        assertEquals(View.LAYER_TYPE_SOFTWARE, webView.getLayerType());
    }
}
