/*
 * Shows a consent dialog that cannot be cancelled. Two phrases in its tip text become coloured,
 * clickable links, and each link opens its own WebNoticeDialog loaded with a URL from SDKConstant.
 * onCreate inflates the layout, finds the views, builds the spans and both web dialogs, and then
 * calls bindButtons. Because of this, the buttons and web dialogs exist only after the dialog has
 * first been shown. Confirm dismisses the dialog and reports success to the listener with an empty
 * Bundle. Cancel shows a toast, dismisses the dialog and ends the process.
 */
package app.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

public class PrivacyPolicyDialog extends Dialog {

    public LinearLayout contentLayout;
    public Button confirmButton,cancelButton;
    public SDKResultListener resultListener;//信息接口
    public Context context;
    public TextView mainTextView;
    /**
     * Built in onCreate and shown by AgreementSpan clicks, so this stays null until the dialog has
     * been created.
     */
    public WebNoticeDialog userAgreementDialog;
    public WebNoticeDialog privacyPolicyDialog;

    /**
     * Only this constructor sets resultListener, which the confirm click calls.
     */
    public PrivacyPolicyDialog(Context context, SDKResultListener listener) {
        super(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));
        this.context = context;
        this.resultListener = listener;
    }

    /**
     * Leaves resultListener null.
     */
    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutUtil.getIdByName("wk__privacy_policy_view", "layout", context));
        contentLayout = (LinearLayout) findViewById(LayoutUtil.getIdByName("wk_policy_bg", "id", context));
        confirmButton = (Button) findViewById(LayoutUtil.getIdByName("confirm", "id", context));
        cancelButton = (Button) findViewById(LayoutUtil.getIdByName("cancel", "id", context));
        TextView tip = (TextView) findViewById(LayoutUtil.getIdByName("tv_content", "id", context));
        mainTextView = (TextView) findViewById(LayoutUtil.getIdByName("tv_main", "id", context));
        contentLayout.getBackground().setAlpha(150);
        mainTextView.setText(SDKConstant.policyTips);

        //设置《用户服务协议》和《隐私政策》点击事件
        CharSequence text = tip.getText();
        // The keyword decides which web dialog AgreementSpan.onClick shows: "user" or "policy".
        AgreementSpan span1 = new AgreementSpan("user");
        AgreementSpan span2 = new AgreementSpan("policy");
        //返回值为可变的字符串，即可以对原字符串进行添加、删除等操作;
        // 而String并不是真正意义上的可变长字符串。
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(text);
        //对协议文本设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#DB7093"));

        // Span bounds come from indexOf on the built text, so the tip must contain each bracketed
        // phrase; otherwise indexOf returns -1 and setSpan throws. For a phrase found at index 5,
        // the span covers 5 up to 5 plus its length, and it is exclusive at both ends so text
        // inserted at the edges stays outside it.
        spanStr.setSpan(span1, spanStr.toString().indexOf("《用户服务协议》"), spanStr.toString().indexOf("《用户服务协议》") + "《用户服务协议》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(colorSpan, spanStr.toString().indexOf("《用户服务协议》"), spanStr.toString().indexOf("《用户服务协议》") + "《用户服务协议》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(span2, spanStr.toString().indexOf("《隐私政策》"), spanStr.toString().indexOf("《隐私政策》") + "《隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(colorSpan, spanStr.toString().indexOf("《隐私政策》"), spanStr.toString().indexOf("《隐私政策》") + "《隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the phrases would not respond.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        tip.setText(spanStr);

        userAgreementDialog = new WebNoticeDialog(context,true,true,"《用户服务协议》");
        userAgreementDialog.setUrl(SDKConstant.userUrl);

        privacyPolicyDialog = new WebNoticeDialog(context,true,true,"《隐私政策》");
        privacyPolicyDialog.setUrl(SDKConstant.policyUrl);
        // Back press and outside touches cannot close the dialog, so confirm or cancel are the
        // only ways out.
        setCancelable(false);

        bindButtons();

    }

    /**
     * 绑定button的点击事件
     */
    public void bindButtons() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons share one listener and are told apart by reference.
                if (view == confirmButton) {
                    dismiss();
                    // The dialog is dismissed first, then success is reported with an empty
                    // Bundle.
                    resultListener.onSuccess(new Bundle());
                }
                if (view == cancelButton) {
                    ToastUtils.showToast(context,"您需要同意用户隐私政策才能使用本产品");
                    dismiss();
                    // Ends the whole process right after dismissing.
                    System.exit(0);
                }
            }
        };
        confirmButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

    }

    /**
     * An inner class, so onClick can reach the two web dialogs built in onCreate.
     */
    public class AgreementSpan extends ClickableSpan {
        public String keyword;

        public AgreementSpan(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View widget) {
            // Any other keyword matches neither branch, and the click does nothing.
            if(keyword.equals("user")){
                userAgreementDialog.show();
            }

            if(keyword.equals("policy")){
                privacyPolicyDialog.show();
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#DB7093"));
            ds.setUnderlineText(false);
        }
    }

}
