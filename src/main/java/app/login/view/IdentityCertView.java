/*
 * Collects a real name and an ID number, runs short local checks, and sends them to the
 * verifyCertificate API. On code 200 the dialog closes and AppConfig.idCardBound becomes true;
 * other answers only show the server's message. The close button is hidden when
 * AppConfig.certificateFlag is "2", leaving the submit path as this view's only way to close the
 * dialog. Each instance builds its own SdkApiClient from the context.
 */
package app.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.config.AppConfig;
import app.ui.base.BaseView;
import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;
import net.garrobex.SdkApiClient;

public class IdentityCertView extends BaseView {

    public View rootView;
    public EditText nameInput;
    public EditText idInput;
    public Button submitButton;
    public Button closeButton;
    public Dialog dialog;
    public SdkApiClient api;

    public IdentityCertView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
        api = new SdkApiClient(context);
    }

    /**
     * Inflates the identity certification layout and initializes UI components.
     *
     * @return The root view of the layout.
     */
    @Override
    public View createView() {
        rootView = LayoutUtil.inflate(context, "sim_certification_view");
        nameInput = rootView.findViewById(LayoutUtil.getIdByName("sim_cert_name", "id", context));
        idInput = rootView.findViewById(LayoutUtil.getIdByName("sim_cert_userId", "id", context));
        submitButton = rootView.findViewById(LayoutUtil.getIdByName("sim_cert_completeBtn", "id", context));
        closeButton = rootView.findViewById(LayoutUtil.getIdByName("sim_close_btn", "id", context));
        AppUtils.setButtonColor(context, submitButton);

        // The flag is read once, while the view is built; a later change does not bring the button
        // back.
        String verificationStatus = AppConfig.certificateFlag;
        if (verificationStatus == "2" || verificationStatus.equals("2")) {
            closeButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Sets up the view listeners and logic for user interactions.
     */
    @Override
    public void setUpView() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == submitButton) {
                    submitIdentity();
                }
                if (view == closeButton) {
                    dialog.dismiss();
                }
            }
        };

        // The text fields get the listener too, but a click on them matches neither branch and
        // does nothing.
        nameInput.setOnClickListener(clickListener);
        idInput.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Submits the identity verification request to the backend.
     */
    public final void submitIdentity() {
        final String name = nameInput.getText().toString();
        final String idNumber = idInput.getText().toString();

        // Checks run in order: empty name, empty ID, name shorter than 2 characters, ID shorter
        // than 15 characters; for example a one-character name or a 14-character ID is rejected,
        // while 15 or 18 characters pass, since no other format check is made.
        if (name.equals("") || name == "") {
            ToastUtils.showToast(context, "请输入您的名字");
            return;
        }

        if (idNumber.equals("") || idNumber == "") {
            ToastUtils.showToast(context, "请输入您的身份证号");
            return;
        }

        if (name.length() < 2) {
            ToastUtils.showToast(context, "姓名最少2个字");
            return;
        }

        if (idNumber.length() < 15) {
            ToastUtils.showToast(context, "身份证号错误");
            return;
        }

        // The ID number goes first and the name second; the trailing true is passed through to
        // verifyCertificate as is.
        api.verifyCertificate(idNumber, name, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                // The server's message is shown for every response, success or not.
                ToastUtils.showToast(context, data.getMsg());
                if (data.getCode() == 200) {
                    dialog.dismiss();
                    // Set only after a 200 answer, so code reading idCardBound sees true only
                    // after a successful check.
                    AppConfig.idCardBound = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, true);
    }
}
