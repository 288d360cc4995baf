/*
 * Drives a selection field whose choices come from a data source built into a tree of TreeNode
 * objects. The choices appear as a single-choice dialog, a flat filterable list or a multi-level
 * list inside a full-screen popup. Loading goes through UICore.eventTask with the load_data
 * message: preExecute shows a loading dialog, execute runs init to fetch rows and build the list,
 * and postExecute closes the dialog and applies the pending refreshValue. The ar attribute decides
 * whether that load happens once from initData or on every tap of the content view. Picks from any
 * view land in resultNode, are written to the content text and are pushed into the shared node
 * list through updateTreeNodeValue, while getValue reads resultNode back as codes or names
 * according to paramA.
 */
package com.ixrenix.quarora.widget.presenters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.MyLog;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.MultiSelectTreeList;
import com.ixrenix.quarora.widget.SimpleSelectTreeList;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.MultiSelectSpinnerAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.MultiSelectSpinnerView;

import java.util.Vector;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Implements BasicUIEvent, PreExecuteEvent and PostExecuteEvent so that it can pass itself to
 * UICore.eventTask both as the worker and as the before and after callbacks.
 */
public class MultiSelectSpinnerPresenter extends BasePresenter implements BasicUIEvent,PostExecuteEvent,PreExecuteEvent{

	/**
	 * Container inside the popup that holds the list; the search field's watchers switch its
	 * focusability to FOCUS_AFTER_DESCENDANTS before each edit.
	 */
	LinearLayout bodyLayout;
	private MultiSelectSpinnerView iView;
	/**
	 * 标识该控件是否已经存在于当前的Panel中
	 */
	private boolean hasPanel;
	//弹出窗口
	private PopupWindow pop;
	//多选列表
	private MultiSelectTreeList treeList;
	//获取数据
	private final int load_data=0x00010010;
	//单层筛选列表
	private SimpleSelectTreeList simpletreeList;
	/**
	 * Node list supplied through initMonopolizeValue; updateTreeNodeValue writes the current value
	 * into a field of one of its nodes.
	 */
	private Vector<TreeNode> vListTreeNode;
	
	private boolean isInitView=false;
	
	private String parentKey;	// 父Key，要获取刷新的控件的同级父Panel控件的Key
	private String refreshValue;// 控件需要重新计算的表达式结果字符串

	private Rtx rtx;
	private MultiSelectSpinnerAttributes attributes;
	/**
	 * Backup taken once in the constructor, before initAttributes replaces expression attributes
	 * such as ti, sm and cm with their evaluated values; restoreAttributes passes the presenter
	 * back to it.
	 */
	private AttributesBackupUtil attUtil;
	
	/**
	 * Parses the XML attributes into MultiSelectSpinnerAttributes and backs them up; no view
	 * exists until initAttributes runs.
	 */
	public MultiSelectSpinnerPresenter(Rtx rtx, Attributes att) {
		
		this.rtx = rtx;
		
		attributes = new MultiSelectSpinnerAttributes();
		attributes.addAttributes(rtx, att);
		
		attUtil = new AttributesBackupUtil();
		attUtil.backupAttributes(this);
	};
	public void restoreAttributes() {
		attUtil.restoreAttributes(this);
	}
	
