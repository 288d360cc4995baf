/*
 * Builds a full-width popup that shows a map point's title and address, with buttons for nearby
 * search, route planning and a right-hand collect, save or details menu. The caller passes one
 * click listener for all three buttons and supplies a Handler through setMsgHandler, which
 * receives POPWINDOW_CLOSE when the user taps above the panel. setPopWindowType switches the
 * title, menu text, icon and whether the address can be edited, for a map point, a collected point
 * or a work point. The point's LatLng and address are only held here for the caller to read back.
 */
package com.ixrenix.quarora.ui.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ixrenix.quarora.R;
import ixrenix.software.easyinfo.logic.AppContext;

public class MpointToRoutePopWindow extends PopupWindow{	
	
	/**
	 * Changed only through setPopWindowType; it starts at 1 although the constructor does not
	 * apply the type-1 labels.
	 */
	private int m_nPopType = 1;					//窗口类型：	1：地图上的点； 2：收藏的点；3：工作点；	
	private TextView 	mtv_title = null; 
	private TextView 	mtv_rightMenu = null;
	private TextView 	mtv_searchPeriphery = null;
	private TextView 	mtv_searchRouteplan = null;
	private EditText 	met_editaddress = null;
	
	/**
	 * Receives POPWINDOW_CLOSE from the touch listener, so it must be set before the user can tap
	 * above the panel, because the listener uses it without a null check.
	 */
	private Handler 	mhandler = null;
	
	private View mMenuView = null;
	private String sAddressifo = null;   //用于保存收藏地址信息
	private LatLng mlatlng = null;
	private Context mContext = null;
	
