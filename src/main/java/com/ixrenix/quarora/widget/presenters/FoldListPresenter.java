package com.ixrenix.quarora.widget.presenters;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.ixrenix.quarora.data.FoldListAdapter;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.MyLog;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.FoldListAttributes;
import com.ixrenix.quarora.widget.views.FoldListView;
import com.ixrenix.quarora.widget.views.IView;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 折叠列表(foldlist)：按数据源ds取数，每行显示为一组，标题由ti中的$字段#替换而成；
 * 展开一行时，表单中该列表的div面板(其中的控件)显示在这一行下面并填入该行的值。
 * 提交时kp所列字段取选中行的值，增改本地数据源时按行写入。
 */
public class FoldListPresenter extends BasePresenter implements BasicUIEvent, Handler.Callback {

    private static final int INIT_LIST = 1000;

    private Rtx rtx;
    private FoldListAttributes attributes;
    private FoldListView view;
    private FoldListAdapter adapter;
    private Handler handler;
    private ConditionUtil conditionUtil;

    private Vector<TreeNode> vList = new Vector<TreeNode>();
    private Vector<TreeNode> results;	// 取数前及无行时为null；表单取值(RtxXmlParser)读取选中行
    /** 当前展开(选中)的行，未选中时为-1 */
    public int selectedPosition = -1;

    private LinearLayout foldLayout;
    private Map<String, IPresenter> childPresenterMap;

    private boolean hasPanel;
    private boolean isGroup;
    private boolean isInitView;
    private int q;
    private String rd;
    private String vi;
    private int na;

