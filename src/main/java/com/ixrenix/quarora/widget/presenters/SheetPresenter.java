/*
 * Loads the sheet's rows from a data source, turns them into text grids, and drives the sheet view
 * that shows them. The pipeline is: initAttributes builds the handler and view; initSheetData
 * schedules MSG_GET_DATA; execute runs initData and then updateData; handleMessage then swaps the
 * loading layout for the sheet. Filtering works on a scratch list, mObjects. It is seeded from
 * mAllRowObjs, narrowed by the filter methods, copied into currentShowingObjs by filterSuccess,
 * and set back to null. Each rebuild goes through updateData. The upload, local-save and
 * data-source update methods read the edited rows back out of the DataSet that updateData created.
 */
package com.ixrenix.quarora.widget.presenters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.data.FilterRadioGridAdapter;
import com.ixrenix.quarora.data.FilterRadioListAdapter;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.sheet.dataset.CellData;
import com.ixrenix.quarora.sheet.dataset.ColumnDescription;
import com.ixrenix.quarora.sheet.dataset.DataCheckHelper;
import com.ixrenix.quarora.sheet.dataset.DataSet;
import com.ixrenix.quarora.sheet.dataset.SheetRowsData;
import com.ixrenix.quarora.sheet.dataset.SheetStyle;
import com.ixrenix.quarora.sheet.dataset.TopBarStyle;
import com.ixrenix.quarora.sheet.view.SheetScrollHelper;
import com.ixrenix.quarora.sheet.view.SheetView;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.PictureActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.CaseInsensitiveHashMap;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.Navigation;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.datas.files.FileInfo;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.presenter.SheetLocalFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.presenter.SheetNetFilterPresenter;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.SheetAttributes;
import com.ixrenix.quarora.widget.views.ISheetView;
import com.ixrenix.quarora.widget.views.IView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.dc.EtionDBimp;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Serves as the background-task target (execute, preExecute, postExecute) and as the Handler
 * callback. It also receives sheet cell clicks and camera-list changes. Task codes and handler
 * message codes are both plain ints, so a new constant must not reuse a value already handled in
 * execute or handleMessage.
 */
public class SheetPresenter extends FragLifeCycleBasePresenter implements Handler.Callback, BasicUIEvent, PostExecuteEvent, PreExecuteEvent, SheetView.OnSheetViewItemClickListener, IDataChangeObserver, IFilterPresenter<Entity.RowObj[]> {
    private static final String TAG = "SheetPresenter";
    private static final boolean debug = false;

    /**
     * Sentinel returned by isRequiredValueEmpty. showSubmitTips compares against the literal -1,
     * so the two must stay equal.
     */
    private static final int NO_REQUIRED_VALUE_EMPTY = -1;

    /**
     * MSG_GET_DATA is a task code handled in execute. MSG_UPDATE_VIEW and MSG_SHOW_FAIL_GET_DATA
     * are sent to mHandler and handled in handleMessage.
     */
    private static final int MSG_GET_DATA = 0;
    private static final int MSG_UPDATE_VIEW = 1;
    private static final int MSG_SHOW_FAIL_GET_DATA = 2;

    /**
     * UPDATE_VIEW_BY_SEARCH_DATA is a handler message that ends a filter run. The other codes in
     * this group are task codes dispatched in execute, and some of them also open a loading dialog
     * in preExecute.
     */
    private static final int UPDATE_VIEW_BY_SEARCH_DATA = 1001;
    private static final int UPDATE_ROW_CELL_DATA = 1002;
    private static final int FILTER_DATA_BY_SEARCH = 1010;
    private static final int FILTER_DATA_BY_GROUP = 1011;
    private static final int FILTER_DATA_BY_BARCODE = 1012;
    private static final int FILTER_SCAN = 1013;
    private static final int FILTER_ALL = 1017;
    private static final int FILTER_RADIOLIST = 1018;

    /**
     * Created once in initAttributes. Most methods dereference it without a null check, so
     * initAttributes must run before data loading or filtering.
     */
    private ISheetView mSheetView;
    /**
     * Per main column, holds the cell type taken from the column's "m" attribute. Numbers outside
     * the handled set fall back to 1, and statistic columns are forced to 1.
     */
    private int[] columnsType;
    /**
     * Per main column format code. 100 is the default, 101 is set for "n" and for statistic
     * columns, 102 for "nd", and 103 for any other format containing "nd".
     */
    private int[] exColumnsTypeInfo;
    /**
     * Per main column "ci" code, passed to DataSet as the key of each main column.
     */
    private String[] mainKey = null;
    /**
     * Per main column flag; 1 marks a column whose "na" attribute is "1". isRequiredValueEmpty
     * scans only these columns.
     */
    private int[] required;
    /**
     * Rows by all columns (frozen plus main) as produced by parseObj2, before being split into
     * leftData and mainData.
     */
    private String[][] rawData;
    private String[][] mainData = null;
    private String[][] leftData = null;
    /**
     * Header texts of the frozen left columns. Its length equals the number of frozen columns.
     */
    private String[] leftTopData = null;
    private String[] topData = null;
    /**
     * Sized to every column. The frozen entries are set to blank, and each main entry holds a
     * statistic result or a single space.
     */
    private String[] bottomData;
    private boolean showBottomCount = false;
    /**
     * Only read and written through isParseEnd and setParseEnd.
     */
    private boolean mParseEnd = false;

    private ConditionUtil conditionUtil = null;
    private Rtx rtx;
    /**
     * mainSheetColumn is the total column count minus the frozen left columns. mainSheetRow is the
     * number of rows currently shown; focus positions are decoded as row = position /
     * mainSheetColumn.
     */
    private int mainSheetColumn;
    private int mainSheetRow;
    /**
     * Created in initAttributes. Evaluates the expression keys used by group and option filters
     * against a single row's values.
     */
    private ConditionUtil linkUtil;
    /**
     * Set by filterBarcode on the task side and consumed, then cleared, in postExecute.
     */
    private String searchContent;
    private Activity mContext;
    /**
     * Built in initAttributes with this class as its callback. initData and updateData send to it,
     * so initAttributes has to precede initSheetData.
     */
    private Handler mHandler;
    private LinearLayout loadingLayout;//loading layout
    private ImageView imageView;//loading image
    /**
     * Created lazily in updateView. forceRefresh, scrollSheetToProperPos and
     * resetSheetViewWhenHideIme need updateView to have run first.
     */
    private SheetScrollHelper mSheetScrollHelper;
    /**
     * Rebuilt on every updateData. Upload and save methods read edited rows from it, and
     * notifyDataSetToSyncData skips syncing while it is still null.
     */
    private DataSet mDataSet;
    private SheetStyle sheetStyle;
    /**
     * Query key values loaded for the data source and passed as parameters to every getdata call.
     * getDataFromServer overwrites their Itemname values with the current filter values.
     */
    private Entity.DictionaryObj[] dic;
    /**
     * Keyed by match string or extracted key. Holds the default that was applied for a condition:
     * a text value, an option position, or a time array.
     */
    public Map<String, Object> defValueMap;
    /**
     * Supplies the filter conditions read by filterRadioList, filterAllCondition and
     * getFilterDataList. For barcode scans it is created on demand as a blank presenter.
     */
    private FilterPresenter mFilterPresenter;
    private boolean isRequired = false;
    /**
     * The complete row set from the data source. Filters restart from it, updateRowData writes
     * edits into it, and its RowIndex values index mSheetRowsData.
     */
    private Entity.RowObj[] mAllRowObjs = null;
    /**
     * Scratch list for one filter run. Each filter step replaces or narrows it. filterSuccess sets
     * it back to null so the next run reseeds it from mAllRowObjs.
     */
    private List<Entity.RowObj> mObjects = null;//filtered rowObjs
    /**
     * Rows on screen. null tells updateData to show every row. After a filter it holds the
     * filtered snapshot, and focus rows are resolved against it.
     */
    private Entity.RowObj[] currentShowingObjs = null;
    private SheetRowsData mSheetRowsData;//数据源处理的集合
    private DataCheckHelper mDataCheckHelper;//数据逻辑校验帮助类
    private List<FileInfo> mCurCpInfoList;//拍照的文件信息的集合
    /**
     * Maps a photo file name to the focused cell position it was written into. Its size is
     * compared with the camera presenter's file list to spot added or removed photos.
     */
    private HashMap<String, Integer> mImagePosInCpHm;
    private ArrayList<Integer> mIllegalStatePosList;//存放所有数据的不合法的position的集合
    private ArrayList<ColumnDescription> mColumnDescriptionList;//整个sheetview的所有列属性的集合
    private String mDataIllegalTips;//input box填充数据不合法时的提示语
    private SheetAttributes attributes;
    /**
     * Set when a barcode lookup finds no row. postExecute shows the not-found tip and resets it.
     */
    private boolean qrcodeNoValue = false;
    /**
     * Main column index mapped to its full "l" format text. Filled only for type-103 columns and
     * read through getTextFormatByColumn.
     */
    private HashMap<Integer, String> mTextFormatHashMap = new HashMap<>();
    /**
     * The newer filter presenter. When its attributes say isLocalFilter is exactly false,
     * filtering goes through the network presenter and parseObj2 reads row maps by list position.
     */
    private BaseFilterPresenter newFilterPresenter;

    /**
     * Parses the sheet attributes from the XML attributes and prepares empty state. The context
     * must be an Activity that is also an RtxFragmentActivity, since the action bar is read
     * through that cast. The sheet view height is the display height minus action bar and status
     * bar. For example, 1920 - 112 - 63 gives 1745.
     */
    public SheetPresenter(Rtx rtx, Attributes attrs) {
        this.mContext = (Activity) rtx.getContext();
        this.attributes = new SheetAttributes();
        this.attributes.addAttributes(rtx, attrs);
        this.rtx = rtx;

        this.mColumnDescriptionList = this.attributes.getColumnDescriptionList();

        mIllegalStatePosList = new ArrayList<>();
        mDataIllegalTips = "请先修正非法数据";//不合法提示
        //保存图片path的位置的集合
        mImagePosInCpHm = new HashMap<>();

        int actionBarHeight = ((RtxFragmentActivity) getContext()).getSupportActionBar().getHeight();
        int statusHeight = getStatusBarHeight();

        Display display = mContext.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        //获取sheet View的高度
        mSheetViewHeight = height - actionBarHeight - statusHeight;

        // An existing ConditionUtil is kept. A new one bound to this rtx is created only when none
        // is set.
        if (this.getConditionUtil() == null)
            this.setConditionUtil(new ConditionUtil(rtx));
    }

    /**
     * Entry point for the first load. It loads the query parameters and schedules MSG_GET_DATA,
     * whose execute branch runs initData and then updateData. It relies on mHandler and
     * mSheetView, which initAttributes creates.
     */
    public void initSheetData() {
        String dataSourceID = getDs();
        // A null or whitespace-only id leaves dic null, and null is then what getdata receives as
        // parameters.
        if (dataSourceID != null && !"".equals(dataSourceID.trim())) {
            this.dic = rtx.getQueryKeyValueByIO(dataSourceID);
        }

        UICore.eventTask(this, (BasicSherlockActivity) this.rtx.getContext(), MSG_GET_DATA, null, null);
    }

    //parse data
    private String[][] parseObj2(Entity.RowObj[] rawObj, SheetRowsData sheetRowsData) {
        // Builds one string per row and column description, in description order. For a network
        // filter, rows come from a fresh server result, so the row map is taken by position from a
        // new SheetRowsData. Otherwise it is taken from the shared one by RowIndex - 1; a row with
        // RowIndex 5 reads entry 4. The extendcode is preferred over Itemname. A column code
        // missing from the row leaves its cell null, and later steps skip null cells.
        String[][] rawData = new String[rawObj.length][mColumnDescriptionList.size()];
        SheetRowsData tempSheetRowsData = new SheetRowsData(rawObj);

        for (int i = 0; i < rawObj.length; i++) {
            CaseInsensitiveHashMap rowsDataHashMap = null;
            int rowIndex = rawObj[i].RowIndex;

            // isLocalFilter returns a Boolean. Only an explicit false selects the network path;
            // null and true both use the shared row data.
            if (newFilterPresenter != null && newFilterPresenter.getAttributes().isLocalFilter() != null && newFilterPresenter.getAttributes().isLocalFilter() != true) {
                rowsDataHashMap = tempSheetRowsData.getAllDataHashMapList().get(i);
            } else {
                rowsDataHashMap = sheetRowsData.getAllDataHashMapList().get(rowIndex - 1);
            }

            for (int j = 0; j < mColumnDescriptionList.size(); j++) {
                String key = mColumnDescriptionList.get(j).getAttributeOfColumnDes("ci");

                if (rowsDataHashMap.get(key) != null) {
                    String temp;
                    if (rowsDataHashMap.get(key).extendcode != null) {
                        temp = rowsDataHashMap.get(key).extendcode;
                    } else {
                        temp = rowsDataHashMap.get(key).Itemname;
                    }
                    rawData[i][j] = replaceInvalidValue(temp);
                }
            }
        }
        return rawData;
    }

    /**
     * Treats an empty value and the literal text "null" alike, so both show as an empty cell.
     */
    private String replaceInvalidValue(String temp) {
        if (TextUtils.isEmpty(temp) || temp.equals("null")) {
            temp = "";
        }
        return temp;
    }

    //设置筛选条件
    public void initFilter() {
        // Runs the default-value filter only when a new-style filter presenter exists and it has a
        // condition list. An explicit non-local setting queries the server; null or true filters
        // the rows already loaded.
        if (newFilterPresenter != null) {
            //获取筛选条件
            List<ConditionAttributes> conditionAttributesList = newFilterPresenter.getFilterConditions();
            if (conditionAttributesList != null) {
                //request the data from server or local database
                if (newFilterPresenter.getAttributes().isLocalFilter() != null && newFilterPresenter.getAttributes().isLocalFilter() != true) {
                    new SheetNetFilterPresenter(this).netFilterSearchByDefaultValue();
                } else {
                    new SheetLocalFilterPresenter(this).searchByDefaultValue();
                }
            }
        }
    }

