/*
 * Adds a default server search for a Vector<TreeNode> list, building on the tree-node server
 * presenter. stateTransitionListDefNetFilter sets the local-filter flag to false when it is unset
 * and collects default controller arguments with getDefArgs. If the map is not empty, it fetches
 * nodes on a background TaskExecutor task, stores them through setvList and refreshes the view
 * afterwards. The progress dialog is shown before the fetch and dismissed after the refresh, both
 * under the same class-name tag.
 */
package com.ixrenix.quarora.widget.filter.middle.presenter;

import com.meldavel.filter.controller.FilterDatePickerController;
import com.meldavel.filter.controller.IFilterController;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

public class StateTransitionListNetFilterPresenter extends TreeNodeNetFilterPresenter {

    public StateTransitionListNetFilterPresenter(IFilterPresenter<Vector<TreeNode>> presenter) {
        super(presenter);
    }

    /**
     * The boolean only reports that a task was started, not that it succeeded. It is false when no
     * default arguments exist.
     */
    public boolean stateTransitionListDefNetFilter() {
        boolean searched = false;
        // A flag already set to true or false is left alone.
        if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter() == null)
            presenter.getBaseFilterPresenter().getAttributes().setIsLocalFilter(false);
        Map<String, String> filterArgs = getDefArgs();
        if (filterArgs != null && !filterArgs.isEmpty()) {
            TaskExecutor.execute(new TaskEvent<Void, Void, Void>() {

                @Override
                public void onPreExecute() {
                    presenter.getFilterView().hideInputKeyboard();
                    presenter.getRtx().showProgressDialog(getClass().getSimpleName(), QuaroraApplication.getInstance().getString(R.string.loading));

                }

                @Override
                public Void doInBackground(Void... params) {
                    // The fetch runs in the background, and its Vector replaces the presenter's
                    // current list.
                    presenter.setvList(presenter.getDataFromServer(filterArgs));
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // The refresh comes before the dismissal, so the dialog stays up while the
                    // view updates.
                    presenter.refreshViewAfterSearch();
                    presenter.getRtx().dismissProgressDialog(getClass().getSimpleName());

                }
            }, null);
            searched = true;
        }
        return searched;
    }

    /**
     * Merges the default arguments of all controllers into a single map with "$" and "#" removed
     * from every name. A name produced twice keeps the last value written.
     */
    private Map<String, String> getDefArgs() {
        Map<String, String> filterArgsMap = new HashMap<String, String>();
        List<IFilterController<String, String>> controllerList = getControllerList();
        for (IFilterController<String, String> controller : controllerList) {

            Map<String, String> args = controller.getDefFilterArgs();
            for (Map.Entry<String, String> kvEntry : args.entrySet()) {
                String key = kvEntry.getKey();
                // Commas win over semicolons when a key contains both.
                if (key.contains(",")) {
                    // For a date picker, a single value that is not the placeholder leaves these
                    // names out of the map.
                    if (controller instanceof FilterDatePickerController) {
                        // Comma-separated names take values by position. If a name has no matching
                        // value, it gets an empty value.
                        if (kvEntry.getValue().contains(",")) {
                            String[] keys = key.split(",");
                            // Trailing empty pieces vanish in split. For example, "$s$,$e$" with
                            // "3," yields s=3 and e="".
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
                        // Outside date pickers every name shares the value. For example, "$p$,$q$"
                        // with "x" gives p=x and q=x.
                        String[] keys = key.split(",");
                        for (String k : keys) {
                            filterArgsMap.put(k.replace("$", "").replace("#", ""), kvEntry.getValue());
                        }
                    }
                } else if (key.contains(";")) {
                    // Semicolon-separated names always share the value, whatever the controller
                    // type.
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
        // The caller starts a search only if this map is not empty.
        return filterArgsMap;
    }

}
