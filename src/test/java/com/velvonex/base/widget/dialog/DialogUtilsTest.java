/*
 * Shows dialogs through the DialogUtils singleton on a Robolectric activity and clicks their
 * buttons, recording each listener call in the clicks list. The first test shows three tips
 * dialogs in turn and checks that each call's text and button layout replace the last, with the
 * list ending positive, positive, negative. The second test shows the exit dialog with a listener
 * and then without one, and expects both clicks to reach the first listener.
 */
package com.velvonex.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    /**
     * Field initialisers run for each test method, because JUnit creates a new instance for each,
     * so every test starts with a new activity and an empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    /**
     * Each listener writes into the shared clicks list, so the list order follows the order of the
     * button presses.
     */
    private CommonDialog.OnClickListener listener() {
        return new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                clicks.add("positive");
            }

            @Override
            public void onNegativeClick() {
                clicks.add("negative");
            }
        };
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsDialogsShowTheirOwnTextAndAnswerButtons() {
        DialogUtils.getInstance().showTipsDialog(activity, "提示", "确定退出游戏吗", "取消", "退出", listener());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(dialog, R.id.tv_title));
        assertEquals("退出", text(dialog, R.id.btn_positive));
        dialog.findViewById(R.id.btn_positive).performClick();
        // A positive click both reaches the listener and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // the shared dialog shown again carries the new call's text and a single button
        DialogUtils.getInstance().showSingleTipsDialog(activity, "实名提示", "请先实名", "好的", listener());
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("实名提示", text(dialog, R.id.tv_title));
        assertEquals("请先实名", text(dialog, R.id.tv_message));
        // The single-button variant hides the negative button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        dialog.findViewById(R.id.btn_positive).performClick();

        // fromHtml removes the tags and keeps the bold as a span, so the message text reads
        // without markup.
        Spanned html = Html.fromHtml("注销后<b>无法恢复</b>");
        DialogUtils.getInstance().showHtmlTipsDialog(activity, "", html, "取消", "确定注销", listener());
        dialog = ShadowDialog.getLatestDialog();
        // An empty title hides the title view instead of showing a blank one.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals("注销后无法恢复", text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals(List.of("positive", "positive", "negative"), clicks);
    }

    @Test
    public void exitDialogHandsButtonsToListener() {
        ExitDialog.OnClickListener exit = new ExitDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                clicks.add("continue");
            }

            @Override
            public void onNegativeClick() {
                clicks.add("exit");
            }
        };
        DialogUtils.getInstance().showExitDialog(activity, exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        // This call passes no listener, yet its negative click records exit, so the listener given
        // by the earlier call is still in use.
        DialogUtils.getInstance().showExitDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        // The exit click's effect goes through the main looper, so the looper is idled before the
        // list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("continue", "exit"), clicks);
    }
}