    /**
     * init default content for SearchView
     *
     * @param matchStrings
     */
    private void filterDefSearchView(String matchStrings) {
        // Only acts when chart arguments were passed in. With a ";" list, only the first entry is
        // used: its key is extracted with getRegularMatch, and a non-empty argument under that key
        // is recorded in defValueMap. It is then applied through the text filter using the
        // extracted key as the field code.
        if (rtx.getRtxBean().getmChartArgument() != null) {
            if (matchStrings.contains(";")) {
                String[] matchs = matchStrings.split(";");
                if (0 < matchs.length) {
                    String matchArg = matchs[0];

                    String matchStr = getConditionUtil().getRegularMatch(matchArg, true).get(0);

                    if (rtx.getRtxBean().getmChartArgument().containsKey(matchStr)) {
                        String defValue = rtx.getRtxBean().getmChartArgument().get(matchStr);
                        if (!defValue.equals("")) {
                            defValueMap.put(matchStr, defValue);
                            filter(defValue, matchStr);
                        }
                    }
                }
            } else {
                if (rtx.getRtxBean().getmChartArgument().containsKey(matchStrings)) {
                    String defValue = rtx.getRtxBean().getmChartArgument().get(matchStrings);
                    if (!TextUtils.isEmpty(defValue)) {
                        defValueMap.put(matchStrings, defValue);
                        filter(defValue, matchStrings);
                    }
                }
            }
        }
    }

