/*
 * Shows the message screens of the personal center one at a time, keeping earlier screens on a
 * stack. initView adds a MsgListView built from the data passed to setMsgData, goNextView swaps in
 * a detail view, and backFrontView returns to the screen before. initVariable must create the
 * deque before any addView call.
 */
package com.velvonex.plugin.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

import org.json.JSONObject;

public class MsgContainer extends BaseContainerLayout {

    private ArrayDeque<View> mFillViews;
    private JSONObject mMsgData;

    public MsgContainer(Context context, PersonalCenterContainer container) {
        super(context);
        setLayoutParams(container.getFillViewLayoutParams());
    }

    @Override
    public void addView(View view) {
        mFillViews.push(view);
        super.addView(view);
    }

    public void backFrontView() {
        // This needs at least two entries. The second pop also takes the previous screen off the
        // deque, but addView pushes it back, so it ends on top.
        View pop = mFillViews.pop();
        View peek = mFillViews.pop();
        removeView(pop);
        addView(peek);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_container, this);
    }

    public void goNextView(View view) {
        // This peeks rather than pops, so the old view stays in the deque under the new one and
        // backFrontView can restore it.
        View peek = mFillViews.peek();
        removeView(peek);
        addView(view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initVariable() {
        mFillViews = new ArrayDeque<>();
    }

    @Override
    public void initView() {
        MsgListView msgListView = new MsgListView(mContext, this, mMsgData);
        addView(msgListView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFillViews.clear();
        removeAllViews();
    }

    public void setMsgData(JSONObject msgData) {
        mMsgData = msgData;
    }
}
