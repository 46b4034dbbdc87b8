/*
 * A WebView with rounded corners and preset settings for H5 pages. The constructors apply script,
 * storage and layout settings, install clients from overridable factory methods and prepare two
 * paints. onMeasure caches the view size, which draw uses to render the page into an offscreen
 * bitmap. draw then punches the four corners out with DST_OUT paths and copies the result to the
 * real canvas. addJavascriptInterface falls back to the name unionMessage when none is given.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseWebView extends WebView {

    public final static int LOAD_TYPE_DIALOG = 0;
    public final static int LOAD_TYPE_ACTIVITY = 1;
    /**
     * The caller's context, kept for settings, clients and interfaces, while the superclass only
     * receives the application context.
     */
    protected Context mContext;
    private Paint cornerPaint;
    private Paint bitmapPaint;
    /**
     * WebView 左上角 x 轴坐标
     */
    private int x;
    /**
     * WebView 左上角 y 轴坐标
     */
    private int y;
    /**
     * WebView 圆角半径
     */
    private float webViewRadius = 20f;

    /**
     * Measured size cached by onMeasure and read by draw and all four corner paths, so it stays
     * zero until a measure pass has run.
     */
    private int webViewWidth;
    private int webViewHeight;
    private HashMap<String, String> gameResHashMap;

    public BaseWebView(Context context) {
        super(context.getApplicationContext());
        this.mContext = context;
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        this.mContext = context;
        initWebView();
    }

    /**
     * Erases the bottom-left corner. The path runs from the left edge through the corner to the
     * bottom edge and closes with a quarter arc of the radius circle, so only the sliver outside
     * the arc is filled with the DST_OUT paint.
     */
    private void drawLeftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x, y + webViewHeight - webViewRadius);
        path.lineTo(x, y + webViewHeight);
        path.lineTo(x + webViewRadius, y + webViewHeight);
        path.arcTo(new RectF(x, y + webViewHeight - 2 * webViewRadius, x + 2 * webViewRadius, y
                        + webViewHeight),
                90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * With radius 20 at scroll 0,0 the path runs (0,20) to (0,0) to (20,0). It then arcs from the
     * top of the 40 by 40 circle box back to (0,20), enclosing only the area outside the rounded
     * corner.
     */
    private void drawLeftUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x, y + webViewRadius);
        path.lineTo(x, y);
        path.lineTo(x + webViewRadius, y);
        path.arcTo(new RectF(x, y, x + 2 * webViewRadius, y + 2 * webViewRadius), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Same shape for the bottom-right corner: bottom edge, corner, right edge, then an arc from 0
     * to 90 degrees back to the bottom edge.
     */
    private void drawRightDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x + webViewWidth - webViewRadius, y + webViewHeight);
        path.lineTo(x + webViewWidth, y + webViewHeight);
        path.lineTo(x + webViewWidth, y + webViewHeight - webViewRadius);
        path.arcTo(new RectF(x + webViewWidth - 2 * webViewRadius, y + webViewHeight - 2 *
                                 webViewRadius,
                        x + webViewWidth, y + webViewHeight),
                0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Top-right corner: right edge, corner, top edge, then an arc from -90 to 0 degrees back down
     * to the right edge.
     */
    private void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x + webViewWidth, y + webViewRadius);
        path.lineTo(x + webViewWidth, y);
        path.lineTo(x + webViewWidth - webViewRadius, y);
        path.arcTo(new RectF(x + webViewWidth - 2 * webViewRadius, y, x + webViewWidth, y + 2 *
                webViewRadius), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Runs from both constructors after mContext is assigned, which setDefaultWebSettings
        // needs for the app flags and the clients.
        setDefaultWebSettings();
        setWebViewRadius();
    }

    /**
     * 设置WebView默认设置
     */
    private void setDefaultWebSettings() {
        this.setLongClickable(true);
        // Returning true consumes every long press, which stops the view's own long-press
        // handling.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport plus overview mode lays the page out at its declared viewport and zooms
        // out to fit the view width. A text zoom of 100 keeps the system font scale from enlarging
        // page text.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        // Tests a bit in the application flags that the code treats as a debug build. Only then is
        // web contents debugging switched on for the process.
        boolean isDebug = (0 != (mContext.getApplicationInfo().flags & 0x00000002));
        if (isDebug) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Clients come from public factory methods so subclasses can supply their own, but these
        // run during construction.
        this.setWebViewClient(getCustomWebViewClient(mContext));
        this.setWebChromeClient(getCustomWebChromeClient(mContext));
    }

    /**
     * 设置webview圆角绘制
     *
     */
    private void setWebViewRadius() {
        // Software rendering and a transparent background let the erased corners become real
        // transparency, so whatever sits behind the view shows through.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever the path is filled, so only the paint's
        // opaque alpha matters, not its white colour.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    /**
     * 添加JavaScript接口
     */
    public void addJavascriptInterface(Object object) {
        // The empty name makes the overriding method below register the object as unionMessage.
        addJavascriptInterface(object, "");
    }

    /**
     * 添加JavaScript接口
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Null or empty names fall back to unionMessage, the same value BoxJsInterfaceImpl
        // publishes as INTERFACE_NAME.
        if (name == null || name.isEmpty()) {
            name = "unionMessage";
        }
        super.addJavascriptInterface(object, name);
    }

    /**
     * 添加默认BaseJsImpl
     */
    public void addJsInterface() {
        addJavascriptInterface(new BaseJsImpl(mContext, this));
    }


    @Override
    public void draw(Canvas canvas) {
        // Content is drawn in scrolled coordinates, so the scroll offset becomes the corner origin
        // and the bitmap spans scroll plus view size. Example: scrollY 500 and height 800 give a
        // bitmap 1300 high whose visible window starts at y 500.
        x = getScrollX();
        y = getScrollY();
        Bitmap bitmap = Bitmap.createBitmap(x + webViewWidth, y + webViewHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        // Page content must be in the bitmap before the DST_OUT paths run, because they can only
        // erase pixels already there.
        super.draw(canvas1);
        drawLeftUp(canvas1);
        drawRightUp(canvas1);
        drawLeftDown(canvas1);
        drawRightDown(canvas1);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // A new bitmap is allocated on every draw, so each one is recycled right after being
        // copied.
        bitmap.recycle();
    }

    /**
     * 获取自定义BaseWebViewClient
     *
     */
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        // Called from the constructor, before gameResHashMap has been assigned. The client
        // therefore receives null and skips its CDN lookup.
        return new BaseWebViewClient(context, gameResHashMap);
    }

    /**
     * 获取自定义BaseWebChromeClient
     *
     */
    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return new BaseWebChromeClient(context);
    }

    /**
     * The returned callback only logs the result it receives.
     */
    public JsCallBack<JSONObject> jsCallBack() {
        return new JsCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("BaseWebView JsCallBack:" + responseResult.toString());
            }
        };
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are logged and dropped instead of reaching the superclass.
        if (url == null || url.isEmpty()) {
            Log.e("Url 不能为空");
            return;
        }
        Log.d("loadUrl:" + url);
        super.loadUrl(url);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        webViewWidth = getMeasuredWidth();
        webViewHeight = getMeasuredHeight();
    }

    /**
     * Results of activities the page started (file choosers); subclasses take them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 设置圆角半径
     *
     */
    public void setRadius(float radius) {
        // Only stores the value and requests no invalidate, so the new radius shows on the next
        // draw.
        this.webViewRadius = radius;
    }

}