    /**
     * Picks and applies the default option of a dropdown condition. For a "|" list, the key comes
     * from the first segment up to and including its first "#". A chart argument under that key
     * wins, then the condition's def, then the first option. The chosen value is looked up among
     * the options by exact value.
     */
    private void filterDefSpinner(List<KeyValuePair> kvs, ConditionAttributes condition) {
        if (condition.getMatch().contains("|")) {
            String[] matchs = condition.getMatch().split("\\|");
            if (matchs.length > 0) {
                String key = getConditionUtil().getRegularMatch(matchs[0].substring(0, matchs[0].indexOf("#") + 1), true).get(0);
                String defaultValue;
                if (TextUtils.isEmpty(condition.getDef())) {
                    //默认取第一个数据
                    defaultValue = kvs.get(0).Value;
                } else {
                    defaultValue = condition.getDef();
                }

                int position = -1;

                if (rtx.getRtxBean().getmChartArgument() != null && rtx.getRtxBean().getmChartArgument().containsKey(key)) {
                    defaultValue = rtx.getRtxBean().getmChartArgument().get(key);
                } else if (StringUtil.isNotBlank(condition.getDef())) {
                    defaultValue = condition.getDef();
                }

                if (!TextUtils.isEmpty(defaultValue)) {
                    int size = kvs.size();
                    for (int i = 0; i < size; i++) {
                        if (kvs.get(i).Value.equals(defaultValue)) {
                            position = i;
                            break;
                        }
                    }

                    // When the option list has more entries than "|" segments, a leading all-entry
                    // was added, so positions are shifted down by one. For example, with options
                    // [all, A, B, C] and three segments, a default matching index 0 passes -1, and
                    // the position filter then does nothing.
                    if (kvs.size() > matchs.length) {
                        defValueMap.put(key, position);
                        filter(condition.getMatch(), position - 1, kvs.get(position));
                    } else {
                        defValueMap.put(key, position);
                        filter(condition.getMatch(), position, kvs.get(position));
                    }
                }
            }
        } else {
            // Without "|", only a chart argument under the whole match string is used. Failing
            // that, the def value is used, or with totalable "0" the first option, since no
            // all-entry exists then. The first option whose value equals the default is applied
            // and recorded.
            if (rtx.getRtxBean().getmChartArgument() != null && rtx.getRtxBean().getmChartArgument().containsKey(condition.getMatch())) {
                String defaultValue = rtx.getRtxBean().getmChartArgument().get(condition.getMatch());
                if (!TextUtils.isEmpty(defaultValue)) {
                    int size = kvs.size();
                    for (int i = 0; i < size; i++) {
                        if (kvs.get(i).Value.equals(defaultValue)) {
                            defValueMap.put(condition.getMatch(), i);
                            filter(condition.getMatch(), i, kvs.get(i));
                            break;
                        }
                    }
                }
            } else {
                String defaultValue = "";
                if (!TextUtils.isEmpty(condition.getDef()) || condition.getTotalable().equals("0")) {
                    if (!TextUtils.isEmpty(condition.getDef()))
                        defaultValue = condition.getDef();
                    else if (condition.getTotalable().equals("0"))
                        defaultValue = kvs.get(0).Value;
                    if (!TextUtils.isEmpty(defaultValue)) {
                        int size = kvs.size();
                        for (int i = 0; i < size; i++) {
                            if (kvs.get(i).Value.equals(defaultValue)) {
                                defValueMap.put(condition.getMatch(), i);
                                filter(condition.getMatch(), i, kvs.get(i));
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Same lookup as filterDefSpinner but for radio lists. Only chart arguments are considered;
     * there is no def or first-option fallback, so without an argument nothing is filtered.
     */
    private void filterDefRadio(List<KeyValuePair> kvs, String matchStrings) {
        if (matchStrings.contains("|")) {
            String[] matchs = matchStrings.split("\\|");
            if (matchs.length > 0) {
                String key = getConditionUtil().getRegularMatch(matchs[0].substring(0, matchs[0].indexOf("#") + 1), true).get(0);
                if (rtx.getRtxBean().getmChartArgument().containsKey(key)) {
                    String defaultValue = rtx.getRtxBean().getmChartArgument().get(key);
                    if (!TextUtils.isEmpty(defaultValue)) {
                        int size = kvs.size();
                        for (int i = 0; i < size; i++) {
                            if (kvs.get(i).Value.equals(defaultValue)) {
                                defValueMap.put(key, i);
                                filter(matchStrings, i, kvs.get(i));
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            if (rtx.getRtxBean().getmChartArgument().containsKey(matchStrings)) {
                String defaultValue = rtx.getRtxBean().getmChartArgument().get(matchStrings);
                if (!TextUtils.isEmpty(defaultValue)) {
                    int size = kvs.size();
                    for (int i = 0; i < size; i++) {
                        if (kvs.get(i).Value.equals(defaultValue)) {
                            defValueMap.put(matchStrings, i);
                            filter(matchStrings, i, kvs.get(i));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the default of a date condition. A "," match names a range: the first two keys that
     * have chart arguments become start and end, and if either is empty the condition's own def is
     * used instead. A single key with an argument is applied through the text filter, so rows
     * whose field contains that date text remain.
     */
    private void filterDateTime(ConditionAttributes condition) {
        String[] times = null;
        if (rtx.getRtxBean().getmChartArgument() != null) {
            String matchStrings = condition.getMatch();
            if (matchStrings.contains(",")) {
                String[] matchs = matchStrings.split(",");
                int i = 0;
                String time1 = null, time2 = null;
                for (String matchArg : matchs) {
                    String matchStr = getConditionUtil().getRegularMatch(matchArg, true).get(0);
                    if (rtx.getRtxBean().getmChartArgument().containsKey(matchStr)) {
                        String date = rtx.getRtxBean().getmChartArgument().get(matchStr);
                        // i counts only keys present in the chart arguments. With keys a, b, c
                        // where a is missing, b becomes the start and c the end.
                        i++;
                        if (i == 1) {
                            time1 = date;
                        } else if (i == 2) {
                            time2 = date;
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {
                    times = new String[2];
                    times[0] = time1;
                    times[1] = time2;
                    defValueMap.put(matchStrings, times);
                    filter(times, matchStrings);
                } else {
                    filterTimeBySetting(condition);
                }
            } else if (rtx.getRtxBean().getmChartArgument().containsKey(matchStrings)) {
                String date = rtx.getRtxBean().getmChartArgument().get(matchStrings);
                defValueMap.put(matchStrings, date);
                filter(date, matchStrings);
            }
        } else {
            filterTimeBySetting(condition);
        }
    }

    /**
     * With a def, parseDateTimeDefStrArray resolves the def text using the match and unit. A
     * single resulting date is widened by getDurationTimes into a start and end pair before the
     * range filter runs and the pair is recorded.
     */
    private void filterTimeBySetting(ConditionAttributes condition) {
        String[] times;
        if (TextUtils.isEmpty(condition.getDef())) {
            times = new String[]{QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def), QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def)};
        } else {
            times = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());
            if (times.length == 1) {
                times = DateUtil.getDurationTimes(times[0]);
            }
            filter(times, condition.getMatch());
            defValueMap.put(condition.getMatch(), times);
        }
    }

    /**
     * Reads the condition by position from the old filter presenter, so index must be within its
     * condition list.
     */
    public List<KeyValuePair> getFilterDataList(int index, int defType) {
        ConditionAttributes condition = mFilterPresenter.getFilterConditions().get(index);
        return getFilterDataList(condition, defType);
    }

    /**
     * Builds the options of a filter control. Type 1 prepends an entry with a null key and the
     * condition's total name, so position 0 means all and is later skipped by the key filter. A
     * match containing ";" is split on "|", and each segment is cut at its last ";". For example,
     * "x>1;Big|x<=1;Small" gives keys "x>1;" and "x<=1;" with labels Big and Small.
     */
    public List<KeyValuePair> getFilterDataList(ConditionAttributes condition, int type) {
        List<KeyValuePair> kvs = new ArrayList<>();
        String matchStr = condition.getMatch();
        if (type == 1) {//如果筛选控件为SpinnerView，此时初始位置为全部
            kvs.add(new KeyValuePair(null, condition.getTotalName()));
        }

        if (matchStr.contains(";")) {
            String[] gns = matchStr.split("\\|");
            for (String gn : gns) {
                String key = gn.substring(0, gn.lastIndexOf(";") + 1);
                String value = gn.substring(gn.lastIndexOf(";") + 1);
                kvs.add(new KeyValuePair(key, value));
            }
        } else {
            // Without ";", the options are the distinct values of the field named by the match, in
            // first-seen order across every loaded row. Only the first field with that code in
            // each row is considered, and each option's key is the field code itself.
            for (int i = 0; i < mAllRowObjs.length; i++) {
                Entity.RowObj rowObj = mAllRowObjs[i];
                if (rowObj.Values != null) {
                    for (int j = 0; j < rowObj.Values.length; j++) {
                        Entity.DictionaryObj dic = rowObj.Values[j];
                        boolean isExist = false;
                        if (dic.Itemcode.equalsIgnoreCase(matchStr)) {
                            for (int k = 0; k < kvs.size(); k++) {
                                if (dic != null && dic.Itemname != null) {
                                    if (dic.Itemname.equals(kvs.get(k).Value)) {
                                        isExist = true;
                                        break;
                                    }else{
                                        isExist = false;
                                    }
                                }
                            }

                            if (!isExist) {
                                kvs.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
                            }
                            break;
                        }
                    }
                }
            }
        }
        return kvs;
    }

    /**
     * Fetches every row and derives per-column metadata for the main area. A null result posts the
     * failure message and returns before any column arrays are built. An AppException is printed,
     * and processing continues with whatever mAllRowObjs held. With 8 descriptions and 2 frozen
     * columns, 6 main columns are set up and leftTopData holds the 2 frozen headers.
     */
    private void initData() {
        String dataSourceID = getDs();
        // The if without braces governs only the try block; the column setup below runs even when
        // the id is blank.
        if (dataSourceID != null && !"".equals(dataSourceID.trim()))
            try {
                mAllRowObjs = rtx.getdata(UserProxy.getEAccount(), dataSourceID, 1, dic, true, null);
                //点击筛选会替换为新数据，以这里的数据为唯一数据源
                if (mAllRowObjs == null) {
                    mHandler.sendEmptyMessage(MSG_SHOW_FAIL_GET_DATA);
                    return;
                }
                mSheetRowsData = new SheetRowsData(mAllRowObjs);
            } catch (AppException e) {
                e.printStackTrace();
            }
        mainSheetRow = 0;
        mainSheetColumn = 0;

        int totalColumnCount = mColumnDescriptionList.size();
        int leftFreeze = attributes.getFzVertical();
        mainSheetColumn = totalColumnCount - leftFreeze;

        columnsType = new int[mainSheetColumn];
        exColumnsTypeInfo = new int[mainSheetColumn];
        required = new int[mainSheetColumn];
        mainKey = new String[mainSheetColumn];
        topData = new String[mainSheetColumn];

        leftTopData = new String[totalColumnCount - mainSheetColumn];
        for (int i = 0; i < totalColumnCount - mainSheetColumn; i++) {
            leftTopData[i] = mColumnDescriptionList.get(i).getAttributeOfColumnDes("value");
        }

        // Every main column starts as format 100 and type 1. The loop below then overrides these
        // per description.
        for (int i = 0; i < mainSheetColumn; i++) {
            exColumnsTypeInfo[i] = 100;
        }

        // Descriptions are walked from the first main column, and i - leftFreeze maps each to its
        // main-column slot. For example, description 5 with 2 frozen fills slot 3.
        for (int i = leftFreeze; i < totalColumnCount; i++) {
            ColumnDescription columnDescription = attributes.getColumnDescriptionList().get(i);
            //检查是否有非空属性的列
            if (columnDescription.getAttributeOfColumnDes("na").equals("1")) {
                required[i - leftFreeze] = 1;
                isRequired = true;
            }

            topData[i - leftFreeze] = columnDescription.getAttributeOfColumnDes("value");

            columnsType[i - leftFreeze] = 1;
            exColumnsTypeInfo[i - leftFreeze] = 100;

            String type = columnDescription.getAttributeOfColumnDes("m");

            // The switch copies the number unchanged, so the type equals "m" when it is 1, 2, 3,
            // 4, 5, 6, 8 or 12. Any other number keeps 1. Integer.parseInt throws for non-numeric
            // text.
            switch (Integer.parseInt(type)) {
                case 1:
                    columnsType[i - leftFreeze] = 1;
                    break;
                case 2:
                    columnsType[i - leftFreeze] = 2;
                    break;
                case 3:
                    columnsType[i - leftFreeze] = 3;
                    break;
                case 4:
                    columnsType[i - leftFreeze] = 4;
                    break;
                case 5:
                    columnsType[i - leftFreeze] = 5;
                    break;
                case 6:
                    columnsType[i - leftFreeze] = 6;
                    break;
                case 8:
                    columnsType[i - leftFreeze] = 8;
                    break;
                case 12:
                    columnsType[i - leftFreeze] = 12;
                    break;
                default:
                    break;
            }

            //格式化
            String extraInfo = columnDescription.getAttributeOfColumnDes("l");
            if (extraInfo != null && !extraInfo.equals("")) {
                switch (extraInfo) {
                    case "nd":
                        exColumnsTypeInfo[i - leftFreeze] = 102;
                        break;
                    case "n":
                        exColumnsTypeInfo[i - leftFreeze] = 101;
                        break;
                    default:
                        // Any other format text containing "nd" gets code 103, and the full text
                        // is kept per main column for getTextFormatByColumn.
                        if (extraInfo.contains("nd")) {
                            exColumnsTypeInfo[i - leftFreeze] = 103;
                            mTextFormatHashMap.put(i - leftFreeze, extraInfo);
                        }
                        break;
                }
            }

            mainKey[i - leftFreeze] = columnDescription.getAttributeOfColumnDes("ci");//主键

            // Statistic columns are forced to plain type 1 with format 101, overriding whatever
            // "m" and "l" set above.
            if (columnDescription.isStatColumn()) {
                columnsType[i - leftFreeze] = 1;
                exColumnsTypeInfo[i - leftFreeze] = 101;
            }
        }
    }

    /**
     * Empties every non-null cell of type-5 columns. updateData calls it after filling mainData
     * and before building DataCheckHelper and measuring cells, so those cells start blank and
     * their source text never sets the column width.
     */
    private void formatRawData() {
        for (int i = 0; i < mainSheetRow; i++) {
            for (int j = 0; j < mainSheetColumn; j++) {
                if (mainData[i][j] != null) {
                    switch (columnsType[j]) {
                        case 5:
                            mainData[i][j] = "";
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds grids, checks, highlights, style and data set for the rows to show. With no filter
     * snapshot it shows every row and records them as the snapshot. The finished model goes to the
     * view only through MSG_UPDATE_VIEW on the first load; filterSuccess refreshes the view itself
     * afterwards.
     */
    private void updateData() {
        int totalColumnCount = mColumnDescriptionList.size();
        int leftFreeze = attributes.getFzVertical();
        int freezeStyle;
        int[] rowIndexOfMainData = null;
        SheetRowsData sheetRowsData = mSheetRowsData;
        int[][] highLight = null;

        boolean monolithic = false;
        Entity.RowObj[] showObjects;

        if (currentShowingObjs == null) {
            showObjects = mAllRowObjs;
            currentShowingObjs = mAllRowObjs;
            if (mAllRowObjs == null) {
                mHandler.sendEmptyMessage(MSG_SHOW_FAIL_GET_DATA);
                return;
            }
        } else {
            showObjects = currentShowingObjs;
        }

        if (showObjects != null) {
            mainSheetRow = showObjects.length;

            rawData = parseObj2(showObjects, sheetRowsData);

            // leftData is reallocated only when frozen columns exist. Without them it keeps its
            // old value and is not read, because the freeze measuring below is skipped.
            if (leftFreeze > 0) {
                leftData = new String[mainSheetRow][leftFreeze];
            }
            mainData = new String[mainSheetRow][mainSheetColumn];
            rowIndexOfMainData = new int[mainSheetRow];
            highLight = new int[mainSheetRow][mainSheetColumn];

            // Columns before leftFreeze go to leftData and the rest go to mainData shifted left.
            // With leftFreeze 2, raw column 5 lands in main column 3.
            for (int i = 0; i < mainSheetRow; i++) {
                rowIndexOfMainData[i] = showObjects[i].RowIndex;
                for (int j = 0; j < totalColumnCount; j++) {
                    if (leftFreeze > 0) {
                        if (j < leftFreeze) {
                            leftData[i][j] = rawData[i][j];  //对第一列冻结数据填充
                        } else {
                            mainData[i][j - leftFreeze] = rawData[i][j];
                        }
                    } else {
                        mainData[i][j] = rawData[i][j];
                    }
                }
            }
            formatRawData();

            //初始化数据校验类
            mDataCheckHelper = new DataCheckHelper(this, showObjects, mSheetRowsData, mainData, columnsType,
                    mSheetView, rtx, attributes.getFzVertical(), mColumnDescriptionList, mIllegalStatePosList);

            // The sheet's logic expressions are started before the highlight checks below, which
            // reuse the same helper.
            mDataCheckHelper.startUpParseSheetLogicExpression();

            // 高亮逻辑表达式解析及计算

            for (int i = leftFreeze; i < totalColumnCount; i++) {
                // Only columns with a "focus" expression are evaluated, once per shown row. A
                // result of exactly "1" highlights the cell; other columns keep the array's
                // default 0.
                String focusJudgeExpression = mColumnDescriptionList.get(i).getAttributeOfColumnDes("focus");
                if (focusJudgeExpression != null && !focusJudgeExpression.equals("")) {
                    int tempColumn = i - leftFreeze;
                    for (int j = 0; j < mainSheetRow; j++) {
                        String result = mDataCheckHelper.startUpCheckHighLight(j, tempColumn, null, focusJudgeExpression);
                        if (result.equals("1")) {
                            highLight[j][tempColumn] = 1;
                        } else {
                            highLight[j][tempColumn] = 0;
                        }
                    }
                }
            }
        }

        // Freeze style 0 freezes both edges. With no horizontal freeze it becomes 2. With no
        // vertical freeze it becomes 1, and that check runs last, so it wins when both counts are
        // 0. Style 3 means no freeze at all.
        if (attributes.isHasFreeze()) {
            freezeStyle = 0;
            if (attributes.getFzHorizontal() == 0) {
                freezeStyle = 2;
            }
            if (attributes.getFzVertical() == 0) {
                freezeStyle = 1;
            }
        } else {
            freezeStyle = 3; // 不冻结
        }

        // Only an ec value of "0" gives the compact layout; every other value lays the sheet out
        // monolithically.
        if (attributes.getEc().equals("0")) {
            monolithic = false;
        } else {
            monolithic = true;
        }

        bottomData = new String[mColumnDescriptionList.size()];

        // With no rows the bottom row is hidden. With rows it is switched on once any main column
        // has a "stat" attribute; otherwise it keeps its previous value.
        if (showObjects == null || showObjects.length == 0) {
            showBottomCount = false;
        } else {
            for (int i = leftFreeze; i < totalColumnCount; i++) {
                String stat = mColumnDescriptionList.get(i).getAttributeOfColumnDes("stat");
                if (stat != null && !stat.equals("")) {
                    showBottomCount = true;
                    break;
                }
            }
        }

        // Needs bottomData allocated and mainData filled, which is why it runs after both.
        updateBottomData();

        TopBarStyle topBarStyle = initTopBarData();

        sheetStyle = new SheetStyle(mSheetView, mainSheetRow, mainSheetColumn, freezeStyle, monolithic,
                attributes.getFzHorizontal(), attributes.getFzVertical(), columnsType, exColumnsTypeInfo, required,
                showBottomCount, topBarStyle, highLight, mColumnDescriptionList, rtx.isReadOnlyMode());

        mDataSet = new DataSet(this, leftTopData, topData, mainKey, mainData, leftData, bottomData, sheetRowsData, rowIndexOfMainData, mainSheetRow, mainSheetColumn, mDataCheckHelper);

        // Measuring needs sheetStyle to exist. adjustCellWidth runs after every initCellRect call
        // so it sees all measured widths.
        initFreezeCellRectByData(freezeStyle, leftFreeze);
        initMainCellRectByData();

        Point screenSize = getScreenSize();
        int winWidth = screenSize.x;
        sheetStyle.adjustCellWidth(winWidth);

        // A single child means only the loading layout added by initAttributes is present, i.e.
        // the first load. In that case the handler swaps in the real sheet.
        if (mSheetView.getChildCount() == 1) {
            mHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
        }
    }

    /**
     * Fills the bottom row. "xwcount" gives the row count, and other non-blank stats give a
     * BigDecimal sum. Cells that cannot be parsed, including empty and null cells, are logged and
     * skipped.
     */
    @MainThread
    public void updateBottomData() {
        // The frozen columns are left blank. Then each main column gets a count, a sum, or a
        // single space. For example, a sum column with cells "1.5", "" and "2" gives 3.5, because
        // the empty cell throws NumberFormatException and is skipped. A stat of exactly one space
        // writes nothing, leaving that entry null.
        if (showBottomCount) {
            String stat;
            for (int j = 0; j < attributes.getFzVertical(); j++) {
                bottomData[j] = "";
            }
            for (int i = 0; i < mainSheetColumn; i++) {
                stat = mColumnDescriptionList.get(attributes.getFzVertical() + i).getAttributeOfColumnDes("stat");
                if (stat != null && !stat.equals("")) {
                    if (stat.equals("xwcount")) {
                        bottomData[attributes.getFzVertical() + i] = "" + mainSheetRow;
                    } else if (!stat.equals(" ")) {
                        BigDecimal sum = new BigDecimal(0);
                        for (int j = 0; j < mainSheetRow; j++) {
                            try {
                                sum = sum.add(new BigDecimal(mainData[j][i]));
                            } catch (NumberFormatException | NullPointerException e) {
                                Log.e(TAG, "unexpected String converting to double error.");
                            }
                        }
                        bottomData[attributes.getFzVertical() + i] = "" + sum;
                    }
                } else {
                    bottomData[attributes.getFzVertical() + i] = " ";
                }
            }
        }

        if (mSheetView != null) {
            mSheetView.notifyBottomDataChanged();
        }
    }

    /**
     * Measures the header texts at row 0 when rows are frozen at the top, and the frozen left
     * cells when columns are frozen at the left. leftData must have been allocated for the current
     * rows, which updateData does whenever fzVertical is above 0.
     */
    private void initFreezeCellRectByData(int freezeStyle, int leftFreeze) {
        if (attributes.getFzHorizontal() > 0) {
            for (int i = 0; i < mainSheetColumn; i++) {
                if (topData[i] != null) {
                    sheetStyle.initCellRect(0, i, topData[i]);
                }
            }
        }
        if (attributes.getFzVertical() > 0) {
            for (int i = 0; i < mainSheetRow; i++) {
                for (int j = 0; j < leftFreeze; j++) {
                    if (leftData[i][j] != null) {
                        sheetStyle.initCellRectByLeftFreezeData(i, j, leftData[i][j]);
                    }
                }
            }
        }
    }

    /**
     * Feeds cell text to sheetStyle for width measuring. Checkbox columns (3) measure a fixed
     * label, and type 8 is not measured. Type 6 uses sample text: a value of up to 5 characters
     * measures as the 11-character "12345678910", and a longer one gets "1234" appended. So "abc"
     * measures as "12345678910" and "abcdefg" as "abcdefg1234". All other types measure their own
     * text.
     */
    private void initMainCellRectByData() {
        for (int i = 0; i < mainSheetRow; i++) {
            for (int j = 0; j < mainSheetColumn; j++) {
                if (mainData[i][j] != null) {
                    switch (columnsType[j]) {
                        case 3:
                            sheetStyle.initCellRect(i, j, "勾选");
                            break;
                        case 8:
                            break;
                        case 6:
                            String value = mainData[i][j];
                            if (value.length() <= 5) {
                                sheetStyle.initCellRect(i, j, "12345678910");
                            } else {
                                sheetStyle.initCellRect(i, j, mainData[i][j] + "1234");
                            }
                            break;
                        default:
                            sheetStyle.initCellRect(i, j, mainData[i][j]);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Takes a main-column index and returns null for every column that is not type 103.
     */
    public String getTextFormatByColumn(int column) {
        return mTextFormatHashMap.get(column);
    }

    /**
     * init sth for filter bar
     */
    public TopBarStyle initTopBarData() {
        // Decides which bar controls appear and fills their option lists. Barcode is on for a
        // non-blank cen, search for an sc other than null or "0", and each group filter for a
        // non-blank gn, gn2 or gn3. Group options start with an all-entry only when rawData
        // exists.
        boolean barCode = false;
        boolean search = false;
        boolean filter = false;
        boolean filter2 = false;
        boolean filter3 = false;

        if (StringUtil.isNotBlank(attributes.getCen()))
            barCode = true;

        if (attributes.getSc() != null && !attributes.getSc().equals("0")) {
            search = true;
        }

        if (StringUtil.isNotBlank(attributes.getGn())) {
            filter = true;
        }

        if (StringUtil.isNotBlank(attributes.getGn2())) {
            filter2 = true;
        }

        if (StringUtil.isNotBlank(attributes.getGn3())) {
            filter3 = true;
        }

        TopBarStyle topBarStyle = new TopBarStyle(barCode, search, filter, filter2, filter3);

        if (filter) {
            List<KeyValuePair> filterDataList = new ArrayList<>();
            if (rawData != null) {
                filterDataList.add(new KeyValuePair(null, QuaroraApplication.getInstance().getResources().getString(R.string.all)));
            }
            // A ";" group definition adds options only when it also contains "|". For example,
            // "x>1;Big|x<=1;Small" yields two options, while "x>1;Big" alone adds none.
            if (attributes.getGn().contains(";")) {
                if (attributes.getGn().indexOf("|") != -1) {
                    String[] gns = attributes.getGn().split("\\|");
                    if (gns != null) {
                        for (int i = 0; i < gns.length; i++) {
                            String key = gns[i].substring(0, gns[i].lastIndexOf(";") + 1);
                            String value = gns[i].substring(gns[i].lastIndexOf(";") + 1);
                            filterDataList.add(new KeyValuePair(key, value));
                        }
                    }
                }
            } else {
                // A plain field code yields the distinct values of that field across every loaded
                // row, the same way getFilterDataList does.
                for (int i = 0; i < mAllRowObjs.length; i++) {
                    Entity.RowObj rowObj = mAllRowObjs[i];
                    if (rowObj.Values != null) {
                        for (int j = 0; j < rowObj.Values.length; j++) {
                            Entity.DictionaryObj dic = rowObj.Values[j];
                            boolean isExist = false;
                            if (dic.Itemcode.equalsIgnoreCase(attributes.getGn())) {
                                for (int k = 0; k < filterDataList.size(); k++) {
                                    if (dic.Itemname.equals(filterDataList.get(k).Value)) {
                                        isExist = true;
                                        break;
                                    }else{
                                        isExist = false;
                                    }
                                }
                                if (!isExist) {
                                    filterDataList.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
                                }
                                break;
                            }
                        }
                    }
                }
            }

            topBarStyle.setFilterDataList(filterDataList);
        }

        // The second and third dropdowns are filled only when search is off. Their labels come
        // from the SpinnerPresenter whose id equals gn2 or gn3.
        if (!search) {
            if (filter2) {//有第二个筛选下拉框
                for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                    if (rtx.getAllPrsenters().get(i) instanceof SpinnerPresenter) {
                        SpinnerPresenter spinner = (SpinnerPresenter) rtx.getAllPrsenters().get(i);
                        if (spinner.getId().equals(attributes.getGn2())) {
                            List<String> strList = new ArrayList<>();
                            KeyValuePair[] options;
                            if (spinner != null && spinner.getOptions() != null) {
                                options = spinner.getOptions();
                                for (KeyValuePair option : options) {
                                    strList.add(option.Value);
                                }
                                topBarStyle.setFilter2DataList(strList);
                            }
                            break;
                        }
                    }
                }
            }

            if (filter3) {//有第三个筛选下拉框
                for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                    if (rtx.getAllPrsenters().get(i) instanceof SpinnerPresenter) {
                        SpinnerPresenter spinner = (SpinnerPresenter) rtx.getAllPrsenters().get(i);
                        if (spinner.getId().equals(attributes.getGn3())) {
                            List<String> strList = new ArrayList<>();
                            KeyValuePair[] options;
                            if (spinner != null && spinner.getOptions() != null) {
                                options = spinner.getOptions();
                                for (KeyValuePair option : options) {
                                    strList.add(option.Value);
                                }
                                topBarStyle.setFilter3DataList(strList);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return topBarStyle;
    }

    /**
     * Runs the work for a task code. The group task applies its steps in order: filterGroup
     * reseeds or narrows mObjects, the two dropdown filters narrow it further, and filter()
     * applies the search text and posts the view update. Reordering these steps changes which rows
     * survive.
     */
    @Override
    public void execute(int mes, Object object) {
        switch (mes) {
            case MSG_GET_DATA:
                initData();
                updateData();
                break;
            case UPDATE_ROW_CELL_DATA:
                CellData focusData = (CellData) object;
                updateRowData(focusData);
                break;
            case FILTER_DATA_BY_SEARCH:
                filterGroup();
                filter();
                break;
            case FILTER_DATA_BY_GROUP:
                filterGroup();
                filterGroup2();
                filterGroup3();
                filter();
                break;
            case FILTER_DATA_BY_BARCODE:
                filterBarcode((String) object);
                break;
            case FILTER_SCAN:
                // A blank filter presenter is created on first scan with this sheet's id and type
                // 1, and is reused for later scans.
                if (mFilterPresenter == null) {
                    mFilterPresenter = new BlankFilterPresenter(rtx, null);
                    mFilterPresenter.setId(getId());
                    mFilterPresenter.setType(1);
                }
                mFilterPresenter.onBarcodeScanClick();
                break;
            case FILTER_ALL:
                // A text object is put into the search box and submitted. A null object applies
                // every filter condition read from the bar controls.
                if (object != null) {
                    mSheetView.getFilterView().getSearchView().setQuery((String) object, true);
                } else {
                    filterAllCondition();
                }

                break;
            case FILTER_RADIOLIST:
                filterRadioList();
                break;
            default:
                break;
        }
    }

    /**
     * Copies edits from the DataSet back into the row objects first, so the filters compare
     * current values. It then seeds mObjects with every loaded row, which undoes any earlier
     * narrowing.
     */
    public void initRowObjctListFromArray() {
        notifyDataSetToSyncData();
        mObjects = new ArrayList<>(mAllRowObjs.length);
        int count = mAllRowObjs.length;
        for (int j = 0; j < count; j++) {
            mObjects.add(mAllRowObjs[j]);
        }
    }

    /**
     * Does nothing before the first updateData, because the DataSet does not exist yet.
     */
    @Deprecated
    private void notifyDataSetToSyncData() {
        if (mDataSet != null) {
            mDataSet.syncAllDataFromHashMapToRowObj();
        }
    }

    /**
     * Hides the sheet's input box, if the filter view has one, before a filter result is shown.
     */
    private void hideInputBox() {
        EditText editText = mSheetView.getOuterBarViewManager().getFilterView().getSheetInputBox();
        if (editText != null) {
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * Reseeds the row list, then applies only the first condition of type "3", reading its
     * selection from the first child of the filter view. When totalable is "1", position 0 is the
     * all-entry and no filtering happens. The view update is posted even when no radio condition
     * exists.
     */
    private void filterRadioList() {
        initRowObjctListFromArray();
        View radioView = mSheetView.getOuterBarViewManager().getFilterView().getChildAt(0);
        // 只处理第一个单选列表类型的筛选条件
        for (ConditionAttributes condition : mFilterPresenter.getFilterConditions()) {
            String type = condition.getType();
            String matchString = condition.getMatch();
            if (!type.equals("3")) {
                continue;
            }
            int selectedPosition = -1;
            KeyValuePair kvp = null;

            if (radioView instanceof RecyclerView) {
                FilterRadioListAdapter adapter = (FilterRadioListAdapter) ((RecyclerView) radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            } else if (radioView instanceof GridView) {
                FilterRadioGridAdapter adapter = (FilterRadioGridAdapter) ((GridView) radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }

            if (condition.getTotalable().equals("1")) {
                if (selectedPosition != 0) {
                    filter(matchString, selectedPosition, kvp);
                }
            } else {
                filter(matchString, selectedPosition, kvp);
            }
            break;
        }
        mHandler.sendEmptyMessage(UPDATE_VIEW_BY_SEARCH_DATA);
    }

    /**
     * Reseeds the row list and reapplies every condition from the current state of its control. A
     * leading radio condition occupies the filter view's first child, so the remaining conditions
     * pair with the flexbox children by offset. For example, conditions [radio, search, dropdown]
     * pair flexbox child 0 with condition 1. Each step narrows the result of the one before.
     */
    private void filterAllCondition() {
        initRowObjctListFromArray();
        int firstIndex = 0;
        ConditionAttributes firstCondition = mFilterPresenter.getFilterConditions().get(0);
        if (firstCondition.getType().equals("3")) {
            firstIndex++;
            int selectedPosition = -1;
            KeyValuePair kvp = null;
            View radioView = mSheetView.getOuterBarViewManager().getFilterView().getChildAt(0);
            if (radioView instanceof RecyclerView) {
                FilterRadioListAdapter adapter = (FilterRadioListAdapter) ((RecyclerView) radioView).getAdapter();
                if (adapter != null) {
                    selectedPosition = adapter.getSelectedItemPosition();
                    kvp = adapter.getSelectedItem();
                }
            } else if (radioView instanceof GridView) {
                FilterRadioGridAdapter adapter = (FilterRadioGridAdapter) ((GridView) radioView).getAdapter();
                if (adapter != null) {
                    selectedPosition = adapter.getSelectedItemPosition();
                    kvp = adapter.getSelectedItem();
                }
            }
            if (firstCondition.getTotalable().equals("1")) {
                if (selectedPosition != 0) {
                    filter(firstCondition.getMatch(), selectedPosition, kvp);
                }
            } else {
                filter(firstCondition.getMatch(), selectedPosition, kvp);
            }
        }

        FlexboxLayout flexboxLayout = mSheetView.getOuterBarViewManager().getFilterView().getFlexBoxLayout();
        int childCount = flexboxLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ConditionAttributes condition = mFilterPresenter.getFilterConditions().get(i + firstIndex);
            String type = condition.getType();
            String matchString = condition.getMatch();
            switch (type) {
                case "1"://searchView
                    filter(((SearchView) flexboxLayout.getChildAt(i)).getQuery().toString(), condition.getMatch());
                    break;
                case "2"://spinner
                    View view = flexboxLayout.getChildAt(i);
                    if (view instanceof Spinner) {
                        Spinner spinner = (Spinner) flexboxLayout.getChildAt(i);
                        if (condition.getTotalable().equals("1")) {
                            if (spinner.getSelectedItemPosition() != 0) {
                                filter(matchString, spinner.getSelectedItemPosition(), (KeyValuePair) spinner.getSelectedItem());
                            }
                        } else {
                            filter(matchString, spinner.getSelectedItemPosition(), (KeyValuePair) spinner.getSelectedItem());
                        }
                    } else {
                        //如果是DropDownGroupView
                        if (view instanceof DropDownGroupView) {
                            DropDownGroupView groupView = (DropDownGroupView) flexboxLayout.getChildAt(i);
                            // Each selected entry of a grouped dropdown applies the key with its
                            // first value, so several selections narrow the rows one after another
                            // and a row must pass all of them.
                            List<Map<String, List<String>>> param = groupView.getValue();
                            if (param.size() > 0) {
                                for (Map<String, List<String>> singleParam : param) {
                                    Set<Map.Entry<String, List<String>>> entries = singleParam.entrySet();
                                    Iterator<Map.Entry<String, List<String>>> iterator = entries.iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, List<String>> entry = iterator.next();
                                        String key = entry.getKey();
                                        List<String> values = entry.getValue();
                                        String value = values.get(0);
                                        filter(matchString, key, value);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case "4"://date time
                    String[] dateTimeString = mSheetView.getOuterBarViewManager().getDateTimeString();
                    filter(dateTimeString, condition.getMatch());
                    break;
                default:
                    Log.e("filter all", type + "can not be match");
                    break;

            }
        }
        mHandler.sendEmptyMessage(UPDATE_VIEW_BY_SEARCH_DATA);
    }

    /**
     * Keeps rows where a named field contains the given text. A blank text or match leaves the
     * list unchanged. A ";" match is a list of codes, and each piece loses its first and last
     * character before comparison, so a piece written as "{code}" matches the field code. A single
     * code is used as written. No match empties the list; an exception is printed and leaves the
     * list as it was.
     */
    private void filter(String value, String matchString) {
        try {
            if (StringUtil.isBlank(value) || StringUtil.isBlank(matchString) || matchString == null)
                return;

            int count = mObjects.size();
            List<Entity.RowObj> newValues = new ArrayList<>();

            if (StringUtil.isNotBlank(matchString)) {
                String[] scArray;
                if (matchString.contains(";")) {
                    scArray = matchString.split(";");
                } else {
                    scArray = new String[]{matchString};
                }

                for (int i = 0; i < count; i++) {
                    Entity.RowObj row = mObjects.get(i);
                    ArrayList<String> valueList = new ArrayList<>();

                    Entity.DictionaryObj dic;
                    if (scArray != null && scArray.length == 1) {
                        String scStr = scArray[0];
                        if (row.Values != null) {
                            for (int j = 0; j < row.Values.length; j++) {
                                dic = row.Values[j];
                                if (dic.Itemcode.equalsIgnoreCase(scStr)) {
                                    valueList.add(dic.Itemname);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (row.Values != null) {
                            for (int j = 0; j < row.Values.length; j++) {
                                dic = row.Values[j];
                                for (int k = 0; k < scArray.length; k++) {
                                    String scStrM = scArray[k].substring(1, scArray[k].length() - 1);
                                    if (dic.Itemcode.equalsIgnoreCase(scStrM)) {
                                        valueList.add(dic.Itemname);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // With several codes, a row is added once, on the first matching field, thanks
                    // to the break. A row with no matching field has an empty list and is dropped.
                    if (valueList.size() == 1) {
                        if (valueList.get(0).contains(value)) {
                            newValues.add(row);
                        }
                    } else {
                        for (int l = 0; l < valueList.size(); l++) {
                            if (valueList.get(l).contains(value)) {
                                newValues.add(row);
                                if (scArray.length > 1)
                                    break;
                            }
                        }
                    }
                }
                if (newValues.size() > 0) {
                    mObjects = new ArrayList<>(newValues);
                } else {
                    mObjects.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps rows whose date fields fall in the given range. A "," match yields field keys through
     * getRegularMatch, and a single time is widened with getDurationTimes into a start and end.
     * One matching field is tested only when times holds one entry, against that entry's duration.
     * Two matching fields are tested only when times holds two entries, both against the start of
     * the first duration and the end of the second. Every other combination drops the row.
     */
    private void filter(String[] times, String matchString) {
        try {
            if (StringUtil.isBlank(matchString) || times == null || times.length == 0 || matchString == null)
                return;

            int count = mObjects.size();

            List<Entity.RowObj> newValues = new ArrayList<>();

            List<String> keyArray = new ArrayList<>();
            if (StringUtil.isNotBlank(matchString)) {
                if (matchString.contains(",")) {
                    String[] scArray = matchString.split(",");
                    for (int k = 0; k < scArray.length; k++) {
                        keyArray.addAll(getConditionUtil().getRegularMatch(scArray[k], true));
                    }
                    if (times.length == 1) {
                        times = DateUtil.getDurationTimes(times[0]);
                    }
                } else {
                    keyArray.add(matchString);
                }
            }

            for (int i = 0; i < count; i++) {
                Entity.RowObj row = mObjects.get(i);
                ArrayList<String> valueList = new ArrayList<>();

                Entity.DictionaryObj dic;
                if (row.Values != null) {
                    for (int j = 0; j < row.Values.length; j++) {
                        dic = row.Values[j];
                        for (String keyStr : keyArray) {
                            if (keyStr.equalsIgnoreCase(dic.Itemcode)) {
                                valueList.add(dic.Itemname);
                            }
                        }
                    }
                }

                if (valueList.size() == 1) {
                    if (times.length == 1) {
                        String[] timeArr = DateUtil.getDurationTimes(times[0]);
                        if (!TextUtils.isEmpty(valueList.get(0)) && DateUtil.isInTimeInterval(valueList.get(0), timeArr[0], timeArr[1])) {
                            newValues.add(row);
                        }
                    }
                } else if (valueList.size() == 2) {
                    if (times.length == 2) {
                        String time1 = DateUtil.getDurationTimes(times[0])[0];
                        String time2 = DateUtil.getDurationTimes(times[1])[1];
                        if (!TextUtils.isEmpty(valueList.get(0)) && !TextUtils.isEmpty(valueList.get(1))) {
                            if (DateUtil.isInTimeInterval(valueList.get(0), time1, time2) && DateUtil.isInTimeInterval(valueList.get(1), time1, time2)) {
                                newValues.add(row);
                            }
                        }
                    }
                }
            }
            if (newValues.size() > 0) {
                mObjects = new ArrayList<>(newValues);
            } else {
                mObjects.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position only serves as a sentinel: -1 means nothing is selected, and in that case, or
     * with a blank match or null pair, no filtering happens.
     */
    private void filter(String matchString, int position, KeyValuePair keyValuePair) {
        if (!StringUtil.isBlank(matchString) && keyValuePair != null && position != -1) {
            String key = keyValuePair.getKey();
            String value = keyValuePair.getValue();
            filter(matchString, key, value);
        }
    }

    /**
     * Two modes. A ";" match means the key is a condition expression, evaluated per row by
     * linkUtil over that row's values; value only has to be non-null. Otherwise a row stays when
     * the field named by the match equals the value exactly. An empty key does nothing, so
     * all-entries with a null key leave the list intact.
     */
    private void filter(String matchString, String key, String value) {
        if (matchString != null && !TextUtils.isEmpty(key) && value != null) {
            try {
                List<Entity.RowObj> list = new ArrayList<>();
                Entity.DictionaryObj dic;
                if (matchString.contains(";")) {
                    for (int i = 0; i < mObjects.size(); i++) {
                        Entity.RowObj row = mObjects.get(i);
                        if (StringUtil.isNotBlank(key)) {
                            ExpressionParser tempExpress = new ExpressionParser(rtx, row.Values);
                            if (linkUtil.parseCondition(key, tempExpress))
                                list.add(row);
                        }
                    }
                } else {
                    int s = mObjects.size();
                    for (int i = 0; i < s; i++) {
                        Entity.RowObj row = mObjects.get(i);
                        if (row.Values != null) {
                            for (int j = 0; j < row.Values.length; j++) {
                                dic = row.Values[j];
                                // A null field or null Itemname stops the scan of that row's
                                // fields, so a field after it is never compared.
                                if (dic == null || dic.Itemname == null) {
                                    break;
                                }
                                if (dic.Itemcode.equalsIgnoreCase(matchString) && dic.Itemname.equals(value)) {
                                    list.add(row);
                                    break;
                                }
                            }
                        }
                    }
                }

                // The result replaces the list even when it is empty, so a value with no rows
                // shows an empty sheet.
                if (mObjects != null) {
                    mObjects.clear();
                    mObjects = list;
                } else {
                    mObjects = new ArrayList<>(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The last step of a search or group run. When search is enabled and the box holds text, a row
     * stays if any searched field contains it. The sc codes are matched with their first and last
     * characters stripped. A blank sc searches every non-empty field. The view update is posted at
     * the end of the try block whether or not a search was applied.
     */
    private void filter() {
        try {
            if (mObjects == null) {
                initRowObjctListFromArray();
            }

            if (attributes.getSc() != null && !attributes.getSc().equals("0")) {
                // 第二步（search）
                String prefixString = mSheetView.getOuterBarViewManager().getFilterView().getSearchView().getQuery().toString();
                if (StringUtil.isNotBlank(prefixString)) {
                    int count = mObjects.size();
                    List<Entity.RowObj> newValues = new ArrayList<>();
                    ArrayList<String> valueList;
                    Entity.DictionaryObj dic;
                    String[] scArray = null;
                    if (StringUtil.isNotBlank(attributes.getSc())) {
                        if (attributes.getSc().contains(";")) {
                            scArray = attributes.getSc().split(";");
                        } else {
                            scArray = new String[]{attributes.getSc()};
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        Entity.RowObj row = mObjects.get(i);
                        valueList = new ArrayList<>();
                        if (row.Values != null) {
                            if (scArray != null) {
                                for (int j = 0; j < row.Values.length; j++) {
                                    dic = row.Values[j];
                                    for (String sc : scArray) {
                                        String scStrM = sc.substring(1, sc.length() - 1);
                                        if (dic.Itemcode.equalsIgnoreCase(scStrM)) {
                                            valueList.add(dic.Itemname);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                for (Entity.DictionaryObj dic1 : row.Values) {
                                    if (!TextUtils.isEmpty(dic1.Itemname)) {
                                        valueList.add(dic1.Itemname);
                                    }
                                }
                            }
                        } else {
                            // A row with no values cannot match, so it is skipped.
                            continue;
                        }
                        for (int l = 0; l < valueList.size(); l++) {
                            if (valueList.get(l).contains(prefixString)) {
                                newValues.add(row);
                                break;
                            }
                        }
                    }

                    if (newValues.size() > 0) {
                        mObjects = new ArrayList<>(newValues);
                    } else {
                        mObjects.clear();
                    }

                }
            }
            mHandler.sendEmptyMessage(UPDATE_VIEW_BY_SEARCH_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the first group filter from the group control's selection. Position 0 is the
     * all-entry and reseeds the list. Other positions rebuild from mAllRowObjs rather than
     * mObjects, so this step always starts from the full set. With no option list the result is
     * empty. A blank gn leaves mObjects untouched.
     */
    private void filterGroup() {
        notifyDataSetToSyncData();
        try {
            if (!StringUtil.isBlank(attributes.getGn())) { // 第一步（gridview选择组）
                int item = mSheetView.getOuterBarViewManager().getGroupView().getSelectedItemPosition();
                List<Entity.RowObj> list = new ArrayList<>();

                if (item == 0) {
                    initRowObjctListFromArray();
                } else {
                    if (mSheetView.getOuterBarViewManager().getCodeGnList() != null) {
                        list.clear();

                        Vector<Entity.RowObj> v = new Vector<>();
                        Entity.RowObj row;

                        // Expression keys are tested per row as in filter(match, key, value).
                        // Plain field codes need an exact Itemname match with the selected
                        // option's label.
                        if (attributes.getGn().contains(";")) {
                            String key = mSheetView.getOuterBarViewManager().getCodeGnList().get(item).Key;
                            for (int i = 0; i < mAllRowObjs.length; i++) {
                                row = mAllRowObjs[i];
                                if (StringUtil.isNotBlank(key)) {
                                    ExpressionParser tempExpress = new ExpressionParser(rtx, row.Values);
                                    if (linkUtil.parseCondition(key, tempExpress))
                                        v.add(row);
                                }
                            }
                        } else {
                            String value = mSheetView.getOuterBarViewManager().getCodeGnList().get(item).Value;
                            Entity.DictionaryObj dic;
                            for (int i = 0; i < mAllRowObjs.length; i++) {
                                row = mAllRowObjs[i];
                                if (row.Values != null) {
                                    for (int j = 0; j < row.Values.length; j++) {
                                        dic = row.Values[j];
                                        if (dic.Itemcode.equalsIgnoreCase(attributes.getGn()) && dic.Itemname.equals(value)) {
                                            v.add(row);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < v.size(); i++) {
                            Entity.RowObj tempRow = v.get(i);
                            list.add(tempRow);
                        }
                    }

                    if (mObjects != null) {
                        mObjects.clear();
                        mObjects = list;
                    } else {
                        mObjects = new ArrayList<>(list);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the second dropdown by comparing each row's field with the selected pair's key. The
     * field position comes from the first row that has values and is assumed to be the same in
     * every row. When the placeholder value is selected, the list is reset to every row.
     */
    private void filterGroup2() {
        try {
            SpinnerPresenter spinner2 = mSheetView.getOuterBarViewManager().getSpinner2();
            if (spinner2 != null) {
                List<Entity.RowObj> list = new ArrayList<>();
                Entity.RowObj row;
                String value = spinner2.getKeyValue().getKey();
                if (!spinner2.getKeyValue().getValue().equals("请选择")) {
                    int i;
                    int index = -1;
                    Entity.DictionaryObj dic;
                    for (i = 0; i < mObjects.size(); i++) {
                        row = mObjects.get(i);
                        if (row.Values != null) {
                            for (int j = 0; j < row.Values.length; j++) {
                                dic = row.Values[j];
                                if (dic.Itemcode.equalsIgnoreCase(spinner2.getKey())) {
                                    index = j;
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    for (i = 0; i < mObjects.size(); i++) {
                        row = mObjects.get(i);
                        if (row.Values != null) {
                            if (row.Values[index].Itemname.equals(value)) {
                                list.add(row);
                            }
                        }
                    }

                    if (mObjects != null) {
                        mObjects.clear();
                        mObjects = list;
                    }
                } else {
                    initRowObjctListFromArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as filterGroup2 for the third dropdown. Filtering happens when there is no selection,
     * no pair, or a value other than the placeholder; otherwise the list is reset to every row.
     */
    private void filterGroup3() {
        try {
            SpinnerPresenter spinner3 = mSheetView.getOuterBarViewManager().getSpinner3();
            if (spinner3 != null) {
                List<Entity.RowObj> list = new ArrayList<>();
                if (spinner3.getSelected() == -1 || spinner3.getKeyValue() == null || !spinner3.getKeyValue().getValue().equals("请选择")) {
                    String value = spinner3.getKeyValue().getKey();
                    int i;
                    int index = -1;
                    for (i = 0; i < mObjects.size(); i++) {
                        Entity.RowObj row = mObjects.get(i);
                        if (row.Values != null) {
                            for (int j = 0; j < row.Values.length; j++) {
                                Entity.DictionaryObj dic = row.Values[j];
                                if (dic.Itemcode.equalsIgnoreCase(spinner3.getKey())) {
                                    index = j;
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    for (i = 0; i < mObjects.size(); i++) {
                        Entity.RowObj row = mObjects.get(i);
                        if (row.Values != null) {
                            if (row.Values[index].Itemname.equals(value)) {
                                list.add(row);
                            }
                        }
                    }
                    if (mObjects != null) {
                        mObjects.clear();
                        mObjects = list;
                    }
                } else {
                    initRowObjctListFromArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first loaded row whose barcode field contains the scanned text. The field position
     * is read from the first row and defaults to 0 when the cen code is absent. When a row is
     * found and sc is set, the value of the sc field, with its first and last characters stripped,
     * becomes the text postExecute puts in the search box. No match sets qrcodeNoValue, and a null
     * row ends the search with neither set.
     */
    private void filterBarcode(String value) {
        try {
            Entity.RowObj row = null;
            int index = 0;
            Entity.DictionaryObj[] indexObj = mAllRowObjs[0].Values;
            if (indexObj != null) {
                for (int i = 0; i < indexObj.length; i++) {
                    if (indexObj[i].Itemcode.equalsIgnoreCase(attributes.getCen())) {
                        index = i;
                        break;
                    }
                }
            }

            for (Entity.RowObj tempRow : mAllRowObjs) {
                if (tempRow == null) {
                    return;
                }
                if (tempRow.Values != null && tempRow.Values[index].Itemname.contains(value)) {
                    row = tempRow;
                    break;
                }
            }

            if (row != null && StringUtil.isNotBlank(attributes.getSc())) {
                index = 0;
                if (indexObj != null) {
                    for (int i = 0; i < indexObj.length; i++) {
                        if (indexObj[i].Itemcode.equalsIgnoreCase(attributes.getSc().substring(1, attributes.getSc().length() - 1))) {
                            index = i;
                            break;
                        }
                    }
                }
                searchContent = row.Values[index].Itemname;

            } else {
                qrcodeNoValue = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //searchView
    public void filterText(String value) {
        // Puts the text in the search box and submits it. An empty text also schedules the
        // all-conditions task, so the other controls are still applied.
        mSheetView.getFilterView().getSearchView().setQuery(value, true);
        if (value.equals("")) {
            UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(), FILTER_ALL,
                    QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
        }
    }

    //barcode
    public void filterByBarcode(String value) {
        // Passes this presenter as both pre and post handler, so postExecute can show the result
        // once filterBarcode finishes.
        UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(), this, this, FILTER_DATA_BY_BARCODE, "查找数据中...", value);
    }

    /**
     * Returns the display size in pixels. Used for the loading and error layouts and for fitting
     * cell widths.
     */
    private Point getScreenSize() {
        Display display = ((Activity) (rtx.getContext())).getWindowManager().getDefaultDisplay();

        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize;
    }

    /**
     * Creates the handler, bound to the looper of the calling thread, and the link ConditionUtil.
     * The view and loading layout are built only once, on the first call. The loading area fills
     * the screen when ec is "1" and is a third of its height otherwise, so 1920 becomes 640.
     */
    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        mHandler = new Handler(this);
        linkUtil = new ConditionUtil(rtx);

        if (mSheetView == null) {
            mSheetView = new ISheetView(mContext, this);

            Point screenSize = getScreenSize();
            int winWidth = screenSize.x;
            int winHeight = screenSize.y;
            if (!attributes.getEc().equals("1")) {
                winHeight /= 3;
            }
            //------- Loading Loading ---------------------------------
            loadingLayout = new LinearLayout(mContext);
            loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(winWidth, winHeight)); //default gravity = TOP
            loadingLayout.setOrientation(LinearLayout.VERTICAL);
            loadingLayout.setGravity(Gravity.CENTER);

            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setBackgroundResource(R.drawable.global_loading_clock);

            TextView text = new TextView(mContext);
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            text.setTextSize(14);
            text.setText(mContext.getResources().getString(R.string.loading_message));

            loadingLayout.addView(imageView);
            loadingLayout.addView(text);

            // Posting to the image view starts the rotation only after the view has been attached
            // and laid out.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    Animation rotateAnimation = AnimationUtils.loadAnimation(rtx.getContext(), R.anim.loading);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotateAnimation.setInterpolator(lin);
                    imageView.startAnimation(rotateAnimation);
                }
            });
            //-------Loading end ---------------------------------
        }

        // A view may have only one parent, so the loading layout is detached before being added
        // again on a repeat call.
        if (loadingLayout.getParent() != null)
            ((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
        mSheetView.addView(loadingLayout);
    }


    /**
     * Only applies to the compact layout, and needs the scroll helper that updateView creates.
     */
    public void scrollSheetToProperPos() {
        if (!sheetStyle.isMonolithic()) {
            mSheetScrollHelper.scrollSheetToProperPos();
        }
    }

    /**
     * Removes the loading layout, creates the scroll helper once, and registers the layout
     * listener that matches the current style before refreshing. The style can change between
     * rebuilds, so the choice is made on every call.
     */
    public void updateView() {
        mSheetView.removeView(loadingLayout);

        if (mSheetScrollHelper == null)
            mSheetScrollHelper = new SheetScrollHelper(rtx, mSheetView);

        if (sheetStyle.isMonolithic()) {
            mSheetScrollHelper.registryMonolithicLayoutListener();
        } else {
            mSheetScrollHelper.registryCompactedLayoutListener();
        }

        mSheetView.refreshSheetView();
    }

    /**
     * Reads the platform's status bar dimension. If that resource does not exist the height counts
     * as 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Replaces the loading layout with a new full-screen error layout showing an image and a fixed
     * text. Each call adds one more layout.
     */
    private void showErrorInfo() {
        mSheetView.removeView(loadingLayout);
        LinearLayout errorLayout = new LinearLayout(mContext);

        Point screenSize = getScreenSize();
        int winWidth = screenSize.x;
        int winHeight = screenSize.y;

        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(winWidth, winHeight)); //default gravity = TOP
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundResource(R.drawable.ic_error);
        TextView text = new TextView(mContext);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setTextSize(14);
        String failText = "暂无数据！";
        text.setText(failText);
        errorLayout.addView(imageView);
        errorLayout.addView(text);

        mSheetView.addView(errorLayout);
    }

    /**
     * Writes an edited cell into the row object whose positive RowIndex equals the cell's index.
     * The field is found by case-insensitive code, and only the first match is written; an
     * unmatched index or code changes nothing. The loop is synchronized on the shared row array.
     */
    public void updateRowData(CellData focusData) {
        synchronized (mAllRowObjs) {
            CellData data = focusData;
            for (Entity.RowObj rowObj : mAllRowObjs) {
                if (rowObj.RowIndex > 0 && rowObj.RowIndex == data.getIndex()) {
                    for (Entity.DictionaryObj dictionaryObj : rowObj.Values) {
                        if (StringUtil.isNotBlank(dictionaryObj.Itemcode) && dictionaryObj.Itemcode.equalsIgnoreCase(data.getKey())) {
                            dictionaryObj.Itemname = data.getValue();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Publishes the filter result: snapshots mObjects, rebuilds the model, and refreshes the view.
     * The finally block shows the count toast and clears mObjects even when the rebuild throws, so
     * the next run starts from a fresh seed.
     */
    private void filterSuccess() {
        try {
            currentShowingObjs = mObjects.toArray(new Entity.RowObj[mObjects.size()]);
            updateData();
            mSheetView.refreshSheetView();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showToast();
            mObjects = null;
        }
    }

    /**
     * Reports the number of rows now shown, or a no-results tip when there are none.
     */
    private void showToast() {
        if (currentShowingObjs == null || currentShowingObjs.length == 0) {
            getRtx().showToastSysMes("没有找到相关结果");
        } else {
            getRtx().showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.total_loaded)
                    + currentShowingObjs.length + QuaroraApplication.getInstance().getResources().getString(R.string.record));
        }
    }

    /**
     * Returning false lets the Handler also run its own handleMessage, which this class does not
     * override.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_VIEW:
                updateView();
                showToast();
                break;
            case UPDATE_VIEW_BY_SEARCH_DATA:
                hideInputBox();
                filterSuccess();
                break;
            case MSG_SHOW_FAIL_GET_DATA:
                showErrorInfo();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * get the extra column's data from the dc's h attribute
     *
     * @param column the column position in the pure data line
     * @param tag    the tag of the H property specific item
     * @return H property content after ":"
     */
    @Deprecated
    public String getExtraDataKey(int column, String tag) {
        // Maps a main column to its Dc entry by adding the frozen count. For example, an h of
        // "s:abc" with tag "s" gives "abc". A different prefix such as "x:abc" returns the whole
        // text, and an h without ":" gives null.
        String key = null;
        int index = column + attributes.getFzVertical();
        List<SheetAttributes.Dc> list = getDc();
        String hProperty = list.get(index).getH();
        if (StringUtil.isNotBlank(hProperty)) {
            if (hProperty.indexOf(":") != -1) {
                if (hProperty.split(":")[0].equals(tag)) {
                    key = hProperty.split(":")[1];
                } else {
                    key = hProperty;
                }
            }
        }
        return key;
    }

    /**
     * The presenter under this id must be a SpinnerPresenter or absent. Options are fetched
     * remotely when none are loaded yet. An empty result shows a failure toast and returns an
     * empty vector.
     */
    private Vector<KeyValuePair> getSpinnerData(String spinnerId) {
        SpinnerPresenter spinner = (SpinnerPresenter) rtx.getPresenterById(spinnerId);
        Vector<KeyValuePair> stringVector = new Vector<>();
        if (spinner != null) {
            if (spinner.getOptions() == null)
                spinner.getDataFromRemoteForSheet(rtx);
            KeyValuePair[] options = spinner.getOptions();
            if (options != null && options.length > 0) {
                for (KeyValuePair option : options) {
                    stringVector.add(option);
                }
            } else {
                Toast.makeText(getContext(), "下拉框加载数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        return stringVector;
    }

    /**
     * Only type 6, a dropdown column, can hold an upload key; every other type answers false.
     */
    public boolean isUploadKey(int type, String key) {
        boolean isKey = false;
        switch (type) {
            case 6:
                isKey = isSpinnerUploadKey(key);
                break;
            default:
                break;
        }
        return isKey;
    }

    private boolean isSpinnerUploadKey(String spinnerId) {
        SpinnerPresenter spinner = (SpinnerPresenter) rtx.getPresenterById(spinnerId);
        return spinner.shouldReturnKey();
    }

    /**
     * Only type 6 has extra data, the dropdown's options. Other types return null.
     */
    public Object getExtraData(int type, String key) {
        Object object = null;
        switch (type) {
            case 6:
                //获取下拉框当中的数据
                object = getSpinnerData(key);
                break;
            default:
                break;
        }
        return object;
    }

    /**
     * Turns the focused position into a row of the shown snapshot. For example, with 6 main
     * columns focus 14 is row 2. That row's RowIndex is then used to fetch its full field values
     * merged with the init values.
     */
    private Vector<Entity.DictionaryObj> getValueOfCurRow() {
        int focus = getCurrentFocus();
        int focusRow = focus / mainSheetColumn;
        int rowIndex = currentShowingObjs[focusRow].RowIndex;
        CaseInsensitiveHashMap initHashMap = getInitHashMap();
        return mSheetRowsData.getSpecificRowDataWithInitData(initHashMap, rowIndex);
    }

    /**
     * Follows a cell's link. The "s" entry of the column's h property is handed to the condition
     * util along with the current row's fields. The calls run in order: send parameters, set
     * fields, set source, then parse. A returned UUID opens that workflow node with the parsed
     * parameters. Otherwise the message depends on the success code: 0 for unmet conditions, 2 for
     * a bad expression, anything else for no form.
     */
    private void showLinkedWindow(int row, int column) {
        String h = getExtraDataKey(column, "s");

        if (h != null && !"".equals(h)) {
            UUID uuid;
            Entity.RowObj rowObj;

            Vector<Entity.DictionaryObj> vector = getValueOfCurRow();

            getConditionUtil().setListSendParCode(vector);

            //设置值
            getConditionUtil().setField(vector.toArray(new Entity.DictionaryObj[0]));
            //设置连接来源
            getConditionUtil().setH(h);
            //解析
            uuid = getConditionUtil().parseH();

            //获取对象
            rowObj = getConditionUtil().getParamObj();
            //在导航器中缓存
            Navigation.getInstance().setRowObj(rowObj);

            if (uuid != null) {
                rtx.gotoNextNodeOfWorkflow(uuid, getConditionUtil().getParamObj(), 0);
            } else {
                if (0 == getConditionUtil().getSucCode()) {
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.widget_tv_conditions_inconformity));

                } else if (2 == getConditionUtil().getSucCode()) {
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.widget_tv_conditional_expression_format_error));

                } else {
                    rtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.non_form));
                }
            }
        } else {
            rtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.non_form));
        }
    }

    /**
     * Opens the DatePresenter named by the column's "date" entry and registers the text view under
     * its id. When the picked date changes the text, the value is written to the cell at position,
     * the row's logic expressions are rerun, and the cell is written again if the
     * linked-expression check fails.
     */
    private void showDatePicker(final int position, int column, TextView textView) {
        String id = mDataCheckHelper.getExtraDataKey(column, "date");
        DatePresenter datePicker = (DatePresenter) rtx.getPresenterById(id);
        final int row = position / mainSheetColumn;
        datePicker.registUpdateView(String.valueOf(textView.getId()), textView);
        datePicker.showDialog();
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSheetView.sheetViewUpdateData(position, s.toString());

                mDataCheckHelper.parseLogicalExpressionInRow(row);

                boolean legal = mDataCheckHelper.checkDateLegalityByLinkedExpression(position);
                if (!legal) {
                    mSheetView.sheetViewUpdateData(position, s.toString());
                }
            }
        });
    }

    /**
     * Saves the sheet rows to the local table named by the IO map. Illegal cells or a missing map
     * return false at once. Rows are chosen by vt, which defaults to "4" meaning all rows. "1" and
     * "6" take checked rows and "7" takes changed rows. Each row is matched on its primary key
     * values: existing rows are updated by id_DB, and new ones are inserted. Inserts and updates
     * run in two separate transactions. An se of 0 or 1 suppresses the system message boxes.
     */
    public boolean insertDataToLocalTable(String dataSourceID, String c_id, int st, String dm, boolean tip, boolean isAdd, int se, String vt) {
        boolean success = true;
        if (!checkDataLegality()) {
            return false;
        } else {

            Rtx.IOMap ioMap;

            try {
                ioMap = rtx.getIOMap(dataSourceID, tip, se, new int[]{1, 5});

                if (ioMap == null) {
                    return false;
                }

                String localTableName = ioMap.tableName;
                int eCount = UserProxy.getEAccount();
                // The physical table name prefixes the mapped name with "DB_" and the account
                // number, while lookups use the mapped name.
                String tableName = "DB_" + eCount + localTableName;
                if (localTableName != null && !"".equals(localTableName)) {
                    String[] titles = ioMap.dataI;
                    String[] titles2 = RichTextDB.getTableTitle(localTableName);
                    if (RichTextDB.checkDataTable(localTableName) || RichTextDB.createDataSource(titles, localTableName)) {
                        String[] primarykey = ioMap.dataO;

                        List<String[]> whereArgs = new ArrayList<>();
                        List<ContentValues> updateValues = new ArrayList<>();
                        List<ContentValues> insertValues = new ArrayList<>();

                        String[] keys = titles2;

                        CaseInsensitiveHashMap initHashMap = getInitHashMap();

                        Vector<CaseInsensitiveHashMap> rowsData = null;
                        if (vt == null) vt = "4";
                        if (mDataSet != null) {
                            switch (vt) {
                                case "2":
                                case "3":
                                case "4":
                                    rowsData = mDataSet.getSheetAllRowsData(initHashMap);
                                    break;
                                case "1":
                                case "6":
                                    HashMap<String, String> filterHashMap = sheetStyle.getCheckedListFilterHashMap();
                                    rowsData = mDataSet.getRowsDataChecked(initHashMap, keys, filterHashMap);
                                    break;
                                case "7":
                                    rowsData = mDataSet.getSheetChangedRowsData(initHashMap);
                                    break;
                                default:
                                    rowsData = mDataSet.getSheetAllRowsData(initHashMap);
                            }
                        }
                        if (rowsData != null && rowsData.size() != 0) {
                            for (CaseInsensitiveHashMap dataMap : rowsData) {
                                String[] primaryValue = new String[primarykey.length];
                                for (int i = 0; i < primarykey.length; i++) {
                                    Entity.DictionaryObj obj = dataMap.get(primarykey[i]);
                                    primaryValue[i] = obj.Itemname;
                                }
                                ContentValues result = new ContentValues();
                                for (String key : keys) {
                                    if (dataMap.get(key) != null) {
                                        result.put(key, dataMap.get(key).Itemname);
                                    } else {
                                        Log.e(TAG, "fail to find data: " + key);
                                        result.put(key, "");
                                    }
                                }
                                Vector<Object[]> rowDB_ID = RichTextDB.findRowsByKeyvalue(localTableName, primarykey, primaryValue);
                                if (rowDB_ID != null && rowDB_ID.size() > 0) {
                                    // Element 1 of the first matching row supplies the id used in
                                    // the id_DB update clause. The update list and this
                                    // where-argument list stay index-aligned.
                                    whereArgs.add(new String[]{((String) rowDB_ID.elementAt(0)[1]) + ""});
                                    updateValues.add(result);
                                } else {
                                    insertValues.add(result);
                                }
                            }
                            EtionDBimp db = RichTextDB.checkLocalTable(localTableName);
                            if (insertValues.size() > 0) {
                                boolean addResult = ((EtionDB) db).saveWithTransaction(tableName, insertValues);
                                if (!addResult) {
                                    if (1 != se && se != 0) {
                                        rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.add_failure));
                                    }
                                    return false;
                                } else {
                                    if (tip) {
                                        rtx.showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.add_data_success));
                                        ((UILogicHelper) rtx.getContext()).waitAlertIsShow();
                                    }
                                }
                            }

                            // The update transaction runs even when every row was an insert.
                            boolean updateResult = ((EtionDB) db).updateWithTransaction(tableName, updateValues, "  id_DB=? ", whereArgs);
                            if (!updateResult) {
                                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.save_data_fail));
                                success = false;
                            } else {
                                if (tip) {
                                    rtx.showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.save_data_success));
                                    ((UILogicHelper) rtx.getContext()).waitAlertIsShow();
                                }
                            }
                        } else {
                            if (1 != se && se != 0) {
                                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.no_data_upload));
                            }
                            success = false;
                        }
                    } else {
                        if (1 != se && se != 0) {
                            rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.operation_failure));
                        }
                        success = false;
                    }
                } else {
                    if (tip && 1 != se && se != 0) {
                        rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_operation));
                    }
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Sends each selected row through rtx.updateDataSource. vt defaults to "7". Only "1" selects
     * changed rows, and every other value sends all rows. The first failing row returns false, so
     * later rows are not sent.
     */
    public boolean updateDataSourceForTable(String dataSourceID, String c_id, int st, String dm, boolean tip, boolean isAdd, int se, String vt) {
        CaseInsensitiveHashMap initHashMap = getInitHashMap();

        Vector<Entity.DictionaryObj[]> resultRows = null;
        if (vt == null) vt = "7";
        if (mDataSet != null) {
            switch (vt) {
                case "1":
                    resultRows = mDataSet.getSheetChangedRowsDataDic(initHashMap);
                    break;
                case "2":
                case "3":
                case "4":
                case "6":
                case "7":
                    resultRows = mDataSet.getSheetAllRowsDataDic(initHashMap);
                    break;
                default:
                    resultRows = mDataSet.getSheetAllRowsDataDic(initHashMap);
            }
        }
        if (resultRows != null && resultRows.size() != 0) {
            for (int i = 0; i < resultRows.size(); i++) {
                Entity.DictionaryObj[] tempFields = resultRows.elementAt(i);
                if (!rtx.updateDataSource(dataSourceID, tempFields, false, isAdd, se)) {
                    return false;
                }
            }
            if (tip) rtx.showToastSysMes("操作成功");
            return true;
        } else {
            if (1 != se && se != 0) {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.no_data_operation));
            }
            return false;
        }
    }

    /**
     * When at most one illegal position is known, the focused cell is checked as well, and a
     * failure highlights it through the handler. Any recorded illegal position then shows the
     * fix-data tip and returns false.
     */
    public boolean checkDataLegality() {
        if (mIllegalStatePosList.size() <= 1 && mDataCheckHelper != null) {
            //如果当前选中的cell数据不合法，
            boolean isFocusCellLegal = mDataCheckHelper.checkCurrentFocusLegality();
            if (!isFocusCellLegal) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSheetView.highLightCurrentFocus();
                    }
                });
            }
        }

        if (mIllegalStatePosList.size() > 0) {
            showMsgBox(mDataIllegalTips);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Queues the selected rows for upload. The order of checks is: submit check, the literal "ds2"
     * id rejected, IO map, legality, and output fields. Rows are chosen by vt, which defaults to
     * "7" for changed rows. Each row's fields are wrapped in one DictionaryObj's backupfields. An
     * st of 0 requires an SD card; any other st requires being online.
     */
    public boolean uploadData(String c_id, int st, String dm, String ds2, boolean tip, int se, String vt) {
        if (!rtx.checkSubmitValue(se)) {
            return false;
        } else if ("ds2".equals(ds2)) {
            if (1 != se && se != 0) {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_perform_operation));
            }
            return false;
        }
        boolean isUpoladEnc = false;

        Rtx.IOMap ioMap = rtx.getIOMap(ds2, tip, se, new int[]{1, 5});
        if (ioMap == null) {
            return false;
        }

        if (!checkDataLegality()) {
            return false;
        }

        String localTableName = ioMap.tableName;
        Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();

        String[] outCell = ioMap.dataI;

        if (outCell == null || outCell.length == 0) {
            if (1 != se && se != 0) {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_perform_operations_supreme_fields));
            }
            return false;
        }

        getPc();
        getDc();

        if (vt == null) vt = "7";

        String[] keys = outCell;
        CaseInsensitiveHashMap initHashMap = getInitHashMap();

        Vector<Entity.DictionaryObj[]> resultRows = null;
        if (mDataSet != null) {
            switch (vt) {
                case "2":
                case "3":
                case "4":
                    resultRows = mDataSet.getSheetAllRowsDataDic(initHashMap, keys);
                    break;
                case "1":
                case "6":
                    HashMap<String, String> filterHashMap = sheetStyle.getCheckedListFilterHashMap();
                    resultRows = mDataSet.getRowsDataOfDictionaryChecked(initHashMap, keys, filterHashMap);
                    break;
                case "7":
                    resultRows = mDataSet.getSheetChangedRowsDataDic(initHashMap, keys);
                    break;
                default:
                    resultRows = mDataSet.getSheetAllRowsDataDic(initHashMap, keys);
            }
        }

        if (resultRows == null || resultRows.size() == 0) {
            if (1 != se && se != 0) {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.no_data_upload));
            }
            return false;
        }

        Entity.DictionaryObj[] backupfields = new Entity.DictionaryObj[resultRows.size()];
        for (int i = 0; i < backupfields.length; i++) {
            Entity.DictionaryObj[] tempFields = resultRows.elementAt(i);
            Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
            backupfield.backupfields = tempFields;
            backupfields[i] = backupfield;
        }

        dsmi.DataSourceID = ds2;
        dsmi.Values = null;
        dsmi.OperateType = 0;
        dsmi.Conditions = "";
        dsmi.Relations = null;
        dsmi.backupfields = backupfields;

        // The current image file names are recorded on rtx before the queue call, so they travel
        // with this upload.
        rtx.mImageID = rtx.getFileNames();

        if (st == 0) {
            if (!FileOperation.checkSDcard()) {
                if (1 != se && se != 0) {
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_upload_insert_SDka));
                }
                ((UILogicHelper) rtx.getContext()).waitAlertIsShow();
                return false;
            }
        } else {
            if (!AppContext.getInstance().isOnLine()) {
                rtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.offline_alert));
                return false;
            }
        }

        return rtx.saveOrsendCurrQueue(dsmi, localTableName, st, false, isUpoladEnc, se);
    }

    /**
     * Collects the form-level key values plus the user number, keyed case-insensitively by code,
     * and adds an id_DB entry. DataSet merges this map into every row it returns.
     */
    public CaseInsensitiveHashMap getInitHashMap() {
        CaseInsensitiveHashMap initHashMap = new CaseInsensitiveHashMap();
        Entity.DictionaryObj[] keyValues = rtx.generateKeyValues(true);
        keyValues = rtx.addUserNumber(keyValues);

        for (int i = 0; i < keyValues.length; i++) {
            String key = keyValues[i].Itemcode;
            initHashMap.put(key, keyValues[i]);
        }

        initHashMap.put("id_DB", new Entity.DictionaryObj("", "id_DB"));

        return initHashMap;
    }

    /**
     * Returns the first required main column that has an empty cell in any row. A null cell
     * counts as empty.
     */
    private int isRequiredValueEmpty() {

        // Columns are scanned before rows, so the lowest required column with a gap wins. For
        // example, required = [0, 1] with the row-3 cell of column 1 blank returns 1. Only rows
        // currently shown are checked.
        if (!isRequired) return NO_REQUIRED_VALUE_EMPTY;

        for (int i = 0; i < required.length; i++) {// column check
            if (required[i] == 1) {
                for (int j = 0; j < mainSheetRow; j++) {// row
                    if (mainData[j][i] == null || mainData[j][i].equals("")) {
                        return i;
                    }
                }
            }
        }
        return NO_REQUIRED_VALUE_EMPTY;
    }

    /**
     * Needs updateData to have created the helper.
     */
    public HashMap<String, String> getChangedDataByLogicalExpression() {
        return mDataCheckHelper.getChangedDataByLogicalExpression();
    }

    public void showMsgBox(String info) {
        rtx.showSysMes(info);
    }

    /**
     * Pairs one mainData row with the Dc codes of the main columns, offset past the frozen
     * columns.
     */
    @Deprecated
    private Entity.DictionaryObj[] getSheetDataByRow(int row) {
        Vector<Entity.DictionaryObj> dics = new Vector<>();
        Entity.DictionaryObj dic;
        int leftFreeze = attributes.getFzVertical();
        for (int i = 0; i < getDc().size() - leftFreeze; i++) {
            String value = mainData[row][i];
            String key = getDc().get(i + leftFreeze).getCi();
            dic = new Entity.DictionaryObj();
            dic.Itemcode = key;
            dic.Itemname = value;
            dics.add(dic);
        }

        return (dics != null) ? dics.toArray(new Entity.DictionaryObj[0]) : null;
    }

    /**
     * Returns the fields of a row in the shown snapshot, not of the full row set.
     */
    @Deprecated
    private Vector<Entity.DictionaryObj> getAllDataByRow(int row) {
        Vector<Entity.DictionaryObj> result = new Vector<>();

        Entity.DictionaryObj[] dictionaryObjs = currentShowingObjs[row].Values;

        for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
            result.add(dictionaryObj);
        }

        return result;
    }

    //Get the current Cell's position relative to the GirdView
    public int getCurrentFocus() {
        // Positions count cells row by row across the main columns, that is row * mainSheetColumn
        // + column. -1 means no view.
        return mSheetView != null ? mSheetView.getCurrentFocus() : -1;
    }

    public void addColumn(Object columnDescription) {
    }

    //split to two stage
    //1.just change cell data
    //2.change cell begin linkage
    public void consumeFocusCellDataChangedEvent(int type) {
        // Clearing the changed flag after firing keeps one edit from triggering the onchange event
        // twice.
        startChangedEvent(type);
        mDataCheckHelper.setCurrentFocusCellChanged(false);
    }

    /**
     * Fires the focused column's onchange event, but only for type 2 and only after a change was
     * marked. For example, with 6 main and 2 frozen columns, focus 14 is main column 2, which is
     * description 4.
     */
    private void startChangedEvent(int type) {
        if (type == 2) {
            if (mDataCheckHelper.isCurrentFocusCellChanged()) {
                int curFocus = mSheetView.getCurrentFocus();
                int column = curFocus % mainSheetColumn;
                column += attributes.getFzVertical();
                String changeEvent = mColumnDescriptionList.get(column).getAttributeOfColumnDes("onchange");
                if (changeEvent != null && !"".equals(changeEvent.trim())) {
                    ConditionUtil.startEvent(rtx, new String[]{changeEvent});
                }
            }
        }
    }

    /**
     * No presenter data is exposed for the sheet.
     */
    @Override
    public IData getPresenterData() {
        return null;
    }


    /**
     * Preset method of event
     */
    @Override
    public void preExecute(int mes, Object obj) {
        // Opens the loading dialog for the filter tasks. The barcode task gets none here, yet
        // postExecute closes the dialog for every task.
        switch (mes) {
            case FILTER_DATA_BY_GROUP:
                ((RtxFragmentActivity) rtx.getContext()).loading("查找数据中...");
                break;
            case FILTER_ALL:
                ((RtxFragmentActivity) rtx.getContext()).loading("查找数据中...");
                break;
            case FILTER_DATA_BY_SEARCH:
                ((RtxFragmentActivity) rtx.getContext()).loading("查找数据中...");
                break;
            case FILTER_RADIOLIST:
                ((RtxFragmentActivity) rtx.getContext()).loading("查找数据中...");
            default:
                break;
        }
    }

    /**
     * Method to call when the event is finished
     *
     * @param object
     */
    @Override
    public void postExecute(Object object) {
        // Element 0 of the task result carries the task code. For a barcode task it reports a
        // miss, or fills the search box with the found value, focuses it, shows the keyboard,
        // selects the text and clears the pending value. The dialog is closed for every code.
        int mes = Integer.parseInt(((Object[]) object)[0].toString());
        switch (mes) {
            case FILTER_DATA_BY_BARCODE://扫描二维码
                if (qrcodeNoValue) {
                    qrcodeNoValue = false;
                    if (rtx.getContext() instanceof RtxFragmentActivity)
                        ((RtxFragmentActivity) rtx.getContext()).showToastTips("找不到该记录");
                    else
                        Toast.makeText(rtx.getContext(), "找不到该记录", Toast.LENGTH_LONG).show();
                }

                if (searchContent != null) {
                    //改变EditText的内容
                    SearchView.SearchAutoComplete searchPlate = mSheetView.getFilterView().getSearchPlate();
                    searchPlate.setText(searchContent);

                    InputMethodManager imm = ((InputMethodManager) rtx.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    mSheetView.getFilterView().getSearchView().requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    //将软键盘掉起
                    imm.showSoftInput(mSheetView.getFilterView().getSearchView(), InputMethodManager.SHOW_IMPLICIT);
                    //使得内容全选
                    searchPlate.selectAll();
                    searchContent = null;
                }
                break;
            default:
                break;
        }
        ((RtxFragmentActivity) rtx.getContext()).destroyDialog();
    }

    @Override
    public void onLinkedItemClick(int position) {
        int row = position / mainSheetColumn;
        int column = position % mainSheetColumn;

        showLinkedWindow(row, column);
    }

    @Override
    public void onDateItemClick(int position, TextView textView) {
        int row = position / mainSheetColumn;
        int column = position % mainSheetColumn;
        final TextView textView1 = new TextView(getContext());
        showDatePicker(position, column, textView1);
    }

    @Override
    public void onImageItemClick(int position, String url) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        if (url != null && !url.equals("")) {
            Intent intent = new Intent(rtx.getContext(), PictureActivity.class);
            intent.putStringArrayListExtra("images", urls);
            intent.putExtra("position", 0);
            rtx.getContext().startActivity(intent);
        }

    }

    @Override
    public void onPhotoItemClick(int position, String path) {
        int row = position / mainSheetColumn;
        int column = position % mainSheetColumn;
        if (path != null && !path.equals("")) {
            if (mCurCpInfoList != null) {
                int imagePos = -1;
                for (int i = 0; i < mCurCpInfoList.size(); i++) {
                    if (path.equals(mCurCpInfoList.get(i).fileName)) {
                        imagePos = i;
                    }
                }
                if (imagePos != -1) {
                    showImage(column, imagePos);
                } else {
                    Log.wtf(TAG, "unexpected error: fail to find the image pos in cpInfoList!");
                }
            }
        } else {
            takePicture(row, column);
        }
    }

    /**
     * The camera presenter is found through the column's "cp" entry, and imagePos indexes its file
     * list.
     */
    private void showImage(int column, int imagePos) {
        String id = mDataCheckHelper.getExtraDataKey(column, "cp");
        CpimagePresenter cpImagePresenter = (CpimagePresenter) rtx.getPresenterById(id);
        cpImagePresenter.showImage(imagePos);
    }

    /**
     * Registering this sheet as listener makes the camera presenter report its new file list
     * through updateKeyInfo.
     */
    private void takePicture(int row, int column) {
        String id = mDataCheckHelper.getExtraDataKey(column, "cp");
        CpimagePresenter cpImagePresenter = (CpimagePresenter) rtx.getPresenterById(id);
        if (cpImagePresenter == null) {
            rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.no_photo_fucntion));
        } else {
            cpImagePresenter.getDataChangeSubject().registerListener(this);
            cpImagePresenter.getPictureByOuterPresenter();
        }
    }

    @Override
    public void updateKeyInfo(final IPresenter presenter, String key, Object info) {
        if (presenter instanceof CpimagePresenter) {
            List<FileInfo> cpInfoList = (List<FileInfo>) info;
            mCurCpInfoList = cpInfoList;
            int newSize = cpInfoList.size();

            StringBuilder sb = new StringBuilder();
            if (newSize > 0) {
                for (FileInfo info1 : cpInfoList) {
                    sb.append(" " + cpInfoList.indexOf(info1));
                }
                Log.d(TAG, "list is : " + sb.toString());
            }

            int sheetImageRecordSize = mImagePosInCpHm.size();

            if (newSize > sheetImageRecordSize) {
                String value = cpInfoList.get(newSize - 1).fileName;
                mSheetView.sheetViewUpdateCurrentFocusData(value);

                int position = mSheetView.getCurrentFocus();
                mImagePosInCpHm.put(value, position);
            } else if (newSize < sheetImageRecordSize) {
                updatePhotoCellImagePath();
            }
        }
    }

    /**
     * Keys are gathered first and removed after the scan, because removing from a HashMap while
     * iterating its entry set without the iterator throws ConcurrentModificationException.
     */
    private void updatePhotoCellImagePath() {
        Iterator<Map.Entry<String, Integer>> it = mImagePosInCpHm.entrySet().iterator();

        Vector<String> deleteList = new Vector<>();
        while (it.hasNext()) {
            boolean shouldClear = true;
            Map.Entry<String, Integer> MapValue = it.next();
            String key = MapValue.getKey();

            for (int i = 0; i < mCurCpInfoList.size(); i++) {
                if (key.equals(mCurCpInfoList.get(i).fileName)) {
                    shouldClear = false;
                    break;
                }
            }

            if (shouldClear) {
                deleteList.add(key);
            }
        }
        for (String key : deleteList) {
            Integer pos = mImagePosInCpHm.get(key);  //SheetView update data
            mSheetView.sheetViewUpdateData(pos, "");
            mImagePosInCpHm.remove(key);
        }
    }

    /**
     * Adds to the attributes' description list. addValueToColumnDescription then targets the
     * newest entry.
     */
    public void addColumnDescription(ColumnDescription columnDescription){
        attributes.addColumnDescription(columnDescription);
    }

    public void addAttributeToColumnDescription(int index, String key, String value){
        ColumnDescription columnDescription = mColumnDescriptionList.get(index);
        columnDescription.addAttributeToColumnDes(key,value);
    }

    /**
     * Always targets the last description, so it must follow the addColumnDescription it belongs
     * to.
     */
    public void addValueToColumnDescription(String value){
        int index = mColumnDescriptionList.size() - 1;
        String key = "value";
        addAttributeToColumnDescription(index,key, value);
    }

    public String getPrimaryKey() {
        SheetAttributes.Pc pc = getPc();
        return pc.getValue();
    }
    /**
     * Returns the main-column index of the primary key. A key in a frozen column gives a negative
     * index and falls back to 0, as does a missing key. For example, a key at description 1 with 2
     * frozen gives -1, then 0.
     */
    public int getPrimaryColumn(){
        String key = getPrimaryKey();
        int column = -1;
        for(int i = 0; i < mColumnDescriptionList.size();i++){
            String columnKey = mColumnDescriptionList.get(i).getAttributeOfColumnDes("ci");
            if(columnKey.equals(key)){
                column = i - attributes.getFzVertical();
                break;
            }
        }

        if(column < 0){
            Log.wtf(TAG,"unexpected error: fail to find main column");
            column = 0;
        }

        return column;

    }

    /**
     * Needs the scroll helper that updateView creates.
     */
    public void forceRefresh() {
        mSheetScrollHelper.forceRefresh();
    }

    //set the sheetView could not get focus
    public void clearFocus() {
        mSheetView.clearFocus();
    }

    //recover the focus
    public void resumeFocus() {
        mSheetView.resumeFocus();
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {
    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setFocusChange(boolean isFocus) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String vi) {

    }

    @Override
    public int getNa() {
        return 0;
    }

    /**
     * In read-only mode a non-empty read-only source replaces the normal one. Loading and server
     * filtering both go through this method.
     */
    private String getDs(){
        String ds = attributes.getDs();
        if(rtx.isReadOnlyMode()){
            String readOnlyDs = attributes.getReadOnlyDs();

            if(readOnlyDs != null && !readOnlyDs.equals("")){
               ds = readOnlyDs;
            }
        }

        return ds;
    }

    @Override
    public void setNa(String na) {

    }

    @Override
    public String getKey() {
        return "testing";
    }

    @Override
    public IView getView() {
        return mSheetView;
    }

    @Override
    public Object getValue() {

        return "test";
    }

    @Override
    public void setValue(Entity.DictionaryObj obj) {

    }

    /**
     * Returns true after showing a message when a required main column has an empty cell. The
     * column's title is read from the Dc list offset by the frozen count.
     */
    @Override
    public boolean showSubmitTips(int code) {
        //检查非空列
        int index = isRequiredValueEmpty();

        if (index != -1) {
            int fzVertical = attributes.getFzVertical();
            SheetAttributes.Dc dc = attributes.getDcList().get(index + fzVertical);
            String title = dc.getValue();
            rtx.showSysMes(getContext().getString(R.string.contain_empty_column) + title);
            return true;
        }
        return false;
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean isHasePanel) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean isInGroup) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }

    public boolean isParseEnd() {
        return mParseEnd;
    }

    public void setParseEnd(boolean parseEnd) {
        mParseEnd = parseEnd;
    }

    @Deprecated
    public List<SheetAttributes.Dc> getDc() {
        return attributes.getDcList();
    }

    @Deprecated
    public List<SheetAttributes.St> getSt() {
        return attributes.getStList();
    }

    public DataSet getDataSet() {
        return mDataSet;
    }

    public SheetStyle getSheetStyle() {
        return sheetStyle;
    }

    public Activity getContext() {
        return mContext;
    }

    @Deprecated
    public void setPc(SheetAttributes.Pc pc){
        attributes.setPc(pc);
    }

    @Deprecated
    public SheetAttributes.Pc getPc() {
        return attributes.getPc();
    }

    @Override
    public Rtx getRtx() {
        return rtx;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Entity.RowObj[] getAllRowObjs() {
        return mAllRowObjs;
    }

    public Entity.RowObj[] getCurrentShowingObjs() {
        return currentShowingObjs;
    }

    public List<ColumnDescription> getColumnDescriptionList() {
        return mColumnDescriptionList;
    }

    public SheetAttributes getAttributes() {
        return attributes;
    }

    public FilterPresenter getFilterPresenter() {
        return mFilterPresenter;
    }

    public void setFilterPresenter(FilterPresenter filterPresenter) {
        mFilterPresenter = filterPresenter;
        mFilterPresenter.setId(getId());
    }

    public DataCheckHelper getDataCheckHelper() {
        return mDataCheckHelper;
    }

    public ScrollView getParentScrollView(){
        return rtx.getSvLinearLayout();
    }

    public LinearLayout getRtxBottomButton(){
        rtx.getMyFrag();
        return rtx.getRtxBean().getButtonLayout();
    }

    public int getFragmentIndicatorHeight(){
        return ((RtxFragmentActivity) mContext).getTabIndicatorHeight();
    }

    public void markDownCurrentFocusCellDataChanged(){
        mDataCheckHelper.setCurrentFocusCellChanged(true);
    }

    public void resetSheetViewWhenHideIme(){
        mSheetScrollHelper.resetSheetViewWhenHideIme();
    }

    /**
     * The constructor sets this value. Field initializers run before any constructor body
     * regardless of where they are declared, so the 0 here does not overwrite it.
     */
    private int mSheetViewHeight = 0;
    public int getSheetViewHeight(){
        return mSheetViewHeight;
    }
    public void setSheetViewHeight(int sheetViewHeight){
        this.mSheetViewHeight = sheetViewHeight;
    }

    private boolean mKeyBoardShow = false;

    @Override
    public ConditionUtil getConditionUtil() {
        return conditionUtil;
    }

    /**
     * Publishes whatever setResults left in mObjects, through the same path as the built-in
     * filters.
     */
    @Override
    public void refreshViewAfterSearch() {
        filterSuccess();
    }

    @Override
    public CleanFilterContainerView getFilterView() {
        return mSheetView.getNewFilterView();
    }

    public void setConditionUtil(ConditionUtil conditionUtil) {
        this.conditionUtil = conditionUtil;
    }

    @Override
    public BaseFilterPresenter getBaseFilterPresenter() {
        return newFilterPresenter;
    }

    @Override
    public void setBaseFilterPresenter(BaseFilterPresenter filterPresenter) {
        this.newFilterPresenter = filterPresenter;
    }

    @Override
    public Entity.RowObj[] getAllData() {
        return mAllRowObjs;
    }

    /**
     * Always replaces the list. A null or empty result leaves it empty, so the sheet shows no
     * rows.
     */
    @Override
    public void setResults(Entity.RowObj[] results) {
        mObjects = new ArrayList<>();
        if (results != null && results.length > 0) {
            mObjects.addAll(Arrays.asList(results));
        }
    }

    /**
     * Copies each filter value into the query parameter with the same code, with commas turned
     * into "&". For example, "a,b" becomes "a&b". The parameters are kept, so later fetches reuse
     * them. A null fetch result posts the failure message and is returned as is.
     */
    @Override
    public Entity.RowObj[] getDataFromServer(Map<String, String> map) {
        if (dic != null) {
            for (Map.Entry<String, String> kvStringEntry : map.entrySet()) {
                for (Entity.DictionaryObj obj : dic) {
                    if (kvStringEntry.getKey().equals(obj.Itemcode)) {
                        obj.Itemname = kvStringEntry.getValue().replace(",", "&");
                    }
                }
            }
        }
        Entity.RowObj[] resultRowObj = null;
        try {
            resultRowObj = rtx.getdata(UserProxy.getEAccount(), getDs(), 1, dic, true, null);
            if (resultRowObj == null) {
                mHandler.sendEmptyMessage(MSG_SHOW_FAIL_GET_DATA);
            }
        } catch (AppException ex) {
            ex.printStackTrace();
        }
        return resultRowObj;
    }

    @Override
    public void setvList(Entity.RowObj[] results) {
        setResults(results);
    }

    /**
     * Hides the soft keyboard of the outer bar when the page pauses, if the view and bar exist.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mSheetView!=null&&mSheetView.getOuterBarViewManager()!=null){
            mSheetView.getOuterBarViewManager().hideIME();
        }
    }
}
