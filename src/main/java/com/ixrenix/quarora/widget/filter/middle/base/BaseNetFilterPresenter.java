/*
 * Default-search base for filters whose results come from getFilterData. getFilterMap merges every
 * controller's arguments into one map of plain argument names, with "$" and "#" stripped.
 * netFilterSearchByDefaultValue runs getFilterData on a task between a progress dialog and a view
 * refresh. The local flag is set to false only when the attributes have not set it yet.
 */
package com.ixrenix.quarora.widget.filter.middle.base;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.meldavel.filter.controller.FilterDatePickerController;
import com.meldavel.filter.controller.IFilterController;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.filter.base.NewFilterBasePresenter;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

public abstract class BaseNetFilterPresenter<T> extends NewFilterBasePresenter<T> {

    protected BaseNetFilterPresenter(IFilterPresenter<T> presenter) {
        super(presenter);
    }

    /**
     * Controllers are merged in list order into a HashMap, so a later controller's value replaces
     * an earlier one with the same stripped name.
     */
    protected Map<String, String> getFilterMap() {
        Map<String, String> filterArgsMap = new HashMap<>();

        List<IFilterController<String, String>>  controllerList = getControllerList();
        for (IFilterController<String, String> controller : controllerList) {
            Map<String, String> filterArg = controller.getFilterArgs();
            for (Map.Entry<String, String> kvEntry : filterArg.entrySet()) {
                String key = kvEntry.getKey();
                // A comma key lists several argument names in one entry. For a date picker, key
                // "$s#,$e#" with value "x,y" gives s=x and e=y.
                if (key.contains(",")) {
                    if (controller instanceof FilterDatePickerController) {
                        if (kvEntry.getValue().contains(",")) {
                            String[] keys = key.split(",");
                            String[] values = kvEntry.getValue().split(",");
                            // Names without a matching value part get empty values.
                            for (int i = 0; i < keys.length; i++) {
                                filterArgsMap.put(keys[i].replace("$", "").replace("#", ""), i < values.length ? values[i] : "");
                            }
                        } else if (kvEntry.getValue().equals("请选择时间")){
                            String[] keys = key.split(",");
                            for (int i = 0; i < keys.length; i++) {
                                filterArgsMap.put(keys[i].replace("$", "").replace("#", ""), "");
                            }
                        }
                    } else {
                        // For non-date controllers, every comma-separated name gets the same whole
                        // value.
                        for (String extraKey : key.split(",")) {
                            filterArgsMap.put(extraKey.replace("$", "").replace("#", ""), kvEntry.getValue());
                        }
                    }
                } else if (key.contains(";")) {
                    // Names separated by ";" also each receive the full value.
                    for (String extraKey : key.split(";")) {
                        filterArgsMap.put(extraKey.replace("$", "").replace("#", ""), kvEntry.getValue());
                    }
                } else {
                    // Plain key: stripped and added with its own value.
                    filterArgsMap.put(key.replace("$", "").replace("#", ""), kvEntry.getValue());
                }
            }
        }
        return filterArgsMap;
    }

    /**
     * Returns true as soon as the task is submitted. Results are stored through
     * presenter.setResults and shown in onPostExecute.
     */
    public boolean netFilterSearchByDefaultValue() {
        boolean result = false;
        if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter() == null) {
            presenter.getBaseFilterPresenter().getAttributes().setIsLocalFilter(false);
        }
        List<List<FilterValueMap>> valueMapList = getMapList(true);
        if (valueMapList.size() != 0) {
            TaskExecutor.execute(new TaskEvent<Void, Void, Void>() {
                @Override
                public void onPreExecute() {
                    presenter.getFilterView().hideInputKeyboard();
                    // The dialog is shown and dismissed under the same class-name key, so the two
                    // calls pair up.
                    presenter.getRtx().showProgressDialog(this.getClass().getSimpleName(), QuaroraApplication.getInstance().getString(R.string.loading));
                }

                @Override
                public Void doInBackground(Void[] voids) {
                    presenter.setResults(getFilterData(valueMapList));
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    presenter.refreshViewAfterSearch();
                    presenter.getRtx().dismissProgressDialog(this.getClass().getSimpleName());
                }
            }, null);
            result = true;
        }
        return result;
    }

    /**
     * Subclasses turn the grouped filter values into the result object. It is called from the
     * task's doInBackground step.
     */
    protected abstract T getFilterData(List<List<FilterValueMap>> valueMapList);
}
