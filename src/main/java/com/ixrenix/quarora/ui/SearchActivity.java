/*
 * Keeps a search history for each account and presenter in a private text file, shows it newest
 * first in a list under an action-bar SearchView, and returns the chosen query to the caller. The
 * file holds one JSON object per line with a "content" key. getHistory parses the file,
 * getReversedHistory flips it for display, and storeHistory or updateStoreHistory rewrite it on
 * submit. The adapter is bound to the temData list, so each filter or clear changes that list in
 * place and then calls notifyDataSetChanged. A submit, typed or picked from the list, saves the
 * query, sets the QUERYFROMHISTORY result and finishes the activity.
 */
package com.ixrenix.quarora.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.DisplayUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BasicSherlockActivity {

    /**
     * Result code that submit passes to setResult; the returned intent carries "id" and
     * "queryText".
     */
    public static final int QUERYFROMHISTORY = 3301;

    /**
     * Presenter id from the launching intent; it helps name the history file and is echoed back in
     * the result.
     */
    private String id;
    private String oldQuery;
    private BaseAdapter adapter;
    /**
     * Last list loaded by getHistory or getReversedHistory, which reassign it on every call. Right
     * after initData it is the very same list object as temData.
     */
    private List<Map<String, String>> data;
    private TextView textView;
    private SearchView searchView;
    private ListView listView;
    private LinearLayout footerView;
    /**
     * History file under getFilesDir() named from the account and presenter id, for example
     * account 12 and presenter 7 give 12_7.txt, so each pair has its own history.
     */
    private File file;
    /**
     * List the adapter displays; it is only changed in place (clear, add, addAll), so the
     * SimpleAdapter keeps pointing at it.
     */
    private List<Map<String, String>> temData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("presenterId");
        String userId = String.valueOf(UserProxy.getEAccount());
        oldQuery = getIntent().getStringExtra("oldQuery");
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setContentView(R.layout.activity_search);
        String path = getFilesDir() + File.separator + userId + "_" + id + ".txt";
        file = new File(path);
        initView();
        // initView must run first, because initData binds the adapter to listView and may show
        // textView.
        initData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.history_list);
        textView = (TextView) findViewById(R.id.search_text);
    }

    private void initData() {
        temData = getReversedHistory();
        adapter = new SimpleAdapter(this, temData, android.R.layout.simple_list_item_1, new String[] { "content" }, new int[] { android.R.id.text1 });
        // The clear-history footer is added only when there is something to clear; an empty or
        // missing file shows the placeholder text instead.
        if (temData.size() > 0) {
            addFooterView();
        } else {
            showNoHistoryText();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // the footer ("clear history") sits right after the last entry
                if (position == temData.size()) {
                    // Empties the list and also deletes the file, then hides the keyboard and
                    // shows the empty-history text.
                    clearData();
                    hideInputKeyboard();
                    showNoHistoryText();
                } else {
                    // Passing true submits through onQueryTextSubmit, which saves the entry and
                    // finishes the activity.
                    searchView.setQuery(temData.get(position).get("content"), true);

                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_search, menu);
        searchViewInit(menu);
        // The SearchView exists only once the menu is inflated, so oldQuery is restored here;
        // false fills the box without submitting it.
        if (!TextUtils.isEmpty(oldQuery)) {
            searchView.setQuery(oldQuery, false);
        }
        return true;
    }

    private void searchViewInit(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        // Not iconified and already expanded, so the text box is open as soon as the screen
        // appears.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        SearchView.SearchAutoComplete searchPlate = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchPlate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the platform's search IME action; returning false leaves the event
                // unconsumed.
                if (actionId == 3) {
                    String queryText = v.getText().toString().trim();
                    try {
                        submit(queryText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        searchPlate.setTextColor(Color.GREEN);
        searchPlate.setHint("在此输入搜索内容");
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true consumes the close request, so the close button does not collapse
                // the view.
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                int i;
                // Non-empty text filters a fresh reversed read of the file by substring match and
                // drops the footer. Example: history abc, xbz, q with text "b" shows abc and xbz.
                if (newText != null && !"".equals(newText)) {
                    // Before any filtering temData and data are the same list, so this clear
                    // empties data too; the next line reassigns data either way.
                    temData.clear();
                    data = getReversedHistory();
                    for (i = 0; i < data.size(); i++) {
                        if (data.get(i).get("content").contains(newText))
                            temData.add(data.get(i));
                    }
                    RemoveFooterView();
                    adapter.notifyDataSetChanged();

                } else {
                    // Empty text restores the unfiltered list. If temData and data are still one
                    // object, this clear empties data as well, and the else branch rereads the
                    // file.
                    temData.clear();
                    if (data.size() > 0) {
                        temData.addAll(data);
                    } else {
                        temData.addAll(getReversedHistory());
                    }
                    if (temData.size() > 0)
                        addFooterView();
                    adapter.notifyDataSetChanged();

                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                String queryText;
                try {
                    queryText = query.trim();
                    submit(queryText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Reuses the footer built on the first call; otherwise it builds a full-width LinearLayout
     * holding one centred 20sp label with 2dp padding. Its list position equals temData.size(),
     * which the item click handler relies on.
     */
    public void addFooterView() {
        if (footerView != null) {
            listView.addFooterView(footerView);
        } else {
            footerView = new LinearLayout(SearchActivity.this);
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AppCompatTextView clearHistory = new AppCompatTextView(SearchActivity.this);
            clearHistory.setText("清除历史记录");
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            clearHistory.setLayoutParams(lParams);
            clearHistory.setTextSize(20);
            clearHistory.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            int dp_2 = DisplayUtils.dip2px(SearchActivity.this, 2);
            clearHistory.setPadding(dp_2, dp_2, dp_2, dp_2);
            footerView.addView(clearHistory);
            listView.addFooterView(footerView);
        }
    }

    /**
     * Hides the soft keyboard for the SearchView's window, then drops its focus.
     */
    public void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }

        searchView.clearFocus();
    }

    public void RemoveFooterView() {
        listView.removeFooterView(footerView);
    }

    public void showNoHistoryText() {
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the shown list and footer and notifies the adapter so the list redraws empty, then
     * deletes the file.
     */
    public void clearData() {
        temData.clear();
        RemoveFooterView();
        adapter.notifyDataSetChanged();
        clearHistory();
    }

    /**
     * Returns the zero-based index in file order (oldest first) of the first entry whose map holds
     * query as a value, or -1. Example: lines a, b, c and query b give 1. Through getHistory it
     * also replaces data.
     */
    public int getQueryPosition(String query) {
        ListIterator<Map<String, String>> it = getHistory().listIterator();
        int pos = 0;
        while (it.hasNext()) {
            Map<String, String> itemData = it.next();
            if (itemData.containsValue(query))
                return pos;
            pos++;
        }
        pos = -1;
        return pos;
    }

    /**
     * Appends one JSON line; once the file already has 10 or more lines it keeps the newest 9 and
     * rewrites the file, so it holds at most 10. Returns false on an IOException.
     */
    public boolean storeHistory(String searchString) {
        boolean flag = true;
        try {
            FileOutputStream fout = new FileOutputStream(file, true);
            int count = countFileLine(file);
            // keep only the most recent entries once the file is full
            if (countFileLine(file) >= 10) {
                String temString = readAfterLine(count - 10);
                searchString = temString + searchString;
                // Opening without append truncates the file before the kept lines and the new
                // entry are written.
                fout = new FileOutputStream(file);
            }
            byte b[] = searchString.getBytes();
            for (byte aB : b) {
                fout.write(aB);
            }
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Moves an existing entry to the end of the file, making it newest: lines before pos, then
     * lines after pos, then the new line. Example: a, b, c with pos 1 becomes a, c, b.
     */
    public boolean updateStoreHistory(String searchString, int pos) {
        boolean flag = false;
        try {
            String temString1 = readBeforeLine(pos);
            String temString2 = readAfterLine(pos);
            searchString = temString1 + temString2 + searchString;
            byte b[] = searchString.getBytes();
            FileOutputStream fout = new FileOutputStream(file);
            for (byte aB : b) {
                fout.write(aB);
            }
            fout.close();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;

    }

    /**
     * An empty query is not stored but still produces a result and closes the screen; both callers
     * catch the declared Exception.
     */
    public void submit(String queryText) throws Exception {
        if (!queryText.equals("")) {
            int pos = getQueryPosition(queryText);
            String JSONString = getJsonString(queryText);
            if (-1 != pos) {
                updateStoreHistory(JSONString, pos);
            } else {
                storeHistory(JSONString);
            }
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("id", id);
        mIntent.putExtra("queryText", queryText);
        setResult(SearchActivity.QUERYFROMHISTORY, mIntent);
        hideInputKeyboard();
        finish();
    }

    /**
     * Builds the one-line record with a "content" key, ending in a newline, which getHistory
     * parses line by line and countFileLine counts. Returns null if building the JSON fails.
     */
    public String getJsonString(String searchString) {
        JSONObject jsonObject = new JSONObject();
        String JSONString;
        try {
            jsonObject.put("content", searchString);
            JSONString = jsonObject.toString() + "\n";
        } catch (JSONException e) {
            JSONString = null;
            e.printStackTrace();
        }
        return JSONString;
    }

    /**
     * Counts newline bytes in 1024-byte chunks, so a last line without a trailing newline is not
     * counted.
     */
    public int countFileLine(File file) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        byte[] c = new byte[1024];
        int count = 0;
        int readChars;
        while ((readChars = is.read(c)) != -1) {
            for (int i = 0; i < readChars; i++) {
                // 注意是'\n',不是"\n"
                if (c[i] == '\n')
                    ++count;
            }
        }
        is.close();
        return count;
    }

    /**
     * Returns the first lines lines, each ending in a newline, and stops early at end of file. 0
     * gives an empty string; an IOException gives null.
     */
    public String readBeforeLine(int lines) {
        String temString = "";
        String tempOutput = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            for (int i = 0; i < lines; i++) {
                temString = reader.readLine();
                if (temString == null)
                    break;
                tempOutput = tempOutput + temString + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
            tempOutput = null;
        }
        return tempOutput;
    }

    /**
     * Skips lines plus one lines and returns the rest, each newline-terminated, so
     * readAfterLine(pos) leaves out the line at index pos. Returns null on an IOException.
     */
    public String readAfterLine(int lines) {

        int times = 0;
        String temString = "";
        String tempOutput = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while (times <= lines) {
                reader.readLine();
                times++;
            }
            while ((temString = reader.readLine()) != null) {
                tempOutput = tempOutput + temString + "\n";
            }
        } catch (IOException e) {
            tempOutput = null;
            e.printStackTrace();
        }
        return tempOutput;
    }

    /**
     * Parses each line as JSON into a map with the single key content, in file order, and stores
     * the list in data. A missing or empty file has length 0 and gives an empty list. A line that
     * fails to parse ends the read, keeping the entries before it.
     */
    public List<Map<String, String>> getHistory() {
        String tempString = null;
        data = new ArrayList<Map<String, String>>();
        if (file.length() > 0) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                Map<String, String> map;
                while ((tempString = reader.readLine()) != null) {
                    map = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(tempString);
                    String content = jsonObject.getString("content");
                    map.put("content", content);
                    data.add(map);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Reverses in place, so the returned list, which is also data, runs newest first.
     */
    public List<Map<String, String>> getReversedHistory() {
        data = getHistory();
        Collections.reverse(data);
        return data;
    }

    /**
     * Returns File.delete's result, false when there was no file; the next storeHistory creates
     * the file again.
     */
    public boolean clearHistory() {
        return file.delete();
    }
}
