package com.ixrenix.quarora.sheet.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.Group2Adapter;
import com.ixrenix.quarora.data.GroupAdapter;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.sheet.MyRecyclerView;
import com.ixrenix.quarora.sheet.dataset.SheetStyle;
import com.ixrenix.quarora.sheet.dataset.TopBarStyle;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.CaseInsensitiveHashMap;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.SheetAttributes;
import com.ixrenix.quarora.widget.presenters.FilterPresenter;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;
import com.ixrenix.quarora.widget.presenters.SpinnerPresenter;
import com.ixrenix.quarora.widget.views.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quarora.baseutils.StringUtil;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 
 * <b>功能描述：表头表格绘制类</b><br>
 * 相关设置(1一般的顶部tip,2列表的搜索,3列表的过滤)<br>
 * 输入框控件<br>
 * <br>
 */
public class OuterBarViewManager {
    private static final int FILTER_DATA_BY_GROUP = 1011;
    private static final int FILTER_DATA_BY_SEARCH = 1010;
    private static final int FILTER_SCAN = 1013;
    private static final int FILTER_ALL = 1017;
    private static final int FILTER_RADIOLIST = 1018;

    private static final String TAG = OuterBarViewManager.class.getSimpleName();

    private int mTopBarType;
    public final static int TYPE_TOP_NONE = 1;
    public final static int TYPE_TOP_COMPOUND_BAR = 2;
    public final static int TYPE_TOP_MULTI_FILTER_BAR = 3;

    private boolean isEditing = false;
    private int mBoundEditTextHeight;

    private FilterPresenter mFilterPresenter;
    private CleanFilterContainerView newFilterView;
    private FilterView mFilterView;

    /** 表头的分组搜索依然使用旧版本的Spinner来实现 */
    private Spinner groupView;
    private Spinner gnGroupView3;
    private GroupAdapter groupAdapter;
    private List<KeyValuePair> codeGnList;

    private SheetView mSheetView;
    private SheetPresenter mSheetPresenter;
    private Activity activity;
    private SpinnerPresenter spinner3;
    private SpinnerPresenter spinner2;


    private TopBarStyle topBarStyle;
    private EditText mBoundEditText;
    private String[] dateTimeString;

    private int beforeDecimal = -1;//输入框整数部分最多位数
    private int afterDecimal = -1;//输入框小数部分最多位数
    private OnEditTextChangedListener mListener;

    /**用于判断输入框tpyeinfo变化，如果百度输入法，用于隐藏键盘*/
    private int preExTypeInfo = -1;

    private LinearLayout bottomCountView;
    private MyRecyclerView bottomList;
    @SuppressWarnings("rawtypes")
    private HashMap<KeyValuePair, CaseInsensitiveHashMap> dataOutsideSheet;
    private NumPopUpWindow mNumPopUpWindow;

    /**默认值Map*/
    private Map<String, Object> defValueMap;

    public interface OnEditTextChangedListener {
        /**逻辑表达式是否通过*/
        @Deprecated
        void onCheckLegalityFinish(int row, boolean isPass);

        void onEditTextChanged(String editText);

        void onDataParsed(HashMap<String, String> map);

    }

    OuterBarViewManager(SheetPresenter presenterImpl, SheetView sheetView, TopBarStyle topBarStyle, Map<String, Object> defValueMap) {
        this.activity = presenterImpl.getContext();
        this.mSheetPresenter = presenterImpl;
        this.mSheetView = sheetView;
        this.topBarStyle = topBarStyle;
        this.defValueMap = defValueMap;

        try {
            // The sheet view has to implement OnEditTextChangedListener. If it does not,
            // construction fails at once with a clear message instead of failing later on the
            // first edit.
            mListener = (OnEditTextChangedListener) sheetView;
        } catch (ClassCastException e) {
            throw new ClassCastException(sheetView.toString() + " must implement OnEditTextChangedListener");
        }

        // If the style is neither no-style, search nor filter2, mTopBarType stays 0 and
        // addOldSearchView adds no controls.
        if (topBarStyle.isNoStyle()) {
            mTopBarType = TYPE_TOP_NONE;
        } else {
            if (topBarStyle.isSearch()) {
                mTopBarType = TYPE_TOP_COMPOUND_BAR;
            } else if (topBarStyle.isFilter2()) {
                mTopBarType = TYPE_TOP_MULTI_FILTER_BAR;
            }
        }
        //  添加搜索栏
        if (mSheetPresenter.getBaseFilterPresenter() != null) {
            newFilterView = new CleanFilterContainerView(mSheetPresenter.getContext());
        } else {
            mFilterView = new FilterView(mSheetPresenter.getContext());
            initOldSearchView();
        }

        addSheetInputBox();
    }

