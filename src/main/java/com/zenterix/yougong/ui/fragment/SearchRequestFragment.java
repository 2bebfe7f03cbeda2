/*
 * Shows the search-suggestion screen: a list of recent search history and hot words fetched from
 * the server, and reports a statistics event when the screen switches into result mode.
 * HistoryLoadTask reads history from the cache store and HotWordTask requests hot words over HTTP.
 * Either can finish first, so refreshHistory creates the adapter and refreshHotWords only fills an
 * adapter that already exists. The host passes the query, corrected query, type and file info
 * through setters before calling setResultMode(true), which reads them for the report. addHistory
 * keeps the in-memory history newest first and at most ten long.
 */
package com.zenterix.yougong.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.SearchHeaderAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.bean.SearchBean;
import com.zenterix.yougong.bean.SearchListBean;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.helper.ImageSearchHelper;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.http.model.HttpResult;

import java.util.Map;
import java.util.Set;

public class SearchRequestFragment extends BaseFragment {

    private RecyclerView historyRecycler;

    private String query;
    private String rightQuery;
    private SearchListBean historyList;
    private SearchListBean hotWordList;
    private boolean showingResults;
    private SearchHeaderAdapter historyAdapter;
    private int type;

    private String fileKey;
    private String fileType;

    private void initRecycler(View root) {
        historyRecycler = (RecyclerView) root.findViewById(R.id.search_history_recycleview);
        historyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        historyRecycler.addItemDecoration(
                new DividerDecoration(getContext(), 1, 1,
                        R.color.grey_light));
    }

    /**
     * Each list is fetched only while its field is still null; if the lists are still held from
     * earlier, only the views are refreshed and nothing is requested again.
     */
    private void loadData() {
        if (historyList == null) {
            new HistoryLoadTask().schedule();
        } else {
            refreshHistory();
        }
        if (hotWordList == null) {
            new HotWordTask().start();
        } else {
            refreshHotWords();
        }
    }

    /**
     * Returns early when detached or before initRecycler has run. The adapter is built on the
     * first history delivery, and hot words that arrived earlier are applied then, because
     * refreshHotWords does nothing without an adapter.
     */
    private void refreshHistory() {
        if (getBaseActivity() == null || historyRecycler == null) {
            return;
        }

        if (historyAdapter == null) {
            historyAdapter = new SearchHeaderAdapter(getActivity(), historyList);
            historyRecycler.setAdapter(historyAdapter);
            if (hotWordList != null) { // the hot words came before the history
                refreshHotWords();
            }
        }
        // Reapplies the result-mode flag, so a setResultMode call made before the adapter existed
        // is still shown.
        historyAdapter.setLoading(showingResults);
        historyAdapter.notifyDataSetChanged();
    }

    private void refreshHotWords() {
        if (getBaseActivity() == null) {
            return;
        }
        // With no adapter yet, the hot words stay in hotWordList until refreshHistory builds the
        // adapter and calls this again.
        if (null != historyAdapter) {
            historyAdapter.setSearchList(hotWordList);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchrequest, container, false);
    }

    public String getQuery() {
        return query;
    }

    public void setType(int searchType) {
        this.type = searchType;
    }

