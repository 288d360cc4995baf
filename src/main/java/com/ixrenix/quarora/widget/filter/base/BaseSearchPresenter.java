/*
 * Debounces text searches for an ISearchPresenter, which supplies the data, receives the results
 * and redraws its view. startSearch bumps a shared query counter and schedules a check on one
 * background thread. The search runs only if no later query has bumped the counter in the
 * meantime. Results come from the subclass's getResults, and the refresh is then posted to the UI
 * thread of the RtxFragmentActivity behind the presenter's Rtx context. FilterTask and
 * FilterNetTask run the same flow as tasks.
 */
package com.ixrenix.quarora.widget.filter.base;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;

@Deprecated
public abstract class BaseSearchPresenter<T> {

    private ISearchPresenter<T> presenter;
    /**
     * One thread runs the scheduled checks one at a time, so searches started from startSearch
     * never overlap each other.
     */
    final ScheduledExecutorService schedExec = Executors.newSingleThreadScheduledExecutor();
    /** 查询次数 **/
    private volatile int queryCount = 0;

    protected BaseSearchPresenter(ISearchPresenter<T> presenter) {
        this.presenter = presenter;
    }

    /**
     * 开始搜索处理
     *
     * @param newText
     */
    public void startSearch(String newText) {

        final String query = newText;
        // Blank text searches at once, the first query after a reset waits 0.3 s, and later ones
        // wait 1 s. Typing a, then ab 0.1 s later, schedules checks at 0.3 s (snapshot 1) and 1.1
        // s (snapshot 2). The first check sees a count of 2 and skips, and the second one
        // searches.
        float second = 1;

        if (StringUtil.isBlank(query)) {
            second = 0;
        } else if (queryCount == 0) {
            second = 0.3f;
        }

        synchronized (this) {
            queryCount++;
        }
        // 等待...
        waitForFilter(second);
    }

    /**
     * 延迟后执行搜索，期间若有新的查询则放弃本次
     *
     * @param second 秒
     */
    private void waitForFilter(float second) {

        final int preQueryCount = queryCount;

        schedExec.schedule(new Runnable() {
            @Override
            public void run() {
                if (preQueryCount == queryCount) {
                    execSearch();
                    // Reset after posting the refresh so the next query counts as the first and
                    // gets the short delay, unless a newer query arrived meanwhile.
                    synchronized (BaseSearchPresenter.this) {
                        if (preQueryCount == queryCount) {
                            queryCount = 0;// 重置查询次数
                        }
                    }
                }
            }
        }, (long) (second * 1000), TimeUnit.MILLISECONDS);
    }

    /**
     * 搜索
     */
    private void execSearch() {
        // 获得 所有的数据
        presenter.setResults(getResults(false));

        ((RtxFragmentActivity) presenter.getRtx().getContext()).runOnUiThread(new Runnable() {
            // Runs on the UI thread while getResults ran on the scheduler thread; the cast fails
            // unless the Rtx context is a RtxFragmentActivity.
            @Override
            public void run() {
                // 刷新视图
                presenter.refreshViewAfterSearch();
                ((RtxFragmentActivity) presenter.getRtx().getContext())
                        .destroyDialog();
            }
        });
    }

    public class FilterTask extends TaskEvent<Boolean, Void, Void> {

        @Override
        public void onPreExecute() {
            // The keyboard is hidden and a loading dialog shown before the work starts;
            // onPostExecute dismisses that dialog.
            presenter.getFilterView().hideInputKeyboard();
            ((RtxFragmentActivity) presenter.getRtx().getContext())
                    .loading(QuaroraApplication.getInstance().getResources()
                            .getString(R.string.loading));
        }

        @Override
        public Void doInBackground(Boolean[] params) {
            // A null params array falls back to getResults(false); otherwise only the first
            // element is passed.
            if (params == null) {
                presenter.setResults(getResults(false));
            } else {
                presenter.setResults(getResults(params[0]));
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            presenter.refreshViewAfterSearch();
            ((RtxFragmentActivity) presenter.getRtx().getContext()).destroyDialog();
        }

    }

    public class FilterNetTask extends TaskEvent<Boolean, Void, Void> {

        @Override
        public void onPreExecute() {
            presenter.getFilterView().hideInputKeyboard();
            ((RtxFragmentActivity) presenter.getRtx().getContext())
                    .loading(QuaroraApplication.getInstance().getResources()
                            .getString(R.string.loading));
        }

        @Override
        public Void doInBackground(Boolean[] params) {

            // Same argument handling as FilterTask, but results go to setvList instead of
            // setResults.
            if (params == null) {
                presenter.setvList(getResults(false));
            } else {
                presenter.setvList(getResults(params[0]));
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            presenter.refreshViewAfterSearch();
            ((RtxFragmentActivity) presenter.getRtx().getContext()).destroyDialog();
        }
    }

    /**
     * map集合是否含有指定value
     *
     * @param map
     * @param value
     * @return true含有，false不含有
     */
    @SuppressWarnings("rawtypes")
    protected boolean ifMapContainsValue(Map<?, ?> map, Object value) {
        boolean flag = false;
        if (map == null || map.size() == 0) {
            return flag;
        }
        Collection valuesSet = map.values();
        for (Object object : valuesSet) {
            // Each stored value's equals is called with the argument; the loop stops at the first
            // match, and a null or empty map returns false earlier.
            if (object.equals(value)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 获得结果集 为所有的数据
     *
     * @return
     */
    protected abstract T getResults(boolean isNext);

    protected abstract void onBarcodeScanClick();
}
