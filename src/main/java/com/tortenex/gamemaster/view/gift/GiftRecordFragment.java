/*
 * Lists the user's grabbed gift records of one of two types and pages through them with
 * pull-to-refresh and load-more. newInstance stores the type as an argument, and onCreate maps it
 * to a request key. onCreateView binds the list and shows the loading page, then lazyLoad installs
 * the adapter and requests page 1. The request field also acts as a guard: loadData does nothing
 * while a request is pending, and each callback clears it. The records list is shared with the
 * adapter, so the callbacks change it and then notify.
 */
package com.tortenex.gamemaster.view.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.GiftRecord;
import com.tortenex.gamemaster.bean.KResponse2;
import com.tortenex.gamemaster.custom_view.XListView;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.util.LoadPageManager;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.LazyFragment;
import com.tortenex.gamemaster.view.gift.adapter.GiftRecordAdapter;
import com.tortenex.userinfolibrary.net.KCall;

import java.util.ArrayList;
import java.util.List;

public final class GiftRecordFragment extends LazyFragment
        implements XListView.XListViewListener {
    @Bind(R.id.list_view)
    XListView mListView;

    /**
     * The pending request, or null; while it is non-null, loadData starts nothing new.
     */
    private KCall request;
    private LoadPageManager listHelper;
    /**
     * Next page to request, replaced by the server's nextPage after each success; -1 means the
     * last page has been reached.
     */
    private int page = 1;
    private String typeKey;
    private GiftRecordAdapter adapter;

    /**
     * Passed to GiftRecordAdapter, which renders this same list.
     */
    private final List<GiftRecord> records = new ArrayList<>();

    public static GiftRecordFragment newInstance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("type.args", type);

        GiftRecordFragment fragment = new GiftRecordFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int type = getArguments().getInt("type.args");

        // Type 0, which is also what getInt returns when the argument is absent, maps to the lb
        // key; any other value maps to tao.
        typeKey = type == 0 ? "lb" : "tao";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gift_record, container, false);

        ButterKnife.bind(this, rootView);

        // The loading page is shown at once and is replaced when the first callback arrives.
        listHelper = new LoadPageManager(mListView);
        listHelper.showLoadingPage();

        return rootView;
    }

    @Override
    protected void lazyLoad(View view) {
        adapter = new GiftRecordAdapter(getContext(), records);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        loadData(1);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending request and clears the field, so a later loadData after the view is
        // recreated is not blocked by a leftover request.
        if (request != null) {
            // Cancel the request unless it has already been cancelled
            if (!request.isCanceled()) {
                request.cancel();
            }

            request = null;
        }

        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // Re-enables pull-to-load, which an earlier last-page result may have switched off.
        mListView.setPullLoadEnable(true);
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        // Requests the page number saved from the last success.
        loadData(page);
    }

    private void loadData(final int pageNum) {
        // Only one request runs at a time: a refresh or load-more started while another is pending
        // is dropped, not queued.
        if (request != null) {
            return;
        }

        request = NetService.getInstance(getContext()).requestGiftList(new KResponse2<List<GiftRecord>>() {
            @Override
            public void onSuccess(List<GiftRecord> result, int nextPage) {

                listHelper.showContent();

                GiftRecordFragment.this.page = nextPage;

                // Page 1 is a refresh, so the old records are cleared before the new ones are
                // added; a refresh after three loaded pages leaves only page 1's rows.
                if (pageNum == 1) {
                    records.clear();
                }

                records.addAll(result);
                adapter.notifyDataSetChanged();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Cleared so the next refresh or load-more can go ahead.
                request = null;
                if (page == -1) {
                    mListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure reported by the server keeps the current rows visible and shows the
                // server's message as a toast.
                listHelper.showContent();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                request = null;

                ToastUtils.showToast(getContext(), message);
            }

            @Override
            public void onError(Throwable throwable) {
                // A transport error shows the error page, whose retry action shows loading and
                // refreshes from page 1.
                listHelper.showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listHelper.showLoadingPage();
                        onRefresh();
                    }
                });
                mListView.stopRefresh();
                mListView.stopLoadMore();
                request = null;

                ToastUtils.showToast(getContext(), R.string.toast_net_error);
            }
        }, App.getUserEntity().getUid(), typeKey, pageNum);
    }
}