    public void addHistory(SearchBean hotword) {
        if (historyList == null) { // still loading from the store, which has the word already
            return;
        }
        // Moves the word to the front: the first entry with the same name is removed, the word
        // goes in at index 0, and the tail is trimmed to ten. Example: with ten entries and "b" at
        // index 4, adding "b" leaves ten entries with "b" first. Adding a new "k" gives eleven,
        // and the last entry is dropped. Only the in-memory list changes here.
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getName().equals(hotword.getName())) {
                historyList.remove(i);
                break;
            }
        }
        historyList.add(0, hotword);
        while (historyList.size() > 10) {
            historyList.remove(historyList.size() - 1);
        }
        // The footer is updated before notifyDataSetChanged, so it reflects the new size when the
        // list redraws.
        if (historyAdapter != null) {
            historyAdapter.updateFooter();
            historyAdapter.notifyDataSetChanged();
        }
    }

    public void setQuery(String text) {
        this.query = text;
    }

    public void setFileInfo(String fileKey, String fileType) {
        this.fileKey = fileKey;
        this.fileType = fileType;
    }

    /**
     * Leaving result mode only clears the adapter's loading flag. Entering it also sends one show
     * report built from the current query fields.
     */
    public void setResultMode(boolean b) {
        showingResults = b;
        if (null != historyAdapter) {
            historyAdapter.setLoading(b);
        }

        if (b) {
            final Ref ref = new Ref();
            ref.setPid(StatisticUtil.currentPageName);
            // For type 6 the report waits for the image upload and carries the uploaded picture
            // URL. A failed upload still reports, with an empty file name.
            if (this.type == 6) {
                ImageSearchHelper.upload(fileKey, fileType, new ImageSearchHelper.ImageSearchListener() {
                    @Override
                    public void onUploadFailed() {
                        StatisticUtil.reportShow("110011",
                                StatisticUtil.toParamList(
                                        new StatisticKVPBean("q", getQuery()),
                                        new StatisticKVPBean("q_right", getRightQuery()),
                                        new StatisticKVPBean("file_name", ""),
                                        new StatisticKVPBean("type", String.valueOf(type)),
                                        new StatisticKVPBean("is_result", "1")),
                                ref);
                    }

                    @Override
                    public void onUploaded(String picurl) {
                        StatisticUtil.reportShow("110011",
                                StatisticUtil.toParamList(
                                        new StatisticKVPBean("q", getQuery()),
                                        new StatisticKVPBean("q_right", getRightQuery()),
                                        new StatisticKVPBean("file_name", picurl),
                                        new StatisticKVPBean("type", String.valueOf(type)),
                                        new StatisticKVPBean("is_result", "1")),
                                ref);
                    }
                });
            } else {
                StatisticUtil.reportShow("110011",
                        StatisticUtil.toParamList(
                                new StatisticKVPBean("q", getQuery()),
                                new StatisticKVPBean("type", String.valueOf(type)),
                                new StatisticKVPBean("is_result", "1")),
                        ref);
            }
            // This runs right after upload starts, not after its callback. The callbacks rely on
            // the ref captured earlier.
            StatisticUtil.currentPageName = "110011";
        }
    }

    public void setRightQuery(String querycorrect) {
        this.rightQuery = querycorrect;
    }

    @Override
    public String getStatisticName() {
        // Gives no page name while results are shown, and the suggestion page name otherwise.
        if (showingResults) {
            return null;
        }
        return "110010";
    }

    public String getRightQuery() {
        return this.rightQuery;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The recycler must be set up before loadData, because refreshHistory returns early while
        // historyRecycler is null.
        initRecycler(getView());
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter and recycler references, but historyList and hotWordList are kept
        // on the instance.
        if (historyRecycler != null) {
            historyRecycler.setAdapter(null);
            historyRecycler.clearOnScrollListeners();
            historyRecycler = null;
        }
        historyAdapter = null;
    }

    private class HistoryLoadTask extends MainThreadTask {

        private HistoryLoadTask() {
        }

        /**
         * deliver passes compute's result here. An empty list is made even when the store gives
         * null, so addHistory starts recording. Loaded entries are appended, not swapped in.
         */
        public void onHistoryLoaded(SearchListBean data) {
            if (historyList == null) {
                historyList = new SearchListBean();
            }

            if (data != null) {
                historyList.addAll(data);
            }

            refreshHistory();
        }

        @Override
        public void deliver(Object data) {
            onHistoryLoaded((SearchListBean) data);
        }

        public SearchListBean loadHistory() {
            SearchListBean history = null;
            // Each map value is taken as a history name. The first ten in the map's iteration
            // order are kept. A null map returns null.
            Map map = DaoRegistry.cacheDao.getCacheMap("search_history", true);
            if (map != null) {
                history = new SearchListBean();
                for (String key : (Set<String>) map.keySet()) {
                    String value = (String) map.get(key);

                    if (history.size() < 10) {
                        SearchBean hotword = new SearchBean();
                        hotword.setName(value);
                        history.add(hotword);
                        continue;
                    }
                    // 超出条数的历史记录从缓存中删除
                    DaoRegistry.cacheDao.deleteByKey("search_history", key);
                }
            }
            return history;
        }

        @Override
        public Object compute() {
            return loadHistory();
        }
    }

    private class HotWordTask extends HttpTask<SearchListBean> {

        public HotWordTask() {
            super(SearchRequestFragment.this.getActivity(), true);
        }

        @Override
        public HttpResult<SearchListBean> createRequest() {
            // Fetches the server's hot search words, which onSuccess appends to hotWordList.
            return YougongApi.getHotSearchWords();
        }

        @Override
        public void onSuccess(int code, SearchListBean data) {
            // When the data is null, hotWordList stays null, so the next loadData sends the
            // request again.
            if (data != null) {
                if (hotWordList == null) {
                    hotWordList = new SearchListBean();
                }
                hotWordList.addAll(data);

                refreshHotWords();
            }
        }
    }
}