    public OuterBarViewManager(SheetPresenter presenterImpl, SheetView sheetView, TopBarStyle topBarStyle) {
        this(presenterImpl, sheetView, topBarStyle, null);
    }

    /**
     * 添加弹出在表格编辑框
     */
    private void addSheetInputBox() {
        mBoundEditText = generateSheetInputBox();
        //测量输入框高度
        mBoundEditText.measure(0, 0);
        mBoundEditTextHeight = mBoundEditText.getMeasuredHeight();

        mBoundEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                // Enter moves focus to the next cell. Both the DOWN and the UP events are
                // consumed, so a single-line EditText never runs its own Enter action.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 回车时切换到下一个单元格
                    mSheetView.focusSheetToNext();
                    result = true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 回车的UP事件也在这里消费掉
                    result = true;
                }
                return result;
            }
        });
        mBoundEditText.addTextChangedListener(new TextWatcher() {

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * are about to be replaced by new text with length
             * <code>after</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param count
             * @param after
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only type 103 (float) cells read their digit limits from the column format.
                // These limits must be set before DecimalsFilter runs on the same edit, which is
                // why this happens in beforeTextChanged.
                if (mSheetView.getCurrentFocus() != -1 && mSheetView.getCurrentFocusExColumnsTypeInfo() == SheetStyle.EDIT_TEXT_TYPE_NUMBER_SPECIFIC) {
                    int column = mSheetView.getCurrentFocusColumn();
                    String format = mSheetPresenter.getTextFormatByColumn(column);
                    beforeDecimal = StringUtil.getIntegerPartCount(format);
                    if(beforeDecimal == 0) {//格式未限制整数位数时不做限制
                        beforeDecimal = Integer.MAX_VALUE;
                    }
                    afterDecimal = StringUtil.getDecimalPartCount(format);
                    // A format with no decimal places switches the keyboard to signed integers, so
                    // "." cannot be typed.
                    if (afterDecimal == 0) {
                        mBoundEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    } 
                }
            }

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * have just replaced old text that had length <code>before</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * This method is called to notify you that, somewhere within
             * <code>s</code>, the text has been changed.
             * It is legitimate to make further changes to <code>s</code> from
             * this callback, but be careful not to get yourself into an infinite
             * loop, because any changes you make will cause this method to be
             * called again recursively.
             * (You are not told where the change took place because other
             * afterTextChanged() methods may already have made other changes
             * and invalidated the offsets.  But if you need to know here,
             * you can use {@link Spannable#setSpan} in {@link #onTextChanged}
             * to mark your place and then look up from here where the span
             * ended up.
             *
             * @param s
             */
            @Override
            public void afterTextChanged(Editable s) {
                //对输入的内容进行逻辑表达式解析
                if (mBoundEditText.isShown()) {
                    String change = s.toString();
                    //通知监听器文本已改变
                    mListener.onEditTextChanged(change);
                    updateDataAndViewByLogicalExpression();
                }
            }
        });
    }

    /**
     * initial EditText for editing cell
     *
     * @return
     */
    private EditText generateSheetInputBox() {
        // Reuses the existing box if there is one. Either way it is returned hidden (GONE) until a
        // cell is clicked.
        if (mBoundEditText == null) {
            mBoundEditText = new EditText(mSheetPresenter.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mBoundEditText.setLayoutParams(layoutParams);
            mBoundEditText.setTextSize(14);//设置文字大小为14sp
            mBoundEditText.setSingleLine(true);
            mBoundEditText.setBackgroundResource(R.drawable.sheet_edittext_style_focus);
            mBoundEditText.setGravity(Gravity.CENTER);
            mBoundEditText.setFocusable(true);

        }
        mBoundEditText.setVisibility(View.GONE);
        return mBoundEditText;
    }

    /**
     * 根据逻辑表达式计算变化的数据并通知界面更新
     */
    private void updateDataAndViewByLogicalExpression() {
        HashMap<String, String> result = mSheetPresenter.getChangedDataByLogicalExpression();
        if (result != null) {
            mListener.onDataParsed(result);
        }
    }

    private void customInputFilterAccordingToType() {
        // -1 means no cell has focus, so all filters are cleared.
        if (mSheetView.getCurrentFocus() == -1) {//没有选中单元格
            mBoundEditText.setFilters(new InputFilter[]{});
        } else {
            int inputType = mSheetView.getCurrentFocusExColumnsTypeInfo();
            switch (inputType) {
                case SheetStyle.EDIT_TEXT_TYPE_NUMBER:// 非负数：0，1，2，3，...
                case SheetStyle.EDIT_TEXT_TYPE_DECIMALS:
                    // Types 101 and 102 get only the integer-length filter. The type is passed in
                    // so that pasted text with non-digits is rejected for 101.
                    InputFilter[] filters = {new WholeNumPartLengthFilter(inputType)};
                    mBoundEditText.setFilters(filters);
                    break;
                case SheetStyle.EDIT_TEXT_TYPE_NUMBER_SPECIFIC:// 浮点数
                    // The order matters: the integer-length check runs first, then DecimalsFilter
                    // applies the format's digit limits and the digit-only check.
                    InputFilter[] filters2 = {new WholeNumPartLengthFilter(), new DecimalsFilter()};
                    mBoundEditText.setFilters(filters2);
                    break;
                default:
                    // 不对输入内容进行过滤
                    mBoundEditText.setFilters(new InputFilter[]{});
                    break;
            }
        }
    }

    /**
     * 初始化旧版本表头的搜索
     */
    private void initOldSearchView() {
        // 设置搜索栏背景
        mFilterView.setBackgroundColor(Color.WHITE);
        addOldSearchView();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFilterView.getLayoutParams();
        // 重新计算表头灰色区域高度
        layoutParams.height = mFilterView.getRealMeasuredHeight();
    }


    /**
     * 添加旧版本的SearchView
     */
    private void addOldSearchView() {
        // 不换行
        mFilterView.getFlexBoxLayout().setFlexWrap(FlexboxLayout.FLEX_WRAP_NOWRAP);
        SheetAttributes attributes = mSheetPresenter.getAttributes();
        if (mTopBarType == TYPE_TOP_MULTI_FILTER_BAR) {
            mFilterView.setBackgroundResource(R.drawable.fold_list_search_bg);
            if (StringUtil.isNotBlank(attributes.getGn())) {
                //执行生成组件逻辑
                groupView = mFilterView.generateSpinner();
                // 添加旧的数据, 设置数据
                injectDataToGnSpinner();
            }
            if (StringUtil.isNotBlank(attributes.getGn3())) {
                gnGroupView3 = mFilterView.generateSpinner();
                injectDataToGn3Spinner();
            }
            if (StringUtil.isNotBlank(attributes.getGn2())) {
                Spinner gn2Spinner = mFilterView.generateSpinner();
                injectDataToGn2Spinner(gn2Spinner);
            }
        } else if (mTopBarType == TYPE_TOP_COMPOUND_BAR) {
            mFilterView.setBackgroundResource(R.drawable.fold_list_search_bg);
            //初始化SearchView并添加搜索监听的回调
            SearchView searchView = mFilterView.generateSearchView();
            searchView.setQueryHint(QuaroraApplication.getInstance().getApplicationContext().getString(R.string.search_hint));
            //SearchView的输入监听
            searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

                /**
                 * @param query
                 * @return
                 */
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                /**
                 * 文本框改变就会调用该方法, 执行按搜索过滤的事务
                 * @param newText
                 * @return
                 */
                @Override
                public boolean onQueryTextChange(String newText) {
                    UICore.eventTask(mSheetPresenter, (RtxFragmentActivity) mSheetPresenter.getContext(), FILTER_DATA_BY_SEARCH, null, null);
                    return true;
                }
            });
            // 如果配置了扫描条形码属性
            if (StringUtil.isNotBlank(attributes.getCen())) {
                android.widget.ImageView scanButton = mFilterView.generateScanButton();
                scanButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击执行FILTER_SCAN事务
                        UICore.eventTask(mSheetPresenter, (RtxFragmentActivity) mSheetPresenter.getContext(), FILTER_SCAN, null, null);
                    }
                });
            }
            if (StringUtil.isNotBlank(attributes.getGn())) {
                groupView = mFilterView.generateSpinner();
                //为下拉框注入数据
                injectDataToGnSpinner();
            }
        }
    }

    private List<KeyValuePair> getMatchStringDataList(String matchStr, String def) {
        List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
        // Item 0 is always the "all" entry with a null key, shown as def when def is given. The
        // spinner selects it by default.
        kvs.add(new KeyValuePair(null, StringUtil.isBlank(def) ? "全部" : def));
        //如果配置属性带有;号,则直接获取下拉列表
        if (matchStr.contains(";")) {
            if (matchStr.contains("|")) {
                String[] gns = matchStr.split("\\|");
                if (gns != null) {
                    for (String gn : gns) {
                        // key为最后一个;及其之前的部分, value为其后的部分
                        String key = gn.substring(0, gn.lastIndexOf(";") + 1);
                        String value = gn.substring(gn.lastIndexOf(";") + 1);
                        kvs.add(new KeyValuePair(key, value));
                    }
                }
            } else {
                String key = matchStr.substring(0, matchStr.lastIndexOf(";") + 1);
                String value = matchStr.substring(matchStr.lastIndexOf(";") + 1);
                kvs.add(new KeyValuePair(key, value));
            }
        } else {
            //去到行对象
            for (int i = 0; i < mSheetPresenter.getAllRowObjs().length; i++) {
                Entity.RowObj rowObj = mSheetPresenter.getAllRowObjs()[i];
                if (rowObj.Values != null) {
                    for (int j = 0; j < rowObj.Values.length; j++) {
                        Entity.DictionaryObj dic = (Entity.DictionaryObj) rowObj.Values[j];
                        boolean isExist = false;
                        //忽略大小写判断 itemcodes是否匹配配置文件gnkey的值
                        if (dic.Itemcode.equalsIgnoreCase(matchStr)) {
                            for (int k = 0; k < kvs.size(); k++) {
                                if (dic.Itemname.equals(kvs.get(k).Value)) {
                                    isExist = true;
                                    break;
                                } else {
                                    isExist = false;
                                }
                            }
                            if (!isExist) {
                                //每个 Keyvalue对象中包含实际值的和显示值
                                kvs.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
                            }
                            // Only the first matching value of each row is considered.
                            break;
                        }
                    }
                }
            }
        }
        return kvs;
    }


    /**
     * Note: adapter的数据列表的第一条固定为"全部", 为了方便取item的值进行过滤
     * Inject data to {@link #groupView} 注入数据到Spinner, 给它添加数据和设置数据选中的监听器
     */
    private void injectDataToGnSpinner() {
        codeGnList = getMatchStringDataList(mSheetPresenter.getAttributes().getGn(), null);
        if (codeGnList != null && !codeGnList.isEmpty()) {
            //设置一级下拉框adapter
            groupAdapter = new GroupAdapter(mSheetPresenter.getContext(), R.layout.sherlock_spinner_item, codeGnList, 1);
            //设置下拉列表的布局
            groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            //为组件设置数据(此时已经是有第一个值为"全部"的数据)
            groupView.setAdapter(groupAdapter);
            //默认选中第一项
            groupView.setSelection(0, true);
            groupView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    UICore.eventTask(mSheetPresenter,
                            (RtxFragmentActivity) mSheetPresenter.getContext(), FILTER_DATA_BY_GROUP, "查找数据中...", null);

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    private void injectDataToGn3Spinner() {
        SheetAttributes attributes = mSheetPresenter.getAttributes();
        // 这个for循环是在从所有的prensters中找到我们的spinner
        int presenterCount = mSheetPresenter.getRtx().getAllPrsenters().size();
        for (int i = 0; i < presenterCount; i++) {
            if (mSheetPresenter.getRtx().getAllPrsenters().get(i) instanceof SpinnerPresenter) {
                SpinnerPresenter spinner = (SpinnerPresenter) mSheetPresenter.getRtx().getAllPrsenters().get(i);
                // Finds the page spinner presenter whose id equals gn3 and copies its option names
                // into the header spinner. If none matches, spinner3 stays null.
                if (spinner.getId().equals(attributes.getGn3())) {
                    spinner3 = spinner;
                    // 从包含数据的spinner中取数据给表头自己的spinner添加数据
                    setGroupView3();
                    break;
                }
            }
        }

        if (gnGroupView3 != null) {
            gnGroupView3.setSelection(0, true);
            gnGroupView3.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // 给spinner自己的下拉列表set当前显示文字的index下
                    spinner3.setSelectionIndex(position);
                    // 模拟点击下拉框下拉列表的item操作, 这里其实是Spinner的点击事件的回调onItemSelect()
                    spinner3.getSpinner().setSelection(position);
                    UICore.eventTask(mSheetPresenter,
                            (RtxFragmentActivity) mSheetPresenter.getContext(), FILTER_DATA_BY_GROUP, "查找数据中...", null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * 生成表头自己的下拉列表, 用来过滤Sheet
     */
    private void setGroupView3() {
        Vector<String> strv = new Vector<String>();
        if (spinner3 != null && spinner3.getOptions() != null) {
            KeyValuePair[] options = spinner3.getOptions();
            //添加表头过滤下拉框的adapter里面的item名称集合
            for (KeyValuePair option : options) {
                strv.add(option.Value);
            }
            Group2Adapter _tempadapter = new Group2Adapter(mSheetPresenter.getContext(), R.layout.sherlock_spinner_item, strv.toArray(new String[strv.size()]));
            _tempadapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            gnGroupView3.setAdapter(_tempadapter);
            _tempadapter.notifyDataSetChanged();
        }
    }

    private void injectDataToGn2Spinner(Spinner gn2Spinner) {
        //获取xml文件中对于sheet配置属性
        SheetAttributes attributes = mSheetPresenter.getAttributes();
        // 这个循环是在查找包含数据的Spinner, 并将它复制给spinner2这个对象
        for (int i = 0; i < mSheetPresenter.getRtx().getAllPrsenters().size(); i++) {
            if (mSheetPresenter.getRtx().getAllPrsenters().get(i) instanceof SpinnerPresenter) {
                SpinnerPresenter spinner = (SpinnerPresenter) mSheetPresenter.getRtx().getAllPrsenters().get(i);
                // 找到id与gn2配置相同的下拉框
                if (spinner.getId().equals(attributes.getGn2())) {
                    spinner2 = spinner;
                    Vector<String> strv = new Vector<String>();
                    if (spinner.getOptions() != null) {
                        KeyValuePair[] options = spinner.getOptions();
                        //添加表头过滤下拉框的adapter里面的item名称集合
                        for (KeyValuePair option : options) {
                            strv.add(option.Value);
                        }
                        Group2Adapter _tempadapter = new Group2Adapter(mSheetPresenter.getContext(), R.layout.sherlock_spinner_item, strv.toArray(new String[strv.size()]));
                        _tempadapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
                        gn2Spinner.setAdapter(_tempadapter);
                        gn2Spinner.setSelection(0, true);
                    }
                    break;
                }
            }
        }

        // 对生成的下拉列表设置item选中事件的监听
        gn2Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                spinner2.setSelectionIndex(position);
                // 模拟点击给下拉框的item设置选中
                spinner2.getSpinner().setSelection(position);
                // 每次选中后,重新获取三级下拉框的数据
                if (gnGroupView3 != null && spinner3 != null) {
                    if (spinner3.getItem() != null) {
                        spinner3.getItem().clear();
                    }
                    spinner3.setSelectionIndex(-1);
                    spinner3.setHandler(mSheetPresenter.getHandler());
                    spinner3.getDataFromRemote(mSheetPresenter.getRtx());
                }
                UICore.eventTask(mSheetPresenter, (RtxFragmentActivity) mSheetPresenter.getContext(), FILTER_DATA_BY_GROUP, "查找数据中...", null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    public void handleOnSheetClick(String text, int cellType, int exTypeInfo) {
        // Legality is checked for the previous cell before the box switches to the clicked one.
        // Filters are cleared first so that setText in initEditInputType is not cut off by the old
        // cell's filters.
        mSheetPresenter.getDataCheckHelper().checkLegalityWhenClick();
        mBoundEditText.setFilters(new InputFilter[]{});

        // 可编辑单元格
        if (cellType == SheetStyle.TYPE_EDIT_TEXT) {
            showIMEAndEdit(text, exTypeInfo);
            // isEditing is set only after showIMEAndEdit, so inside that call it still holds the
            // previous cell's state. That is why forceRefresh runs only when moving from one
            // editable cell to another.
            isEditing = true;
        } else {
            isEditing = false;
            if (mBoundEditText.getVisibility() == View.VISIBLE) {
                hideIME();
            }
        }
        // New filters are installed after the text is set, so they apply only to what the user
        // types next.
        customInputFilterAccordingToType();
        mSheetPresenter.scrollSheetToProperPos();
    }

    private void initEditInputType(String text, int exTypeInfo) {
        checkIsBaiduInput(exTypeInfo);
        // preExTypeInfo is updated after the check, so the comparison is always against the
        // previous cell's type.
        preExTypeInfo = exTypeInfo;
        switch (exTypeInfo) {
            case SheetStyle.EDIT_TEXT_TYPE_NUMBER:// 非负数：0，1，2，3，...
                mBoundEditText.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置输入类型为数字
                break;
            case SheetStyle.EDIT_TEXT_TYPE_DECIMALS:
                mBoundEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 可带小数点的数字
                break;
            case SheetStyle.EDIT_TEXT_TYPE_NUMBER_SPECIFIC:// 浮点数
                mBoundEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                mBoundEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        mBoundEditText.setText(text);
        // 激活状态时输入框内所有文字选中状态
        mBoundEditText.setSelection(0, mBoundEditText.getText().toString().length());
        if (mBoundEditText.getVisibility() != View.VISIBLE) {
            mBoundEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 如果是百度输入法, 需要进行处理, 先隐藏键盘, 下次显示的时候才会使用正确的键盘布局
     * @param exTypeInfo
     */
    private void checkIsBaiduInput(int exTypeInfo) {
        //如果当前操作输入框的类型和上次不同,且当前使用的键盘输入法是百度
        if (exTypeInfo != (preExTypeInfo)) {
            // The default IME id is read from secure settings. A change of cell type while that
            // IME is a Baidu one hides the keyboard so that it reopens with the right layout.
            String keyboardInputType = Settings.Secure.getString(mSheetPresenter.getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (keyboardInputType != null && keyboardInputType.contains("baidu")) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (mFilterView != null) {
                    imm.hideSoftInputFromWindow(mFilterView.getWindowToken(), 0);
                } else if (newFilterView != null) {
                    imm.hideSoftInputFromWindow(newFilterView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Reset the input type and filters of the bound edit text when click
     * invalid cell \ valid cell with same type \ valid cell with different type
     *
     * @param text
     * @param exTypeInfo
     */
    void resetEditInputType(String text, int exTypeInfo) {
        mSheetPresenter.getDataCheckHelper().checkLegalityWhenClick();

        mBoundEditText.setFilters(new InputFilter[]{});
        //对输入的文本类型进行设置
        initEditInputType(text, exTypeInfo);
        //对构造的过滤器对象进行设置,不同类型的输入框输入内容不同，设置过滤器可以限制输入内容
        customInputFilterAccordingToType();
    }

    //EditText点击的时候显示键盘
    private void showIMEAndEdit(String text, int exTypeInfo) {
        //初始化输入框类型
        initEditInputType(text, exTypeInfo);
        if (isEditing) {
            mSheetPresenter.forceRefresh();
        }
        mBoundEditText.requestFocus();

        // The keyboard is shown after a 200 ms delay, once the box is visible and focused. The
        // normal IME is always used here, even for numeric types.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNormalIME();
            }
        }, 200);
    }

    /**
     * According to type show IME
     *
     * @param exTypeInfo
     */
    private void showIME(int exTypeInfo) {
        switch (exTypeInfo) {
            case SheetStyle.EDIT_TEXT_TYPE_NUMBER:// 非负数：0，1，2，3，...
            case SheetStyle.EDIT_TEXT_TYPE_DECIMALS:
            case SheetStyle.EDIT_TEXT_TYPE_NUMBER_SPECIFIC:// 浮点数
                showCustomNumIME();
                break;
            default:
                showNormalIME();
                break;
        }

    }

    /**
     * Show the regular input method
     */
    private void showNormalIME() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mBoundEditText, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Show the custom input method
     */
    private void showCustomNumIME() {
        if (mNumPopUpWindow == null)
            mNumPopUpWindow = new NumPopUpWindow(mSheetPresenter);

        mNumPopUpWindow.show();

    }

    public void hideIME() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden using whichever filter view exists. The edit box is then set
        // to GONE so afterTextChanged stops reacting.
        if (mFilterView != null) {
            imm.hideSoftInputFromWindow(mFilterView.getWindowToken(), 0);
            mFilterView.clearFocus();
        } else if (newFilterView != null) {
            imm.hideSoftInputFromWindow(newFilterView.getWindowToken(), 0);
            newFilterView.clearFocus();
        }
        if (mBoundEditText != null) {
            mBoundEditText.setVisibility(View.GONE);
        }
        mSheetPresenter.resetSheetViewWhenHideIme();
    }

    private boolean isNumeric(String str) {
        // "*" matches the empty string as well, so an empty or all-space chunk counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 自定义EditText输入框内容限制
     */
    private class WholeNumPartLengthFilter implements InputFilter {
        private int EDIT_TEXT_TYPE = -1;

        public WholeNumPartLengthFilter() {

        }

        public WholeNumPartLengthFilter(int EDIT_TEXT_TYPE) {
            this.EDIT_TEXT_TYPE = EDIT_TEXT_TYPE;
        }

        /**
         * This method is called when the buffer is going to replace the range
         * <code>dstart &hellip; dend</code> of <code>dest</code>
         * with the new text from the range <code>start &hellip; end</code>
         * of <code>source</code>.  Return the CharSequence that you would
         * like to have placed there instead, including Spans if desired.
         * Return null to accept the original replacement.  Be careful to
         * not reject 0-length replacements, as this is what happens when you delete
         * text.  Also beware that you should not attempt to make any changes
         * to <code>dest</code> from this method; you may only examine it for
         * context.
         * <p/>
         * Note that if <code>source</code> is an instance of
         * {@link Spanned} or {@link Spannable}, the span objects
         * in the <code>source</code> should be copied into the filtered
         * result (i.e. the non-null return value).  {@link TextUtils#CHAR_SEQUENCE_FACTORY}
         * can be used in many cases to make it easier to copy the spans from
         * the source to the destination.
         *
         * @param source
         * @param start
         * @param end
         * @param dest
         * @param dstart
         * @param dend
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 删除文字时不做限制
            int srcLen = source.length();
            // An empty source is a deletion; returning it unchanged keeps backspace working even
            // when the integer part is already at its limit.
            if (srcLen == 0) {
                return source;
            }
            // 有些手机键盘的输入，source.length()的值可能不为1，而是大于1，所以一次性可以输入多个字符
            if (srcLen == 1) {
                // Single-character path: once a "." is present this filter lets the character
                // through and leaves the length checks to DecimalsFilter, which runs after it for
                // type 103.
                if (!dest.toString().contains(".")) { // 不存在"."
                    // The integer part is capped at 9 digits, and a leading '-' adds one allowed
                    // character: "123456789" blocks a tenth digit, while "-12345678" (length 9)
                    // still accepts one more. The check uses the length of dest, not the cursor
                    // position.
                    if (dest.length() < 9 || (dest.charAt(0) == '-' && dest.length() == 9)) {
                        // 整数部分没有溢出
                    } else {
                        // 在整数部分超出长度时发生溢出
                        return "";
                    }
                } else { // 存在"."
                    // 交由外层处理
                }
                return source;
            } else {
                // Multi-character input, such as a paste or some keyboards that send several
                // characters at once. For type 101 the whole chunk is rejected if it has a "." or
                // any non-digit once spaces are removed.
                if (EDIT_TEXT_TYPE == SheetStyle.EDIT_TEXT_TYPE_NUMBER) {
                    if (source.toString().contains(".")
                            || !isNumeric(source.toString().trim().replaceAll(" ", ""))) {
                        return "";
                    }
                }
                // The source is appended to the end of dest regardless of dstart, so the count
                // treats the insertion as if it happened at the end. Example: dest "-12" plus
                // source "345.6" gives "-12345.6"; "." is at index 6, and the sign makes the
                // integer length 5.
                String tmp = dest + source.toString();
                int length = tmp.length();
                int index = 0;
                for (; index < length; index++) {
                    if (tmp.charAt(index) == '.') {
                        break;
                    }
                }
                // 整数部分长度（不包括正负号）
                int integerLength = index - (index > 0 && tmp.charAt(0) == '-' ? 1 : 0);
                // Any chunk that would push the integer part past 9 digits is dropped as a whole,
                // not trimmed to fit.
                if (integerLength > 9) {
                    return "";
                } else {
                    return source;
                }
            }
        }

    }

    /**
     * 输入浮点数长度限制
     *
     */
    private class DecimalsFilter extends DigitsKeyListener {
        DecimalsFilter() {
            super(true, true);
        }

        /**
         * This method is called when the buffer is going to replace the range
         * <code>dstart &hellip; dend</code> of <code>dest</code>
         * with the new text from the range <code>start &hellip; end</code>
         * of <code>source</code>.  Return the CharSequence that you would
         * like to have placed there instead, including Spans if desired.
         * Return null to accept the original replacement.  Be careful to
         * not reject 0-length replacements, as this is what happens when you delete
         * text.  Also beware that you should not attempt to make any changes
         * to <code>dest</code> from this method; you may only examine it for
         * context.
         * <p/>
         * <p>Note that if <code>source</code> is an instance of
         * {@link Spanned} or {@link Spannable}, the span objects
         * in the <code>source</code> should be copied into the filtered
         * result (i.e. the non-null return value).  {@link TextUtils#CHAR_SEQUENCE_FACTORY}
         * can be used in many cases to make it easier to copy the spans from
         * the source to the destination.
         *
         * @param source
         * @param start
         * @param end
         * @param dest
         * @param dstart
         * @param dend
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence out = null;
            // The candidate string is the current field text with source appended, so it assumes
            // typing at the end. With a selection it can overcount, because the replaced range is
            // not subtracted.
            String temp = mBoundEditText.getText().toString() + source.toString();

            // 防止刚开始的时候，第一次被调用的时候输入一个.
            if (temp.equals(".")) {
                out = "0.";
                return out;
            }
            // 浮点数小数部分
            if (temp.contains(".")) {
                // Example: with afterDecimal 2, "3.14" plus "1" gives "3.141", which has 3
                // decimals and is rejected. afterDecimal stays -1 until beforeTextChanged has seen
                // a type-103 cell, and until then every input containing "." is rejected.
                int decimalsLength = temp.substring(temp.indexOf(".") + 1).length();
                if (decimalsLength > afterDecimal) {
                    out = "";
                    return out;
                }
            } else {//非浮点数判断整数部分  temp.length 大于 beforeDecimal
                // Without a "." the whole temp string, including any '-', is compared with
                // beforeDecimal. beforeDecimal is set to Integer.MAX_VALUE when the format sets no
                // integer limit.
                if (temp.length() > beforeDecimal) {
                    out = "";
                    return out;
                }
            }
            // The DigitsKeyListener base, built as signed and decimal, does the final character
            // check.
            out = super.filter(source, start, end, dest, dstart, dend);
            return out;
        }
    }

    @Deprecated
    private void scrollBottomList(int dx, int dy) {
        if (bottomList != null) {
            bottomList.scrollBy(dx, 0);
        }
    }

    /**
     * 页容器滚动，同步到子表滚动
     *
     * @param dx
     * @param dy
     */
    void handleOnSheetScroll(int dx, int dy) {
        // Scrolling while editing rechecks the legality of the cell being edited.
        if (isEditing) {
            mSheetPresenter.getDataCheckHelper().checkLegalityWhenScroll();
        }
        // The bottom-count list only follows horizontal movement, and dy is ignored.
        if (mSheetView.getSheetStyle().isShowBottomCount()) {
            scrollBottomList(dx, 0);
            mSheetView.scrollBottomList(dx, 0);
        }
    }

    @Nullable
    CleanFilterContainerView getNewFilterView() {
        return newFilterView;
    }

    EditText getBoundEditText() {
        return mBoundEditText;
    }

    public FilterView getFilterView() {
        return mFilterView;
    }

    public Spinner getGroupView() {
        return groupView;
    }

    public Spinner getGnGroupView3() {
        return gnGroupView3;
    }

    public SpinnerPresenter getSpinner3() {
        return spinner3;
    }

    public SpinnerPresenter getSpinner2() {
        return spinner2;
    }

    public String[] getDateTimeString() {
        return dateTimeString;
    }

    public List<KeyValuePair> getCodeGnList() {
        return codeGnList;
    }

    public int getBoundEditTextHeight() {
        return mBoundEditTextHeight;
    }

}
