/*
 * Lets the user pick a place either from stored search history or from AMap POI keyword results,
 * then reports the choice over EventBus and closes. Typing drives onTextChanged to searchAddress,
 * whose asynchronous answer arrives in onPoiSearched and fills the result list. The isSearching
 * flag and the shared query field keep only one search in flight and make a stale answer re-run
 * with the latest text. Picking either a history entry or a result saves it through addContentToDB
 * before posting an event and finishing, while backing out posts a different event code.
 */
package com.torlafen.app.ui.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torlafen.app.R;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.db.HistoryLocation;
import com.torlafen.app.business.db.HistoryLocationDao;
import com.torlafen.app.business.manage.eventmanage.GLEventFactory;
import com.torlafen.app.ui.adapters.PoiAddressAdapter;
import com.torlafen.app.ui.adapters.SearchHistoryAdapter;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.util.DialogFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends BaseActivity implements TextWatcher, PoiSearch.OnPoiSearchListener {
  @InjectView(R.id.middle_text) TextView mMiddleText;
  @InjectView(R.id.address_editText) EditText mEditText;
  @InjectView(R.id.address_cleanBtn) ImageButton mCleanBtn;
  @InjectView(R.id.address_listView) ListView mListView;
  @InjectView(R.id.address_prompt) TextView mPromptText;
  @InjectView(R.id.search_history_ll) LinearLayout searchHistoryLl;
  @InjectView(R.id.search_lv) ListView searchLv;
  @InjectView(R.id.del_all_history) RelativeLayout delAllHistory;
  @InjectView(R.id.search_results_ll) LinearLayout searchResultsLl;

  private PoiAddressAdapter mAddressAdapter;
  /**
   * Results of the last accepted search, indexed by row position in onItemClick; replaced on each
   * matching answer and by an empty list when the text is cleared.
   */
  private List<PoiItem> poiItems;
  /**
   * 搜索条件封装类
   */
  private PoiSearch.Query query;

  private SearchHistoryAdapter searchHistoryAdapter;

  private List<HistoryLocation> allHistory;
  private HistoryLocationDao historyDao;

  /**
   * True from sending a search until its answer arrives; while true, searchAddress ignores new
   * keywords.
   */
  private boolean isSearching = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The layout is set and views injected before super.onCreate, so the fields are already
    // non-null while the base class's onCreate runs.
    setContentView(R.layout.activity_input_address);
    ButterKnife.inject(this);
    super.onCreate(savedInstanceState);

    /** UI*/
    mMiddleText.setText("地址选择");

    mEditText.addTextChangedListener(this);
    mAddressAdapter = new PoiAddressAdapter(this);
    mListView.setAdapter(mAddressAdapter);
    // The results section starts hidden; loadHistoryData then decides which of history or results
    // is shown.
    searchResultsLl.setVisibility(View.GONE);


    /** 点击历史地址**/
    searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes allHistory, the list the history adapter was built from; the entry is
        // re-saved and then posted with code 19203.
        addContentToDB(allHistory.get(position));
        EventBus.getDefault()
            .post(GLEventFactory.get(19203, allHistory.get(position)));
        mFinish(true);
      }
    });

    /**历史搜索记录**/
    loadHistoryData();

    setBarTint();
  }

  /**
   * 获取历史对象实例
   */
  private void loadHistoryData() {
    // The DAO is created here and later used by addContentToDB and the delete dialog, so this must
    // run before either of them.
    historyDao = new HistoryLocationDao(this);
    //查询所有
    allHistory = historyDao.queryAll();

    // With no stored entries, the history section is hidden and the results section is shown in
    // its place.
    if (allHistory.size() > 0) {
      searchHistoryAdapter = new SearchHistoryAdapter(this, allHistory);
      searchLv.setAdapter(searchHistoryAdapter);
      searchHistoryLl.setVisibility(View.VISIBLE);
      searchResultsLl.setVisibility(View.GONE);
    } else {
      searchHistoryLl.setVisibility(View.GONE);
      searchResultsLl.setVisibility(View.VISIBLE);
    }
  }

  @Override public void loadComponent() {

  }

  @Override public void setListeners() {

  }

  @Override public void setDefaultView() {

  }

  @OnItemClick(R.id.address_listView) void onItemClick(int position) {
    // Rejects a tap on a row past the current results: with 3 results, position 3 needs a size of
    // 4, so 3 < 4 shows a message and returns.
    if (poiItems == null || poiItems.size() < position + 1) {
      showMessage("poiItems is null");
      return;
    }
    // The tapped POI becomes a history record built from its title, coordinates and city; after
    // saving, the POI itself is posted with code 19201.
    HistoryLocation hl = new HistoryLocation(poiItems.get(position).getTitle(),
        poiItems.get(position).getLatLonPoint().getLatitude(),
        poiItems.get(position).getLatLonPoint().getLongitude(),
        poiItems.get(position).getCityName());
    addContentToDB(hl);
    EventBus.getDefault().post(GLEventFactory.get(19201, poiItems.get(position)));
    mFinish(true);
  }

  @OnClick(R.id.address_cleanBtn) void clickCleanBtn() {
    // Setting empty text fires onTextChanged, which empties the result list; the button is hidden
    // here and again by afterTextChanged.
    if (!TextUtils.isEmpty(mEditText.getText())) {
      mEditText.setText("");
      mCleanBtn.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.left_btn) void finishThis() {
    mFinish(false);
  }

  //删除所有搜索历史
  @OnClick(R.id.del_all_history) void clickDelBtn() {
    deleteAllHistory();
  }

  /**
   * Only a cancel (success false) posts code 19202 with payload 0, because selections post their
   * own event before calling this.
   */
  private void mFinish(boolean success) {
    if (!success) {
      EventBus.getDefault().post(GLEventFactory.get(19202, 0));
    }
    finish();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    String newText = s.toString().trim();
    // Text is trimmed first, so input of only spaces counts as empty and clears the list instead
    // of searching.
    if (!TextUtils.isEmpty(newText)) {
      searchResultsLl.setVisibility(View.VISIBLE);
      searchAddress(newText);
    } else {
      // A fresh empty list makes onItemClick's bound check reject every tap until new results
      // arrive.
      poiItems = new ArrayList<PoiItem>();
      mAddressAdapter.setData(poiItems);
      mAddressAdapter.notifyDataSetChanged();
      mPromptText.setVisibility(View.VISIBLE);
      mPromptText.setText("暂无数据");
    }
  }

  @Override public void afterTextChanged(Editable s) {
    // Checks the untrimmed text, so spaces alone still show the clear button even though no search
    // runs.
    if (!TextUtils.isEmpty(s.toString())) {
      mCleanBtn.setVisibility(View.VISIBLE);
    } else {
      mCleanBtn.setVisibility(View.GONE);
    }
  }

  public void searchAddress(String keyword) {
    // Only one search runs at a time. The text typed while one is pending is searched when it
    // answers, in onPoiSearched.
    if (!isSearching) {
      isSearching = true;
      mPromptText.setVisibility(View.VISIBLE);
      mPromptText.setText("获取地址中...");
      int currentPage = 0;
      // An empty city makes the search nationwide. The processor's city is used unless it already
      // equals the nationwide value, in which case the empty string is kept.
      String city = "";
      if (!"全国".equals(BuProcessor.getInstance().getmCity())) {
        city = BuProcessor.getInstance().getmCity();
      }
      query = new PoiSearch.Query(keyword, "", city);// 第一个参数表示查询字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
      query.setPageSize(10);// 设置每页最多返回多少条poiitem
      query.setPageNum(currentPage);// 设置查第一页

      // A new PoiSearch is made for each call, and its answer comes back to onPoiSearched on this
      // activity.
      PoiSearch poiSearch = new PoiSearch(this, query);
      poiSearch.setOnPoiSearchListener(this);
      poiSearch.searchPOIAsyn();
    }
  }

  @Override public void onPoiSearched(PoiResult result, int rCode) {
    // The flag is cleared first so the searchAddress call below can send again.
    isSearching = false;
    // Input cleared meanwhile keeps its empty list; a newer keyword is searched instead.
    String newText = mEditText.getText().toString().trim();
    if (TextUtils.isEmpty(newText)) {
      return;
    } else if (!newText.equals(query.getQueryString())) {
      searchAddress(newText);
      return;
    }
    // A failed answer keeps whatever results are already listed and shows the no-data prompt only
    // when the list is empty.
    if (result == null || result.getQuery() == null) {
      if (mAddressAdapter == null || mAddressAdapter.getCount() == 0) {
        mPromptText.setVisibility(View.VISIBLE);
        mPromptText.setText("暂无数据");
      } else {
        mPromptText.setVisibility(View.GONE);
      }
      return;
    } else if (result.getQuery().equals(query)) {// 是否是同一条
      result.getPageCount();// 得到总页数
      poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
      if (poiItems == null) {// 没有结果
        if (mAddressAdapter == null
            || mAddressAdapter.getCount() == 0
            || TextUtils.isEmpty(mEditText.getText())) {
          mPromptText.setVisibility(View.VISIBLE);
          mPromptText.setText("暂无数据");
        } else {
          mPromptText.setVisibility(View.GONE);
        }
      } else {
        mPromptText.setVisibility(View.GONE);
        mAddressAdapter.setData(poiItems);
        mAddressAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override public void onPoiItemSearched(PoiItem item, int rCode) {
  }

  /**
   * An entry with the same name is removed before adding, so picking a place again leaves one
   * record instead of two; saveTop5 then runs after every add.
   */
  private void addContentToDB(HistoryLocation content) {
    showMessage(content.getName());
    if (historyDao.existHistory(content.getName())) {
      historyDao.deleteByName(content.getName());
    }
    historyDao.addHistoryLocation(content);
    historyDao.saveTop5();
  }

  //清除所有搜索历史
  private void deleteAllHistory() {
    Bundle bd = new Bundle();
    bd.putString("titleText", "提示");
    bd.putString("leftText", "取消");
    bd.putString("rightText", "确定");
    bd.putString("content", "确定要删除所有历史记录");
    Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(bd);
    payDialog.setRightOnclickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Runs only on the confirm button. It clears storage and the in-memory list the history
        // adapter was built from, then switches to the results section.
        historyDao.deleteAll();
        allHistory.clear();
        searchHistoryLl.setVisibility(View.GONE);
        searchResultsLl.setVisibility(View.VISIBLE);
        searchHistoryAdapter.notifyDataSetChanged();
      }
    });
    if (!isFinishing()) {
      DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
    }
  }
}
