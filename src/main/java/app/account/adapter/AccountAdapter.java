/*
 * Shows saved accounts in a list view, one row per entry with its vname and a delete icon. Rows
 * are inflated by resource name through LayoutUtil and reused through a ViewHolder kept in the
 * row's tag. Delete removes the entry from AccountStore by uname and from the shared list, then
 * refreshes the rows.
 */
package app.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.info.UserInfoBean;
import app.util.AccountStore;

import com.talroto.sdk.msdk.utils.LayoutUtil;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	public Context context;
	public List<UserInfoBean> accounts;

    public AccountAdapter(Context context, List<UserInfoBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return accounts != null ? accounts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The context must be an Activity, because any other Context fails this cast on the
            // first inflate.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(LayoutUtil.getIdByName("sim_account_item","layout", context), null);
            holder = new ViewHolder();
            holder.accountView = (TextView) convertView.findViewById(LayoutUtil.getIdByName("account","id", context));
            holder.deleteView = (ImageView) convertView.findViewById(LayoutUtil.getIdByName("delete","id", context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.accountView.setFocusable(false);
        holder.accountView.setText(accounts.get(position).getVname());
        holder.deleteView.setFocusable(false);
        // The listener is replaced on every bind, so the captured position matches the row shown
        // now and not the row the recycled view first held.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountStore(context).removeAccount(context, accounts.get(position).getUname());  // 删除保存的账号密码
                // The caller holds this same list object and sees the removal too;
                // notifyDataSetChanged then rebinds the rows with their shifted positions.
                accounts.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView accountView;
        public ImageView deleteView;
    }
}
