/*
 * Dialog titled for real-name verification that shows one swappable page inside a FrameLayout. On
 * creation, initViews inflates the layout looked up by resource name and hides the close button
 * and the version label. It then builds the two page helpers, each given this dialog.
 * attachWebView shows the IdentityCertView page through setPageView.
 */
package app.ui.dialog;

import app.config.AppConfig;
import app.login.view.AgreementView;
import app.login.view.IdentityCertView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talroto.sdk.msdk.utils.LayoutUtil;

public class RealNameDialog extends Dialog {
  public Context context;

  //===========软件版本
  public TextView versionText;
  //===========web视图
  public AgreementView webLoader;
  public IdentityCertView jsBridge;

  //===========顶部标题和关闭按钮
  public FrameLayout contentLayout; //视图容器
  public TextView titleText;
  public ImageView closeButton;


  public RealNameDialog(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Called at the end of initViews, so both helpers are built only after the layout is in place.
   */
  public final void initHelpers(){
    jsBridge = new IdentityCertView(context, this);
    webLoader = new AgreementView(context, this);
  }

  public final void initViews() {
    // The theme is set before setContentView so the inflated layout picks it up.
    getContext().setTheme(LayoutUtil.getIdByName("sim_common_Mdialog", "style", context));
    setContentView(LayoutUtil.getIdByName("sim_login_dialog", "layout", context));
    contentLayout = (FrameLayout) findViewById(LayoutUtil.getIdByName("content", "id", context));
    versionText = (TextView) findViewById(LayoutUtil.getIdByName("sdkVersion", "id", context));
    titleText = (TextView) findViewById(LayoutUtil.getIdByName("sim_login_title", "id", context));
    closeButton = (ImageView) findViewById(LayoutUtil.getIdByName("sim_login_close", "id", context));
    titleText.setText("实名认证");
    closeButton.setVisibility(View.GONE); //隐藏关闭按钮
    if ("1"==AppConfig.pureUiFlag || "1".equals(AppConfig.pureUiFlag)){
      versionText.setVisibility(View.GONE);
    }
    versionText.setVisibility(View.GONE);	//不显示SDK版本号
    initHelpers();
  }

  /**
   * Requires onCreate to have run; before that, contentLayout is null and setPageView does
   * nothing.
   */
  public void attachWebView() {
    setPageView(jsBridge.getView());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  public void setPageView(View view) {
    // Both checks make this a no-op before initViews. Otherwise any previous page is removed, so
    // the container holds exactly one child.
    if (contentLayout != null && context != null) {
      contentLayout.removeAllViews();
      contentLayout.addView(view);
    }
  }
}
