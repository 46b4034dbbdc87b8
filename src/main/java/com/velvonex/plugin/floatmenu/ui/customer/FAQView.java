/*
 * Shows a fixed list of three question-and-answer entries in a scrolling list. getContentView
 * inflates the page layout, initVariable finds the ListView in it, and initView builds the entries
 * and attaches an ArrayAdapter. The adapter binds each FAQItem's title and content into a row,
 * reusing rows through a ViewHolder stored as the row's tag. The listener and click hooks are
 * empty, so the page shows entries but does not react to taps.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class FAQView extends BaseRelativeLayout{

    private ListView mListView;

    public FAQView(Context context, CustomerServiceContainer floatMenuContainer) {
        super(context);
        setLayoutParams(floatMenuContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_faq_view, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initVariable() {
        // This lookup only finds the list once getContentView has inflated the layout; without it
        // the field stays null and setAdapter in initView throws.
        mListView = (ListView) findViewById(R.id.jh_faq_list_view);
    }

    @Override
    public void initView() {
        // The entries are hard-coded, and list order is display order. The adapter keeps this same
        // list reference rather than a copy.
        List<FAQItem> items = new ArrayList<>();
        FAQItem item1 = new FAQItem();
        item1.title = "如何绑定手机号";
        item1.content = "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。";
        items.add(item1);
        FAQItem item2 = new FAQItem();
        item2.title = "如何修改绑定手机号";
        item2.content = "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。";
        items.add(item2);
        FAQItem item3 = new FAQItem();
        item3.title = "如何修改/重置密码";
        item3.content = "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，重置过程需要绑定的手机号接受验证信息。";
        items.add(item3);
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, items);
        mListView.setAdapter(arrayAdapter);
    }

    /**
     * Count is the list size, items are looked up by position, and row ids are the positions
     * themselves, so ids are not stable if the list changes.
     */
    static class ArrayAdapter extends BaseAdapter {

        private final List<FAQItem> mFaqItems;
        private final Context mContext;

        ArrayAdapter(Context context, List<FAQItem> faqItems) {
            this.mContext = context;
            this.mFaqItems = faqItems;
        }

        @Override
        public int getCount() {
            return mFaqItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaqItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // ListView passes a recycled row as convertView. A row is inflated and given a
            // ViewHolder tag only when convertView is null, so reused rows skip the findViewById
            // calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.jh_float_faq_listview_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both texts are set on every call because a recycled row still shows the text of the
            // item it last displayed.
            holder.mTitle.setText(mFaqItems.get(position).title);
            holder.mContent.setText(mFaqItems.get(position).content);
            return convertView;
        }

        static class ViewHolder {
            TextView mTitle;
            TextView mContent;

            ViewHolder(View convertView) {
                mTitle = (TextView) convertView.findViewById(R.id.jh_faq_title);
                mContent = (TextView) convertView.findViewById(R.id.jh_faq_content);
            }
        }

    }

    /**
     * Plain holder whose package-private fields are filled directly in initView.
     */
    static class FAQItem {
        String title;
        String content;
    }

    @Override
    public void onClick(View v) {

    }
}
