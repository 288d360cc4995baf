/*
 * Holds the state of one form as parsed from a form load: identifiers for server calls, layout and
 * button flags, event scripts, data-source views, menus, and references to the widget presenters
 * created while the form is rendered. It is a passive holder. Apart from DataSourceView.addCds,
 * every method is a plain getter or setter, so no call order is enforced and readers see whatever
 * was last set. Several collections are created with the bean and have only getters, so callers
 * fill them through the returned reference. Others start null until a setter supplies them.
 */
package ixrenix.software.easyinfo.logic.workflow;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.ixrenix.quarora.catalogue.CataloguePresenter;
import com.ixrenix.quarora.widget.RtxChartButton;
import com.ixrenix.quarora.widget.models.ItemAttributes;
import com.ixrenix.quarora.widget.models.ListTempAttrs;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.AppendixPresenter;
import com.ixrenix.quarora.widget.presenters.CalendarPresenter;
import com.ixrenix.quarora.widget.presenters.ChartPresenter;
import com.ixrenix.quarora.widget.presenters.CheckWorkPresenter;
import com.ixrenix.quarora.widget.presenters.CpAIPhotoPresenter;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.presenters.GridListPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.MapTrackPresenter;
import com.ixrenix.quarora.widget.presenters.MultiLinkPresenter;
import com.ixrenix.quarora.widget.presenters.NormalListPresenter;
import com.ixrenix.quarora.widget.presenters.OrderMMPresenter;
import com.ixrenix.quarora.widget.presenters.OrderMPresenter;
import com.ixrenix.quarora.widget.presenters.OrderPresenter;
import com.ixrenix.quarora.widget.presenters.PersonSelectPresenter;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;
import com.ixrenix.quarora.widget.presenters.StateTransitionListPresenter;
import com.ixrenix.quarora.widget.presenters.StoreListPresenter;
import com.ixrenix.quarora.widget.presenters.SubTotalPresenter;
import com.ixrenix.quarora.widget.presenters.WebViewPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * 用来存放从rtxLoadForm中解析出来的数据，供其他渲染类使用
 */
public class RtxBean {

    private UUID workflowid;    //用于和服务器进行交互，获取步骤信息时提交使用。

    private String workeventmessageid;  //用于进行状态流转功能，需要回传

    /**
     * Created with the bean and never replaced, because there is no setter. Its root stays null
     * until some caller runs buildVertex on it.
     */
    private PresenterManager presenterManager = new PresenterManager();

    /**
     * Can be swapped through setDecodeSteps, so a vector fetched earlier from getDecodeSteps may
     * no longer be the bean's list.
     */
    private Vector<Decode> decodeSteps = new Vector<Decode>();   //用于存放decode信息

    /**
     * Null until setFocusWidget is called, so readers must check it before use.
     */
    private IPresenter focusWidget = null;  //将定位实例放置到这里，将定位按钮创建到屏幕底部

    private boolean showResult = false;

    private LinearLayout rtxLinearLayout;   //rtxlay

    private LinearLayout buttonLayout;      //普通表单

    private RtxChartButton chartButton;     //即时通图表页的按钮

    private int focusable;        //用于标识当前是处于聚焦状态还是失焦状态

    private String buttonPos;     //记录按钮位置,"1"=底部,"2"=顶部,默认为底部

    private int firstmonopolize;   //为了兼容老版集中化的设置为无效(=0),默认为单独布局(=1)

    private int monopolizeFirst;    //默认为分开布局(=0),如果为2则集中布局 表单


    //monopolize 记录是否为单独布局,初始默认为单独布局,若新建单,且FirstMonopolize为集中布局会改变此状态
//因为新建时不需要再去走状态流转，两个进行区分
    private boolean monopolize = false;

    /**
     * There is no setter, so this one map lives as long as the bean. getDsC hands out the live map
     * and writes to it change the bean.
     */
    private HashMap<String, String> dsC = new HashMap<String, String>();
    private int enterprisenumber;  //企业号

    /**
     * Replaceable through setAllPresenters, unlike rtxPresenters, which only has a getter. Vector
     * locks each single call, but iterating while another thread adds still needs outside locking.
     */
    private Vector<IPresenter> allPresenters = new Vector<IPresenter>();//记录所有的Presenter

    /**
     * A non-static inner class, so an instance needs an enclosing bean, as in bean.new Decode().
     * All three fields start null.
     */
    public class Decode {
        public String id;
        public String localName;
        public Vector<Object> item;
    }

    //菜单列表
    public class ItemMenu {
        public ItemAttributes itemAttr;
        public StepAttributes stepAttr;

