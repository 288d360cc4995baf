/*
 * Shows rows from a data source in a table widget, lets the user filter them, and writes edited
 * rows back to storage. initAttributes builds the view and TableView, and initTableData starts the
 * init_data task. In that task, init_data() loads rowList, mObjects and results and posts to
 * handle; handleMessage then fills the table and calls initSearchView. Search text, up to three
 * group spinners and a barcode scan each start a UICore.eventTask; execute narrows mObjects into
 * results, and filter posts back to handle so filterSuccess redraws. The getAll*, add*, upload*,
 * update* and insert* methods read each RowView in tableViews' commitList, using pc and dc to pick
 * the columns.
 */
package com.ixrenix.quarora.widget.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.CameraActivity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import com.ixrenix.quarora.util.StringEx;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.TableView;
import com.ixrenix.quarora.widget.TableView.RowView;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.TableFramLayoutAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.TableFramLayoutView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * One object plays every role: presenter, Handler callback for UI updates, click target for tab
 * buttons, and the execute, preExecute and postExecute target passed to UICore.eventTask. These
 * roles talk to each other only through the fields below, mainly rowList, mObjects, results and
 * the isFirstInit flags.
 */
public class TableFramLayoutPresenter implements IPresenter, Handler.Callback, OnClickListener, BasicUIEvent, PostExecuteEvent, PreExecuteEvent {
    /**
     * First-level group spinner. initSearchView takes it from the spinner layout or the search
     * layout, depending on sc and gn. filterGroup reads its selected position as an index into
     * codeGnList.
     */
    private Spinner groupView;
    /**
     * The first SpinnerPresenter among rtx.getAllPrsenters() whose id equals gn2. It stays null
     * when no presenter matches, and filterGroup2 then does nothing.
     */
    private SpinnerPresenter spinner2;
    /**
     * The first SpinnerPresenter whose id equals gn3. Its options fill getGroupView3 through
     * setGroupView3, and filterGroup3 filters on its selected key.
     */
    private SpinnerPresenter spinner3;
    private TableFramLayoutView view;
    private ExpressionParser ep;
    /**
     * Created in initAttributes and added to the view there. handleMessage adds it to tableViews
     * when init_data finishes, and filterSuccess redraws it.
     */
    private TableView tableView;
    /**
     * Stays null until the first init_data message arrives. Until then getAllItemobjs,
     * getAllRowobj and checkValue return empty or null results, and the save methods find no rows.
     */
    private List<TableView> tableViews = null;

    /**
     * Built with this as its callback, so filter and init_data() report back through handleMessage
     * on the looper of the thread that ran initAttributes.
     */
    private Handler handle;
    private GroupAdapter groupAdapter;

    /**
     * Entries of the first-level spinner, in spinner order. Index 0 is always the "all" entry with
     * a null key, and filterGroup uses the selected position to index this list directly, so the
     * two must stay aligned.
     */
    List<KeyValuePair> codeGnList;
    /**
     * Key column. Every collected row starts with an entry whose code is pc.getCi() and whose
     * value is RowView.getListId(); dc entries with the same code are skipped so the key is not
     * written twice.
     */
    public Pc pc = new Pc();
    /**
     * Columns read from each RowView, in this order, when rows are collected for saving or
     * uploading.
     */
    public List<Dc> dc = new ArrayList<Dc>();
    protected Rtx rtx = null;

    // 条件公式
    public ConditionUtil conditionUtil = null;

    // 是否显示每行统计数据
    private boolean isRowStat = false;

    public boolean isColStat = false;
    /**
     * 是否跟随焦点而选择布局
     */
    private boolean isCheckFouce = false;

    private SlidingDrawer slidingDrawer = null;

    public int fz_x = 0;
    public int fz_y = 0;

    /**
     * Message and task codes shared by execute, handleMessage, preExecute and postExecute. The
     * values only need to differ from each other.
     */
    private boolean parseEnd = false;
    private boolean isInitView = false;
    private final int init_data = 1004;
    /**
     * Each spinner's first onItemSelected after the listener is attached only sets its flag. Later
     * selections start a filter_group task, so filtering does not run once more while the spinners
     * are being set up.
     */
    private boolean isFirstInit = false;
    private boolean isFirstInit2 = false;
    private boolean isFirstInit3 = false;
    private final int filter_search = 1001;
    private final int filter_group = 1002;
    private final int filter_barcode = 1003;
    /**
     * Set by filterBarcode when no row matches or sc is blank. postExecute reads it for
     * filter_barcode, shows a "not found" toast and resets it to false.
     */
    private boolean qrcodeNoValue = false;
    /**
     * Evaluates the condition keys of codeGnList in filterGroup, once per row, against an
     * ExpressionParser built from that row's fields.
     */
    private ConditionUtil linkUtil;
    private boolean hasPanel;


    /**
     * Working set that the group filters narrow. filterGroup rebuilds it from rowList,
     * filterGroup2 and filterGroup3 shrink it, and filter reads it to produce results.
     */
    private Vector<Row> mObjects;
    /**
     * Rows currently shown. filter replaces it with the rows that match and filterSuccess draws
     * it. init_data() starts it as a copy of the full list.
     */
    private Vector<Row> results;
    /**
     * Full row list from the last init_data() run. The group and barcode filters always start from
     * it, and initSearchView reads it to find distinct group values.
     */
    private List<Row> rowList;

    /**
     * Text that filterBarcode finds for a scanned code. postExecute puts it into the filter box
     * and clears it to null, and setting that text fires the text watcher, which starts a normal
     * search.
     */
    private String searchContent;
    private TableFramLayoutAttributes attributes;

    /**
     * 初始化属性
     *
     * @param rtx
     * @param att
     */
    public TableFramLayoutPresenter(Rtx rtx, Attributes att) {
        // The constructor only stores rtx and parses the XML attributes. Views, the handler and
        // the condition utilities wait until initAttributes.
        this.rtx = rtx;
        attributes = new TableFramLayoutAttributes();
        attributes.addAttributes(rtx, att);
    }

