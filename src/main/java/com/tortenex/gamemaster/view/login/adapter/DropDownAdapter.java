/*
 * Feeds a RecyclerView drop-down of saved LoginInfo entries, showing each row's phone or account
 * depending on loginType. Row taps and delete-button taps are forwarded to two listeners the
 * caller supplies. The caller sets the listeners and the list; setLoginType and setLoginInfos both
 * call notifyDataSetChanged so visible rows are rebound. Each ViewHolder gets its views from
 * ButterKnife.bind, which runs the generated binder for the user_account and delete_user ids.
 */
package com.tortenex.gamemaster.view.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.bean.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class DropDownAdapter extends RecyclerView.Adapter<DropDownAdapter.ViewHolder> {

    /**
     * Only the value 1 selects the phone number; 0 (the default) or any other value shows the
     * account.
     */
    private int loginType;

    private OnItemClickListener itemClickListener;
    private OnDeleteListener deleteListener;

    private Context context;
    private List<LoginInfo> loginInfos;

    public DropDownAdapter() {
        // Starting with an empty list lets getItemCount return 0 before setLoginInfos is called.
        this.loginInfos = new ArrayList<>();
    }

    // 1: 显示手机号，其他: 显示账号
    public void setLoginType(int loginType) {
        this.loginType = loginType;
        notifyDataSetChanged();
    }

    /**
     * 点击列表中的事件监听器
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 点击x删除的事件监听器
     */
    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setLoginInfos(List<LoginInfo> loginInfos) {
        // The caller's list object itself is kept, so later changes to it appear only after
        // another notify call.
        this.loginInfos = loginInfos;

        // 这里要通知适配器更新视图
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drpp_down_view, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (loginType == 1) {
            holder.userAccount.setText(loginInfos.get(position).getPhone());
        } else {
            holder.userAccount.setText(loginInfos.get(position).getAccount());
        }

        holder.deleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click handlers use the position captured at bind time to look up the row,
                // and pass it with its LoginInfo to the listener.
                deleteListener.onDeleteClick(loginInfos.get(position), position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(loginInfos.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return loginInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.user_account)
        TextView userAccount;
        @Bind(R.id.delete_user)
        ImageButton deleteUser;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LoginInfo account, int position);
    }

    public interface OnDeleteListener {
        void onDeleteClick(LoginInfo account, int position);
    }
}
