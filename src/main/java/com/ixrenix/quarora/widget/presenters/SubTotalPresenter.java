/*
 * Drives a subtotal widget that shows summary values from the Ds1 data source and rows of detail
 * cells from the Ds2 data source. Item templates are first added through addStatsItemDescription
 * and addDetailItemDescription. initAttributes then creates the handler and view and resolves the
 * attribute expressions, and initData starts the GET_DATA task. execute runs both fetches and
 * hands the results to the view, then messages the handler so handleMessage refreshes the adapter.
 * The Ds2 rows are also kept in mAllDataHashMapList, which subTotalDataSet receives at
 * construction and which uploadData reaches through it.
 */
package com.ixrenix.quarora.widget.presenters;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.SubTotalDataSet;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.CaseInsensitiveHashMap;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.SubTotalAttributes;
import com.ixrenix.quarora.widget.models.SubTotalAttributes.DetailItem;
import com.ixrenix.quarora.widget.models.SubTotalAttributes.StatsItem;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.SubTotalView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * SubTotal组件对应的Presenter数据逻辑
 */
public class SubTotalPresenter extends BasePresenter implements BasicUIEvent, Handler.Callback
{
    /** 当前Activity的Rtx对象 */
    public Rtx rtx = null;
    /** 对应SubTotal的View视图对象 */
    private SubTotalView view;
    /** 该组件是否初始化 */
    private boolean isInitView = false;
    /** 解析属性是否结束 */
    private boolean parseEnd = false;
    /** 该组件的属性对象 */
    private SubTotalAttributes attributes;
    /** 解析统计项是否结束 */
    private boolean statsParseEnd = false;
    /** 解析详细项是否完毕 */
    private boolean detailParseEnd = false;
    /** 主要用于数据更新 */
    private Handler handler;
    /** 获取数据的任务ID */
    private final int GET_DATA = 1000;
    /**
     * Only stored by setPanel and returned by hasPanel; nothing in this class branches on it.
     */
    private boolean hasPanel;
    /** HashMap集和对象 */
    private ArrayList<CaseInsensitiveHashMap> mAllDataHashMapList = new ArrayList<CaseInsensitiveHashMap>();
    /**
     * Receives mAllDataHashMapList in the constructor; getDetailData clears and refills that same
     * list object in place instead of assigning a new list.
     */
    private SubTotalDataSet subTotalDataSet;
    
    /**
     * Presenter构造方法
     * @param rtx Activity对象
     * @param att Presenter对象对应的属性对象
     */
    public SubTotalPresenter(Rtx rtx, Attributes att)
    {
        // Built from the rtx parameter, before the field is assigned, so it does not depend on
        // this.rtx.
        subTotalDataSet = new SubTotalDataSet(rtx, mAllDataHashMapList);
        this.rtx = rtx;
        // Only the widget's own XML attributes are read here; stats and detail item templates
        // arrive later through the add...Description methods.
        attributes = new SubTotalAttributes();
        attributes.addAttributes(rtx, att);
    }
    
    @Override
    public void initAttributes(ExpressionParser ep, DictionaryObj[] values)
    {
        // Handler(this) binds to the Looper of the thread calling initAttributes, so handleMessage
        // runs there; execute uses this handler, so initAttributes must run before a GET_DATA task
        // finishes.
        handler = new Handler(this);
        // If setInitView(true) was called earlier, no new view is created here and the existing
        // one is kept.
        if (!isInitView)
        {
            view = new SubTotalView(rtx.getContext());
        }
        // Data values are pushed into rtx before any expression below is evaluated, so expressions
        // see the current values.
        rtx.updateDataValue(values, this);
        attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
        // The init helpers get Q, Rd and Na as they stand, before Rd and Na are replaced by their
        // evaluated values further down.
        ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
        ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
        ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
        // C is always evaluated, but Vi, Rd and Na are evaluated only when non-empty, so an empty
        // attribute stays empty.
        if (!TextUtils.isEmpty(attributes.getVi()))
        {
            attributes.setVi(ConditionUtil.getExpressionValue(rtx, ep, attributes.getVi()));
        }
        if (!TextUtils.isEmpty(attributes.getRd()))
        {
            attributes.setRd(ConditionUtil.getExpressionValue(rtx, ep, attributes.getRd()));
        }
        if (!TextUtils.isEmpty(attributes.getNa()))
        {
            attributes.setNa(ConditionUtil.getExpressionValue(rtx, ep, attributes.getNa()));
        }
        
    }
    
