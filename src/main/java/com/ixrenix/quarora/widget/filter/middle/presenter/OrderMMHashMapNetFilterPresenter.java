/*
 * Adds a default server search for List<HashMap> data. orderMMDefaultSearch marks the filter as
 * remote when its local flag is unset and gathers default arguments from every controller through
 * getDefArgs. If any exist, it loads rows with getDataFromServer in a TaskExecutor background
 * task, stores them with setvList and refreshes the view. The progress dialog opened in
 * onPreExecute is tagged with the task class's simple name, and onPostExecute dismisses it with
 * that same tag.
 */
package com.ixrenix.quarora.widget.filter.middle.presenter;

import com.meldavel.filter.controller.FilterDatePickerController;
import com.meldavel.filter.controller.IFilterController;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

public class OrderMMHashMapNetFilterPresenter extends HashMapNetFilterPresenter {


    public OrderMMHashMapNetFilterPresenter(IFilterPresenter<List<HashMap>> presenter) {
        super(presenter);
    }

    /**
     * Returns true once the task is handed to TaskExecutor, before any data arrives. Returns false
     * when there are no default arguments, and then nothing is loaded or refreshed.
     */
    public boolean orderMMDefaultSearch() {
        boolean searched = false;
        // Only an unset (null) flag is changed, so an explicit true or false chosen elsewhere is
        // kept.
        if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter() == null)
            presenter.getBaseFilterPresenter().getAttributes().setIsLocalFilter(false);
        Map<String, String> filterArgs = getDefArgs();
        // getDefArgs always returns a map, so in practice only the empty check decides whether a
        // search starts.
        if (filterArgs != null && !filterArgs.isEmpty()) {
            TaskExecutor.execute(new TaskEvent<Void, Void, Void>() {

                @Override
                public void onPreExecute() {
                    presenter.getFilterView().hideInputKeyboard();
                    presenter.getRtx().showProgressDialog(getClass().getSimpleName(), QuaroraApplication.getInstance().getString(R.string.loading));

                }

                @Override
                public Void doInBackground(Void... params) {
                    // This runs off the UI thread, and the server result replaces the presenter's
                    // list.
                    presenter.setvList(presenter.getDataFromServer(filterArgs));
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // The view is refreshed first, and the dialog is dismissed after it.
                    presenter.refreshViewAfterSearch();
                    presenter.getRtx().dismissProgressDialog(getClass().getSimpleName());

                }
            }, null);
            searched = true;
        }
        return searched;
    }

    /**
     * Flattens every controller's default arguments into one server map and removes every "$" and
     * "#" from each name. Later entries that produce the same stripped name overwrite earlier
     * ones.
     */
    private Map<String, String> getDefArgs() {
        Map<String, String> filterArgsMap = new HashMap<String, String>();
        List<IFilterController<String, String>> controllerList = getControllerList();
        for (IFilterController<String, String> controller : controllerList) {

            Map<String, String> args = controller.getDefFilterArgs();
            for (Map.Entry<String, String> kvEntry : args.entrySet()) {
                String key = kvEntry.getKey();
                // Commas are tested before semicolons, so a key holding both is split only on
                // commas.
                if (key.contains(",")) {
                    // A date picker whose value has no comma and is not the placeholder adds no
                    // entry for these names.
                    if (controller instanceof FilterDatePickerController) {
                        // Date range: names and values are paired by position, e.g. "$a$,$b$" with
                        // "1,2" gives a=1 and b=2. If there are fewer values than names, the
                        // names without a value get empty values.
                        if (kvEntry.getValue().contains(",")) {
                            String[] keys = key.split(",");
                            // String.split drops trailing empty parts. For example, "$a$,$b$" with
                            // value "5," gives values ["5"], so a=5 and b gets "".
                            String[] values = kvEntry.getValue().split(",");
                            for (int i = 0; i < keys.length; i++) {
                                filterArgsMap.put(keys[i].replace("$", "").replace("#", ""), i < values.length ? values[i] : "");
                            }
                        } else {
                            // placeholder text: no date chosen, send empty values
                            if (kvEntry.getValue().equals("请选择时间")) {
                                String[] keys = key.split(",");
                                for (int i = 0; i < keys.length; i++) {
                                    filterArgsMap.put(keys[i].replace("$", "").replace("#", ""), "");
                                }
                            }
                        }
                    } else {
                        // Other controllers send one value under every name. For example,
                        // "$x$,#y#" with "7" gives x=7 and y=7.
                        String[] keys = key.split(",");
                        for (String k : keys) {
                            filterArgsMap.put(k.replace("$", "").replace("#", ""), kvEntry.getValue());
                        }
                    }
                } else if (key.contains(";")) {
                    // Semicolon names are handled this way for any controller type, date pickers
                    // included.
                    String[] keys = key.split(";");
                    for (String k : keys) {
                        filterArgsMap.put(k.replace("$", "").replace("#", ""), kvEntry.getValue());
                    }
                } else {
                    // Plain key: stripped and added with its own value.
                    filterArgsMap.put(key.replace("$", "").replace("#", ""), kvEntry.getValue());
                }
            }
        }
        // An empty result tells orderMMDefaultSearch that there is nothing to search.
        return filterArgsMap;
    }

}