        public ItemMenu() {
            stepAttr = new StepAttributes();
        }
    }

    public class Menu {
        /**
         * The constructor makes itemMenuVector non-null, but the field is public and can still be
         * reassigned.
         */
        public Menu() {
            itemMenuVector = new Vector<ItemMenu>();
        }

        public Vector<ItemMenu> itemMenuVector;
    }

    private int formMode;  // 表单类型
    /**
     * Created with the bean and only exposed through getMenuMap, so menu entries are added to the
     * live map.
     */
    private Map<String, String> menuMap = new HashMap<String, String>();
    private String onLoadEvent = null;  // just onLoad
    private String onReloadEvent = null;
    private String layoutPs = null;     // 布局脚本
    /**
     * Null until setUIHandler is called, so readers must not post to it before that.
     */
    private Handler UIHandler = null;
    private Vector<TabItemParameters> mPars = new Vector<TabItemParameters>();
    /**
     * Same pattern as mPars: created once and filled through getView_list.
     */
    private Vector<DataSourceView> view_list = new Vector<DataSourceView>();
    private int page = 0;     // {page:0} 序号
    private String formkey = null;              // 表单全局唯一编码
    private String onbackEvent = null;          // 表单退回事件

    private String newKey = null;               // 用于存放key值（主要是解决从填写表单跳转到图片编辑页时保存key值）
    private Menu menu;                            //菜单标题和图标集合
    private Vector<IPresenter> rtxPresenters = new Vector<IPresenter>();    //各个控件类型都为基类IPresenter

    /**
     * Each single-presenter slot in this class holds at most one instance of its type. Setting it
     * again replaces the earlier instance, and the getter returns null until the first set.
     */
    public FoldListPresenter getFoldListPresenter() {
        return foldListPresenter;
    }

    public void setFoldListPresenter(FoldListPresenter foldListPresenter) {
        this.foldListPresenter = foldListPresenter;
    }

    private FoldListPresenter foldListPresenter;


    /**
     * Unlike menuMap, there is no default instance, so getItemMenuMap returns null until
     * setItemMenuMap is called.
     */
    private Map<String, ItemMenu> itemMenuMap;    //根据key对应动作/修改动作

    public PresenterManager getPresenterManager() {
        return presenterManager;
    }

    public GridListPresenter getGridListPresenter() {
        return gridListPresenter;
    }

    public void setGridListPresenter(GridListPresenter gridListPresenter) {
        this.gridListPresenter = gridListPresenter;
    }

    public NormalListPresenter getNormalListPresenter() {
        return normalListPresenter;
    }

    public void setNormalListPresenter(NormalListPresenter normalListPresenter) {
        this.normalListPresenter = normalListPresenter;
    }

    private GridListPresenter gridListPresenter;

    private NormalListPresenter normalListPresenter;

    // 考勤
    private CheckWorkPresenter checkWorkPresenter;
    /**
     * Same single-slot pattern: null until set, replaced on each set.
     */
    public CheckWorkPresenter getCheckWorkPresenter() {
        return checkWorkPresenter;
    }

    public void setCheckWorkPresenter(CheckWorkPresenter checkWorkPresenter) {
        this.checkWorkPresenter = checkWorkPresenter;
    }

    // 地图
    private MapTrackPresenter mapTrackPresenter;

    public MapTrackPresenter getMapTrackPresenter() {
        return mapTrackPresenter;
    }
    public void setMapTrackPresenter(MapTrackPresenter mapTrackPresenter) {
        this.mapTrackPresenter = mapTrackPresenter;
    }
    /**
     * Kept apart from orderMPresenter and orderPresenter. Each order presenter type has its own
     * slot.
     */
    private OrderMMPresenter orderMMPresenter;

    public OrderMMPresenter getOrderMMPresenter() {
        return orderMMPresenter;
    }

    public void setOrderMMPresenter(OrderMMPresenter orderMMPresenter) {
        this.orderMMPresenter = orderMMPresenter;
    }

    public MultiLinkPresenter getMultiLinkPresenter() {
        return multiLinkPresenter;
    }

    public void setMultiLinkPresenter(MultiLinkPresenter multiLinkPresenter) {
        this.multiLinkPresenter = multiLinkPresenter;
    }

    private MultiLinkPresenter multiLinkPresenter;
    // 日期presenter
    private CalendarPresenter calendarPresenter;

    public CalendarPresenter getCalendarPresenter() {
        return calendarPresenter;
    }

    public void setCalendarPresenter(CalendarPresenter calendarPresenter) {
        this.calendarPresenter = calendarPresenter;

    }

    public SheetPresenter getmSheetPresenter() {
        return mSheetPresenter;
    }