    public void initData()
    {
        // The context is cast to BasicSherlockActivity, so a presenter whose rtx context is
        // another type fails here with ClassCastException.
        UICore.eventTask(this, (BasicSherlockActivity)rtx.getContext(), GET_DATA, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
    }
    
    /** 获取统计视图的数据条目 */
    private ArrayList<StatsItem> getStatsData()
    {
        Entity.DictionaryObj[] values = null;
        try
        {
            // 获取DS1的查询参数
            values = rtx.getQueryKeyValueByIO(attributes.getDs1());
            // 获取DS1的数据
            final Entity.RowObj[] statsObjs = rtx.getdata(UserProxy.getEAccount(), attributes.getDs1(), 1, values, true, getId());
            // A null or empty Ds1 result falls through to return null, which execute passes
            // straight to the view.
            if (statsObjs != null && statsObjs.length > 0)
            {
                // Each row is flattened to an Itemcode to Itemname map; if an Itemcode repeats
                // within a row, the later value wins.
                ArrayList<HashMap> hashMaps = new ArrayList<HashMap>();
                for (Entity.RowObj rowObj : statsObjs)
                {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    for (Entity.DictionaryObj dictionaryObj : rowObj.Values)
                    {
                        hashMap.put(dictionaryObj.Itemcode, dictionaryObj.Itemname);
                    }
                    hashMaps.add(hashMap);
                }
                SubTotalAttributes att = new SubTotalAttributes();
                ArrayList<SubTotalAttributes.StatsItem> statsItems = new ArrayList<SubTotalAttributes.StatsItem>();
                // Only the first Ds1 row (hashMaps.get(0)) feeds the stats items, and any further
                // rows are ignored.
                for (int i = 0; i < attributes.getStatsItems().size(); i++)
                {
                    SubTotalAttributes.StatsItem statsItem = att.new StatsItem();
                    // Markers are stripped before lookup, so "$total#" becomes "total". If row 0
                    // maps total to "42", the value shown is "42"; otherwise the bare text "total"
                    // is shown.
                    String value = replaceKeyValueChar(attributes.getStatsItems().get(i).getValue());
                    String unit = replaceKeyValueChar(attributes.getStatsItems().get(i).getUnit());
                    if (hashMaps.get(0).containsKey(value))
                    {
                        value = String.valueOf(hashMaps.get(0).get(value));
                    }
                    if (hashMaps.get(0).containsKey(unit))
                    {
                        unit = String.valueOf(hashMaps.get(0).get(unit));
                    }
                    // String.valueOf turns a missing title or colour into the text "null" rather
                    // than leaving it null.
                    statsItem.setTitle(String.valueOf(attributes.getStatsItems().get(i).getTitle()));
                    statsItem.setTcolor(String.valueOf(attributes.getStatsItems().get(i).getTcolor()));
                    statsItem.setValue(value);
                    statsItem.setVcolor(String.valueOf(attributes.getStatsItems().get(i).getVcolor()));
                    statsItem.setUnit(unit);
                    statsItems.add(statsItem);
                }
                att.setStatsItems(statsItems);
                return statsItems;
            }
        }
        catch (AppException e)
        {
            // A failed fetch is only logged, and the method returns null just as it does for an
            // empty result.
            e.printStackTrace();
        }
        return null;
    }
    
    /** 获取详细视图的数据条目 */
    private ArrayList<Map<String, ArrayList<DetailItem>>> getDetailData()
    {
        Entity.DictionaryObj[] values = null;
        try
        {
            // 获取DS2的查询参数
            values = rtx.getQueryKeyValueByIO(attributes.getDs2());
            // 获取DS2的数据
            final Entity.RowObj[] detailObjs = rtx.getdata(UserProxy.getEAccount(), attributes.getDs2(), 1, values, true, getId());
            // The list is cleared before the emptiness check, so an empty result leaves it empty.
            // If getdata throws, this line is skipped and the previous rows stay in the list.
            mAllDataHashMapList.clear();
            
            if (detailObjs != null && detailObjs.length > 0)
            {
                ArrayList<HashMap> hashMaps = new ArrayList<HashMap>();
                for (Entity.RowObj rowObj : detailObjs)
                {
                    // add to ArrayList<CaseInsensitiveHashMap>
                    CaseInsensitiveHashMap mAllDataMap = new CaseInsensitiveHashMap();
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    for (Entity.DictionaryObj dictionaryObj : rowObj.Values)
                    {
                        // The plain map feeds template substitution, while mAllDataMap keeps the
                        // whole DictionaryObj under a case-insensitive key.
                        hashMap.put(dictionaryObj.Itemcode, dictionaryObj.Itemname);
                        mAllDataMap.put(dictionaryObj.Itemcode, dictionaryObj);
                    }
                    hashMaps.add(hashMap);
                    // Each DS2 row is also kept with its full DictionaryObj values in the list
                    // shared with subTotalDataSet, which uploadData reads from. This list is
                    // cleared after each fetch, so it holds only the rows of the latest load.
                    mAllDataHashMapList.add(mAllDataMap);
                }
                SubTotalAttributes att = new SubTotalAttributes();
                ArrayList<Map<String, ArrayList<SubTotalAttributes.DetailItem>>> detailItemsList = new ArrayList<Map<String, ArrayList<DetailItem>>>();
                // 按行号分组每条数据的详细项
                for (int i = 0; i < hashMaps.size(); i++)
                {
                    // Row keys are compared as integers, so rows sort 1, 2, 10 rather than the
                    // string order "1", "10", "2".
                    Map<String, ArrayList<DetailItem>> detailMap = new TreeMap<String, ArrayList<DetailItem>>(new Comparator<String>()
                    {
                        
                        @Override
                        public int compare(String lhs, String rhs)
                        {
                            return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
                        }
                        
                    });
                    for (DetailItem dItem : attributes.getDetailItems())
                    {
                        SubTotalAttributes.DetailItem detailItemData = att.new DetailItem();
                        // The key template is filled from this row's values, so the same template
                        // gives different text for each Ds2 row.
                        String key = replaceKeyValueChar(dItem.getKey(), hashMaps.get(i));
                        detailItemData.setKey(key);
                        detailItemData.setColor(dItem.getColor());
                        detailItemData.setRow(dItem.getRow());
                        detailItemData.setWeight(dItem.getWeight());
                        // Only templates with a positive row number are placed. Row "0", negative
                        // rows and an empty row are dropped, and a non-numeric row throws
                        // NumberFormatException.
                        if (!TextUtils.isEmpty(dItem.getRow()) && Integer.parseInt(dItem.getRow()) > 0)
                        {
                            // Templates that share a row number are appended in template order, so
                            // two items with row "2" become two cells in that line.
                            if (detailMap.containsKey(dItem.getRow()))
                            {
                                detailMap.get(dItem.getRow()).add(detailItemData);
                            }
                            else
                            {
                                ArrayList<SubTotalAttributes.DetailItem> arr = new ArrayList<DetailItem>();
                                arr.add(detailItemData);
                                detailMap.put(dItem.getRow(), arr);
                            }
                        }
                    }
                    detailItemsList.add(detailMap);
                }
                // The list has one map per Ds2 row, in the same order as the rows in
                // mAllDataHashMapList.
                return detailItemsList;
            }
            
        }
        catch (AppException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public void execute(int mes, Object obj)
    {
        switch (mes)
        {
            case GET_DATA:
                // Stats are fetched before detail; either result may be null, and both are passed
                // to the view unchanged.
                ArrayList<StatsItem> statsItems = getStatsData();
                ArrayList<Map<String, ArrayList<DetailItem>>> detailItems = getDetailData();
                view.setData(statsItems, detailItems);
                // The view gets its data in this task, but the adapter refresh is left to
                // handleMessage on the handler's thread.
                handler.sendEmptyMessage(GET_DATA);
                break;
            
        }
    }
    
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case GET_DATA:
                view.getSubTotalAdapter().notifyDataSetChanged();
                break;
            
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }
    
    /** 去掉变量标记$和#，得到变量名 */
    private String replaceKeyValueChar(String value)
    {
        // A null or empty input gives "". Every $ and # is removed wherever it appears, so "a$b#c"
        // becomes "abc".
        if (value != null && !value.equals(""))
        {
            return value.replace("$", "").replace("#", "");
        }
        return "";
    }
    
    /**
     * 将字符串中$key#形式的变量替换为hashMap中对应的值
     * @param value 需要被替换的字符串
     */
    private String replaceKeyValueChar(String value, HashMap hashMap)
    {
        
        // Only the first $ and the first # are used for each token; text after the # is handled by
        // the recursive call below.
        int start = value.indexOf('$');
        int end = value.indexOf('#');
        if (start != -1 && end != -1)
        {
            StringBuffer buffer = new StringBuffer();
            String s1 = value.substring(0, start);
            String s2 = value.substring(end + 1, value.length());
            buffer.append(s1);
            String key = value.substring(start + 1, end);
            String val;
            // If the key is missing, the whole "$key#" token is kept literally. For example, "Sum
            // $s# $u#" with s mapped to "5" and no u gives "Sum 5 $u#".
            if (hashMap.containsKey(key))
            {
                val = (String)hashMap.get(key);
            }
            else
            {
                val = value.substring(start, end + 1);
            }
            // Only the remainder is scanned again, so a substituted value that itself contains $
            // or # is never expanded.
            s2 = replaceKeyValueChar(s2, hashMap);
            buffer.append(val);
            buffer.append(s2);
            
            value = buffer.toString();
        }
        
        return value;
    }
    
    /**
     * Always false, and onChange and onClickByOnChange are empty, so this widget does not react to
     * change events.
     */
    @Override
    public boolean isHasChangeEvent()
    {
        return false;
    }
    
    @Override
    public void onChange(Rtx rtx, String[] curevent)
    {
        
    }
    
    public boolean uploadData(String c_id, int st, String dm, String ds2, boolean tip, int se, String vt)
    {
        // Passes every argument straight through, so the rows it works from are those of the
        // latest getDetailData call.
        return subTotalDataSet.uploadData(c_id, st, dm, ds2, tip, se, vt);
    }
    
    @Override
    public void onClickByOnChange(Rtx rtx)
    {
        
    }
    
    /**每个item的添加*/
    public void addStatsItemDescription(Attributes attributes)
    {
        // Templates must be added before initData runs, because getStatsData iterates over
        // whatever templates exist at fetch time.
        this.attributes.addStatsItemDescription(attributes);
    }
    
    /**每个item的添加*/
    public void addDetailItemDescription(Attributes attributes)
    {
        // Same timing rule as stats items: getDetailData reads attributes.getDetailItems() when it
        // runs.
        this.attributes.addDetailItemDescription(attributes);
    }
    
    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter)
    {
        ConditionUtil.setFocusWidget(rtx, presenter);
    }
    
    @Override
    public void setFocusChange(boolean isFocus)
    {
        
    }
    
    /**
     * Always returns 0, whatever setQ has stored in the attributes.
     */
    @Override
    public int getQ()
    {
        return 0;
    }
    
    @Override
    public void setQ(String q)
    {
        attributes.setQ(q);
    }
    
    @Override
    public String getRd()
    {
        return attributes.getRd();
    }
    
    @Override
    public void setRd(String rd)
    {
        attributes.setRd(rd);
    }
    
    @Override
    public String getVi()
    {
        return attributes.getVi();
    }
    
    @Override
    public void setVi(String vi)
    {
        attributes.setVi(vi);
    }
    
    @Override
    public int getNa()
    {
        int na = 0;
        try
        {
            // The value is parsed as a double and then truncated, so "3.7" gives 3. A null or
            // non-numeric Na is logged and gives 0.
            na = (int)Double.parseDouble(attributes.getNa());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return na;
    }
    
    @Override
    public void setNa(String na)
    {
        attributes.setNa(na);
    }
    
    @Override
    public String getKey()
    {
        return attributes.getKey();
    }
    
    @Override
    public IView getView()
    {
        return view;
    }
    
    /**
     * This widget contributes an empty string as its value, and setValue ignores its input.
     */
    @Override
    public Object getValue()
    {
        return "";
    }
    
    @Override
    public String getId()
    {
        return attributes.getId();
    }
    
    @Override
    public void setValue(DictionaryObj objs)
    {
        
    }
    
    @Override
    public boolean showSubmitTips(int isEnableSubmit)
    {
        return false;
    }
    
    @Override
    public boolean hasPanel()
    {
        return this.hasPanel;
    }
    
    @Override
    public void setPanel(boolean hasPanel)
    {
        this.hasPanel = hasPanel;
    }
    
    /**
     * No presenter data or change subject is provided; callers get null from both.
     */
    @Override
    public IData getPresenterData()
    {
        return null;
    }
    
    @Override
    public DataChangeSubject getDataChangeSubject()
    {
        return null;
    }
    
    @Override
    public void destroy()
    {
        
    }
    
    /**
     * Always false, and setGroup stores nothing, so group state cannot be turned on.
     */
    @Override
    public boolean hasGroup()
    {
        return false;
    }
    
    @Override
    public void setGroup(boolean hasGroup)
    {
        
    }
    
    /**
     * 判断是否已经初始化
     */
    @Override
    public boolean InitView()
    {
        return isInitView;
    }
    
    /**
     * 设置初始化判断值
     */
    @Override
    public void setInitView(boolean isInitView)
    {
        // Setting this to true before initAttributes makes it keep the current view instead of
        // creating a SubTotalView.
        this.isInitView = isInitView;
    }
    
    /** 获取属性对象 */
    public SubTotalAttributes getAttributes()
    {
        // The same object the presenter mutates, so changes made through it affect later fetches.
        return attributes;
    }
    
    /**
     * The three parse flags are only stored and returned by these accessors; nothing in this class
     * reads them to decide anything.
     */
    public boolean isStatsParseEnd()
    {
        return statsParseEnd;
    }
    
    public void setStatsParseEnd(boolean statsParseEnd)
    {
        this.statsParseEnd = statsParseEnd;
    }
    
    public boolean isDetailParseEnd()
    {
        return detailParseEnd;
    }
    
    public void setDetailParseEnd(boolean detailParseEnd)
    {
        this.detailParseEnd = detailParseEnd;
    }
    
    public boolean isParseEnd()
    {
        return parseEnd;
    }
    
    public void setParseEnd(boolean parseEnd)
    {
        this.parseEnd = parseEnd;
    }
}