    public FoldListPresenter(Rtx rtx, Attributes att) {
        this.rtx = rtx;
        this.attributes = new FoldListAttributes();
        this.attributes.addAttributes(rtx, att);
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        handler = new Handler(this);
        if (view == null) {
            view = new FoldListView(rtx);
            adapter = new FoldListAdapter(rtx, this);
            view.getListView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    showItem(groupPosition);
                }
            });
        }
        conditionUtil = new ConditionUtil(rtx);
        attributes.setDs(ConditionUtil.getExpressionValue(rtx, ep, attributes.getDs()));
        attributes.setTi(ConditionUtil.getExpressionValue(rtx, ep, attributes.getTi()));
        attributes.setListId(ConditionUtil.getExpressionValue(rtx, ep, attributes.getListId()));
        attributes.setStatstr(ConditionUtil.getExpressionValue(rtx, ep, attributes.getStatstr()));
        refresh();
    }

    /** 重新取数并刷新列表(不占用界面共用的进度框：菜单事件结束时会取消它) */
    public void refresh() {
        UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(), null, null, INIT_LIST, "加载数据中...", null);
    }

    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case INIT_LIST:
                loadData();
                handler.sendEmptyMessage(INIT_LIST);
                break;
        }
    }

    /** 按ds取数，每行转成一个TreeNode */
    private void loadData() {
        Vector<TreeNode> list = new Vector<TreeNode>();
        if (StringUtil.isNotBlank(attributes.getDs())) {
            try {
                Entity.DictionaryObj[] queryQic = rtx.getQueryKeyValueByIO(attributes.getDs());
                Entity.RowObj[] obj = rtx.getdata(AppContext.getInstance().getEAccount(), attributes.getDs(), 1, queryQic, true, null);
                if (obj != null) {
                    for (Entity.RowObj row : obj) {
                        list.add(toNode(row.Values));
                    }
                }
            } catch (AppException e) {
                MyLog.debug(this.getClass(), "列表获取数据失败");
            }
        }
        vList = list;
        results = new Vector<TreeNode>(list);
    }

    private TreeNode toNode(Entity.DictionaryObj[] field) {
        TreeNode node = new TreeNode();
        String title = attributes.getTi() == null ? "" : attributes.getTi();
        String listId = stripKey(attributes.getListId());
        for (Entity.DictionaryObj dic : field) {
            if (dic == null || dic.Itemcode == null) {
                continue;
            }
            String value = dic.Itemname == null ? "" : dic.Itemname;
            title = title.replace("$" + dic.Itemcode + "#", value);
            if (dic.Itemcode.equalsIgnoreCase(listId)) {
                node.setNode(value);
            }
        }
        Vector<ConditionUtil.ListItem> dataStr = new Vector<ConditionUtil.ListItem>();
        dataStr.add(new ConditionUtil.ListItem(title, 0));
        node.setDataStr(dataStr);
        node.setNodeName(title);
        node.setField(field);
        return node;
    }

    private static String stripKey(String key) {
        return key == null ? null : key.replace("$", "").replace("#", "");
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == INIT_LIST) {
            selectedPosition = results.isEmpty() ? -1 : 0;
            adapter.setValues(results);
            view.getListView().setAdapter(adapter);
            results = results.isEmpty() ? null : results;
        }
        return true;
    }

    /** 展开第position行：收起其他行，把该行的值填入面板中的控件 */
    private void showItem(int position) {
        selectedPosition = position;
        for (int i = 0; i < results.size(); i++) {
            if (i != position) {
                view.getListView().collapseGroup(i);
            }
        }
        Entity.DictionaryObj[] field = results.get(position).getField();
        if (field != null) {
            for (IPresenter presenter : getChildPresenterMap().values()) {
                rtx.updateDataValue(field, presenter);
            }
        }
    }

    /** 按条码在cen列中查找，只显示匹配的行 */
    public void filterByBarcode(String value) {
        String cen = stripKey(attributes.getCen());
        Vector<TreeNode> found = new Vector<TreeNode>();
        for (TreeNode node : vList) {
            Entity.DictionaryObj[] field = node.getField();
            if (field == null) {
                continue;
            }
            for (Entity.DictionaryObj dic : field) {
                if (dic != null && dic.Itemcode != null && dic.Itemcode.equalsIgnoreCase(cen) && value.equals(dic.Itemname)) {
                    found.add(node);
                    break;
                }
            }
        }
        results = found;
        handler.sendEmptyMessage(INIT_LIST);
    }

    /** 表单中属于本列表的div面板(解析时设为独占的面板) */
    private PanelPresenter findPanel() {
        for (IPresenter presenter : rtx.getRtxBean().getRtxPresenters()) {
            if (presenter instanceof PanelPresenter && ((PanelPresenter) presenter).isMonopolize()) {
                return (PanelPresenter) presenter;
            }
        }
        return null;
    }

    /** 展开行下面显示的面板 */
    public LinearLayout getFoldLayout() {
        if (foldLayout == null) {
            PanelPresenter panel = findPanel();
            if (panel != null && panel.getView() != null) {
                foldLayout = new LinearLayout(rtx.getContext());
                foldLayout.setOrientation(LinearLayout.VERTICAL);
                View panelView = (View) panel.getView();
                if (panelView.getParent() != null) {
                    ((android.view.ViewGroup) panelView.getParent()).removeView(panelView);
                }
                foldLayout.addView(panelView);
            }
        }
        return foldLayout;
    }

    /** 面板中的控件，按控件key */
    public Map<String, IPresenter> getChildPresenterMap() {
        if (childPresenterMap == null) {
            childPresenterMap = new HashMap<String, IPresenter>();
            PanelPresenter panel = findPanel();
            if (panel != null && panel.getChildPresenters() != null) {
                for (IPresenter presenter : panel.getChildPresenters()) {
                    if (presenter.getKey() != null) {
                        childPresenterMap.put(presenter.getKey(), presenter);
                    }
                }
            }
        }
        return childPresenterMap;
    }

    public Vector<TreeNode> getResults() {
        return results;
    }

    public FoldListAttributes getAttributes() {
        return attributes;
    }

    /** 选中行中kp所列字段的值，没有选中行时为null */
    @Override
    public Object getValue() {
        if (selectedPosition < 0 || selectedPosition >= results.size() || StringUtil.isBlank(attributes.getKp())) {
            return null;
        }
        Vector<Entity.DictionaryObj> values = new Vector<Entity.DictionaryObj>();
        Entity.DictionaryObj[] field = results.get(selectedPosition).getField();
        String[] keys = stripKey(attributes.getKp()).split("[;,]");
        for (String key : keys) {
            for (Entity.DictionaryObj dic : field) {
                if (dic != null && key.trim().equalsIgnoreCase(dic.Itemcode)) {
                    values.add(dic);
                    break;
                }
            }
        }
        return values;
    }

    /** 每行的字段加上表单关键值 */
    private Entity.DictionaryObj[] rowValues(TreeNode node) {
        return rowValues(rtx, node);
    }

    static Entity.DictionaryObj[] rowValues(Rtx rtx, TreeNode node) {
        Vector<Entity.DictionaryObj> values = new Vector<Entity.DictionaryObj>();
        if (node.getField() != null) {
            for (Entity.DictionaryObj dic : node.getField()) {
                if (dic != null) {
                    values.add(dic);
                }
            }
        }
        Entity.DictionaryObj[] keyValues = rtx.generateKeyValues();
        if (keyValues != null) {
            for (Entity.DictionaryObj dic : keyValues) {
                if (dic != null) {
                    values.add(dic);
                }
            }
        }
        return values.toArray(new Entity.DictionaryObj[0]);
    }

    /** 把各行写入本地数据源ds；isAdd为true时已存在的行改为更新 */
    public boolean insertDataSource(String ds, boolean tip, String vt, boolean isAdd, int se) {
        return insertRows(rtx, vList, ds, tip, isAdd, se);
    }

    static boolean insertRows(Rtx rtx, Vector<TreeNode> vList, String ds, boolean tip, boolean isAdd, int se) {
        for (TreeNode node : vList) {
            if (!rtx.insertDataSource(ds, rowValues(rtx, node), false, isAdd, se)) {
                return false;
            }
        }
        if (tip) {
            rtx.showToastSysMes("操作成功");
        }
        return true;
    }

    /** 用各行的值更新本地数据源ds */
    public boolean updateDataSource(String ds, boolean tip, String vt, boolean isAdd, int se) {
        for (TreeNode node : vList) {
            if (!rtx.updateDataSource(ds, rowValues(node), false, isAdd, se)) {
                return false;
            }
        }
        if (tip) {
            rtx.showToastSysMes("操作成功");
        }
        return true;
    }

    /** 把各行新增到本地数据源ds */
    public boolean addLocalData(String ds, int se) {
        return insertDataSource(ds, false, null, false, se);
    }

    /** 用各行的值更新本地数据源ds */
    public boolean updateLocalData(String ds, String id, int st, String dm, Entity.DictionaryObj[] formKeyValue, boolean tip, int se) {
        for (TreeNode node : vList) {
            if (!rtx.updateDataSource(ds, id, st, dm, rowValues(node), tip, false, se)) {
                return false;
            }
        }
        return true;
    }

    /** 把各行作为一次提交上传到ds2 */
    public boolean uploadData(int st, String ds2, String vt, int se) {
        return uploadRows(rtx, vList, st, ds2, se);
    }

    static boolean uploadRows(Rtx rtx, Vector<TreeNode> vList, int st, String ds2, int se) {
        if (vList == null || vList.isEmpty()) {
            return false;
        }
        Entity.DictionaryObj[] backupfields = new Entity.DictionaryObj[vList.size()];
        for (int i = 0; i < backupfields.length; i++) {
            Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
            backupfield.backupfields = rowValues(rtx, vList.get(i));
            backupfields[i] = backupfield;
        }
        Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();
        dsmi.DataSourceID = ds2;
        dsmi.Values = null;
        dsmi.OperateType = 0;
        dsmi.Conditions = "";
        dsmi.Relations = null;
        dsmi.backupfields = backupfields;
        Rtx.IOMap ioMap = rtx.getIOMap(ds2, false, se, new int[]{1, 5});
        if (ioMap == null) {
            return false;
        }
        return rtx.saveOrsendCurrQueue(dsmi, ioMap.tableName, st, false, false, se);
    }

    public void requestLayout() {
        if (view != null) {
            view.requestLayout();
        }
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
    public void setValue(Entity.DictionaryObj obj) {
    }

    @Override
    public int getQ() {
        return q;
    }

    @Override
    public void setQ(String q) {
        try {
            this.q = (int) Double.parseDouble(q);
        } catch (Exception e) {
            this.q = 0;
        }
    }

    @Override
    public String getRd() {
        return rd;
    }

    @Override
    public void setRd(String rd) {
        this.rd = rd;
    }

    @Override
    public String getVi() {
        return vi;
    }

    @Override
    public void setVi(String vi) {
        this.vi = vi;
    }

    @Override
    public int getNa() {
        return na;
    }

    @Override
    public void setNa(String na) {
        try {
            this.na = (int) Double.parseDouble(na);
        } catch (Exception e) {
            this.na = 0;
        }
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {
    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void setFocusChange(boolean hasFocus) {
    }

    @Override
    public boolean showSubmitTips(int type) {
        return false;
    }

    @Override
    public void onClickByOnChange(Rtx rtx) {
    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {
    }

    @Override
    public boolean hasGroup() {
        return isGroup;
    }

    @Override
    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    @Override
    public boolean InitView() {
        return isInitView;
    }

    @Override
    public void setInitView(boolean isInitView) {
        this.isInitView = isInitView;
    }
}
