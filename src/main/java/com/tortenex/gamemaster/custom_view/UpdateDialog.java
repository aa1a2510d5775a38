/*
 * Shows a list of update description lines with a close button and an update button. The
 * constructor sets a transparent window, inflates the layout, and gives the RecyclerView a
 * vertical LinearLayoutManager and a DescAdapter. setDescList copies the caller's items into
 * descList, which the adapter reads for both row count and row text, and then notifies the
 * adapter. A click goes to the registered listener with a button code and then dismisses; with no
 * listener set the click is ignored and the dialog stays open.
 */
package com.tortenex.gamemaster.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.bean.VersionBean;

import java.util.ArrayList;
import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageButton closeButton;
    private Button updateButton;
    private DescAdapter adapter;
    private DialogInterface.OnClickListener listener;
    /**
     * Owned by the dialog and never replaced, so the adapter always reads the same list object;
     * setDescList only clears and refills it.
     */
    private List<VersionBean.DataBean.DesBean> descList;

    public UpdateDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        descList = new ArrayList<>();
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        setContentView(R.layout.layout_update_dialog);
        recyclerView = (RecyclerView) findViewById(R.id.rv_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DescAdapter();
        recyclerView.setAdapter(adapter);
        closeButton = (ImageButton) findViewById(R.id.ib_close);
        updateButton = (Button) findViewById(R.id.btn_update);
        closeButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void setDescList(List<VersionBean.DataBean.DesBean> list) {
        descList.clear();
        // Copying keeps later edits to the caller's list out of the dialog; a null list makes
        // addAll throw NullPointerException.
        descList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // the update button reports BUTTON_NEGATIVE, any other button BUTTON_NEUTRAL
        int whichBtn = v.getId() == R.id.btn_update ? DialogInterface.BUTTON_NEGATIVE
                : DialogInterface.BUTTON_NEUTRAL;
        // The listener runs before dismiss().
        listener.onClick(this, whichBtn);
        dismiss();
    }

    /**
     * An inner, non-static class, so it reads descList and the dialog's getContext() directly.
     */
    class DescAdapter extends RecyclerView.Adapter {

        class DescViewHolder extends RecyclerView.ViewHolder {

            private TextView contentView;
            public DescViewHolder(View itemView) {
                super(itemView);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row layout params from the
            // RecyclerView without adding it; RecyclerView attaches the row itself.
            return new DescViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_update_dialog_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The raw Adapter type hands back a plain ViewHolder; the cast holds because
            // onCreateViewHolder only builds DescViewHolder.
            DescViewHolder descHolder = (DescViewHolder) holder;
            descHolder.contentView.setText(descList.get(position).getUpdate());
        }

        @Override
        public int getItemCount() {
            return descList.size();
        }
    }
}