    public void setmSheetPresenter(SheetPresenter mSheetPresenter) {
        this.mSheetPresenter = mSheetPresenter;
    }

    private SheetPresenter mSheetPresenter;

    public SubTotalPresenter getSubTotalPresenter() {
        return subTotalPresenter;
    }

    public void setSubTotalPresenter(SubTotalPresenter subTotalPresenter) {
        this.subTotalPresenter = subTotalPresenter;
    }

    private SubTotalPresenter subTotalPresenter;


    private CpimagePresenter cpimagePresenter;      // 图片presenter

    public CpimagePresenter getCpimagePresenter() {
        return cpimagePresenter;
    }

    public void setCpimagePresenter(CpimagePresenter cpimagePresenter) {
        this.cpimagePresenter = cpimagePresenter;
    }

    public CpAIPhotoPresenter getCpAIPhotoPresenter() {
        return cpAIPhotoPresenter;
    }

    public void setCpAIPhotoPresenter(CpAIPhotoPresenter cpAIPhotoPresenter) {
        this.cpAIPhotoPresenter = cpAIPhotoPresenter;
    }

    private CpAIPhotoPresenter cpAIPhotoPresenter;

    public StoreListPresenter getmStoreListPresenter() {
        return mStoreListPresenter;
    }

    public void setmStoreListPresenter(StoreListPresenter mStoreListPresenter) {
        this.mStoreListPresenter = mStoreListPresenter;
    }


    // 仓库实例
    private StoreListPresenter mStoreListPresenter;

    public void setOrderMPresenter(OrderMPresenter orderMPresenter) {
        this.orderMPresenter = orderMPresenter;
    }

    public OrderMPresenter getOrderMPresenter() {
        return orderMPresenter;
    }

    public IPresenter getFocusWidget() {
        return focusWidget;
    }

    public void setFocusWidget(IPresenter focusWidget) {
        this.focusWidget = focusWidget;
    }

    private OrderMPresenter orderMPresenter;

    private OrderPresenter orderPresenter;

    public OrderPresenter getOrderPresenter() {
        return orderPresenter;
    }

    public void setOrderPresenter(OrderPresenter orderPresenter) {
        this.orderPresenter = orderPresenter;
    }


    // 当前有效的webviewpresenter
    private WebViewPresenter nowWebviewPresenter;

    public WebViewPresenter getNowWebviewPresenter() {
        return nowWebviewPresenter;
    }

    public void setNowWebviewPresenter(WebViewPresenter nowWebviewPresenter) {
        this.nowWebviewPresenter = nowWebviewPresenter;
    }


    public ChartPresenter getmChartPresenter() {
        return mChartPresenter;
    }

    public void setmChartPresenter(ChartPresenter mChartPresenter) {
        this.mChartPresenter = mChartPresenter;
    }


    private ChartPresenter mChartPresenter; //图表

    // 人员树形框实例
    private PersonSelectPresenter personSelectPresenter;

    public PersonSelectPresenter getPersonSelectPresenter() {
        return personSelectPresenter;
    }

    public void setPersonSelectPresenter(PersonSelectPresenter personSelectPresenter) {
        this.personSelectPresenter = personSelectPresenter;
    }


    public int getFocusable() {
        return focusable;
    }

