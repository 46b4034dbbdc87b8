/*
 * Base for code-built views: the constructor stores the context, then calls createView,
 * onViewAttached with its result, and setUpView, in that order. Because these hooks run inside the
 * constructor, subclass field initializers have not run yet when they are called.
 */
package app.ui.base;

import android.content.Context;
import android.view.View;

public abstract class BaseView {
  public View view;
  public Context context;

  public BaseView(Context context) {
    this.context = context;
    view = createView();
    onViewAttached(view);
    setUpView();
  }

  public void onViewAttached(View view) {}

  public View getView() {
    return view;
  }

  public abstract View createView();

  public abstract void setUpView();
}