	/**
	 * Creates the view unless one is already marked as initialized, applies the tv flags, hooks
	 * the tap listener, then evaluates each expression attribute in place. initNa runs before
	 * initC because setTitle reads getNa to decide whether to show the required star.
	 */
	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		// 表达式属性赋值
		if (!isInitView) {
			iView = new MultiSelectSpinnerView(rtx);
		}
		// setParam runs only when a tv string is present; otherwise paramA, paramB and paramC stay
		// 0, so values are read and matched by node name.
		if(attributes.getTv()!=null){
			setParam();
		}
		setListenter();
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		ConditionUtil.initRd(rtx, this, ep, attributes.getRd());//只读
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());//必填
		initC(rtx, ep);
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());//可见
		attributes.setTi(ConditionUtil.getExpressionValue(rtx, ep,
				attributes.getTi()));
		attributes.setNodeId(ConditionUtil.getExpressionValue(rtx, ep,
				attributes.getNodeId()));
		attributes.setParentid(ConditionUtil.getExpressionValue(rtx, ep,
				attributes.getParentid()));
		attributes.setAppointid(ConditionUtil.getExpressionValue(rtx, ep,
				attributes.getAppointid()));
		attributes.setSm(ConditionUtil.getExpressionValue(rtx, ep,
				attributes.getSm()));
		attributes.setLm(ConditionUtil.getExpressionValue(rtx, ep,
				attributes.getLm()));
		attributes.setCm(ConditionUtil.getExpressionValue(rtx, ep,
				attributes.getCm()));
		
		rtx.updateDataValue(values, this);
		
	}
	
	/**
	 * With ar set to anything other than "1", blank included, the data loads once here; with ar
	 * "1" the load is left to each tap on the content view.
	 */
	public void initData(){
		// ar 不为 1 时在初始化时加载数据
		if (!StringUtil.isNotBlank(attributes.getAr())
				|| !attributes.getAr().equals("1")) {
			UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(),
					null, this, load_data, "请稍候...", null);
		}
	}
	
	private void setListenter(){
		// rd is read at tap time and must parse as a number; a value of 1, as "1" or "1.0", makes
		// the field read-only, so taps are ignored.
		iView.getContent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 可编辑
				if(1!=Double.parseDouble(getRd())){
					// 控件非首次查询
					if (StringUtil.isNotBlank(attributes.getAr())
							&& attributes.getAr().equals("1")) {
						// With ar "1" every tap reloads the data, and postExecute then opens the
						// picker, so the picker is shown on lists rebuilt for that tap.
						UICore.eventTask(MultiSelectSpinnerPresenter.this,
								(RtxFragmentActivity) rtx.getContext(), null,
								MultiSelectSpinnerPresenter.this, load_data, "请稍候...", null);
					}else{
						onClickContent();
					}
				}
			}
		});
	}
	
	/**
	 * Reads tv as semicolon-separated entries and takes each entry's number from its third
	 * character on, so "A=1;C=1" sets paramA and paramC to 1 while paramB stays 0. An entry whose
	 * tail is not an integer is printed and skipped, leaving that flag unchanged; entries not
	 * starting with A, B or C are ignored.
	 */
	private void setParam(){
		String[] strs = attributes.getTv().split(";");
		for(int j=0,l=strs.length;j<l;j++){
			String str = strs[j];
			if (str.startsWith("A")) {
				try {
					setParamA(Integer.parseInt(str.substring(2)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (str.startsWith("B")) {
				try {
					setParamB(Integer.parseInt(str.substring(2)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (str.startsWith("C")) {
				try {
					setParamC(Integer.parseInt(str.substring(2)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * While the content still shows the placeholder, both list adapters are refreshed before the
	 * picker opens. sm "1" opens the single-choice dialog built from item; any other sm shows the
	 * popup, which does nothing until init has built one.
	 */
	private void onClickContent(){
		// 第一次弹出筛选框列表
		if(iView.getContent().getText().toString().equals("请选择")){
			//更新数据
			if(treeList!=null){
				if(treeList.ap!=null){
					treeList.ap.notifyDataSetChanged();	
				}
			}
			
			// 单层筛选列表
			if(simpletreeList!=null){
				if(simpletreeList.ap!=null){
					simpletreeList.ap.notifyDataSetChanged();	
				}
			}
		}
		
		// sm 为 1 时以单选对话框展示，否则弹出筛选列表
		if(StringUtil.isNotBlank(attributes.getSm())&& attributes.getSm().equals("1")){
			// item is null until the flat branch of init has filled it, and setOption then shows
			// nothing.
			setOption(item==null?null:item.toArray(new String[]{}));
		}else{
			if(null!=pop){
				pop.showAtLocation(iView.getContent(), Gravity.CENTER, 0, 0);	
			}
		}
	}
	
	/**
	 * TV表达式：将表达式的值转换为编号或名称 A=1 编号 A=0 名称
	 */
	public String getParamAValue() {
		// Joins the code (paramA 1) or the name (any other paramA) of each non-null selected node
		// with commas and drops the trailing comma, so codes "01" and "02" give "01,02". If any
		// joined text contains the placeholder "请选择", the whole result becomes empty.
		String value = "";
		try {
			if (null!= resultNode && !resultNode.isEmpty()) {
				for (TreeNode tn : resultNode) {
					if(null!=tn){
						if (1 == paramA) {
							value = value + tn.getNode() + ",";
						} else {
							value = value + tn.getNodeName() + ",";
						}
					}
				}
				// 判断是否选择
				if (value.indexOf("请选择") != -1) {
					value = "";
				}
			}
			if(StringUtil.isNotBlank(value)){
				value = value.substring(0,value.length()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * TV表达式：将表达式的值转换为编号或名称 B=1 编号 B=0 名称
	 */
	public String getParamBValue() {
		// Same join as getParamAValue, but codes or names are chosen by paramB instead.
		String value = "";
		try {
			if (null!= resultNode && !resultNode.isEmpty()) {
				for (TreeNode tn : resultNode) {
					if(null!=tn){
						if (1 == paramB) {
							value = value + tn.getNode() + ",";
						} else {
							value = value + tn.getNodeName() + ",";
						}
					}
				}
				// 判断是否选择
				if (value.indexOf("请选择") != -1) {
					value = "";
				}
			}
			if(StringUtil.isNotBlank(value)){
				value = value.substring(0,value.length()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	// 表达式：将表达式的值转换为编号或名称
	private int paramA = 0;

	public int getParamA() {
		return paramA;
	}

	public void setParamA(int paramA) {
		this.paramA = paramA;
	}

	// 表达式：将表达式的值转换为编号或名称
	private int paramB = 0;

	public int getParamB() {
		return paramB;
	}

	public void setParamB(int paramB) {
		this.paramB = paramB;
	}

	// 表达式 C=1，按编号来赋值
	private int paramC = 0;
	
	/**
	 * paramC 1 makes getTreeNodeByValue match incoming values against node codes; any other value
	 * matches node names.
	 */
	public int getParamC() {
		return paramC;
	}
	public void setParamC(int paramC) {
		this.paramC = paramC;
	}
	
	/**
	 * Display names for the single-choice dialog; filled only by the flat branch of init when sm
	 * is not "0", and nodes whose name is null are skipped.
	 */
	private Vector<Object> item = null;
	// 顶层节点
	private TreeNode topNode = null;
	/**
	 * Nodes returned by rtx.getTree for the current data source; dialog picks, setValue matching
	 * and the flat list's search all index into it.
	 */
	private Vector<TreeNode> treeNode = null;
	
	/**
	 * Filtered copy handed to the list adapters by the search watchers; rebuilt on every text
	 * change.
	 */
	private Vector<TreeNode>  searchList;
	/**
	 * Runs for load_data. lm "1" builds the multi-level list; otherwise, with non-empty ds and ti,
	 * it builds either the flat list (sm "0") or the dialog's item names. In both tree branches an
	 * empty appointid is replaced by the parent of the first node, and a non-empty one is replaced
	 * the same way when getTree returns null in its second slot. topNode then becomes a
	 * blank-named root that carries that id. Any other exception is printed and leaves whatever
	 * state was set up to that point.
	 */
	private void init() {
		try {
			// 多层级树筛选框 - lm 为 1 时启用多层
			if (StringUtil.isNotBlank(attributes.getLm())&& attributes.getLm().equals("1")) {
				treeNode = new Vector<TreeNode>();
				topNode = new TreeNode();
				if (attributes.getDs() != null) {
					try {
						Entity.DictionaryObj[] values = rtx.getQueryKeyValueByIO(attributes.getDs());
						Entity.RowObj[] obj=rtx.getdata(AppContext.getInstance().getEAccount(),attributes.getDs(),1, values,true,getId());
						Object[] result=rtx.getTree(obj, attributes.getNodeId(), attributes.getParentid(), attributes.getTi(), attributes.getAppointid());
						treeNode=(Vector<TreeNode>) result[0];
						if(attributes.getAppointid().equals("")){
							if(treeNode.size()>0){
								attributes.setAppointid(treeNode.elementAt(0).getParentNode());
							}
						}else{
							if(result[1]==null){
								attributes.setAppointid(treeNode.elementAt(0).getParentNode());
							}
						}
						topNode.setNode(attributes.getAppointid());
						topNode.setParentNode("");
						topNode.setNodeName("");
						
					} catch (AppException e) {
						e.printStackTrace();
						System.out.println("获取多层筛选数据异常");
					}
					
					// The list and popup are created in a runnable posted to rtx.UIHandler rather
					// than here. If the fetch threw AppException, treeNode is still the empty
					// vector created above, and the list is built empty.
					rtx.UIHandler.post(new Runnable() {
						@SuppressLint("InlinedApi")
						@TargetApi(Build.VERSION_CODES.FROYO)
						@Override
						public void run() {
							treeList = new MultiSelectTreeList(rtx.getContext(),treeNode, topNode, rtx);
							treeList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
							initMultiSpinner();
						}
					});
					
				}
			}else{
				topNode = new TreeNode();
				treeNode = new Vector<TreeNode>();
				String code = "";
				/** 1.先判断IO属性是否存在  2.Ti属性是否存在 3.Sm属性是否启用**/  
				if (attributes.getDs() != null && !code.equals(attributes.getDs())) {
					if (attributes.getTi() != null && !code.equals(attributes.getTi())) {
						
						Entity.DictionaryObj[] dic=rtx.getQueryKeyValueByIO(attributes.getDs());
						if(attributes.getDs().length()>0){
							
							try {
								Entity.RowObj[] obj=rtx.getdata(AppContext.getInstance().getEAccount(),attributes.getDs(),1, dic,true,getId());
								Object[] result=rtx.getTree(obj, attributes.getNodeId(), attributes.getParentid(),attributes.getTi(), attributes.getAppointid());
								treeNode=(Vector<TreeNode>) result[0];
								if(attributes.getAppointid().equals("")){
									if(treeNode.size()>0){
										attributes.setAppointid(treeNode.elementAt(0).getParentNode());
									}
								}else{
									if(result[1]==null){
										attributes.setAppointid(treeNode.elementAt(0).getParentNode());
									}
								}
								topNode.setNode(attributes.getAppointid());
								topNode.setParentNode("");
								topNode.setNodeName("");
							} catch (AppException e) {
								e.printStackTrace();
							}
							
							// treeNode can only be null here if getTree put null in its first
							// slot; in that case neither the flat list nor item is built.
							if(treeNode != null){
								// sm 为 0 时使用单层筛选列表
								if(StringUtil.isNotBlank(attributes.getSm())&&attributes.getSm().equals("0")){
									rtx.UIHandler.post(new Runnable() {
										@TargetApi(Build.VERSION_CODES.FROYO)
										@Override
										public void run() {
											simpletreeList = new SimpleSelectTreeList(rtx.getContext(), treeNode, rtx);
											simpletreeList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
											initSimpleSpinner();
										}
									});
								}
								//选择项为Object
								else{
									item = new Vector<Object>();
									String showStr = null;
									int length = treeNode.size();
									for (int i = 0; i < length; i++) {
										showStr = treeNode.elementAt(i).getNodeName();
										if (showStr != null) {
											item.add(new String(showStr));
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示所有选项
	 * @param array
	 */
	private void setOption(String[] array) {
		// Shows a light-themed single-choice dialog with nothing preselected; a null array shows
		// nothing. Position which is used both for the label in array and for the node in
		// treeNode, so the two must line up position for position. The pick then replaces
		// resultNode, is shown as the content text and is pushed into the shared node list.
		if (null!= array) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(rtx.getContext(), android.R.style.Theme_Light);
			ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(ctw,
					android.R.layout.simple_list_item_1, array);
			AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
			builder.setTitle("请选择数据");
			builder.setSingleChoiceItems(adapter, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							resultNode = new Vector<TreeNode>();
							resultNode.add(treeNode.elementAt(which));
							iView.getContent().setText(array[which]);
							updateTreeNodeValue((String) getValue());
						}
					});
			builder.create().show();
		}
	}
	
	
	EditText multi_search;
    /**
     * Builds the popup for the multi-level list. It must run after treeList exists, because the
     * watchers and buttons read treeList directly. Back restores the committed picks, confirm
     * commits the checked ones, and each row tap goes to openListItem.
     */
    private void initMultiSpinner() {
        /**布局填充器对象**/
        LayoutInflater inflater = LayoutInflater.from(rtx.getContext());
        /**把指定的布局文件转换成View**/
        View view = inflater.inflate(R.layout.multiselect_layout, null);
        /**筛选框**/
        multi_search = (EditText) view.findViewById(R.id.mult_search);
		multi_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				//点击输入框时再获取焦点
				bodyLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);     
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty query restores a full copy of treeList.searchTreePage; otherwise nodes
				// are kept whose name contains the query as written, case-sensitively, so "ab"
				// matches "cab" but not "AB".
				searchList = new Vector<TreeNode>();
				if(multi_search.getText().toString().equals("")){
					searchList  = new Vector<TreeNode>(treeList.searchTreePage);
				}else{
					for(int i=0;i<treeList.searchTreePage.size();i++){
						if(treeList.searchTreePage.elementAt(i).getNodeName().indexOf(multi_search.getText().toString()) > -1){
							searchList.add(treeList.searchTreePage.elementAt(i));
						}
					}
				}
				
				treeList.invalidateAdapter(searchList);
				treeList.ap.notifyDataSetChanged();
			}
		});
		//返回
		TextView tv_menu = (TextView)view.findViewById(R.id.tv_menu);
		tv_menu.setText("返回上一级");
		LinearLayout btn_back = (LinearLayout)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back discards unconfirmed checks by resetting each node's focus to its committed
				// selectFocus flag.
				if(treeList.treeVector!=null){
					for(TreeNode tn : treeList.treeVector){
						if(tn.isSelectFocus()){
							tn.setFocus(true);
						}else{
							tn.setFocus(false);
						}
					}
				}
				// When traversNode returns true for the first node of the current page, the popup
				// stays open and cutIndex drops the cached position; only otherwise does back
				// close it.
				if (null!= treeList.currTreePage && !treeList.currTreePage.isEmpty()) {
					TreeNode node = treeList.currTreePage.elementAt(0);
					MyLog.debug(getClass(), "节点名:"+node.getNodeName());
					if(treeList.traversNode(node, false, true)){
						treeList.cutIndex();
						return;
					}
				}
				//关闭弹窗
				pop.dismiss();
			}
		});
		//结果确认
	    Button btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirm commits every focused node: it joins resultNode and gets selectFocus,
				// which back later restores from, while unfocused nodes lose selectFocus.
				resultNode = new Vector<TreeNode>();
				String result = "";
				if(treeList.treeVector!=null){
					for(TreeNode tn : treeList.treeVector){
						if(tn.isFocus()){
							resultNode.add(tn);
							tn.setselectFocus(true);
						}else{
							tn.setselectFocus(false);
						}
					}
				}
				
				for(TreeNode tn : resultNode){
					result+=tn.getNodeName()+",";
				}
				
				// Names are joined with commas. With nothing picked the placeholder is shown
				// instead, and getValue then returns null.
				if(StringUtil.isNotBlank(result)){
					result = result.substring(0,result.length()-1);
				}else{
					iView.getContent().setText("请选择");
				}
				if(StringUtil.isNotBlank(result)){
					iView.getContent().setText(result);
				}
				updateTreeNodeValue((String) getValue());
				pop.dismiss();
			}
		});
		//可编辑
		if(StringUtil.isNotBlank(attributes.getCm())
				&& attributes.getCm().equals("0")){
				// cm "0" hides confirm, which leaves row taps as the only way to pick;
				// openListItem treats every cm other than "1" as a single pick.
				btn_confirm.setVisibility(View.GONE);
		}else{
			btn_confirm.setVisibility(View.VISIBLE);
		}

		if(treeList.ap!=null){
			treeList.ap.notifyDataSetChanged();	
		}
        
        // bodyLayout is assigned here, after the watcher above was registered; the watcher reads
        // it only once text changes.
        bodyLayout = (LinearLayout)view.findViewById(R.id.multi_bodylayout);
        bodyLayout.addView(treeList);
        treeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            /**
             * 单击列表
             */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				openListItem(position);
			}
        });
        /**创建弹出气泡并填充视图并设置宽高**/
        pop = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        /**可点击**/
        pop.update();
        /**透明背影**/
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        
    }

    
	/**
	 * Ignores positions past the current page. A tap counts as a pick only when traversNode
	 * returns false for the tapped node. With cm "1" it toggles the node's focus and its row
	 * checkbox. Otherwise it makes the node the sole selection, commits it, writes its name and
	 * closes the popup.
	 */
	public void openListItem(int position){
		try {
			if(treeList.currTreePage.size()>position){
				TreeNode node = treeList.currTreePage.elementAt(position);
				int index = position;
				if(!treeList.traversNode(node, true,false)){
					// 可编辑(多选)
					if(StringUtil.isNotBlank(attributes.getCm())
							&& attributes.getCm().equals("1")){
							/**check布尔替换**/
							ImageView checkBox = (ImageView)treeList.getChildAt(position - treeList.getFirstVisiblePosition()).findViewById(R.id.go_next);
							// getChildAt takes an index among visible rows, so the adapter
							// position is shifted by the first visible position: position 12 with
							// row 10 at the top gives child 2.
							if(node.isFocus()){
								checkBox.setBackgroundResource(R.drawable.setting_check_off);
								node.setFocus(false);
							}else{
								checkBox.setBackgroundResource(R.drawable.setting_check_on);
								node.setFocus(true);
							}
					}
					// 不可编辑(单选)
					else{
						// The focus of the node picked last time is cleared, so only one stays
						// focused.
						if(null!=resultNode){
							for(TreeNode tn : resultNode){
								tn.setFocus(false);
							}
						}
						resultNode = new Vector<TreeNode>();
						resultNode.add(node);
						node.setFocus(true);
						node.setselectFocus(true);
						iView.getContent().setText(node.getNodeName());
						updateTreeNodeValue((String) getValue());
						pop.dismiss();
					}
				}
            	/**缓存上一个节点**/
                /**获取当前节点的最后节点名**/
            	if(treeList.getSelectIndexParentnode().size()>0&&treeList.getSelectIndexParentnode().elementAt(treeList.getSelectIndexParentnode().size() -1).toString().equals(node.getParentNode())){
            		// If the last cached parent equals this node's parent, that entry is dropped
            		// first, so taps within one level replace the cached position instead of
            		// stacking; addPosition then records this tap.
            		treeList.cutIndex();
            	}
                treeList.addPosition(index, node.getParentNode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onChange(Rtx rtx, String[] curevent) {
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
	}

	/**
	 * Reports no change event, in line with the empty onChange handlers.
	 */
	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean focus) {
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
	}

	/**
	 * Evaluates the c expression in place and shows the result as the title.
	 */
	private void initC(Rtx rtx, ExpressionParser ep) {

		attributes.setC(ConditionUtil.getExpressionValue(rtx, ep,
				attributes.getC()));
		setTitle(attributes.getC());
		
	}
	
	/**
	 * Titles longer than 8 characters are cut to their first 7, so a 10-character title shows 7
	 * characters while one of exactly 8 is kept whole. This method only turns the required star
	 * on; it never hides it.
	 */
	public void setTitle(String title) {
		String s = title;
		if (title.length() > 8) {
			s = title.toString().substring(0, 7);
		}
		iView.getTitle().setSingleLine();
		iView.getTitle().setText(s);
		if (getNa() == 1) {
			iView.getStar().setVisibility(View.VISIBLE);
		}
	}

	public String getTitle() {
		return iView.getTitle().getText().toString();
	}
	
	
	// 已选中的节点
	private Vector<TreeNode> resultNode;
	// 设置控件的值
	private void setValue(String value) {
		// Turns a comma-separated value into a selection through getTreeNodeByValue and shows the
		// picked names; a blank value or no match shows the placeholder. Names come out in
		// treeNode order, not input order, so "b,a" against nodes a then b shows "a,b".
		try {
			if (!StringUtil.isBlank(value)) {
				String result = "";
				if(value.contains(",")){
      				String[] values = value.split(",");
      				getTreeNodeByValue(values);
				}else{
					String[] values = {value};
      				getTreeNodeByValue(values);
				}
				for(TreeNode tn : resultNode){
					result+=tn.getNodeName()+",";
				}
				if(StringUtil.isNotBlank(result)){
					result = result.substring(0,result.length()-1);
				}else{
					iView.getContent().setText("请选择");
				}
				if(StringUtil.isNotBlank(result)){
					iView.getContent().setText(result);
				}
			}else{
				iView.getContent().setText("请选择");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @方法说明:根据值获取选中的treeNode
	 * @param values
	 */
	private void getTreeNodeByValue(String[] values){
		// Rebuilds resultNode from every node whose code (paramC 1) or name equals one of the
		// values, setting its focus. The inner break keeps each node to one entry even when a
		// value repeats. Focus is only set here, never cleared on nodes that no longer match. If
		// treeNode is still null, the loop throws, the exception is printed and resultNode stays
		// empty.
		try {
			resultNode = new Vector<TreeNode>();
			for (TreeNode node : treeNode) {
				if (paramC == 1) {
	                for (int i = 0; i < values.length; i++) {
	                    if(node.getNode().equals(values[i])){
	                    	node.setFocus(true);
	                        resultNode.add(node);
	                        break;
	                    }
	                }
				} else {
	                for (int i = 0; i < values.length; i++) {
	                    if(node.getNodeName().equals(values[i])){
	                    	node.setFocus(true);
	                        resultNode.add(node);
	                        break;
	                    }
	                }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same popup layout as initMultiSpinner, built around the flat simpletreeList. Search filters
	 * treeNode itself, back only restores committed focus and closes, and row taps go to
	 * openSimpleListItem.
	 */
	private void initSimpleSpinner() {
        /**布局填充器对象**/
        LayoutInflater inflater = LayoutInflater.from(rtx.getContext());
        /**把指定的布局文件转换成View**/
        View view = inflater.inflate(R.layout.multiselect_layout, null);
        multi_search = (EditText) view.findViewById(R.id.mult_search);
        multi_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				//点击输入框时再获取焦点
				bodyLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);     
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchList = new Vector<TreeNode>();
				if(multi_search.getText().toString().equals("")){
					searchList  = new Vector<TreeNode>(treeNode);
				}else{
					for(int i=0;i<treeNode.size();i++){
						if(treeNode.elementAt(i).getNodeName()
								.indexOf(multi_search.getText().toString()) > -1){
							searchList.add(treeNode.elementAt(i));
						}
					}
				}
				
				simpletreeList.invalidateAdapter(searchList);
				simpletreeList.ap.notifyDataSetChanged();
			}
		});
        TextView tv_menu = (TextView)view.findViewById(R.id.tv_menu);
		tv_menu.setText("返回");
		LinearLayout btn_back = (LinearLayout)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(treeNode!=null){
					for(TreeNode tn : treeNode){
						if(tn.isSelectFocus()){
							tn.setFocus(true);
						}else{
							tn.setFocus(false);
						}
					}
				}
				//关闭弹窗
				pop.dismiss();
			}
		});
	    Button btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resultNode = new Vector<TreeNode>();
				String result = "";
				if(simpletreeList.treeVector!=null){
					for(TreeNode tn : simpletreeList.treeVector){
						if(tn.isFocus()){
							resultNode.add(tn);
							tn.setselectFocus(true);
						}else{
							tn.setselectFocus(false);
						}
					}
				}
				
				for(TreeNode tn : resultNode){
					result+=tn.getNodeName()+",";
				}
				if(StringUtil.isNotBlank(result)){
					result = result.substring(0,result.length()-1);
				}else{
					iView.getContent().setText("请选择");
				}
				if(StringUtil.isNotBlank(result)){
					iView.getContent().setText(result);
				}
				updateTreeNodeValue((String) getValue());
				pop.dismiss();
			}
		});
		//可编辑
		if(StringUtil.isNotBlank(attributes.getCm())
				&& attributes.getCm().equals("0")){
				btn_confirm.setVisibility(View.GONE);
		}else{
			btn_confirm.setVisibility(View.VISIBLE);
		}
		
		if(simpletreeList.ap!=null){
			simpletreeList.ap.notifyDataSetChanged();	
		}
        /**找到列表容器对象**/
        bodyLayout = (LinearLayout)view.findViewById(R.id.multi_bodylayout);
        bodyLayout.addView(simpletreeList);
        simpletreeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            /**
             * 单击列表
             */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				openSimpleListItem(position);
			}
        });
        /**创建弹出气泡并填充视图并设置宽高**/
        pop = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        /**可点击**/
        pop.update();
        /**透明背影**/
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
    }
	
	
	/**
	 * Stores the shared node list and the code of the node whose fields updateTreeNodeValue writes
	 * into.
	 */
	public void initMonopolizeValue(String nodeId, Vector<TreeNode> vList) {
		vListTreeNode = vList;
		parentKey = nodeId;

	}
	
	/**
	 * Finds the node in vListTreeNode whose code equals parentKey, ignoring case, and falls back
	 * to the first node when none matches. It then writes itemname into the first field whose
	 * Itemcode equals this presenter's key, ignoring case. Does nothing until initMonopolizeValue
	 * has supplied a list.
	 */
	public void updateTreeNodeValue(String itemname) {
		TreeNode node;
		if (null != vListTreeNode) {
			int index = 0;
			for (int i = 0; i < vListTreeNode.size(); i++) {
				if (vListTreeNode.get(i).getNode().equalsIgnoreCase(parentKey)) {
					index = i;
					break;
				}
			}
			node = vListTreeNode.get(index);
			for (int j = 0; j < node.getField().length; j++) {
				if (getKey().equalsIgnoreCase(node.getField()[j].Itemcode)) {
					node.getField()[j].Itemname = itemname;
					break;
				}
			}
		}
	}

	
	/**
	 * @方法说明:SIMPLESELECT:rowlist点击事件
	 * @param position
	 */
	public void openSimpleListItem(int position){
		// Unlike openListItem, this indexes the adapter's treeVector and has no descent step, so
		// every in-range tap is a pick. In single-pick mode the previous picks lose both focus and
		// selectFocus before the tapped node becomes the only committed one.
		try {
			if(simpletreeList.treeVector.size()>position){
				TreeNode node = simpletreeList.treeVector.elementAt(position);
				int index = position;
				// 可编辑(多选)
				if(StringUtil.isNotBlank(attributes.getCm())
						&& attributes.getCm().equals("1")){
						/**check布尔替换**/
						ImageView checkBox = (ImageView)simpletreeList.getChildAt(position - simpletreeList.getFirstVisiblePosition()).findViewById(R.id.go_next);
						if(node.isFocus()){
							checkBox.setBackgroundResource(R.drawable.setting_check_off);
							node.setFocus(false);
						}else{
							checkBox.setBackgroundResource(R.drawable.setting_check_on);
							node.setFocus(true);
						}
				}
				// 不可编辑(单选)
				else{
					if(null!=resultNode){
						for(TreeNode tn : resultNode){
							tn.setFocus(false);
							tn.setselectFocus(false);
						}
					}
					resultNode = new Vector<TreeNode>();
					resultNode.add(node);
					node.setFocus(true);
					node.setselectFocus(true);
					iView.getContent().setText(node.getNodeName());
					updateTreeNodeValue((String) getValue());
					pop.dismiss();
				}
            	/**缓存上一个节点**/
                simpletreeList.addPosition(index, node.getParentNode());
			}
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	
	/**
	 * load_data runs init; any other message id is ignored.
	 */
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case load_data:
			init();
			break;
		default:
			break;
		}
	}
	/**
	 * The message id is read back from the first element of obj. After a load, the value saved by
	 * setValue(DictionaryObj) is matched against the fresh tree, and with ar "1" the picker then
	 * opens.
	 */
	@Override
	public void postExecute(Object obj) {
		((RtxFragmentActivity) rtx.getContext()).destroyDialog();
		int mes = Integer.parseInt(((Object[]) obj)[0].toString());
		switch (mes) {
		case load_data:
			setValue(refreshValue);
			
			// 控件非首次查询
			if (StringUtil.isNotBlank(attributes.getAr())
					&& attributes.getAr().equals("1")) {
				onClickContent();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void preExecute(int mes, Object obj) {
		((RtxFragmentActivity) rtx.getContext()).loading("请稍候...");
	}
	
	@Override
	public IView getView() {
		return iView;
	}

	/**
	 * Null while no view exists or the content shows the placeholder; otherwise the selection as
	 * codes or names according to paramA. showSubmitTips treats that null as nothing picked.
	 */
	@Override
	public Object getValue() {
		return iView != null && iView.getContent() != null ? (iView.getContent().getText()
				.toString().equals("请选择") ? null: getParamAValue()) : null;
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

	/**
	 * Ignores objects for other keys. The value is kept in refreshValue, with null stored as
	 * empty, so the next load can apply it; with ar "1" it is also applied at once against
	 * whatever tree is loaded.
	 */
	@Override
	public void setValue(Entity.DictionaryObj obj) {
		if (null!= obj && getKey().equals(obj.Itemcode)) {
			refreshValue = obj.Itemname == null ? "" : obj.Itemname;
			// 控件非首次查询
			if (StringUtil.isNotBlank(attributes.getAr())
					&& attributes.getAr().equals("1")) {
				setValue(refreshValue);
			}
		}
	}

	/**
	 * Parses q as a number and truncates it, so "1.0" gives 1 and "2.7" gives 2; text that does
	 * not parse gives 0 after the error is printed.
	 */
	@Override
	public int getQ() {
		int q = 0;
		try {
			q = (int) Double.parseDouble(attributes.getQ());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return q;
	}

	@Override
	public void setQ(String q) {
		attributes.setQ(q);
	}

	@Override
	public String getRd() {
		return attributes.getRd();
	}

	@Override
	public void setRd(String rd) {
		attributes.setRd(rd);
	}

	@Override
	public String getVi() {
		return attributes.getVi();
	}

	@Override
	public void setVi(String vi) {
		attributes.setVi(vi);
	}

	/**
	 * Parses na the same way as getQ: 1 means required, and text that does not parse counts as 0,
	 * not required.
	 */
	@Override
	public int getNa() {
		int b = 0;
		try {
			b = (int) Double.parseDouble(attributes.getNa());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	@Override
	public void setNa(String na) {
		attributes.setNa(na);
	}

	// 空判断，给出提示
	@Override
	public boolean showSubmitTips(int se) {
		// Returns true, blocking submission, when the field is required, visible and has no value;
		// the message is shown only when se is neither 0 nor 1.
		if (getNa() == 1
				&& getValue() == null
				&& iView.getVisibility() == View.VISIBLE) {
			if(1 != se && 0 != se){
				rtx.showSysMes("请先选择“" + getTitle() + "”多层筛选框控件再操作");
			}
			return true;
		}
		return false;
	}
	
	@Override
	public String getKey() {
		return attributes.getKey();
	}
	@Override
	public boolean hasGroup() {
		return false;
	}
	@Override
	public void setGroup(boolean group) {
	}
	@Override
	public boolean InitView() {
		return false;
	}
	@Override
	public void setInitView(boolean isInitView) {
		this.isInitView=isInitView;
	}
}