    public void setFocusable(int focusable) {
        this.focusable = focusable;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public LinearLayout getRtxLinearLayout() {
        return rtxLinearLayout;
    }

    public void setRtxLinearLayout(LinearLayout rtxLinearLayout) {
        this.rtxLinearLayout = rtxLinearLayout;
    }

    public LinearLayout getButtonLayout() {
        return buttonLayout;
    }

    public void setButtonLayout(LinearLayout buttonLayout) {
        this.buttonLayout = buttonLayout;
    }


    public String getButtonPos() {
        return buttonPos;
    }

    public void setButtonPos(String buttonPos) {
        this.buttonPos = buttonPos;
    }

    public int getFirstmonopolize() {
        return firstmonopolize;
    }

    public void setFirstmonopolize(int firstmonopolize) {
        this.firstmonopolize = firstmonopolize;
    }

    public int getMonopolizeFirst() {
        return monopolizeFirst;
    }

    public void setMonopolizeFirst(int monopolizeFirst) {
        this.monopolizeFirst = monopolizeFirst;
    }

    public boolean isMonopolize() {
        return monopolize;
    }

    public void setMonopolize(boolean monopolize) {
        this.monopolize = monopolize;
    }


    public UUID getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(UUID workflowid) {
        this.workflowid = workflowid;
    }

    /**
     * A UUID like workflowid, and null until setFormID is called.
     */
    private UUID formID;

    public UUID getFormID() {
        return formID;
    }

    public void setFormID(UUID formID) {
        this.formID = formID;
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public HashMap<String, String> getDsC() {
        return dsC;
    }

    public int getEnterprisenumber() {
        return enterprisenumber;
    }

    public void setEnterprisenumber(int enterprisenumber) {
        this.enterprisenumber = enterprisenumber;
    }

    /**
     * A static nested class, so it can be created without a bean. visable starts at 1. showResult
     * is a Boolean object and starts null, so unboxing it as a plain boolean before it is set
     * throws NullPointerException.
     */
    public static class TabItemParameters {
        public String title;
        public String onclick;
        public int enterprisenumber;    //节点下企业号
        public UUID workflowid;         //跳转到新建单,记录当前节点的ID,供状态流转使用,因为在TabItemParameters中没有进行赋值
        public String bgs;
        public String img;
        public int visable = 1; //可见性  0代开不可见1可见 微信上用到
        public Boolean showResult;  //微信用到，如果为true则进入是显示所有流程待办的那个tab

    }

    public int getFormMode() {
        return formMode;
    }

    public void setFormMode(int formMode) {
        this.formMode = formMode;
    }

    /**
     * 取得当前表单的菜单集合
     */
    public Map<String, String> getMenuMap() {
        return menuMap;
    }

    public String getOnLoadEvent() {
        return onLoadEvent;
    }

    public void setOnLoadEvent(String onLoadEvent) {
        this.onLoadEvent = onLoadEvent;
    }

    public String getOnReloadEvent() {
        return onReloadEvent;
    }

    public void setOnReloadEvent(String onReloadEvent) {
        this.onReloadEvent = onReloadEvent;
    }

    public String getLayoutPs() {
        return layoutPs;
    }

    public void setLayoutPs(String layoutPs) {
        this.layoutPs = layoutPs;
    }

    public Handler getUIHandler() {
        return UIHandler;
    }

    public void setUIHandler(Handler h) {
        this.UIHandler = h;
    }

    /**
     * Always returns the same vector object, created with the bean.
     */
    public @NonNull
    Vector<TabItemParameters> getParametersList() {
        return mPars;
    }

    /**
     * A static nested class, so it can be created without a bean. Its int fields stat and op
     * default to 0 when not assigned.
     */
    public static class CdsSource {
        public String sid;
        public String ti;
        public int stat;
        public int op; // 操作(0-切换跳转、1-切换覆盖、“2-加载数据、3-共享区取值）
        public String did;
        public String ds;
        public String pro;

    }

    public static class DataSourceView {
        /**
         * Created lazily on the first addCds call, not with the view.
         */
        private Vector<CdsSource> cds_list = null;
        public String vi;
        public String i;
        public String ds;
        public String k;
        public String pro;
        public String v;
        public String tb;
        public String q;
        public String c;
        public String rd;
        public String ec;

        /**
         * The first call creates the vector, so a view that was never given a source has a null
         * list, not an empty one. Vector accepts null elements, so a null argument is stored as
         * is.
         */
        public void addCds(CdsSource cd) {
            if (cds_list == null)
                cds_list = new Vector<CdsSource>();

            cds_list.add(cd);

        }

        /**
         * Returns the live vector, or null if addCds has never run on this view.
         */
        public Vector<CdsSource> getCdsList() {
            return cds_list;
        }

    }

    /**
     * Live vector, filled by callers as data-source views are parsed.
     */
    public Vector<DataSourceView> getView_list() {
        return view_list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getFormkey() {
        return formkey;
    }

    public void setFormkey(String formkey) {
        this.formkey = formkey;
    }

    public String getOnBackEvent() {
        return onbackEvent;
    }

    public void setOnbackEvent(String onbackEvent) {
        this.onbackEvent = onbackEvent;
    }

    public String getNewKey() {
        return newKey;
    }

    public void setNewKey(String newKey) {
        this.newKey = newKey;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public Map<String, ItemMenu> getItemMenuMap() {
        return itemMenuMap;
    }

    public void setItemMenuMap(Map<String, ItemMenu> itemMenuMap) {
        this.itemMenuMap = itemMenuMap;
    }

    /**
     * Only a getter exists, so this vector is the one created with the bean, and callers add
     * presenters to it directly.
     */
    public Vector<IPresenter> getRtxPresenters() {
        return rtxPresenters;
    }

    public Vector<IPresenter> getAllPresenters() {
        return allPresenters;
    }

    /**
     * Replaces the whole vector. References obtained earlier from getAllPresenters keep pointing
     * at the old one.
     */
    public void setAllPresenters(Vector<IPresenter> allPresenters) {
        this.allPresenters = allPresenters;
    }

    private String title;   //title用于存放工列表中动作条的main和sub
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public Vector<Decode> getDecodeSteps() {
        return decodeSteps;
    }

    public void setDecodeSteps(Vector<Decode> decodeSteps) {
        this.decodeSteps = decodeSteps;
    }

    public String getWorkeventmessageid() {
        return workeventmessageid;
    }

    public void setWorkeventmessageid(String workeventmessageid) {
        this.workeventmessageid = workeventmessageid;
    }

    //dataID用于进行提交保存
    private String dataID = null;
    public String getDataID() {
        return dataID;
    }
    public void setDataID(String dataID) {
        this.dataID = dataID;
    }

    /**
     * Starts false and changes only through setCommitAction.
     */
    private boolean isCommitAction = false;
    public boolean isCommitAction(){return isCommitAction;}
    public void setCommitAction(boolean commitAction){
        isCommitAction = commitAction;
    }

    /**
     * Starts null rather than empty, so readers must check for null before iterating.
     */
    private List<AppendixPresenter> downlist = null;    //用于存放下载失败的附件

    public List<AppendixPresenter> getDownlist() {
        return downlist;
    }
    public void setDownlist(List<AppendixPresenter> downlist) {
        this.downlist = downlist;
    }

    //用于调用时获取fragment以防在多tab分界面崩溃
    private Fragment myFrag = null;
    public Fragment getMyFrag() {
        return myFrag;
    }
    public void setMyFrag(Fragment myFrag) {
        this.myFrag = myFrag;
    }

    /**
     * Each element is a raw Object[] row. Entry types are not checked, so readers must cast each
     * cell themselves.
     */
    private Vector<Object[]> dataMap = new Vector<Object[]>();
    public Vector<Object[]> getDataMap() {
        return dataMap;
    }
    public void setDataMap(Vector<Object[]> dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * Null until setListTempAttrs is called. It is read back through getListTemp.
     */
    private ListTempAttrs listTempAttrs = null;  //更改表单 用于存放表单操作
    public ListTempAttrs getListTemp() {
        return listTempAttrs;
    }
    public void setListTempAttrs(ListTempAttrs listTempAttrs) {
        this.listTempAttrs = listTempAttrs;
    }

    //用于存放本地表单图片显示到列表中
    private Map<String, Vector<String>> imageV = null;
    public Map<String, Vector<String>> getImageV() {
        return imageV;
    }
    public void setImageV(Map<String, Vector<String>> imageV) {
        this.imageV = imageV;
    }


    /**
     * A single ItemMenu, separate from the entries in itemMenuMap. Setting it does not touch that
     * map.
     */
    private ItemMenu itemMenu;  //用于状态流转（此变量不必传到下一个表单中）

    public ItemMenu getItemMenu() {
        return itemMenu;
    }

    public void setItemMenu(ItemMenu itemMenu) {
        this.itemMenu = itemMenu;
    }
    /**
     * A free-form string with no initializer, so it is null until setReadOnlyMode is called.
     */
    private String readOnlyMode ;   //用于保存读取表单的状态
    public String getReadOnlyMode() {
        return readOnlyMode;
    }

    public void setReadOnlyMode(String readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    /**
     * Null until setmChartArgument is called. Like the other maps, it is returned live, not
     * copied.
     */
    private Map<String,String> mChartArgument;
    public Map<String, String> getmChartArgument() {
        return mChartArgument;
    }

    public void setmChartArgument(Map<String, String> mChartArgument) {
        this.mChartArgument = mChartArgument;
    }

    // 目录
    private CataloguePresenter cataloguePresenter;

    public CataloguePresenter getCataloguePresenter() {
        return cataloguePresenter;
    }

    public void setCataloguePresenter(CataloguePresenter cataloguePresenter) {
        this.cataloguePresenter = cataloguePresenter;
    }


    /**
     * Same single-slot pattern as the other presenter fields: null until set.
     */
    private StateTransitionListPresenter stateTransitionListPresenter;
    public StateTransitionListPresenter getStateTransitionListPresenter(){
        return stateTransitionListPresenter;
    }
    public void setStateTransitionListPresenter(StateTransitionListPresenter stateTransitionListPresenter){
        this.stateTransitionListPresenter = stateTransitionListPresenter;
    }

    /**
     * Null until setChartButton is called.
     */
    public RtxChartButton getChartButton() {
        return chartButton;
    }

    public void setChartButton(RtxChartButton chartButton) {
        this.chartButton = chartButton;
    }
}
