/*
 * Shows a searchable, paged list of gift entries from NetService.searchGiftGames in an XListView.
 * Pull-down, the search button, the keyboard search action and clearing the search text each
 * reload from page 0, and load-more appends the next page. Every request goes through loadGifts,
 * which uses the loading flag to let only one request run at a time and stores the server's next
 * page index, where -1 turns load-more off. The host must call loadInitialData after the view
 * exists, because it reads searchEditText and loadStateHelper, which initViews sets. Tapping a row
 * opens GiftDetailActivity with that row's game id.
 */
package com.tortenex.gamemaster.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.GiftListBean;
import com.tortenex.gamemaster.custom_view.XListView;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.util.LoadPageManager;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.gift.GiftDetailActivity;
import com.tortenex.gamemaster.view.gift.callback.ResultCallback;
import com.tortenex.gamemaster.view.gift.adapter.GiftListAdapter;

import me.yokeyword.fragmentation.SupportFragment;

public class GiftFragment extends SupportFragment implements XListView.XListViewListener {
  
  private XListView listView;
  private EditText searchEditText;
  private ImageView searchButton;
  private GiftListAdapter giftAdapter;
  private LoadPageManager loadStateHelper;
  
  /**
   * Page index that the next load-more asks for, taken from the last successful response; -1 means
   * the server has no further pages.
   */
  private int nextPageIndex = 0;
  /**
   * Passed as loadType to loadGifts to choose between replacing and appending rows, and which
   * XListView indicator (header or footer) to stop.
   */
  private final int refreshType = 0;
  private final int loadMoreType = 1;
  
  /**
   * True while a searchGiftGames request is outstanding; loadGifts sets it and both callbacks
   * clear it.
   */
  private boolean loading = false;
  /**
   * Makes loadInitialData send its request only once per fragment instance.
   */
  private boolean dataRequested = false;
  
  public GiftFragment() {
    // Required empty public constructor
  }
  
  public static GiftFragment newInstance() {
    return new GiftFragment();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_gift, container, false);
    initViews(rootView);
    return rootView;
  }
  
  private void initViews(View rootView) {
    searchEditText = (EditText) rootView.findViewById(R.id.search_et);
    searchButton = (ImageView) rootView.findViewById(R.id.search_btn);
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hides the keyboard, then runs the query as a page-0 refresh so the results replace the
        // current rows.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        loadGifts(0, searchEditText.getText().toString(), refreshType);
      }
    });
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reloads the unfiltered first page only when the field becomes empty, for example after
        // the last character is deleted; other text waits for an explicit search.
        if (GiftFragment.this.searchEditText.getText().toString().length() == 0) {
          loadGifts(0, "", refreshType);
        }
      }
      
      @Override
      public void afterTextChanged(Editable s) {
      
      }
    });
    searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          loadGifts(0, searchEditText.getText().toString(), refreshType);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search starts.
        return false;
      }
    });
    listView = (XListView) rootView.findViewById(R.id.lv_gift);
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(true);
    listView.setAutoLoadEnable(true);
    listView.setXListViewListener(this);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the adapter having stored each row's GiftListBean.DataBean as a view tag under
        // R.id.gift_icon_img; a row without that tag gives null here.
        GiftListBean.DataBean dataBean = (GiftListBean.DataBean) view.getTag(R.id.gift_icon_img);
        Intent i = new Intent(getContext(), GiftDetailActivity.class);
        i.putExtra("game_id", dataBean.getGame_id());
        startActivity(i);
      }
    });
    giftAdapter = new GiftListAdapter();
    listView.setAdapter(giftAdapter);
    loadStateHelper = new LoadPageManager(listView);
  }
  
  /**
   * The nextPageIndex parameter shadows the field; the field changes only when a response arrives.
   */
  private void loadGifts(int nextPageIndex, String searchKey, final int loadType) {
    if (loading) {
      // The dropped call still stops its own indicator, or its header or footer keeps spinning.
      if (loadType == refreshType) {
        listView.stopRefresh();
      } else {
        listView.stopLoadMore();
      }
      return;
    }
    loading = true;
    NetService.getInstance(getContext()).searchGiftGames(nextPageIndex, searchKey,
        App.getUserEntity().getUid(), new ResultCallback<GiftListBean>() {
          @Override
          public void onSuccess(GiftListBean result) {
            loadStateHelper.showContent();
            if (result.isSuccess()) {
              // Saves npi for onLoadMore: npi 2 makes the next load-more ask for page 2, and npi
              // -1 disables the footer.
              GiftFragment.this.nextPageIndex = result.getNpi();
              if (GiftFragment.this.nextPageIndex == -1) {
                listView.setPullLoadEnable(false);
              } else {
                listView.setPullLoadEnable(true);
              }
              if (loadType == refreshType) {
                // An empty first page shows the empty page, and the adapter is still replaced so
                // that stale rows are cleared.
                if (result.getData().size() == 0) {
                  loadStateHelper.showEmptyPage(new View.OnClickListener() {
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
              // On a server-side failure the rows and the page index stay as they were, and only
              // the message is shown.
              ToastUtils.showToast(getContext(), result.getMsg());
            }
            if (loadType == refreshType) {
              listView.stopRefresh();
            } else {
              listView.stopLoadMore();
            }
            loading = false;
          }
          
          @Override
          public void onError(Throwable t) {
            // The error page's retry shows the loading page and restarts from page 0 through
            // onRefresh, even when the failed request was a load-more.
            loadStateHelper.showErrorPage(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                loadStateHelper.showLoadingPage();
                onRefresh();
              }
            });
            ToastUtils.showToast(getContext(), "链接服务器失败");
            if (loadType == refreshType) {
              listView.stopRefresh();
            } else {
              listView.stopLoadMore();
            }
            loading = false;
          }
        });
  }
  
  @Override
  public void onRefresh() {
    // Load-more stays off while a refresh runs; onSuccess turns it back on only when npi is not
    // -1.
    listView.setPullLoadEnable(false);
    loadGifts(0, searchEditText.getText().toString(), refreshType);
  }
  
  @Override
  public void onLoadMore() {
    // At -1 no request is sent; the footer is disabled and a toast is shown instead.
    if (nextPageIndex != -1) {
      loadGifts(nextPageIndex, searchEditText.getText().toString(), loadMoreType);
    } else {
      listView.setPullLoadEnable(false);
      ToastUtils.showToast(getContext(), "没有更多了");
    }
  }
  
  public void loadInitialData() {
    if (dataRequested) {
      return;
    }
    dataRequested = true;
    loadGifts(0, searchEditText.getText().toString(), refreshType);
    loadStateHelper.showLoadingPage();
  }
}
