/*
 * Shows a searchable gift-game list with pull-to-refresh and auto-paging, and opens a detail
 * screen for the tapped game. setupListeners wires the back, search, keyboard and list callbacks,
 * installs the adapter and issues the first request. Every load goes through loadGifts, which asks
 * NetService for one page with the current keyword and user id. With loadType 0 the result
 * replaces the adapter's rows and the refresh spinner stops; with any other value the rows are
 * appended and the load-more spinner stops. The page field carries the next page number from the
 * server between calls, and -1 means there is none.
 */
package com.tortenex.gamemaster.view.gift;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.GiftListBean;
import com.tortenex.gamemaster.custom_view.XListView;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.util.LoadPageManager;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.CommonActivity;
import com.tortenex.gamemaster.view.gift.adapter.GiftListAdapter;
import com.tortenex.gamemaster.view.gift.callback.ResultCallback;

public class GiftListActivity extends CommonActivity implements XListView.XListViewListener {
    @Bind(R.id.gift_list)
    XListView giftList;
    @Bind(R.id.search_et)
    EditText searchEt;
    @Bind(R.id.search_btn)
    ImageView searchBtn;
    @Bind(R.id.back_btn)
    ImageButton backBtn;
    /**
     * Kept so the anonymous listeners and callbacks can pass this activity as a Context.
     */
    private GiftListActivity activity;
    private GiftListAdapter giftAdapter;
    private LoadPageManager listHelper;
    /**
     * Next page to request; it starts at 0, is overwritten by the server's npi after each
     * successful load, and -1 means there are no more pages.
     */
    private int page = 0;
    /**
     * Page used for the first load and for searches, while onRefresh asks for firstPage instead.
     */
    private final int defaultPage=0;
    private final int firstPage =1;
    private final int pageSize =10;

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initView() {
        activity = this;
        // The layout must be set before ButterKnife.bind, which looks up the bound ids in it.
        setContentView(R.layout.activity_gift_list);
        ButterKnife.bind(this);
    }

    @Override
    protected void setupListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, then runs a fresh search for the typed keyword that
                // replaces the list.
                InputMethodManager imm = (InputMethodManager) GiftListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                loadGifts(defaultPage, searchEt.getText().toString(),0);

            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box reloads the unfiltered list, so an emptied search box does not
                // leave old filtered results on screen.
                if (searchEt.getText().toString().length()==0){
                    loadGifts(defaultPage,"",0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // event unconsumed for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) GiftListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    loadGifts(defaultPage,searchEt.getText().toString(),0);
                }
                return false;
            }
        });
        giftList.setPullRefreshEnable(true);
        giftList.setPullLoadEnable(true);
        giftList.setAutoLoadEnable(true);
        giftList.setXListViewListener(this);
        giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row must carry its DataBean as a tag under the gift_icon_img key; the
                // bean's game_id is passed to GiftDetailActivity as the game_id extra.
                GiftListBean.DataBean dataBean = (GiftListBean.DataBean) view.getTag(R.id.gift_icon_img);
                Intent intent = new Intent(activity, GiftDetailActivity.class);
                intent.putExtra("game_id", dataBean.getGame_id());
                startActivity(intent);
            }
        });
        // The adapter is installed before the first request so the success callback has an adapter
        // to fill.
        giftAdapter = new GiftListAdapter();
        giftList.setAdapter(giftAdapter);
        loadGifts(page,searchEt.getText().toString(),0);
        listHelper = new LoadPageManager(giftList);
        listHelper.showLoadingPage();
    }

    /**
     * loadType 0 means a fresh load that replaces the rows, and any other value appends them;
     * stopLoading uses the same value to pick which spinner to end.
     */
    private void loadGifts(int page, String keyword, final int loadType) {
        NetService.getInstance(this).searchGiftGames(page, keyword, App.getUserEntity().getUid(),
                new ResultCallback<GiftListBean>() {
                    @Override
                    public void onSuccess(GiftListBean result) {
                        // Content is shown even when the server reports failure; in that case the
                        // only feedback is a toast with the server's message.
                        listHelper.showContent();
                        if (result.isSuccess()) {
                            // For example, npi 3 makes the next load-more request page 3, while
                            // npi -1 switches pull-to-load off.
                            GiftListActivity.this.page = result.getNpi();
                            giftList.setPullLoadEnable(GiftListActivity.this.page != -1);
                            if (loadType == 0) {
                                // An empty fresh result shows the empty page, whose click handler
                                // does nothing; replaceData still runs afterwards so the old rows
                                // are dropped.
                                if (result.getData().size() == 0) {
                                    listHelper.showEmptyPage(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                }
                                giftAdapter.replaceData(result.getData());
                            } else {
                                giftAdapter.appendData(result.getData());
                            }
                        } else {
                            ToastUtils.showToast(activity, result.getMsg());
                        }
                        stopLoading(loadType);
                    }

                    @Override
                    public void onError(Throwable cause) {
                        // The retry action on the error page shows loading again and refreshes
                        // from the first page, whichever request failed.
                        listHelper.showErrorPage(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listHelper.showLoadingPage();
                                onRefresh();
                            }
                        });
                        ToastUtils.showToast(activity, "链接服务器失败");
                        stopLoading(loadType);
                    }
                });
    }

    /**
     * Both the success and the error callback end here so the spinner that matches the load type
     * stops.
     */
    private void stopLoading(int loadType) {
        if (loadType == 0) {
            giftList.stopRefresh();
        } else {
            giftList.stopLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        // When page is -1 no request is made; pull-to-load is switched off and a toast says there
        // is nothing more.
        if (page != -1) {
            loadGifts(page,searchEt.getText().toString(),1);
        } else {
            giftList.setPullLoadEnable(false);
            ToastUtils.showToast(activity, "没有更多了");
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-load is re-enabled because an earlier last-page result may have switched it off.
        giftList.setPullLoadEnable(true);
        loadGifts(firstPage,searchEt.getText().toString(),0);
    }
}