    /**
     * 初始化各种属性
     *
     * @param ep
     * @param objects
     */
    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] objects) {

        // The view is created only when none exists and InitView() is false, so a view set up
        // earlier is reused.
        if (!isInitView && view == null) {
            view = new TableFramLayoutView(rtx);
        }
        linkUtil = new ConditionUtil(rtx);
        // Must come before any task that posts messages, because filter and init_data() send to
        // handle without a null check.
        handle = new Handler(this);
        this.ep = ep;
        tableView = new TableView(this, rtx);
        view.addView(tableView);
        // 初始化条件公式
        initConditionUtil(rtx);
        // The fz values come from the attributes. When getHasFz() is false they are overwritten
        // with 1,1, so a missing setting becomes one by one.
        setFz(attributes.getFz_X(), attributes.getFz_Y());
        if (!attributes.getHasFz()) {
            setFz(1, 1);
        }
        // Runs last, once the table, the condition utility and the fz values are ready, so rtx can
        // push the initial values into this presenter.
        rtx.updateDataValue(objects, this);

    }

    // 初始化table数据
    public void initTableData() {
        // The context must be a BasicSherlockActivity or the cast throws. No pre or post callbacks
        // are passed, so data arrives only through init_data() and handleMessage.
        BasicSherlockActivity activity = (BasicSherlockActivity) rtx.getContext();
        UICore.eventTask(this, activity, init_data, null, null);
    }

    private void initSearchView() {
        // Bar height in pixels, from the canvas width: 1080 gives 120, 800 gives 110, 480 gives
        // 80. Widths of 320 or less keep the default of 80.
        int width = 80;
        if (((UILogicHelper) rtx.getContext()).getCanvasWidth() > 1000) {
            width = 120;
        } else if (((UILogicHelper) rtx.getContext()).getCanvasWidth() > 720) {
            width = 110;
        } else if (((UILogicHelper) rtx.getContext()).getCanvasWidth() > 320) {
            width = 80;
        }
        //设置搜索栏的size和隐藏所有布局
        view.getSpinnerLayout().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, width));
        view.getSearchLayout().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, width));
        view.getSearchLayout().setVisibility(View.GONE);
        view.getSpinnerLayout().setVisibility(View.GONE);
        // A non-blank gn2 makes getGroupView3 visible, and a non-blank gn3 makes getGroupView2
        // visible. Either one also shows the spinner bar.
        if (StringUtil.isNotBlank(attributes.getGn2())) {
            view.getGroupView3().setVisibility(View.VISIBLE);
            view.getSpinnerLayout().setVisibility(View.VISIBLE);
        }

        if (StringUtil.isNotBlank(attributes.getGn3())) {
            view.getGroupView2().setVisibility(View.VISIBLE);
            view.getSpinnerLayout().setVisibility(View.VISIBLE);
        }

        //如果sc为0并且存在分组字段，取下拉框布局中的分组框，并且隐藏搜索栏
        if (attributes.getSc() != null && attributes.getSc().equals("0") && StringUtil.isNotBlank(attributes.getGn())) {
            groupView = (Spinner) view.getSpinnerLayout().findViewById(R.id.foldlist_group_view);
            view.getSearchLayout().setVisibility(View.GONE);
        } else if (attributes.getSc() != null && attributes.getSc().equals("0") && StringUtil.isBlank(attributes.getGn())) {
            groupView = (Spinner) view.getSearchLayout().findViewById(R.id.foldlist_group_view);
            view.getSearchLayout().setVisibility(View.GONE);
        } else {
            groupView = (Spinner) view.getSearchLayout().findViewById(R.id.foldlist_group_view);
            view.getSearchLayout().setVisibility(View.VISIBLE);
        }
        // 初始化分组选择框
        if (StringUtil.isNotBlank(attributes.getGn())) {
            groupView.setVisibility(View.VISIBLE);
            codeGnList = new ArrayList<KeyValuePair>();

            // Both branches add the same "all" entry with a null key. filterGroup treats position
            // 0 as no group filter.
            if (rowList == null || rowList.isEmpty()) {
                codeGnList.add(new KeyValuePair(null, "全部"));
            } else {
                codeGnList.add(new KeyValuePair(null, "全部"));
            }
            //判断是以条件组来分组的还是以单个字段来分组的
            if (attributes.getGn().contains(";")) {
                if (attributes.getGn().indexOf("|") != -1) {
                    String[] gns = attributes.getGn().split("\\|");
                    if (gns != null) {
                        for (int i = 0; i < gns.length; i++) {
                            String key = gns[i].substring(0, gns[i].lastIndexOf(";") + 1);
                            String value = gns[i].substring(gns[i].lastIndexOf(";") + 1);
                            codeGnList.add(new KeyValuePair(key, value));
                        }
                    }

                }
            } else {
                // Otherwise gn names a single field. Each row adds its value for that field once,
                // judged by Itemname. Rows with values A, B, A give the entries all, A, B, and
                // only the first field with a matching code in each row is read.
                for (int i = 0; i < rowList.size(); i++) {
                    Row row = rowList.get(i);
                    for (int j = 0; j < row.getField().length; j++) {
                        DictionaryObj dic = row.getField()[j];
                        boolean isExist = false;
                        //如果选择分组字段的值相同则不需要重复添加
                        if (dic.Itemcode.equals(attributes.getGn())) {
                            for (int k = 0; k < codeGnList.size(); k++) {
                                if (dic.Itemname.equals(codeGnList.get(k).Value)) {
                                    isExist = true;
                                    break;
                                } else {
                                    isExist = false;
                                }
                            }
                            if (!isExist) {
                                codeGnList.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
                            }
                            break;
                        }
                    }
                }
            }
            //将所有的分组设置到分组选择框中
            if (codeGnList != null && !codeGnList.isEmpty()) {
                groupAdapter = new GroupAdapter(rtx.getContext(), R.layout.sherlock_spinner_item, codeGnList);
                groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
                groupView.setAdapter(groupAdapter);
                groupView.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // The filter_group task runs filterGroup, filterGroup2, filterGroup3 and
                        // filter in that order and shows a loading message through preExecute.
                        if (isFirstInit) {
                            UICore.eventTask(TableFramLayoutPresenter.this, (RtxFragmentActivity) rtx.getContext(), TableFramLayoutPresenter.this, TableFramLayoutPresenter.this, filter_group, "查找数据中...", null);
                        }
                        isFirstInit = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }
        } else {
            groupView.setVisibility(View.GONE);
        }
        //搜索框的搜素监听
        view.getFilterView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UICore.eventTask(TableFramLayoutPresenter.this, (RtxFragmentActivity) rtx.getContext(), TableFramLayoutPresenter.this, TableFramLayoutPresenter.this, filter_search, null, null);

            }
        });
        view.getFilterView().setHint("输入内容搜索");
        //搜索框的触摸监听
        view.getFilterView().setOnTouchListener(new OnTouchListener() {

            // The touch handler forces focus and shows the soft keyboard. It returns false so the
            // EditText still handles the touch itself, for example moving the cursor.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) rtx.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                view.getFilterView().requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.showSoftInput(view.getFilterView(), InputMethodManager.SHOW_IMPLICIT);
                return false;
            }
        });
        //如果存在扫描字段就显示扫描布局，并添加点击监听
        if (StringUtil.isNotBlank(attributes.getCen())) {
            view.getButtonView().setVisibility(View.VISIBLE);
            view.getButtonView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rowList == null || rowList.isEmpty()) {
                        if (rtx.getContext() instanceof RtxFragmentActivity) {
                            rtx.getMyFrag().getCurrentActivity().showToastTips("数据库没有数据");
                        } else {
                            Toast.makeText(rtx.getContext(), "数据库没有数据", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent intent = new Intent(rtx.getContext(), CaptureActivity.class);
                        Bundle mBundle = new Bundle();
                        // Integer.parseInt throws NumberFormatException when the id is not
                        // numeric, and in that case no scan starts.
                        mBundle.putInt("textFieldId", Integer.parseInt(getId()));
                        intent.putExtras(mBundle);
                        if (rtx.getContext() instanceof RtxFragmentActivity) {
                            // From a fragment activity the result goes to the fragment, otherwise
                            // to the activity. Both use QrcodePresenter.SCAN_REQUEST as the
                            // request code.
                            rtx.getMyFrag().startActivityForResult(intent, QrcodePresenter.SCAN_REQUEST);
                        } else {
                            ((Activity) rtx.getContext()).startActivityForResult(intent, QrcodePresenter.SCAN_REQUEST);
                        }
                    }

                }
            });
        } else {
            view.getButtonView().setVisibility(View.GONE);
        }
        //设置二级分组的下拉框并且添加点击监听
        if (StringUtil.isNotBlank(attributes.getGn2())) {
            int i;
            for (i = 0; i < rtx.getAllPrsenters().size(); i++) {
                IPresenter temp = rtx.getAllPrsenters().get(i);

                if (!(temp instanceof SpinnerPresenter)) {
                    continue;
                }

                SpinnerPresenter spinner = (SpinnerPresenter) temp;
                if (spinner.getId().equals(attributes.getGn2())) {
                    spinner2 = spinner;

                    Vector<String> strv = new Vector<String>();
                    if (spinner != null) {
                        KeyValuePair[] options = spinner.getOptions();

                        for (int j = 0, l = options.length; j < l; j++) {
                            strv.add(options[j].Value);
                        }
                        Group2Adapter adapter = new Group2Adapter(rtx.getContext(), R.layout.sherlock_spinner_item, strv.toArray(new String[0]));
                        adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
                        view.getGroupView2().setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    break;
                }
            }


            if (view.getGroupView2() != null) {
                view.getGroupView2().setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        if (isFirstInit2) {
                            // The position is copied to the SpinnerPresenter and its own spinner,
                            // because filterGroup2 reads the chosen key from
                            // spinner2.getKeyValue(), not from this widget.
                            spinner2.setSelection(position);
                            spinner2.getSpinner().setSelection(position);
                            // A new second-level choice resets the third level. spinner3 is
                            // cleared, re-initialised and its options reloaded, because they may
                            // depend on the level-two value. This only runs when spinner3 has
                            // been found.
                            if (view.getGroupView3() != null && spinner3 != null) {
                                if (spinner3.getItem() != null) {
                                    spinner3.getItem().clear();
                                }
                                spinner3.setSelection(-1);
                                spinner3.init(rtx);
                                setGroupView3();
                            }

                            UICore.eventTask(TableFramLayoutPresenter.this, (RtxFragmentActivity) rtx.getContext(), TableFramLayoutPresenter.this, TableFramLayoutPresenter.this, filter_group, "查找数据中...", null);
                        }
                        isFirstInit2 = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            }

        }
        //设置三级分组的下拉框并且添加点击监听
        if (StringUtil.isNotBlank(attributes.getGn3())) {
            int i;

            for (i = 0; i < rtx.getAllPrsenters().size(); i++) {
                IPresenter temp = rtx.getAllPrsenters().get(i);

                if (!(temp instanceof SpinnerPresenter)) {
                    continue;
                }

                SpinnerPresenter spinner = (SpinnerPresenter) temp;
                if (spinner.getId().equals(attributes.getGn3())) {
                    spinner3 = spinner;

                    setGroupView3();
                    break;
                }
            }
            if (view.getGroupView3() != null) {
                view.getGroupView3().setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        if (isFirstInit3) {
                            // The position is copied into spinner3 for the same reason as level
                            // two, since filterGroup3 reads spinner3.getKeyValue().
                            spinner3.setSelection(position);
                            spinner3.getSpinner().setSelection(position);
                            UICore.eventTask(TableFramLayoutPresenter.this, (RtxFragmentActivity) rtx.getContext(), TableFramLayoutPresenter.this, TableFramLayoutPresenter.this, filter_group, "查找数据中...", null);
                        }
                        isFirstInit3 = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            }

        }


    }

    public void setFz(int fz_x, int fz_y) {
        this.fz_x = fz_x;
        this.fz_y = fz_y;
    }

    // 根据搜索框内容过滤数据
    private void filter() {
        // Text filter over mObjects. sc lists one or more column tokens separated by ";". Each
        // token loses its first and last character, so "(code)" becomes "code". A row is kept when
        // any collected value contains the box text. Empty text matches every row, since
        // indexOf("") is 0.
        try {
            // mObjects is normally set by init_data() or filterGroup. The copy from rowList covers
            // a first run before either has set it.
            if (mObjects == null) {
                mObjects = new Vector<Row>(rowList);
            }
            String prefixString = view.getFilterView().getText().toString();
            final int count = mObjects.size();
            final Vector<Row> newValues = new Vector<Row>(count);
            int j, k, l;
            String scStrM, scStr;
            String[] scArray = null;
            if (StringUtil.isNotBlank(attributes.getSc())) {
                if (attributes.getSc().contains(";")) {
                    scArray = attributes.getSc().split(";");
                } else {
                    scArray = new String[]{attributes.getSc()};
                }
            }
            for (int i = 0; i < count; i++) {
                final Row value = mObjects.get(i);
                DictionaryObj dic;
                ArrayList<String> valueList = new ArrayList<String>();
                // With one token, only the first field whose code matches is read. With several
                // tokens, every field whose code matches any token adds its value, in field order.
                if (scArray.length == 1) {
                    scStr = scArray[0].substring(1, scArray[0].length() - 1);
                    if (value.getField() != null) {
                        for (j = 0, l = value.getField().length; j < l; j++) {
                            dic = value.getField()[j];
                            if (dic.Itemcode.equals(scStr)) {
                                valueList.add(dic.Itemname);
                                break;
                            }
                        }
                    }

                } else {
                    if (value.getField() != null) {
                        for (j = 0, l = value.getField().length; j < l; j++) {
                            dic = value.getField()[j];
                            for (k = 0; k < scArray.length; k++) {
                                scStrM = scArray[k].substring(1, scArray[k].length() - 1);
                                if (dic.Itemcode.equals(scStrM)) {
                                    valueList.add(dic.Itemname);
                                    break;
                                }
                            }

                        }
                    }

                }
                // When several values match, the row is added once if there are several tokens,
                // because of the break. With a single token, valueList holds at most one value.
                if (valueList.size() == 1) {
                    if (valueList.get(0).indexOf(prefixString) != -1) {
                        newValues.add(value);
                    }
                } else {
                    String tempStr;
                    for (l = 0; l < valueList.size(); l++) {
                        tempStr = valueList.get(l);
                        if (tempStr.indexOf(prefixString) != -1) {
                            newValues.add(value);
                            if (scArray.length > 1) {
                                break;
                            }
                        }
                    }
                }
            }

            // An empty match clears the existing results vector in place rather than replacing it.
            if (newValues.size() > 0) {
                results = new Vector<Row>(newValues);
            } else {
                results.clear();
            }
            // When sc is "0" the text box is hidden, so results becomes every row left after group
            // filtering, whatever the text.
            if (attributes.getSc().equals("0")) {
                results = new Vector<Row>(mObjects);
            }

            // The redraw happens in handleMessage, through filterSuccess.
            handle.sendEmptyMessage(filter_search);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order follows the set's iteration order, which a HashSet does not define.
     */
    public Vector<Row> Set2Vector(Set<Row> oSet) {
        return new Vector<Row>(oSet);
    }

    // 一级分组过滤
    private void filterGroup() {
        // Rebuilds mObjects from rowList for the selected first-level group. Position 0 means all
        // rows. With a condition list, rows pass when linkUtil.parseCondition accepts the key
        // against the row's fields; rows with a blank key are dropped. Otherwise rows pass when
        // the gn field's Itemname equals the chosen label.
        try {
            // With no gn, mObjects keeps whatever the previous run left, so levels two and three
            // work on that set.
            if (StringUtil.isBlank(getGn())) {
                return;
            }
            int item = groupView.getSelectedItemPosition();

            Vector<Row> list = new Vector<Row>();
            if (item == 0) {
                mObjects = new Vector<Row>(rowList);
            } else {
                if (codeGnList != null) {
                    int i = 0;
                    list.clear();
                    String value;
                    String key;
                    Vector<Row> v = new Vector<Row>();
                    if (getGn().contains(";")) {
                        key = codeGnList.get(item).Key;
                        for (i = 0; i < rowList.size(); i++) {
                            Row row = rowList.get(i);
                            if (StringUtil.isNotBlank(key)) {
                                ExpressionParser tempExpress = new ExpressionParser(rtx, row.getField());
                                if (linkUtil.parseCondition(key, tempExpress)) {
                                    v.add(row);
                                }
                            }
                        }
                    } else {
                        Row row;
                        value = codeGnList.get(item).Value;
                        for (i = 0; i < rowList.size(); i++) {
                            row = rowList.get(i);
                            DictionaryObj dic;
                            if (row.getField() != null) {
                                for (int j = 0; j < row.getField().length; j++) {
                                    dic = row.getField()[j];
                                    if (dic.Itemcode.equals(getGn())) {
                                        if (dic.Itemname.equals(value)) {
                                            v.add(row);
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }

                    Row tempRow;
                    for (i = 0; i < v.size(); i++) {
                        tempRow = v.get(i);
                        list.add(tempRow);
                    }
                }
                // The old vector is cleared and then replaced by list, which is a separate object,
                // so the rows gathered here survive the clear.
                if (mObjects != null) {
                    mObjects.clear();
                    mObjects = list;
                } else {
                    mObjects = new Vector<Row>(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 二级分组过滤
    private void filterGroup2() {
        // Keeps rows of mObjects whose spinner2.getKey() column equals the chosen option's key.
        // The column position comes from the first row with fields and is used for every row, so
        // all rows must share one field order. The placeholder option leaves the set unchanged.
        try {
            if (view.getGroupView2() == null || spinner2 == null) {
                return;
            }
            Vector<Row> list = new Vector<Row>();

            Vector<Row> v = new Vector<Row>();
            String value = spinner2.getKeyValue().getKey();
            if (spinner2.getKeyValue().getValue().equals("请选择")) {
                mObjects = new Vector<Row>(mObjects);
                return;
            }
            int j, index = -1, i;
            for (i = 0; i < mObjects.size(); i++) {
                Row row = mObjects.get(i);
                DictionaryObj dic;
                if (row.getField() != null) {
                    for (j = 0; j < row.getField().length; j++) {
                        dic = row.getField()[j];
                        if (dic.Itemcode.equals(spinner2.getKey())) {
                            index = j;
                            break;
                        }
                    }
                    break;
                }

            }
            for (i = 0; i < mObjects.size(); i++) {
                Row row = mObjects.get(i);
                if (row.getField() != null && row.getField()[index].Itemname.equals(value)) {
                    v.add(row);
                }
            }
            Row tempRow;
            for (i = 0; i < v.size(); i++) {
                tempRow = v.get(i);
                list.add(tempRow);
            }
            if (mObjects != null) {
                mObjects.clear();
                mObjects = list;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 三级分组过滤
    private void filterGroup3() {
        // Same narrowing as filterGroup2, for spinner3. The placeholder check applies only when
        // something is selected and getKeyValue() is not null.
        try {
            if (view.getGroupView3() == null) {
                return;
            }
            Vector<Row> list = new Vector<Row>();

            Vector<Row> v = new Vector<Row>();
            if (spinner3.getSelected() != -1 && spinner3.getKeyValue() != null
                    && spinner3.getKeyValue().getValue().equals("请选择")) {
                mObjects = new Vector<Row>(mObjects);
                return;
            }
            String value = spinner3.getKeyValue().getKey();
            int j, index = -1, i;
            for (i = 0; i < mObjects.size(); i++) {
                Row row = mObjects.get(i);
                DictionaryObj dic;
                if (row.getField() != null) {
                    for (j = 0; j < row.getField().length; j++) {
                        dic = row.getField()[j];
                        if (dic.Itemcode.equals(spinner3.getKey())) {
                            index = j;
                            break;
                        }
                    }
                    break;
                }

            }
            for (i = 0; i < mObjects.size(); i++) {
                Row row = mObjects.get(i);
                if (row.getField() != null && row.getField()[index].Itemname.equals(value)) {
                    v.add(row);
                }
            }
            Row tempRow;
            for (i = 0; i < v.size(); i++) {
                tempRow = v.get(i);
                list.add(tempRow);
            }
            if (mObjects != null) {
                mObjects.clear();
                mObjects = list;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扫描过滤
    private void filterBarcode(String value) {
        // Finds the first row whose cen column contains the scanned text. The cen position comes
        // from the fields of rowList.get(1) and is used for every row; it stays 0 when no code
        // matches, ignoring case. Then it reads the single sc column of that row into
        // searchContent.
        Row row = null;
        int i = 0;
        int index = 0;
        Row tempRow;
        DictionaryObj[] indexObj;
        try {
            // CEN字段中的Key
            indexObj = rowList.get(1).getField();
            if (indexObj != null) {
                for (i = 0; i < indexObj.length; i++) {
                    if (indexObj[i].Itemcode.equalsIgnoreCase(attributes.getCen())) {
                        index = i;
                        break;
                    }
                }
            }
            for (i = 0; i < rowList.size(); i++) {
                tempRow = rowList.get(i);
                if (tempRow == null) {
                    // A null row ends the search early with no result and without setting
                    // qrcodeNoValue.
                    return;
                }
                if (tempRow.getField() == null) {
                    continue;
                }
                if (tempRow.getField()[index].Itemname.indexOf(value) != -1) {
                    row = rowList.get(i);
                    break;
                }
            }
            if (row == null || StringUtil.isBlank(attributes.getSc())) {
                qrcodeNoValue = true;
                return;
            }
            // The sc position is found the same way, after removing sc's first and last character.
            // It falls back to 0, the first field, when there is no match.
            index = 0;
            if (indexObj != null) {
                for (i = 0; i < indexObj.length; i++) {
                    if (indexObj[i].Itemcode.equalsIgnoreCase(attributes.getSc().substring(1, attributes.getSc().length() - 1))) {
                        index = i;
                        break;
                    }
                }
            }
            searchContent = row.getField()[index].Itemname;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab buttons from TabAdapter carry their position as an Integer tag. Clicks on views with
        // any other tag are ignored.
        Object obj = v.getTag();
        if (obj instanceof Integer) {
            setSelectedForGn((Integer) obj);
        }
    }

    /**
     * Replaces the sliding drawer's content with the table view at index i. An index outside
     * tableViews throws.
     */
    public void setSelectedForGn(int i) {

        LinearLayout v = (LinearLayout) slidingDrawer.getContent();
        v.removeAllViewsInLayout();
        v.addView(tableViews.get(i));
    }

    /**
     * Returns one flat list holding every collected row. Each row adds its key entry, one entry
     * per dc column other than the key, then whatever addOtherValue appends. For dc [id,name,qty]
     * with key id, a row adds id, name, qty and then its extras. With vt "1", unchanged rows are
     * skipped.
     */
    public Vector<DictionaryObj> getAllItemobjs(String vt) {
        Vector<DictionaryObj> selectedItems = new Vector<DictionaryObj>();
        if (tableViews != null) {
            int tl = tableViews.size();
            for (int h = 0; h < tl; h++) {
                TableView tableView = tableViews.get(h);

                final int l = tableView.commitList.size();

                try {
                    final int dcsize = dc.size();
                    for (int i = 0; i < l; i++) {
                        View v = tableView.commitList.get(i);
                        if (v instanceof RowView) {
                            RowView rv = (RowView) v;
                            if (vt != null && "1".equals(vt.trim()) && !rv.isTextChange()) {
                                continue;
                            }
                            DictionaryObj dobj1;
                            dobj1 = new Entity.DictionaryObj();
                            dobj1.Itemcode = pc.getCi();
                            dobj1.Itemname = ((RowView) v).getListId();
                            selectedItems.add(dobj1);

                            for (int j = 0; j < dcsize; j++) {
                                String ci = dc.get(j).ci;
                                if (ci.equals(pc.getCi())) {
                                    continue;
                                }
                                dobj1 = new Entity.DictionaryObj();
                                dobj1.Itemcode = ci;
                                String value = rv.getViewValue(ci);
                                // A missing value falls back to the row's first-row view and then
                                // to "", so every dc column gets an entry.
                                if (value == null && rv.getFirstRowView() != null) {
                                    value = rv.getFirstRowView().getViewValue(ci);// 拷贝firstrowview值
                                }
                                if (value == null) {
                                    value = "";
                                }

                                dobj1.Itemname = value;

                                selectedItems.add(dobj1);
                            }

                            rv.addOtherValue(selectedItems);
                        }
                    }
                } catch (Exception e) {

                }
            }
            return selectedItems;
        }
        return selectedItems;
    }

    /**
     * Collects image UUIDs from dc columns whose m is "5", with the same changed-only rule for vt
     * "1". Returns null, not an empty vector, when nothing is found.
     */
    public Vector<String> getImageFileName(String vt) {
        Vector<String> vs = new Vector<String>();
        if (tableViews != null) {
            int tl = tableViews.size();
            for (int h = 0; h < tl; h++) {
                TableView tableView = tableViews.get(h);
                final int l = tableView.commitList.size();
                try {
                    final int dcsize = dc.size();
                    for (int i = 0; i < l; i++) {
                        View v = tableView.commitList.get(i);
                        if (v instanceof RowView) {
                            RowView rv = (RowView) v;
                            if (vt != null && "1".equals(vt.trim()) && !rv.isTextChange()) {
                                continue;
                            }

                            for (int j = 0; j < dcsize; j++) {
                                if (String.valueOf(5).equals(dc.get(j).getM())) {
                                    String ci = dc.get(j).ci;
                                    if (ci.equals(pc.getCi())) {
                                        continue;
                                    }
                                    String value = rv.getImageUUid(ci);
                                    if (value == null && rv.getFirstRowView() != null) {
                                        value = rv.getFirstRowView().getImageUUid(ci);
                                    }
                                    if (value != null && !"".equals(value)) {
                                        vs.add(value);
                                        vs.add(value);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        if (vs.size() <= 0) {
            vs = null;
        }
        return vs;
    }

    /**
     * Builds one RowObj per commit entry, in the same column order as getAllItemobjs. Returns null
     * when no entry was collected.
     */
    public RowObj[] getAllRowobj(String vt) {
        RowObj[] rows = null;
        List<RowObj> list = new ArrayList<RowObj>();
        Entity ey = new Entity();
        if (tableViews != null) {
            int tl = tableViews.size();
            for (int h = 0; h < tl; h++) {
                TableView tableView = tableViews.get(h);

                final int l = tableView.commitList.size();

                try {
                    final int dcsize = dc.size();
                    for (int i = 0; i < l; i++) {
                        View v = tableView.commitList.get(i);

                        // A new entry list is made per committed view. A view that is not a
                        // RowView still adds a RowObj, with empty Values.
                        Vector<DictionaryObj> selectedItems = new Vector<DictionaryObj>();
                        if (v instanceof RowView) {
                            RowView rv = (RowView) v;
                            if (vt != null && "1".equals(vt.trim()) && !rv.isTextChange()) {
                                continue;
                            }
                            DictionaryObj dobj1 = new Entity.DictionaryObj();
                            dobj1.Itemcode = pc.getCi();
                            dobj1.Itemname = ((RowView) v).getListId();
                            selectedItems.add(dobj1);

                            for (int j = 0; j < dcsize; j++) {
                                String ci = dc.get(j).ci;
                                if (ci.equals(pc.getCi())) {
                                    continue;
                                }
                                dobj1 = new Entity.DictionaryObj();
                                dobj1.Itemcode = ci;
                                String value = rv.getViewValue(ci);
                                if (value == null && rv.getFirstRowView() != null) {
                                    value = rv.getFirstRowView().getViewValue(ci);// 拷贝firstrowview值
                                }
                                if (value == null) {
                                    value = "";
                                }

                                dobj1.Itemname = value;

                                selectedItems.add(dobj1);
                            }

                            rv.addOtherValue(selectedItems);
                        }
                        RowObj r = new Entity.RowObj();
                        r.Values = selectedItems.toArray(new Entity.DictionaryObj[0]);

                        list.add(r);

                    }
                } catch (Exception e) {
                }
            }

        }
        if (list.size() > 0) {
            rows = list.toArray(new RowObj[0]);
        }
        return rows;
    }

    // 检查非空数据
    public List<String> checkValue() {
        List<String> strs = null;
        if (tableViews != null) {
            int tl = tableViews.size();
            for (int h = 0; h < tl; h++) {
                TableView tableView = tableViews.get(h);
                Iterator<String> iterable = tableView.naMap.keySet().iterator();
                while (iterable.hasNext()) {
                    String key = iterable.next();
                    List<TextView> list = tableView.naMap.get(key);
                    if (list != null) {
                        int l = list.size();

                        for (int i = 0; i < l; i++) {
                            TextView tv = list.get(i);
                            String text = tv.getText().toString();
                            if (text == null || "".equals(text.trim())) {
                                if (strs == null) {
                                    strs = new ArrayList<String>();
                                }
                                strs.add(key);
                                break;
                            }
                        }
                    }
                }

            }

        }
        return strs;
    }

    /**
     * One table row. It holds the display cells, a key id and the source fields that the filters
     * search by Itemcode. type defaults to NO_TITLE.
     */
    public static class Row {
        /**
         * 行头类型
         */
        public final static int TITLE = 0;
        public final static int NO_TITLE = 1;

        private int type = NO_TITLE;
        private String keyId = null;
        // 行中单元格的map
        public Map<String, View> cellMap = new HashMap<String, View>();
        private Entity.DictionaryObj[] field = null;

        private Cell[] cell;

        public Row(Cell[] cell, String keyId, Entity.DictionaryObj[] field) {
            this.cell = cell;
            this.keyId = keyId;
            this.field = field;
        }

        public int getSize() {
            return cell.length;
        }

        /**
         * Returns null for an index at or past the end. A negative index throws.
         */
        public Cell getCellValue(int i) {
            if (i >= cell.length) {
                return null;
            }
            return cell[i];
        }

        public Cell[] getCell() {
            return cell;
        }

        public void setCell(Cell[] cell) {
            this.cell = cell;
        }

        public String getKeyId() {
            return this.keyId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Entity.DictionaryObj[] getField() {
            return field;
        }

        public void setField(Entity.DictionaryObj[] field) {
            this.field = field;
        }
    }

    /**
     * One table cell. The constructor sets the value, key, type and display strings. stat, v and
     * title start at their defaults and change only through the setters.
     */
    public static class Cell {
        /**
         * 字段类型 0:默认，1:表示字符串,2为可编辑字符串，3为单选
         */
        public final static int DEFAULT = 0;
        public final static int STRING = 1;
        public final static int INPUT = 2;
        public final static int CHOICE = 3;
        public final static int LINK = 4;
        public final static int CAPTUER = 5;
        public final static int SPINNER = 6;
        public final static int RADIOGROUP = 7;
        public final static int NUMERAL = 21;
        public final static int DECIMALS = 22;
        /**
         * 单元格的值,根据不同的类型,其实例也不同
         */
        private Object value;

        public Cell(Object value, String key, int type, String focusStr, String h, String tf, String na) {
            this.value = value;
            this.type = type;
            this.key = key;
            this.focusStr = focusStr;
            this.h = h;
            this.tf = tf;
            this.na = na;
        }

        private boolean isFocus = false;

        private String key = null;
        private int type = STRING;// 数据类型 1 为string
        private String h = null;
        private String focusStr = null;// 焦点时显示的值
        private int stat = 0;
        private String v = null;
        private String tf = null;
        private String na = null;
        private String title = null;

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isFocus() {
            return isFocus;
        }

        public void setFocus(boolean isFocus) {
            this.isFocus = isFocus;
        }

        public String getFocusStr() {
            return focusStr;
        }

        public void setFocusStr(String focusStr) {
            this.focusStr = focusStr;
        }

        /**
         * getM and setM read and write the cell type, one of the constants above.
         */
        public int getM() {
            return type;
        }

        public void setM(int type) {
            this.type = type;
        }

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }

        public int getStat() {
            return stat;
        }

        public void setStat(int stat) {
            this.stat = stat;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getTf() {
            return tf;
        }

        public void setTf(String tf) {
            this.tf = tf;
        }

        public String getNa() {
            return na;
        }

        public void setNa(String na) {
            this.na = na;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Key-column description. ci is the column code written as the first entry of every collected
     * row.
     */
    public static class Pc {
        private String ci = null;
        private String m = "0";
        private String value = null;

        public String getCi() {
            return ci;
        }

        public void setCi(String ci) {
            this.ci = ci;
        }

        public String getM() {
            return m;
        }

        public void setM(String m) {
            this.m = m;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Description of one collected column. isSt is set by the constructor, and getCi gives the
     * code looked up in each RowView.
     */
    public static class Dc {
        private String ci = null;
        private String m = "0";
        private String h = null;
        private String focus = null;
        private String na = null;
        private String tf = null;
        private String stat = null;
        private String l = null;
        private String value = null;
        private boolean isSt = false;
        private String v = null;

        public Dc(boolean isSt) {
            this.isSt = isSt;
        }

        public String getCi() {
            return ci;
        }

        public void setCi(String ci) {
            this.ci = ci;
        }

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }

        public String getFocus() {
            return focus;
        }

        public void setFocus(String focus) {
            this.focus = focus;
        }

        public String getNa() {
            return na;
        }

        public void setNa(String na) {
            this.na = na;
        }

        public String getL() {
            return l;
        }

        public void setL(String l) {
            this.l = l;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getTf() {
            return tf;
        }

        public void setTf(String tf) {
            this.tf = tf;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public boolean isSt() {
            return isSt;
        }

        public void setSt(boolean isSt) {
            this.isSt = isSt;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getM() {
            return m;
        }

        /**
         * "0" is stored as "1" and other values are kept. getM returns "0" only while setM has
         * never been called.
         */
        public void setM(String m) {
            this.m = "0".equals(m) ? "1" : m;
        }
    }

    public String getDs() {
        return attributes.getDs();
    }

    public void setDs(String ds) {
        attributes.setDs(ds);
    }

    public String getGn() {
        return attributes.getGn();
    }

    public void setGn(String gn) {
        attributes.setGn(gn);
    }

    public String getGn2() {
        return attributes.getGn2();
    }

    public void setGn2(String gn2) {
        attributes.setGn2(gn2);
    }

    public String getGn3() {
        return attributes.getGn3();
    }

    public void setGn3(String gn3) {
        attributes.setGn3(gn3);
    }

    public Pc getPc() {
        return pc;
    }

    public void setPc(Pc pc) {
        this.pc = pc;
    }

    public List<Dc> getDc() {
        return dc;
    }

    public void setDc(List<Dc> dc) {
        this.dc = dc;
    }

    public String getCen() {
        return attributes.getCen();
    }

    public void setCen(String cen) {
        attributes.setCen(cen);
    }

    public String getSc() {
        return attributes.getSc();
    }

    public void setSc(String sc) {
        attributes.setSc(sc);
    }

    /**
     * Creates the utility only once. Later calls keep the existing one, even with a different rtx.
     */
    public void initConditionUtil(Rtx rtx) {
        if (conditionUtil == null) {
            conditionUtil = new ConditionUtil(rtx);
        }
    }

    public ConditionUtil getConditionUtil() {
        return conditionUtil;
    }

    public boolean isRowStat() {
        return isRowStat;
    }

    public void setRowStat(boolean isRowStat) {
        this.isRowStat = isRowStat;
    }

    public boolean isColStat() {
        return isColStat;
    }

    public void setColStat(boolean isColStat) {
        this.isColStat = isColStat;
    }

    public boolean isCheckFouce() {
        return isCheckFouce;
    }

    public void setCheckFouce(boolean isCheckFouce) {
        this.isCheckFouce = isCheckFouce;
    }

    public List<TableView> getTableViews() {
        return tableViews;
    }

    public void setTableViews(List<TableView> tableViews) {
        this.tableViews = tableViews;
    }

    public int getFz_x() {
        return fz_x;
    }

    public int getFz_y() {
        return fz_y;
    }

    public boolean isParseEnd() {
        return parseEnd;
    }

    public void setParseEnd(boolean parseEnd) {
        this.parseEnd = parseEnd;
    }

    /**
     * Read-only cell text that carries an extra code string alongside what it shows.
     */
    public static class TableText extends TextView {
        private String tableCodeText = null;

        public TableText(Context context) {
            super(context);
        }

        public String getTableCodeText() {
            return tableCodeText;
        }

        public void setTableCodeText(String tableCodeText) {
            this.tableCodeText = tableCodeText;
        }

    }

    public static class TableEditText extends EditText {
        private String tableCodeText = null;

        public TableEditText(Context context) {
            super(context);
        }

        public String getTableCodeText() {
            return tableCodeText;
        }

        public void setTableCodeText(String tableCodeText) {
            this.tableCodeText = tableCodeText;
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            setLongClickable(false);
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_UP makes the field focusable in touch mode and allows long click only when
            // the edge flags equal 100. ACTION_MOVE turns long click off. The superclass always
            // gets the event after these checks.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    setFocusableInTouchMode(true);
                    if (event.getEdgeFlags() == 100) {
                        setLongClickable(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    setLongClickable(false);
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Checkbox cell drawn with two images. It returns trueValue when checked and falseValue
     * otherwise, and the defaults are "1" and "0".
     */
    public static class TableCheckBox extends LinearLayout implements OnClickListener {
        private String trueValue = "1";
        private String falseValue = "0";
        private boolean selected = false;
        private ImageView img = null;
        private RowView rowView = null;

        public TableCheckBox(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setOrientation(LinearLayout.VERTICAL);
            setFocusable(true);
            img = new ImageView(context);
            addView(img);
            img.setImageResource(R.drawable.btn_check_off_pressed);
            setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (!selected) {
                img.setImageResource(R.drawable.btn_check_on);
                selected = true;
            } else {
                img.setImageResource(R.drawable.btn_check_off_pressed);
                selected = false;
            }
            // Marking the row as changed makes collection with vt "1" include it. setValue does
            // not mark it, so loading a value is not counted as a change.
            if(rowView!=null){
                rowView.setTextChange(true);
            }
        }

        public RowView getRowView() {
            return rowView;
        }

        public void setRowView(RowView rowView) {
            this.rowView = rowView;
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            if (focused) {
                setBackgroundResource(R.drawable.input_over);
            } else {
                setBackgroundDrawable(null);
            }
        }

        public void setValue(String value) {
            // Any value other than trueValue, including null, shows the box unchecked.
            if (trueValue.equals(value)) {
                img.setImageResource(R.drawable.btn_check_on);
                selected = true;
            } else {
                img.setImageResource(R.drawable.btn_check_off_pressed);
                selected = false;
            }
        }

        public String getValue() {
            return selected ? trueValue : falseValue;
        }

        public String getT() {
            return trueValue;
        }

        public void setT(String t) {
            this.trueValue = t;
        }

        public String getF() {
            return falseValue;
        }

        public void setF(String f) {
            this.falseValue = f;
        }

    }

    public static class TableCPButton extends Button implements OnClickListener {
        private Rtx rtx = null;
        public UUID img_id = null;

        public TableCPButton(Context context, Rtx rtx) {
            super(context);
            setText("拍照");
            this.rtx = rtx;
            setOnClickListener(this);
        }

        /**
         * Starts CameraActivity with a random int id and the current image UUID, or null when no
         * image has been saved yet. The request code is 1112. The button then stores itself in
         * rtx.cpButton.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CameraActivity.class);

            int id = (new Random()).nextInt();
            intent.putExtra("table_imageId", id);

            // 尚未保存图片时传入null
            intent.putExtra("tableUUID", img_id == null ? null : img_id.toString());
            if (getContext() instanceof RtxFragmentActivity) {
                rtx.getMyFrag().startActivityForResult(intent, 1112);
            } else {
                ((Activity) getContext()).startActivityForResult(intent, 1112);
            }
            rtx.cpButton = (TableCPButton) v;
        }

        /**
         * Each call makes a fresh UUID, so saving again writes a new file under the current
         * account and img_id points to the newest one.
         */
        public void save(byte[] date) {
            img_id = UUID.randomUUID();
            FileManager.saveImage(AppContext.getInstance().getEAccount(), img_id.toString(), date);
        }

    }

    /**
     * Gives one Button per table view, labelled with its tab text and tagged with its position, so
     * clicks reach onClick and setSelectedForGn.
     */
    class TabAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tableViews.size();
        }

        @Override
        public TableView getItem(int position) {
            return tableViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new Button(rtx.getContext());
                convertView.setOnClickListener(TableFramLayoutPresenter.this);
            }
            ((Button) convertView).setText(getItem(position).getTab());
            convertView.setTag(position);

            return convertView;
        }

    }

    /**
     * Writes every collected row into the local table for dataSourceID. It takes the table name,
     * title and io from the first rtx.getDataMap() entry whose element 0 matches. Each row is
     * aligned to the stored table titles, then added, or updated when rtx finds a row with the
     * same key column. Returns false at the first failure.
     */
    public boolean addLocalDateForTable(String dataSourceID, String c_id, int st, String dm, boolean tip, int se, String vt) {
        Rtx rtx = this.rtx;
        boolean isneedCreat = false;

        // A value of se equal to 0 or 1 suppresses the error messages below. Any other value shows
        // them.
        boolean isCanSubmit = rtx.checkSubmitValue(se);
        if (!isCanSubmit) {
            return false;
        }

        String title = "";
        String localTableName = "";
        String io = "";

        // 查找数据源对应的本地表信息
        for (int j = 0; j < rtx.getDataMap().size(); j++) {
            Object[] o = rtx.getDataMap().elementAt(j);
            if (!o[0].equals(dataSourceID)) {
                continue;
            }
            localTableName = (String) o[1];
            title = (String) o[2];
            io = (String) o[5];
            break;
        }

        // 没有表头直接返回
        if (title == null || "".equals(title) || "".equals(localTableName)) {
            if (1 != se && se != 0)
                rtx.showSysMes("无法执行!");
            return false;
        }

        String[] titiles = rtx.filterIO(StringUtil.split(title, ';'), StringUtil.split(io, ';'), "i");

        // isneedCreat is false in this method, so the titles always come from
        // RichTextDB.getTableTitle next.
        if (isneedCreat) {
            boolean isTitlef = RichTextDB.creatDataSource(titiles, localTableName, AppContext.getInstance().getEAccount());

            if (!isTitlef) {
                if (1 != se && se != 0)
                    rtx.showSysMes("操作失败!");
                return false;
            }
        }

        titiles = RichTextDB.getTableTitle(AppContext.getInstance().getEAccount(), localTableName);

        boolean tipUpdate = true;

        DictionaryObj[] generateKeyValues = rtx.generateKeyValues();

        try {


            List<TableView> tableViews = this.getTableViews();

            if (tableViews != null) {
                int tl = tableViews.size();
                if (tl > 0) {
                    Pc pc = this.getPc();//主键
                    List<Dc> dc = this.getDc();//所有显示字段
                    for (int h = 0; h < tl; h++) {
                        TableView tableView = tableViews.get(h);
                        if (tableView == null) {
                            continue;
                        }

                        int l = tableView.commitList.size();
                        final int dcsize = dc.size();

                        DictionaryObj[] dictionaryobjs;
                        DictionaryObj[] objRows = null;
                        DictionaryObj[] objs;
                        boolean isUpdate = false;

                        // With column statistics on, the last commit entry is left out.
                        if (isColStat) {
                            l--;
                        }
                        for (int i = 0; i < l; i++) {
                            View v = tableView.commitList.get(i);

                            Vector<DictionaryObj> formKeyValue = new Vector<DictionaryObj>();
                            // A non-RowView entry adds no form values, so only the generated key
                            // values are looked up and written for it.
                            if (v instanceof RowView) {
                                RowView rv = (RowView) v;
                                if (vt != null && "1".equals(vt.trim()) && !rv.isTextChange()) {
                                    continue;
                                }
                                DictionaryObj dobj11 = new Entity.DictionaryObj();
                                dobj11.Itemcode = pc.getCi();
                                dobj11.Itemname = ((RowView) v).getListId();
                                formKeyValue.add(dobj11);

                                for (int j = 0; j < dcsize; j++) {
                                    String ci = dc.get(j).getCi();
                                    if (ci.equals(pc.getCi())) {
                                        continue;
                                    }
                                    dobj11 = new Entity.DictionaryObj();
                                    dobj11.Itemcode = ci;
                                    String value1 = rv.getViewValue(ci);
                                    if (value1 == null && rv.getFirstRowView() != null) {
                                        value1 = rv.getFirstRowView().getViewValue(ci);// 拷贝firstrowview值
                                    }
                                    if (value1 == null) {
                                        value1 = "";
                                    }

                                    dobj11.Itemname = value1;

                                    formKeyValue.add(dobj11);
                                }

                                rv.addOtherValue(formKeyValue);
                            }

                            // 合并行数据与生成的键值，跳过空项
                            Vector<DictionaryObj> vtemp = new Vector<DictionaryObj>();
                            if (formKeyValue != null) {
                                for (int j = 0, ll = formKeyValue.size(); j < ll; j++) {
                                    if (formKeyValue.get(j) != null) {
                                        vtemp.add(formKeyValue.get(j));
                                    }
                                }
                            }

                            if (generateKeyValues != null) {
                                for (int j = 0; j < generateKeyValues.length; j++) {
                                    if (generateKeyValues[j] == null) {
                                        continue;
                                    }
                                    vtemp.add(generateKeyValues[j]);
                                }
                            }

                            dictionaryobjs = vtemp.toArray(new DictionaryObj[0]);

                            {

                                // Sets rtx.objRowAndIndex. A non-null value means a stored row
                                // matches the key column, and its element 0 is that row and
                                // element 1 its index.
                                if (!rtx.findRowByKeyvalue(dictionaryobjs, localTableName, new String[]{pc.getCi()})) {
                                    return false;
                                }

                                isUpdate = rtx.objRowAndIndex != null;

                                objRows = isUpdate ? ((RowObj) rtx.objRowAndIndex[0]).Values : null;

                                objs = new DictionaryObj[titiles.length];
                                int index = 0;

                                // Each title takes the first entry that StringEx.isStrInString
                                // accepts for it. Otherwise it takes the stored row's value at the
                                // same position when updating, or an empty value. With titles
                                // [id,name,qty] and entries id and name, qty comes from stored
                                // position 2 or is "".
                                for (int j = 0; j < titiles.length; j++) {
                                    boolean isfind = false;
                                    for (int k = 0; k < dictionaryobjs.length; k++) {

                                        if (StringEx.isStrInString(dictionaryobjs[k].Itemcode, titiles[j])) {
                                            isfind = true;
                                            objs[index] = dictionaryobjs[k];

                                            break;
                                        }
                                    }
                                    if (!isfind) {
                                        if (objRows != null) {
                                            DictionaryObj temp = new Entity.DictionaryObj();
                                            temp.Itemcode = titiles[j];
                                            temp.Itemname = "";
                                            if (objRows.length > j && objRows[j] != null) {
                                                temp = objRows[j];
                                            }

                                            objs[index] = temp;

                                        } else {
                                            DictionaryObj temp = new Entity.DictionaryObj();
                                            temp.Itemcode = titiles[j];
                                            temp.Itemname = "";

                                            objs[index] = temp;
                                        }

                                    }
                                    index++;
                                }
                                RowObj row = new Entity.RowObj();

                                row.Values = objs;
                                if (!isUpdate) {

                                    if (!RichTextDB.addRow(AppContext.getInstance().getEAccount(), localTableName, row)) {
                                        if (1 != se && se != 0)
                                            rtx.showSysMes("添加失败!");
                                        return false;
                                    }
                                } else {
                                    // The confirmation is asked once per call, on the first row
                                    // that needs an update. That answer then applies to every
                                    // later update.
                                    if (tipUpdate) {

                                        ((UILogicHelper) rtx.getContext()).setWaiting(true);
                                        rtx.dismissDialog();
                                        rtx.UIHandler.sendMessage(Message.obtain(rtx.UIHandler, 9, "数据已存在，是否进行更新操作！"));
                                        rtx.waitMessageBoxOK();

                                        tipUpdate = false;
                                    }
                                    // The update runs only when getmsgStyle() returns 60. With any
                                    // other value the row is left unchanged and the loop goes on.
                                    if (((UILogicHelper) rtx.getContext()).getmsgStyle() == 60
                                            && !RichTextDB.updateRow(AppContext.getInstance().getEAccount(), localTableName,
                                            row, (String) rtx.objRowAndIndex[1])) {
                                        if (1 != se && se != 0)
                                            rtx.showSysMes("操作失败!");
                                        return false;
                                    }
                                }

                            }

                        }
                    }
                }

            }
            if (tip) {
                rtx.showToastSysMes("操作成功");
                ((UILogicHelper) rtx.getContext()).waitAlertIsShow();
            }

            return true;

        } catch (Exception e) {
        }

        if (1 != se && se != 0)
            rtx.showSysMes("操作失败");
        return false;
    }

    // 上传事务

    public boolean uploadTransactionDateForTable(String c_id, int st, String dm, String ds2, boolean tip, int se, String vt) {
        if (!rtx.checkSubmitValue(se)) {
            return false;
        }

        boolean isUpoladEnc = false;
        if (ds2 == null || "ds2".equals(ds2)) {
            if (1 != se && se != 0)
                rtx.showSysMes("无法执行操作");
            return false;
        }
        String title = "";
        String localTableName = "";
        String io = "";
        // 查找数据源对应的本地表信息
        for (int j = 0; j < rtx.getDataMap().size(); j++) {
            Object[] o = rtx.getDataMap().elementAt(j);
            if (!o[0].equals(ds2)) {
                continue;
            }
            localTableName = (String) o[1];
            title = (String) o[2];
            io = (String) o[5];
            if ("1".equals((String) o[7])) {
                isUpoladEnc = true;
            }
            break;
        }

        if (title.equals("") || title == null) {
            if (1 != se && se != 0)
                rtx.showSysMes("无法执行操作");
            return false;
        }

        Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();
        Vector<DictionaryObj[]> tempRow = new Vector<DictionaryObj[]>();

        // 筛选需要上传的字段
        String[] outCell = rtx.filterIO(StringUtil.split(title, ';'), StringUtil.split(io, ';'), "i");
        if (outCell == null || outCell.length == 0) {
            if (1 != se && se != 0)
                rtx.showSysMes("无法执行操作无上传字段");
            return false;
        }

        // 加入static变量值
        DictionaryObj[] generateKeyValues = rtx.generateKeyValues();

        List<TableView> tableViews = this.getTableViews();

        if (tableViews != null) {
            int tl = tableViews.size();
            if (tl > 0) {
                Pc pc = this.getPc();//主键
                List<Dc> dc = this.getDc();//所有显示字段
                for (int h = 0; h < tl; h++) {
                    TableView tableView = tableViews.get(h);
                    if (tableView == null) {
                        continue;
                    }

                    int l = tableView.commitList.size();
                    final int dcsize = dc.size();

                    DictionaryObj[] dictionaryobjs;
                    DictionaryObj dobj1;
                    for (int i = 0; i < l; i++) {
                        View v = tableView.commitList.get(i);

                        Vector<DictionaryObj> formKeyValue = new Vector<DictionaryObj>();
                        if (v instanceof RowView) {
                            RowView rv = (RowView) v;
                            if (vt != null && "1".equals(vt.trim()) && !rv.isTextChange()) {
                                continue;
                            }
                            dobj1 = new Entity.DictionaryObj();
                            dobj1.Itemcode = pc.getCi();
                            dobj1.Itemname = ((RowView) v).getListId();
                            formKeyValue.add(dobj1);

                            for (int j = 0; j < dcsize; j++) {
                                String ci = dc.get(j).getCi();
                                if (ci.equals(pc.getCi())) {
                                    continue;
                                }
                                dobj1 = new Entity.DictionaryObj();
                                dobj1.Itemcode = ci;
                                String value1 = rv.getViewValue(ci);
                                if (value1 == null && rv.getFirstRowView() != null) {
                                    value1 = rv.getFirstRowView().getViewValue(ci);// 拷贝firstrowview值
                                }
                                if (value1 == null) {
                                    value1 = "";
                                }

                                dobj1.Itemname = value1;

                                formKeyValue.add(dobj1);
                            }

                            rv.addOtherValue(formKeyValue);
                        }

                        // 合并行数据与生成的键值，跳过空项

                        Vector<DictionaryObj> vtemp = new Vector<DictionaryObj>();
                        if (formKeyValue != null) {
                            for (int j = 0, ll = formKeyValue.size(); j < ll; j++) {
                                if (formKeyValue.get(j) != null) {
                                    vtemp.add(formKeyValue.get(j));
                                }
                            }
                        }

                        if (generateKeyValues != null) {
                            for (int j = 0; j < generateKeyValues.length; j++) {
                                if (generateKeyValues[j] == null) {
                                    continue;
                                }
                                vtemp.add(generateKeyValues[j]);
                            }
                        }

                        dictionaryobjs = vtemp.toArray(new DictionaryObj[0]);


                        // Slot 0 always holds id_DB, copied from the first entry whose code
                        // matches, or empty. Slot k+1 holds output field k from the last matching
                        // entry, because the inner loop does not break. For outCell [a,b] the
                        // layout is [id_DB, a, b].
                        DictionaryObj[] tempobj = new DictionaryObj[outCell.length + 1];
                        DictionaryObj id_DB = new Entity.DictionaryObj();
                        id_DB.Itemcode = "id_DB";
                        id_DB.Itemname = "";
                        for (int j = 0; j < dictionaryobjs.length; j++) {
                            if (StringEx.isStrInString(dictionaryobjs[j].Itemcode, "id_DB")) {
                                id_DB.Itemcode = dictionaryobjs[j].Itemcode;
                                id_DB.Itemname = dictionaryobjs[j].Itemname;
                                break;
                            }
                        }
                        tempobj[0] = id_DB;

                        for (int icell = 0; icell < outCell.length; icell++) {
                            boolean isFind = false;
                            for (int j = 0; j < dictionaryobjs.length; j++) {
                                if (dictionaryobjs[j] == null) {
                                    continue;
                                }

                                if (StringEx.isStrInString(dictionaryobjs[j].Itemcode, outCell[icell])) {
                                    DictionaryObj dtemp = new Entity.DictionaryObj();
                                    dtemp.Itemcode = dictionaryobjs[j].Itemcode;
                                    dtemp.Itemname = dictionaryobjs[j].Itemname;

                                    tempobj[icell + 1] = dtemp;
                                    isFind = true;
                                }
                            }
                            if (!isFind) {
                                DictionaryObj dtemp = new Entity.DictionaryObj();
                                dtemp.Itemcode = outCell[icell];
                                dtemp.Itemname = "";

                                tempobj[icell + 1] = dtemp;
                            }
                        }
                        tempRow.addElement(rtx.addUserNumber(tempobj));
                    }
                }

            }
        }


        if (tempRow.size() == 0) {
            if (1 != se && se != 0)
                rtx.showSysMes("无数据上传");
            return false;
        }
        // Each record is wrapped as the backupfields of its own DictionaryObj. The request carries
        // all rows that way, with Values left null.
        DictionaryObj[] backupfields = new DictionaryObj[tempRow.size()];
        for (int i = 0; i < backupfields.length; i++) {
            DictionaryObj[] tempFields = tempRow.elementAt(i);
            DictionaryObj backupfield = new Entity.DictionaryObj();
            backupfield.backupfields = tempFields;
            backupfields[i] = backupfield;
        }

        dsmi.DataSourceID = ds2;
        dsmi.Values = null;
        dsmi.OperateType = 0;
        dsmi.Conditions = "";
        dsmi.Relations = null;
        dsmi.backupfields = backupfields;
        // 加入发送队列
        if (st == 0) {

            if (!FileOperation.checkSDcard()) {
                if (1 != se && se != 0)
                    rtx.showSysMes("无法上传，请插入sd卡！");
                ((UILogicHelper) rtx.getContext()).waitAlertIsShow();
                return false;
            } else if (Handle.send.size() >= Integer.parseInt(AppContext.getInstance().systemsetArrary[3])) {

                ((UILogicHelper) rtx.getContext()).setWaiting(true);
                rtx.dismissDialog();

                rtx.UIHandler.sendMessage(Message.obtain(rtx.UIHandler, 9, "队列已满,是否即时提交？"));
                rtx.waitMessageBoxOK();

                if (((UILogicHelper) rtx.getContext()).getmsgStyle() != 60) {
                    return false;
                } else {
                    st = 1;
                }
                if (!AppContext.getInstance().isOnLine()) {
                    rtx.loading("请稍候...");
                    rtx.showSysMes("您当前为离线状态,只能进行离线操作或者重新登录!");
                    return false;
                }
            }
        } else {
            if (!AppContext.getInstance().isOnLine()) {
                rtx.showSysMes("您当前为离线状态,只能进行离线操作或者重新登录!");
                return false;
            }
        }
        return rtx.saveOrsendCurrQueue(dsmi, localTableName, st, false, isUpoladEnc, se);

    }

    /**
     * Calls rtx.updateDataSource once per collected row and stops at the first false. Returns
     * false when no row was reached, with a message unless se is 0 or 1, and true after all rows
     * succeed.
     */
    public boolean updateDataSourceForTable(String dataSourceID, String c_id, int st, String dm, boolean tip, boolean isAdd, int se, String vt) {

        try {
            boolean isChange = false;
            // 加入static变量值
            DictionaryObj[] generateKeyValues = rtx.generateKeyValues();

            List<TableView> tableViews = this.getTableViews();

            if (tableViews != null) {
                int tl = tableViews.size();
                if (tl > 0) {
                    Pc pc = this.getPc();//主键
                    List<Dc> dc = this.getDc();//所有显示字段
                    for (int h = 0; h < tl; h++) {
                        TableView tableView = tableViews.get(h);
                        if (tableView == null) {
                            continue;
                        }

                        int l = tableView.commitList.size();
                        final int dcsize = dc.size();

                        DictionaryObj[] dictionaryobjs;
                        DictionaryObj dobj1;
                        for (int i = 0; i < l; i++) {
                            View v = tableView.commitList.get(i);

                            Vector<DictionaryObj> formKeyValue = new Vector<DictionaryObj>();
                            if (v instanceof RowView) {
                                RowView rv = (RowView) v;
                                if (vt != null && "1".equals(vt.trim()) && !rv.isTextChange()) {
                                    continue;
                                }
                                dobj1 = new Entity.DictionaryObj();
                                dobj1.Itemcode = pc.getCi();
                                dobj1.Itemname = ((RowView) v).getListId();
                                formKeyValue.add(dobj1);

                                for (int j = 0; j < dcsize; j++) {
                                    String ci = dc.get(j).getCi();
                                    if (ci.equals(pc.getCi())) {
                                        continue;
                                    }
                                    dobj1 = new Entity.DictionaryObj();
                                    dobj1.Itemcode = ci;
                                    String value1 = rv.getViewValue(ci);
                                    if (value1 == null && rv.getFirstRowView() != null) {
                                        value1 = rv.getFirstRowView().getViewValue(ci);// 拷贝firstrowview值
                                    }
                                    if (value1 == null) {
                                        value1 = "";
                                    }

                                    dobj1.Itemname = value1;

                                    formKeyValue.add(dobj1);
                                }

                                rv.addOtherValue(formKeyValue);
                            }

                            // 合并行数据与生成的键值，跳过空项

                            Vector<DictionaryObj> vtemp = new Vector<DictionaryObj>();
                            if (formKeyValue != null) {
                                for (int j = 0, ll = formKeyValue.size(); j < ll; j++) {
                                    if (formKeyValue.get(j) != null) {
                                        vtemp.add(formKeyValue.get(j));
                                    }
                                }
                            }

                            if (generateKeyValues != null) {
                                for (int j = 0; j < generateKeyValues.length; j++) {
                                    if (generateKeyValues[j] == null) {
                                        continue;
                                    }
                                    vtemp.add(generateKeyValues[j]);
                                }
                            }

                            isChange = true;

                            dictionaryobjs = vtemp.toArray(new DictionaryObj[0]);

                            // Earlier rows stay updated when a later one fails, since each row is
                            // sent on its own.
                            if (!rtx.updateDataSource(dataSourceID, c_id, st, dm, dictionaryobjs, false, isAdd, se)) {
                                return false;
                            }
                        }
                    }
                }

            }

            if (!isChange) {
                if (1 != se && se != 0)
                    rtx.showSysMes("无操作数据");
                return false;
            } else {
                if (tip) {
                    rtx.showToastSysMes("操作成功");
                }

                return true;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Same row collection as updateDataSourceForTable, but it calls rtx.insertDataSource. It
     * returns true even when no rows were collected.
     */
    public boolean insertDataSourceForTable(String dataSourceID, String c_id, int st, String dm, boolean tip, boolean isAdd, int se, String vt) {

        try {
            // 加入static变量值
            DictionaryObj[] generateKeyValues = rtx.generateKeyValues();

            List<TableView> tableViews = this.getTableViews();

            if (tableViews != null) {
                int tl = tableViews.size();
                if (tl > 0) {
                    Pc pc = this.getPc();//主键
                    List<Dc> dc = this.getDc();//所有显示字段
                    for (int h = 0; h < tl; h++) {
                        TableView tableView = tableViews.get(h);
                        if (tableView == null) {
                            continue;
                        }

                        int l = tableView.commitList.size();
                        final int dcsize = dc.size();

                        DictionaryObj[] dictionaryobjs;
                        DictionaryObj dobj1;
                        for (int i = 0; i < l; i++) {
                            View v = tableView.commitList.get(i);

                            Vector<DictionaryObj> formKeyValue = new Vector<DictionaryObj>();
                            if (v instanceof RowView) {
                                RowView rv = (RowView) v;
                                if (vt != null && "1".equals(vt.trim()) && !rv.isTextChange()) {
                                    continue;
                                }
                                dobj1 = new Entity.DictionaryObj();
                                dobj1.Itemcode = pc.getCi();
                                dobj1.Itemname = ((RowView) v).getListId();
                                formKeyValue.add(dobj1);

                                for (int j = 0; j < dcsize; j++) {
                                    String ci = dc.get(j).getCi();
                                    if (ci.equals(pc.getCi())) {
                                        continue;
                                    }
                                    dobj1 = new Entity.DictionaryObj();
                                    dobj1.Itemcode = ci;
                                    String value1 = rv.getViewValue(ci);
                                    if (value1 == null && rv.getFirstRowView() != null) {
                                        value1 = rv.getFirstRowView().getViewValue(ci);// 拷贝firstrowview值
                                    }
                                    if (value1 == null) {
                                        value1 = "";
                                    }

                                    dobj1.Itemname = value1;

                                    formKeyValue.add(dobj1);
                                }

                                rv.addOtherValue(formKeyValue);
                            }

                            // 合并行数据与生成的键值，跳过空项

                            Vector<DictionaryObj> vtemp = new Vector<DictionaryObj>();
                            if (formKeyValue != null) {
                                for (int j = 0, ll = formKeyValue.size(); j < ll; j++) {
                                    if (formKeyValue.get(j) != null) {
                                        vtemp.add(formKeyValue.get(j));
                                    }
                                }
                            }

                            if (generateKeyValues != null) {
                                for (int j = 0; j < generateKeyValues.length; j++) {
                                    if (generateKeyValues[j] == null) {
                                        continue;
                                    }
                                    vtemp.add(generateKeyValues[j]);
                                }
                            }

                            dictionaryobjs = vtemp.toArray(new DictionaryObj[0]);

                            if (!rtx.insertDataSource(dataSourceID, c_id, st, dm, dictionaryobjs, false, isAdd, se)) {
                                return false;
                            }
                        }
                    }
                }

            }

            if (tip) {
                rtx.showToastSysMes("操作成功");
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case filter_search:
                filterSuccess();
                break;
            case init_data:

                if (tableViews == null) {

                    tableViews = new ArrayList<TableView>();
                }

                // Each init_data message adds the same tableView again. The collect methods then
                // read its commitList once per copy.
                tableViews.add(tableView);
                //判断是否有数据
                if (results != null) {
                    view.getLayout().setVisibility(View.GONE);
                    tableView.setListData(results);
                } else {
                    view.getImage().setBackgroundResource(R.drawable.ic_empty);
                    view.getText().setText("暂无数据");
                }
                initSearchView();
                if (attributes.getSc() != null && attributes.getSc().equals("0")) {
                    view.getFilterView().setVisibility(View.GONE);
                } else {
                    view.getFilterView().setVisibility(View.VISIBLE);
                }
                break;

        }
        return false;
    }

    /**
     * Copies spinner3's current option labels, in order, into getGroupView3. It is called again
     * after a level-two change, since spinner3.init may produce new options.
     */
    private void setGroupView3() {
        Vector<String> strv = new Vector<String>();

        if (spinner3 != null) {
            KeyValuePair[] options = spinner3.getOptions();

            for (int j = 0, l = options.length; j < l; j++) {
                strv.add(options[j].Value);
            }
            Group2Adapter adapter = new Group2Adapter(rtx.getContext(), R.layout.sherlock_spinner_item, strv.toArray(new String[0]));
            adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            view.getGroupView3().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void filterByBarcode(String value) {
        // value reaches execute as obj and then filterBarcode. The dialog text shows while it
        // runs, and postExecute closes the dialog.
        UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(), this, this, filter_barcode, "查找数据中...", value);
    }

    public LinearLayout getSearchLayout() {
        return view.getSearchLayout();
    }

    public LinearLayout getSpinnerLayout() {
        return view.getSpinnerLayout();
    }

    public LinearLayout getLayout() {
        return view.getLayout();
    }

    // 去除重复项并保持原有顺序
    public static List<String> removeDuplicateWithOrder(List<String> arlList) {
        // Removes repeats in place and keeps the first occurrence, comparing by toString.
        // [b,a,b,c] becomes [b,a,c]. A null element throws NullPointerException.
        Set<String> set = new HashSet<String>();
        List<String> newList = new ArrayList<String>();
        Iterator<String> iter = arlList.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (set.add(element.toString())) {
                newList.add(element.toString());
            }
        }
        arlList.clear();
        arlList.addAll(newList);
        return arlList;
    }

    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case filter_search:
                filterGroup();
                filter();
                break;

            case filter_group:
                filterGroup();
                filterGroup2();
                filterGroup3();
                filter();
                break;

            case filter_barcode:
                filterBarcode((String) obj);
                break;

            case init_data:
                init_data();
                break;
        }

    }

    private void init_data() {
        // A blank ds skips loading, so no init_data message is sent and the table never gets data.
        if (getDs() == null || "".equals(getDs().trim())) {
            return;
        }
        String Conditions = null;
        RowObj[] obj = null;
        DictionaryObj[] dic = rtx.getQueryKeyValueByIO(getDs());
        try {
            // An AppException is dropped and obj stays null. getTableDate is still called with the
            // null.
            obj = rtx.getdata(AppContext.getInstance().getEAccount(), getDs(), 1, dic, true, Conditions);
        } catch (AppException e) {

        }

        // Every row is walked using the column count of the first row. The literal string "null"
        // becomes "" so it never shows in the table or matches a search.
        if (obj != null && obj.length > 0) {
            int length = obj.length;
            int l = obj[0].Values.length;
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < l; j++) {
                    if (obj[i].Values[j].Itemname != null) {
                        boolean equals = obj[i].Values[j].Itemname.equals("null");
                        if ((obj[i].Values[j].Itemname == null) | equals) {
                            obj[i].Values[j].Itemname = "";
                        }

                    }

                }
            }
        }
        // 将查询到的数据转换为表格行
        List<Row> list = conditionUtil.getTableDate(obj, this, rtx.leMap, ep);
        // Three separate lists are built, so narrowing mObjects or replacing results never changes
        // rowList.
        rowList = list;
        mObjects = new Vector<Row>(rowList);
        results = new Vector<Row>(list);

        handle.sendEmptyMessage(init_data);
    }

    @Override
    public void postExecute(Object obj) {
        // Element 0 holds the task's message code as text. Only filter_barcode has extra work
        // here, and the dialog closes for every code.
        Object[] postobj = (Object[]) obj;
        int mes = Integer.parseInt(postobj[0].toString());

        switch (mes) {
            case filter_barcode:
                if (qrcodeNoValue) {
                    qrcodeNoValue = false;
                    if (rtx.getContext() instanceof RtxFragmentActivity) {
                        rtx.getMyFrag().getCurrentActivity().showToastTips("找不到该记录");
                    } else {
                        Toast.makeText(rtx.getContext(), "找不到该记录", Toast.LENGTH_LONG).show();
                    }
                }
                if (searchContent != null) {
                    // Setting the text fires afterTextChanged, which starts a filter_search with
                    // the scanned value.
                    view.getFilterView().setText(searchContent);
                    view.getFilterView().selectAll();
                    InputMethodManager imm = (InputMethodManager) rtx.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    view.getFilterView().requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.showSoftInput(view.getFilterView(), InputMethodManager.SHOW_IMPLICIT);
                    searchContent = null;
                }
                break;
        }
        ((RtxFragmentActivity) rtx.getContext()).destroyDialog();
    }

    private void filterSuccess() {
        try {

            // An empty result clears the table rather than leaving the old rows. A toast then
            // gives counts based on rowList and results.
            if (results.size() > 0) {
                tableView.addRowViews(results);
            } else {
                tableView.clearRowViews();
            }
            ((RtxFragmentActivity) rtx.getContext()).showToastTips("在" + (rowList.size() - 1) + "条记录中找到" + results.size()
                    + "个");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void preExecute(int mes, Object obj) {
        // Only filter_group shows a loading dialog before it runs.
        switch (mes) {
            case filter_group:
                ((RtxFragmentActivity) rtx.getContext()).loading("查找数据中...");
                break;
        }

    }

    public Vector<Row> getResults() {
        return results;
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {
        // This presenter has no onChange logic of its own, so ConditionUtil handles the
        // change-click for it.
        ConditionUtil.onclickByOnChange(rtx, (IPresenter) this, null);
    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void setFocusChange(boolean isChange) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter view) {
        ConditionUtil.setFocusWidget(rtx, view);
    }

    @Override
    public int getQ() {
        // These IPresenter members return fixed values, and their setters ignore the argument.
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    @Override
    public String getRd() {
        return "";
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return "";
    }

    @Override
    public void setVi(String vi) {

    }

    @Override
    public int getNa() {
        return 0;
    }

    @Override
    public void setNa(String na) {

    }

    @Override
    public String getKey() {
        return attributes.getKey();
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public Object getValue() {
        return "";
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return hasPanel;
    }

    @Override
    public void setPanel(boolean hasPanel) {
        this.hasPanel = hasPanel;
    }

    @Override
    public void setValue(DictionaryObj obj) {

    }

    @Override
    public boolean showSubmitTips(int se) {
        List<String> titles = checkValue();
        StringBuffer sb = null;
        if (titles != null) {
            for (int j = 0, l = titles.size(); j < l; j++) {
                if (j == 0) {
                    sb = new StringBuffer();
                    sb.append('[');
                }
                sb.append(titles.get(j));
                if (j < l - 1) {
                    sb.append('、');
                }

                if (j == l - 1) {
                    sb.append(']');
                }

            }

        }
        if (sb != null) {
            if (1 != se && se != 0)
                rtx.showSysMes(sb.toString() + "列存在为空的数据，请输入数据后再处理");
            return true;

        }

        return false;
    }

    public void initMonopolizeValue(String key, Vector<TreeNode> nodes, String parsevalue, TextView textView) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }


    @Override
    public void setGroup(boolean hasGroup) {

    }

    @Override
    public boolean InitView() {
        return this.isInitView;
    }

    @Override
    public void setInitView(boolean isInit) {
        this.isInitView = isInit;
    }


    /**
     * Spinner adapter for codeGnList that shows each entry's Value in black at size 18. Both
     * getView and getDropDownView inflate a new view on every call and ignore convertView. The
     * drop-down rows add padding.
     */
    public class GroupAdapter extends ArrayAdapter<KeyValuePair> {
        private List<KeyValuePair> objects;
        private int textViewResourceId;
        private Context context;

        public GroupAdapter(Context context, int textViewResourceId,
                            List<KeyValuePair> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            this.textViewResourceId = textViewResourceId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(textViewResourceId, parent, false);
            TextView tv = (TextView) view;
            tv.setTextSize(18);

            tv.setTextColor(Color.rgb(0, 0, 0));
            tv.setText(objects.get(position).Value);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(textViewResourceId, parent, false);
            TextView tv = (TextView) view;

            tv.setTextSize(18);
            tv.setPadding(10, 10, 0, 10);

            tv.setTextColor(Color.rgb(0, 0, 0));
            tv.setText(objects.get(position).Value);
            return view;
        }

    }

    /**
     * Same layout and styling as GroupAdapter, over a plain String array of option labels for the
     * second and third level spinners.
     */
    public class Group2Adapter extends ArrayAdapter<String> {
        private String[] objects;
        private int textViewResourceId;
        private Context context;

        public Group2Adapter(Context context, int textViewResourceId,
                             String[] objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            this.textViewResourceId = textViewResourceId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(textViewResourceId, parent, false);
            TextView tv = (TextView) view;
            tv.setTextSize(18);

            tv.setTextColor(Color.rgb(0, 0, 0));
            tv.setText(objects[position]);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(textViewResourceId, parent, false);
            TextView tv = (TextView) view;

            tv.setTextSize(18);
            tv.setPadding(10, 10, 0, 10);

            tv.setTextColor(Color.rgb(0, 0, 0));
            tv.setText(objects[position]);
            return view;
        }

    }

}