	public MpointToRoutePopWindow(Activity context, View.OnClickListener itemsOnClick){  
        super(context);  
        
        mContext = context;
        
        // The layout is inflated without a parent, so its root layout params are not applied;
        // width and height are set on the window below instead.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.mpoint_popwindow, null);  
        
        //设置弹出窗体的View  
        this.setContentView(mMenuView);
        
        //初始化控件
        initView(mMenuView);
        
        //设置弹出窗体的宽  
        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        //设置弹出窗体可点击  
        this.setFocusable(true);  
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.Animation);        
        //实例化一个透明的ColorDrawable  
        ColorDrawable dw = new ColorDrawable(0);         
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);         
        
        //设置弹出窗体中每个控件的回调参数
        mtv_searchPeriphery.setOnClickListener(itemsOnClick);
        mtv_searchRouteplan.setOnClickListener(itemsOnClick);
        mtv_rightMenu.setOnClickListener(itemsOnClick);        
        // The address starts read-only; only type 2 in setPopWindowType makes it editable.
        setPopinfoEnable(false);
    }    
	
	/*
	 * 初始化弹出窗体
	 */
	private void initView(View view)
	{
		mtv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
		mtv_rightMenu = (TextView) mMenuView.findViewById(R.id.tv_rightmenu);
        mtv_searchPeriphery = (TextView) mMenuView.findViewById(R.id.tv_searchPeriphery);
        mtv_searchRouteplan = (TextView) mMenuView.findViewById(R.id.tv_searchRoute);
        met_editaddress = (EditText) mMenuView.findViewById(R.id.et_info);
        
        //点击窗体上方区域时窗体消失 
        mMenuView.setOnTouchListener(new View.OnTouchListener() {   
            public boolean onTouch(View v, MotionEvent event) {              
                // The touch y is relative to mMenuView, so comparing it with the panel's top finds
                // taps on the transparent area above the panel. For example, with the top at 300,
                // a release at y 120 dismisses the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();                 
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){
                    	dismiss();
                    	//通知更新覆盖物
                    	mhandler.sendEmptyMessage(AppContext.POPWINDOW_CLOSE);                    	
                    }
                }                 
                // Consumes every touch, including ACTION_DOWN, which is what lets the later
                // ACTION_UP reach this listener.
                return true;  
            }
        });        
	}
	
	/*
	 * 设置handle消息处理句柄
	 */
	public void setMsgHandler(Handler handler) {
		mhandler = handler;
	}
	
	/*
	 * 设置窗口标题信息
	 */
	public void setPopTitle(String stitle)
	{
		mtv_title.setText(stitle);
	}
	
	/*
	 * 设置地址信息
	 */
	public void setPopinfo(String sinfo)
	{
		sAddressifo = sinfo;
		met_editaddress.setText(sAddressifo);
		// Places the cursor after the last character; sinfo must not be null, because its length
		// is read.
		met_editaddress.setSelection(sAddressifo.length());
	}
	
	/*
	 * 设置地址是否可修改
	 */
	public void setPopinfoEnable(boolean enabled) {
		met_editaddress.setEnabled(enabled);
	}

	/*
	 * 提供地址编辑view
	 */
	public EditText getEditView() {
		return met_editaddress;
	}
	
	/*
	 * 获取地址信息
	 */
	public String getPopAddressinfo()
	{
		return sAddressifo;
	}
	
	/*
	 * 获取经纬度
	 */
	public LatLng getLatLng()
	{
		return mlatlng;
	}
	
	/*
	 * 设置经纬度
	 */
	public void setLatLng(LatLng latLng)
	{
		mlatlng = latLng;
	}
	
	/*
	 * 设置附近搜索可见性
	 */
	public void setSearchPeripheryVisibility(int visiable)
	{		
		// Takes a View visibility constant such as View.GONE.
		mtv_searchPeriphery.setVisibility(visiable);
	}
		
	/*
	 * 设置收藏图标
	 */
	public void setCollectIcon(int nType)
	{
		// Any type other than 1, 2 or 3 leaves the current icon unchanged.
		if(nType == 1)		//点未收藏
		{
			Drawable d_normal = mContext.getResources().getDrawable(R.drawable.icon_collect_normal);
			//必须设置图片大小，否则不显示
			d_normal.setBounds(0, 0, d_normal.getMinimumWidth(), d_normal.getMinimumHeight());
			mtv_rightMenu.setCompoundDrawables(d_normal, null, null, null);
		}else if(nType == 2)	//点已收藏图标
		{
			Drawable d_selected = mContext.getResources().getDrawable(R.drawable.icon_collect_selected);
			//必须设置图片大小，否则不显示
			d_selected.setBounds(0, 0, d_selected.getMinimumWidth(), d_selected.getMinimumHeight());
			mtv_rightMenu.setCompoundDrawables(d_selected, null, null, null);
		}else if(nType == 3)	//列表图标
		{
			Drawable d_selected = mContext.getResources().getDrawable(R.drawable.topbar_view_list);
			//必须设置图片大小，否则不显示
			d_selected.setBounds(0, 0, d_selected.getMinimumWidth(), d_selected.getMinimumHeight());
			mtv_rightMenu.setCompoundDrawables(d_selected, null, null, null);
		}	
	}
	
	/*
	 * 设置收藏文字显示
	 */
	public void setCollectTitle(String sValue)
	{
		mtv_rightMenu.setText(sValue);
	}
	
	/*
	 * 设置收藏可见性
	 */
	public void setCollectVisibility(int visiable)
	{
		mtv_rightMenu.setVisibility(visiable);
	}
	
	/*
	 * 获取弹出窗口的类型
	 */
	public int getPopWindowType()
	{
		return m_nPopType;
	}
	
	/*
	 * 设置弹出窗口的类型
	 */
	public void setPopWindowType(int nType)
	{
		m_nPopType = nType;
		// The type is stored first; an unknown type is kept but changes nothing on screen.
		switch (nType) {
		case 1:	//地图上的点
			setPopTitle("地图上的点");			
			setCollectTitle("收藏");
			setCollectIcon(1);
			setCollectVisibility(View.VISIBLE);
			setPopinfoEnable(false);
			break;
		case 2:	//收藏的点
			setPopTitle("收藏的点");			
			setCollectTitle("保存");
			setCollectIcon(3); 
			setCollectVisibility(View.VISIBLE);
			setPopinfoEnable(true);
			break;
		case 3:	//工作点
			// Menu visibility is left as it was, so a menu hidden earlier through
			// setCollectVisibility stays hidden.
			setPopTitle("工作点");
			setPopinfoEnable(false);
			setCollectTitle("详情");
			setCollectIcon(3); 
			break;
		default:
			break;
		}
	}
}
