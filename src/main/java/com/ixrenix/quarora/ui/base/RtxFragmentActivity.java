/*
 * Hosts one form page (a RichTextFragment, or a TabItemFragment inside one), built from the
 * workflow id, enterprise number, title and key/value params in the launching intent. Work is
 * split in two: execute does the data work for a message code, and handler's handleMessage applies
 * the results to views. execute hands its results back by posting to handler with the same code.
 * Back-key, home-button and onBackClick paths pick between running the form's onbackEvent menu
 * item, rebuilding the form after a list map, restoring the query result list, or posting the
 * backward message. State shared across these paths includes the current fragment frag, the
 * isInterrupt/isOnload/interruptPage flags, updateOk and the static calltime.
 */
package com.ixrenix.quarora.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.TeeChartActivity;
import com.ixrenix.quarora.ui.map.MapUtil;
import com.ixrenix.quarora.util.Chart_gc;
import com.ixrenix.quarora.util.CommandTaskEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.FragmentNavigation;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.NumberInputDialog;
import com.ixrenix.quarora.widget.presenters.QrcodePresenter;
import com.ixrenix.quarora.widget.presenters.RecordingPresenter;
import com.ixrenix.quarora.widget.presenters.StatisticsPresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;

public class RtxFragmentActivity extends BasicSherlockActivity
{
  /**
   * Non-null while a list map page is shown in place of the form; back and home then rebuild the
   * form from the intent extras and destroy this fragment.
   */
  private ListMapFragment listMapFragment;

  
  @Override
  public void setImageViewValue(ImageView view,Bitmap bitmamp)
  {
    // Message 15 makes the handler apply the view and bitmap carried in the message on the
    // handler's thread, so this setter may be called from any thread.
    Message message=Message.obtain(handler, SETETIONIMAGEVIEWVALUE, new Object[]{view, bitmamp});
    handler.sendMessage(message);
  }
  
    /**
     * Static and shared by every instance; onCreate registers a TeleListener only while this is
     * null, so later instances add no further listeners.
     */
    public static TelephonyManager mTelephonyMgr;
    public UUID recordUUID;
    /**
     * Records when a call becomes active into the static calltime.
     */
    public class TeleListener extends PhoneStateListener
    {
       @Override
       public void onCallStateChanged(int state, String incomingNumber)
       {
            super.onCallStateChanged(state, incomingNumber);
            // State 2 is TelephonyManager.CALL_STATE_OFFHOOK; idle and ringing leave calltime
            // unchanged.
            switch (state)
            {
            case 2://通话
                    calltime = new Date(ConditionUtil.getTimeMillis()).getTime();
                    System.out.println("call time------"+calltime);
                break;
            default:
                break;
            }
        }
    }
    
  /**
   * Stays 0 until the first off-hook state is seen.
   */
  public static long calltime=0;
  /**
   * Set true by handler cases 21 and 22 after form data or statistics have been applied; read and
   * reset through isUpdateOk and setUpdateOk.
   */
  private boolean updateOk=false;
	/**
	 * Current legacy form page; most methods dereference it without a null check, so it must be
	 * set (onCreate does this) before menus, keys or messages arrive.
	 */
	public RichTextFragment frag=null;
	
	/** 初始化表单id*/
	public UUID initRtx_id=null;
	
	/**加载事件task*/
	public CommandTaskEvent onloadEvent=null;

	/**中断*/
	public boolean isInterrupt=false;
	/**
	 * When isInterrupt and isOnload are both true, handler case 0 skips initUI and execute skips
	 * loading_business. isOnload becomes true when the page being loaded has the workflowid named
	 * by interruptPage.
	 */
	public boolean isOnload=false;
	public String interruptPage="";

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity and runs every case there. Each case sits inside one try/catch that
	 * prints the stack trace, so a failing message does not stop later ones.
	 */
	public Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
    	Vector<StatisticsPresenter> statViews = null;
      try 
      {
      // Messages that arrive after finish() are dropped.
      if(isFinishing())
      {
        return;
      }
      switch (msg.what)
      {
	      // Posted once the form's rtx is ready: refresh, run an automatic inquiry for formMode 5
	      // or 3 unless showResult is set, start either the chart fetch or the onload menu event,
	      // then initUI unless interrupted.
	      case 0:
				  if( getCurrentFragment().rtx!=null)
				  {
					  getCurrentFragment().refreshView();
					  
					  if(getCurrentFragment().rtx.formMode==5||getCurrentFragment().rtx.formMode==3)
					  {
						  if(!getCurrentFragment().rtx.showResult)
						  {
						      UICore.eventTask(RtxFragmentActivity.this, RtxFragmentActivity.this, AUTO_CHECKINQUIRY, "加载数据中...", getCurrentFragment().rtx);
						  }
					  }
					  
					  if(getCurrentFragment().rtx.chartButton!=null)
					  {
						
						  AppContext.getInstance().setChart_gc(getCurrentFragment().rtx.chartButton.chart_gc);
							  //第一时间开启数据交互 (no dialog of its own: it runs under the loading task's, whose close at that task's end would cancel it)
							    UICore.eventTask(RtxFragmentActivity.this, RtxFragmentActivity.this, GETCHARTDATA, null, getCurrentFragment().rtx);
							  }
						  
					  else if(getCurrentFragment().rtx.onloadEvent!=null&&!"".equals(getCurrentFragment().rtx.onloadEvent.trim())&&getCurrentFragment().isAllowOnload())
					  {
							String itemmenuEvnet=null;
							 int i=0;
					
							  // Finds the menu item whose itemID equals onloadEvent and takes its
							  // itemname; if no item matches, itemmenuEvnet stays null and null is
							  // what goes to ITEMEVENT.
							  for( i=0;i<getCurrentFragment().rtx.menu.itemMenuVector.size();i++)
							  {
								  if(getCurrentFragment().rtx.onloadEvent.equals(getCurrentFragment().rtx.menu.itemMenuVector.elementAt(i).itemID))
								  {
								      itemmenuEvnet=getCurrentFragment().rtx.menu.itemMenuVector.elementAt(i).itemname;
								      break;
								  }
							  }
							 
							//第一时间开启事件交互
							  onloadEvent=UICore.eventTask(RtxFragmentActivity.this, RtxFragmentActivity.this, ITEMEVENT, "请稍候...", itemmenuEvnet);
							  // If the page being loaded is the one named by interruptPage,
							  // isOnload is set so that initUI below is held back while
							  // isInterrupt is also true.
							  if(getCurrentFragment().rtx.workflowid.toString().equals(interruptPage))
							  {
								  isOnload=true;
							  }
					  }
					  
					  // Once initUI has run, all three interrupt fields are reset, so a deferred
					  // page waits for a later case 0 with the flags cleared.
					  if(!(isInterrupt&&isOnload))
					  {
					    // Stops when there is no form model: a tab page checks its parent's rtx, a
					    // plain page its own rtx, and any other fragment type never stops here.
					    if(getCurrentFragment() instanceof TabItemFragment?((TabItemFragment)getCurrentFragment()).getParentFrag().rtx==null:(getCurrentFragment() instanceof RichTextFragment?(getCurrentFragment().rtx==null)?true:false:false))
					    {
					      break;
					    }
					    // msg.obj may name the fragment to initialize; without it the current
					    // fragment is used.
					    if (msg.obj != null)
		          {
		            if (msg.obj instanceof TabItemFragment)
		            {
		              ((TabItemFragment) msg.obj).initUI();
		            } else
		            {
		              ((RichTextFragment) msg.obj).initUI();
		            }
		          } else
		          {
		            getCurrentFragment().initUI();
		          }
					    isOnload=false;
					    isInterrupt=false;
					    interruptPage="";    
					    
					    // A tab page whose rtx holds a tableFramLayout turns off swiping on the
					    // parent's pager.
					    if(getCurrentFragment() instanceof TabItemFragment&&((TabItemFragment)getCurrentFragment()).rtx!=null)
					    {
					      Rtx rtx=((TabItemFragment)getCurrentFragment()).rtx;
					      if(rtx!=null && rtx.tableFramLayout!=null)
					        {
					          ((TabItemFragment)getCurrentFragment()).getParentFrag().mPager.setDisableShuffle(true);
					        }
					    }
					  }
				  
				  }
				
                break;
          // Cases 1, 2, 3 and 5 each show a fixed system message and pass their own case number as
          // the second argument.
          case 1:
        	  
        	  setSysMes(
               "\u60a8\u53ef\u5c06\u4fe1\u606f\u4fdd\u5b58\u5230\u4fe1\u606f\u961f\u5217\u4e2d\uff0c\u5728\u4e0b\u6b21\u8fde\u63a5\u7f51\u7edc\u65f6\u5c06\u81ea\u52a8\u53d1\u9001\u51fa\u53bb\u3002\n\u70b9\u51fb\u662f\u4fdd\u5b58\u4fe1\u606f\uff0c\u70b9\u51fb\u5426\u53d6\u6d88\u53d1\u9001\u3002", 1);
                break;
          case 2:
        	  setSysMes(
						"您现在处于离线状态，不能更新表单。", 2);
                break;
          case 3:
        	  setSysMes(
						"当前获取表单失败，请重试。", 3);
                break;
          case SETTITLE:
        	  setRtxTittle(getCurrentFragment().title);
        	  break;
          case 5:
        	  setSysMes(
						"目标表单不存在", 5);
        	  break;
          // Applies the clipboard contents posted by the paste branch of OPENMENU in execute to
          // the current form.
          case 10:
        	  if (msg.obj != null)
              {
				DictionaryObj[] keyvalues = (DictionaryObj[]) msg.obj;
				if (keyvalues != null)
				{
					getCurrentFragment().rtx.upDataFromQuery(keyvalues);
				}
              }
          	break;
          // Any view that is not visible is made visible, given 5 pixels of padding, and shown the
          // placeholder picture when the bitmap is null; a null view is ignored.
          case SETETIONIMAGEVIEWVALUE:
        	  ImageView iv=(ImageView)((Object[])msg.obj)[0];
        	  Bitmap bm=(Bitmap)((Object[])msg.obj)[1];
        	  if(iv!=null)
        	  {
        		  if(iv.getVisibility()!=View.VISIBLE)
        		  {
        			  iv.setVisibility(View.VISIBLE);
        		  }
        		  iv.setPadding(5, 5, 5, 5);
        		  if(bm==null)
        		  {
        			  iv.setImageResource(R.drawable.the_pictures_icon);
        		  }
        		  else
        		  {
        			  iv.setImageBitmap(bm);
        		  }
        	  }
        	  break;
          // Unlike case 10, obj is not checked for null before upDataFromQuery, and updateOk is
          // set afterwards.
          case 21:
        	 DictionaryObj[] keyvalues = (DictionaryObj[]) msg.obj;
				getCurrentFragment().rtx.upDataFromQuery(keyvalues);
				updateOk=true;
          	break;
          // Asks every StatisticsPresenter among the form's presenters to recompute its result
          // text, then sets updateOk.
          case 22:
        	  statViews = new Vector<StatisticsPresenter>();
				for(int i=0;i<getCurrentFragment().rtx.getAllPrsenters().size();i++){
					if(getCurrentFragment().rtx.getAllPrsenters().get(i) instanceof StatisticsPresenter){
						StatisticsPresenter statisticsPresenter=(StatisticsPresenter)getCurrentFragment().rtx.getAllPrsenters().get(i);
						statisticsPresenter.setResultText();
						statViews.add(statisticsPresenter);
					}
				}
				updateOk=true;
          	break;
          // Second half of a query: execute runs quiryForm and posts the rows here; a null obj is
          // passed on as null.
          case QUIRYSUBMIT:
        	  getCurrentFragment().rtx.quiryFromResult( msg.obj != null ? (RowObj[]) msg.obj
	                  : null,1);
        	  break;
          case QUIRYSUBMITDATALIST:
        	  getCurrentFragment().rtx.quiryFromResultForDateListView( msg.obj != null ? (RowObj[]) msg.obj
                  : null,true,1);
        	  break;
          // Shows the rows from checkInquiry. When quiryResultMore is set, the title becomes the
          // query result title, the window menu is closed and cleared, and linearLayout2 is made
          // focusable so it can take focus.
          case AUTO_CHECKINQUIRY:
              getCurrentFragment().rtx.getQuiryView( msg.obj != null ? (RowObj[]) msg.obj
                  : null);
        	  
        	  if(getCurrentFragment().rtx.quiryResultMore)
              {
            	  setRtxTittle("查询结果");
	        	  getCurrentFragment().windowsMenu.close();
	        	  getCurrentFragment().windowsMenu.clear();
	              getCurrentFragment().rtx.linearLayout2.setFocusable(true);
	              getCurrentFragment().rtx.linearLayout2.setFocusableInTouchMode(true);
              }
        	  break;
          // Pending onload and init tasks are cancelled first so they cannot touch a page that is
          // being left.
          case backward:
          {
        	  if(getCurrentFragment().onloadEvent!=null)
        	  {
        		  getCurrentFragment().onloadEvent.cancel(true);
        	  }
        	  if(getCurrentFragment().initEvent!=null)
        	  {
        		  getCurrentFragment().initEvent.cancel(true);
        	  }
        	  // Tab page whose parent has back_model 0. If the parent is the first form
        	  // (initRtx_id), the adapter's pages are destroyed and the activity finishes.
        	  // Otherwise the parent's back stack entry is popped, and the activity finishes when
        	  // popBackFragment returns false.
        	  if(getCurrentFragment() instanceof TabItemFragment&&((TabItemFragment)getCurrentFragment()).getParentFrag().back_model==0)
        	  {
        		  if(initRtx_id.toString().equals(((TabItemFragment)getCurrentFragment()).getParentFrag().workflowid.toString()))
        		  {
        			  ((TabItemFragment)getCurrentFragment()).getParentFrag().adapter.backwardDestory();
        			  finish();
        			  break;
        		  }
        		  if(!FragmentNavigation.getInstance().popBackFragment(((TabItemFragment)getCurrentFragment()).getParentFrag().workflowid.toString(), RtxFragmentActivity.this))
        		  {
        			  finish();
        		  }
        		  break;
        	  }
        	  // Plain page with back_model 0. The first form clears the whole back stack, and a
        	  // result of 2 or any negative result finishes the activity; other forms pop their
        	  // own entry.
        	  if(getCurrentFragment().back_model==0)
        	  {
        		  if(initRtx_id.toString().equals(getCurrentFragment().workflowid.toString()))
        		  {
        			  int result=FragmentNavigation.getInstance().clearAllBackStack(RtxFragmentActivity.this, getCurrentFragment());
        			  if(result==2||result<0)
        			  {
        				  finish();
        			  }
        			  break;
        		  }
        		  if(!FragmentNavigation.getInstance().popBackFragment(getCurrentFragment().workflowid.toString(), RtxFragmentActivity.this))
        		  {
        			  finish();
        		  }
        		  break;
        	  }
        	  // A non-zero back_model is reset to 0, and the page returns to the query result
        	  // layout linearLayout2 with focus on its first child.
        	  getCurrentFragment().windowsMenu.close();
        	  getCurrentFragment().windowsMenu.clear();
        	  getCurrentFragment().back_model=0;
        	  setRtxTittle("查询结果");
        	  getCurrentFragment().transformUI(getCurrentFragment().rtx.linearLayout2);
        	  getCurrentFragment().rtx.linearLayout2.getChildAt(0).requestLayout();
        	  getCurrentFragment().rtx.linearLayout2.getChildAt(0).requestFocus();
        	  break;
          }
          // Tears down the tab adapter's pages, or the whole back stack for a plain page, before
          // finishing.
          case finish:
        	  if(getCurrentFragment() instanceof TabItemFragment)
        	  {
        		  ((TabItemFragment)getCurrentFragment()).getParentFrag().adapter.backwardDestory();
        	  }
        	  else
        	  {
        		  FragmentNavigation.getInstance().clearAllBackStack(RtxFragmentActivity.this, getCurrentFragment());
        	  }
        	  finish();
        	  break;
          default:
        	  break;
      }
     }catch(Exception p){
    	 p.printStackTrace();
     }
    }
  };

    /**
     * Only replaces frag; rtxCurrentFragment is left as it is.
     */
    public void setCurrentFragment(RichTextFragment frag)
    {
        this.frag = frag;
    }
    
    public RichTextFragment getCurrentFragment()
    {
        return frag;
    }

    /**
     * 新版表单页(ui.base.richtext 的 RtxBaseFragment 及其子页)的当前页，返回键交给它
     */
    private android.support.v4.app.Fragment rtxCurrentFragment;

    /**
     * RichTextFragment instances go to frag; anything else, including null, goes to
     * rtxCurrentFragment, which onKeyDown gives the back key to.
     */
    public void setCurrentFragment(android.support.v4.app.Fragment frag)
    {
        if (frag instanceof RichTextFragment) setCurrentFragment((RichTextFragment) frag);
        else rtxCurrentFragment = frag;
    }

    /**
     * 当前表单(tab页时取其所在表单)的tab栏高度，没有tab栏时为0
     */
    public int getTabIndicatorHeight()
    {
        // A tab page measures its parent form's indicator. The result is 0 when there is no
        // indicator or it is not VISIBLE (GONE or INVISIBLE), otherwise its current height.
        RichTextFragment f = getCurrentFragment();
        if (f instanceof TabItemFragment) f = ((TabItemFragment) f).getParentFrag();
        if (f == null || f.mIndicator == null || f.mIndicator.getVisibility() != View.VISIBLE) return 0;
        return f.mIndicator.getHeight();
    }

    /**
     * 在界面底部短暂显示提示
     */
    public void showSnackMsg(String msg)
    {
        // The content root serves as the Snackbar anchor.
        android.support.design.widget.Snackbar.make(findViewById(android.R.id.content), msg, android.support.design.widget.Snackbar.LENGTH_SHORT).show();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the call listener is registered, extras are read, the fragment is built
		// and given its args, then the loading dialog is shown before the fragment is added under
		// the workflow id tag. Any exception, such as missing extras, dismisses the dialog and
		// finishes.
		super.onCreate(savedInstanceState);
	  RichTextFragment mfrag = null;
	  MapUtil.initBaiduMap(this);
	  setContentView(R.layout.rtx_main_layout);
	  setActionBarStyle(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

    try
    {
      // 来电监听
      if (mTelephonyMgr == null)
      {
          mTelephonyMgr = (TelephonyManager)getApplicationContext().getSystemService(Activity.TELEPHONY_SERVICE);
          mTelephonyMgr.listen(new TeleListener(), PhoneStateListener.LISTEN_CALL_STATE);
      }
      
      Bundle extras = getIntent().getExtras();
      UUID workflowid = (UUID) extras.getSerializable("workflowid");
      initRtx_id=workflowid;
      int enterprisenumber = extras.getInt("enterprisenumber");
      String title = extras.getString("title");
      
      ArrayList<String> params = extras.getStringArrayList("params");
      mfrag = new RichTextFragment(workflowid, enterprisenumber, title,false);

      if(params!=null)
      {
        Bundle args = new Bundle();
        // params is a flat list of alternating keys and values: ["a","1","b","2"] gives a=1 and
        // b=2. An odd length makes get(i+1) throw, which the catch below turns into finish().
        for(int i=0;i<params.size();i+=2)
        {
          args.putString(params.get(i), params.get(i+1));
        }
        mfrag.setArguments(args);
      }
      setCurrentFragment(mfrag);
      loading("加载中....");
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.rtx_main, mfrag, workflowid.toString());
      ft.commit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      if (getDialog() != null)
          getDialog().dismiss();
      finish();
    }
  }

	/**
	 * Runs only the superclass onCreate, skipping this class's form setup.
	 */
	protected void onCreateSuperClass(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// f is returned true for the home button; other items return the superclass result or true
		// after forwarding.
		boolean f=true;
		
		if(item.getItemId()==android.R.id.home)
		{
				// Home clears isInterrupt first, so a page held back by the interrupt flags no
				// longer blocks initUI.
				isInterrupt=false;
				 String itemmenuEvnet=null;
				 int i=0;
			 if(getCurrentFragment() instanceof TabItemFragment)
			{
				 if(((TabItemFragment)getCurrentFragment()).getParentFrag().rtx != null)
				 {
					 if(((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.menu!=null)
					 {
						  // Looks up the parent form's onbackEvent in its menu the same way case 0
						  // looks up onloadEvent; a match runs that menu event instead of going
						  // back.
						  for( i=0;i<((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.menu.itemMenuVector.size();i++)
						  {
							  if(((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.onbackEvent!=null && ((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.onbackEvent.equals(((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.menu.itemMenuVector.elementAt(i).itemID))
							  {
							      itemmenuEvnet=((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.menu.itemMenuVector.elementAt(i).itemname;
								  break;
							  }
						  }
						  if(itemmenuEvnet!=null)
						  {
						    //第一时间开启事件交互
				            UICore.eventTask(RtxFragmentActivity.this, RtxFragmentActivity.this, ITEMEVENT, "请稍候...", itemmenuEvnet);
				            return f;
						  }
					 }
				 }
				 // With no back event, back_model 0 goes through onBackClick; any other value
				 // returns the page to the query result list.
				 if(getCurrentFragment().back_model==0)
				{
					onBackClick();
				}else{
					try
					{
						  getCurrentFragment().windowsMenu.close();
						  getCurrentFragment().windowsMenu.clear();
						  getCurrentFragment().back_model=0;
						  setRtxTittle("查询结果");
						  if(getCurrentFragment().rtx.linearLayout2!=null){
							  getCurrentFragment().transformUI(getCurrentFragment().rtx.linearLayout2);
							  getCurrentFragment().rtx.linearLayout2.getChildAt(0).requestLayout();
						      getCurrentFragment().rtx.linearLayout2.getChildAt(0).requestFocus();
						  }
						  
					}
					catch(Exception p)
					{
						p.printStackTrace();
					}
					f = true;
				}
				return f;
			}else{
				 // While a list map is shown, a fresh form is rebuilt from the intent extras,
				 // pushed onto the stack under its workflow id, and the map fragment is destroyed.
				 if(getListMapFragment()!=null){
					 	Bundle extras = getIntent().getExtras();
				      UUID workflowid = (UUID) extras.getSerializable("workflowid");
				      ArrayList<String> params = extras.getStringArrayList("params");
				      int enterprisenumber = extras.getInt("enterprisenumber");
				      String title = extras.getString("title");
				      RichTextFragment mfrag = null;
				      mfrag = new RichTextFragment(workflowid, enterprisenumber, title,false);
				      if(params!=null)
				      {
				        Bundle args = new Bundle();
				        for(int i1=0;i1<params.size();i1+=2)
				        {
				          args.putString(params.get(i1), params.get(i1+1));
				        }
				        mfrag.setArguments(args);
				      }
				      setCurrentFragment(mfrag);
				      loading("加载中....");
				      FragmentNavigation.getInstance().addFragmentToStack(workflowid.toString(), R.id.rtx_main, null, mfrag, this);
				      listMapFragment.destory();
				      listMapFragment=null;
				      f=true;
					 return f;
				 }
				if(getCurrentFragment().rtx != null){
					 if(getCurrentFragment().rtx.menu!=null)
					 {
						  for( i=0;i<getCurrentFragment().rtx.menu.itemMenuVector.size();i++)
						  {
							  if(getCurrentFragment().rtx.onbackEvent!=null && getCurrentFragment().rtx.onbackEvent.equals(getCurrentFragment().rtx.menu.itemMenuVector.elementAt(i).itemID))
							  {
							      itemmenuEvnet=getCurrentFragment().rtx.menu.itemMenuVector.elementAt(i).itemname;
								  break;
							  }
						  }
					 }
				}
				  if(itemmenuEvnet!=null)
				   {
				        //第一时间开启事件交互
		                UICore.eventTask(RtxFragmentActivity.this, RtxFragmentActivity.this, ITEMEVENT, "请稍候...", itemmenuEvnet);
		                return f;
				   }
			}
			// Reached by plain pages that have no list map and no matching back event.
			if(getCurrentFragment().back_model==0)
			{
				onBackClick();
			}else{
				try
				{
					  getCurrentFragment().windowsMenu.close();
					  getCurrentFragment().windowsMenu.clear();
					  getCurrentFragment().back_model=0;
					  setRtxTittle("查询结果");
					  if(getCurrentFragment().rtx.linearLayout2!=null){
						  getCurrentFragment().transformUI(getCurrentFragment().rtx.linearLayout2);
						  getCurrentFragment().rtx.linearLayout2.getChildAt(0).requestLayout();
					      getCurrentFragment().rtx.linearLayout2.getChildAt(0).requestFocus();
					  }
					  
				}
				catch(Exception p)
				{
					p.printStackTrace();
				}
				f = true;
			}
		
		}
		else if(getCurrentFragment().hasChild)
		{
			f=super.onOptionsItemSelected(item);
		}
		else
		{
			try
			{
				getCurrentFragment().onOptionsItemSelected(item);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

		}
		return f;
	}
	
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
        // Order of checks: an open number input dialog is closed first, then an added new-style
        // page gets the back key, then the legacy back logic runs. Back is always consumed here,
        // and other keys go to the superclass.
        if (NumberInputDialog
            .get().isShow()
            && KeyEvent.KEYCODE_BACK == keyCode)
        {
          NumberInputDialog
              .get().dismiss();
          return true;
        }
		 
		  // isAdded keeps a detached new-style page from taking the back key.
		  if(keyCode==KeyEvent.KEYCODE_BACK && rtxCurrentFragment instanceof com.ixrenix.quarora.ui.base.richtext.RtxBaseFragment && rtxCurrentFragment.isAdded()){
			  ((com.ixrenix.quarora.ui.base.richtext.RtxBaseFragment) rtxCurrentFragment).onBackKeyDown();
			  return true;
		  }
		  if(keyCode==KeyEvent.KEYCODE_BACK){

					String itemmenuEvnet=null;
					 int i=0;
				 // Unlike the home button, a tab page with no back event always falls through to
				 // onBackClick, whatever its back_model.
				 if(getCurrentFragment() instanceof TabItemFragment)
				{
					 if(((TabItemFragment)getCurrentFragment()).getParentFrag()!=null)
					 {
						 if(((TabItemFragment)getCurrentFragment()).getParentFrag().rtx != null)
						 {
							 if(((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.menu!=null)
							 {
								  for( i=0;i<((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.menu.itemMenuVector.size();i++)
								  {
									  if(((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.onbackEvent!=null && ((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.onbackEvent.equals(((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.menu.itemMenuVector.elementAt(i).itemID))
									  {
									      itemmenuEvnet=((TabItemFragment)getCurrentFragment()).getParentFrag().rtx.menu.itemMenuVector.elementAt(i).itemname;
										  break;
									  }
								  }
							 }
						 }
					 }
					if(itemmenuEvnet!=null)
					   {
					        //第一时间开启事件交互
			                UICore.eventTask(RtxFragmentActivity.this, RtxFragmentActivity.this, ITEMEVENT, "请稍候...", itemmenuEvnet);
			                return true;
					   }
				}else{
					 // Same list map rebuild as in onOptionsItemSelected.
					 if(getListMapFragment()!=null){
						 	Bundle extras = getIntent().getExtras();
					      UUID workflowid = (UUID) extras.getSerializable("workflowid");
					      ArrayList<String> params = extras.getStringArrayList("params");
					      int enterprisenumber = extras.getInt("enterprisenumber");
					      String title = extras.getString("title");
					      RichTextFragment mfrag = null;
					      mfrag = new RichTextFragment(workflowid, enterprisenumber, title,false);
					      if(params!=null)
					      {
					        Bundle args = new Bundle();
					        for(int i1=0;i1<params.size();i1+=2)
					        {
					          args.putString(params.get(i1), params.get(i1+1));
					        }
					        mfrag.setArguments(args);
					      }
					      setCurrentFragment(mfrag);
					      loading("加载中....");
					      FragmentNavigation.getInstance().addFragmentToStack(workflowid.toString(), R.id.rtx_main, null, mfrag, this);
					      listMapFragment.destory();
					      listMapFragment=null;
					      return true;
						 
					 }
					 if(getCurrentFragment().rtx != null){
					 if(getCurrentFragment().rtx.menu!=null){
						  for( i=0;i<getCurrentFragment().rtx.menu.itemMenuVector.size();i++)
						  {    
							  if(getCurrentFragment().rtx.onbackEvent!=null && getCurrentFragment().rtx.onbackEvent.equals(getCurrentFragment().rtx.menu.itemMenuVector.elementAt(i).itemID))
							  {
							      itemmenuEvnet=getCurrentFragment().rtx.menu.itemMenuVector.elementAt(i).itemname;
								  break;
							  }
						  }
					 } 
					 }
					  if(itemmenuEvnet!=null)
					   {
					        //第一时间开启事件交互
			                UICore.eventTask(RtxFragmentActivity.this, RtxFragmentActivity.this, ITEMEVENT, "请稍候...", itemmenuEvnet);
			                return true;
					   }
				}
		        onBackClick();
		        return true;
		   }
	      return super.onKeyDown(keyCode, event);
	    }

	@Override
	public boolean onBackClick()
    {
    	// A form with a tableFramLayout and monopolizeFirst other than 1 or 2 asks for
    	// confirmation before breakupFrom. Any other form with rtx breaks up at once. A tab page
    	// without rtx posts backward, and a page with neither finishes the activity. The method
    	// always returns false.
    	if(getCurrentFragment().rtx != null && getCurrentFragment().rtx.tableFramLayout != null &&getCurrentFragment().rtx.monopolizeFirst!=1&&getCurrentFragment().rtx.monopolizeFirst!=2)
     	{
				new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("系统信息")
					.setMessage("是否确定返回？")
					.setPositiveButton(
							"是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) 
								{
									getCurrentFragment().rtx.breakupFrom();
								}
							})
					.setNegativeButton("否", null)
					.show();
    	}
    	else if(getCurrentFragment().rtx != null)
    	{
    	   getCurrentFragment().rtx.breakupFrom();
    	}
    	else if(getCurrentFragment() instanceof TabItemFragment) 
    	{
		  // Posting the message runs the backward teardown inside handler's try/catch on a later
		  // loop pass.
		  Message back = handler.obtainMessage();
          back.what=backward;
          back.sendToTarget();
    	}
    	else
    	{
          finish();
    	}
        
      return false;
    }	
	
	public void setRtxTittle(String tittle)
	{
	  setTitle(tittle);
	}
	
	// ---------------------地图---------begin-----------
	  public void setListMapFragment(ListMapFragment listMapFragment)
	  {
	      this.listMapFragment = listMapFragment;
	  }
	  
	  public ListMapFragment getListMapFragment()
	  {
	      return listMapFragment;
	  }
	  //---------------------地图---------end-----------
	  
  @Override
  public void onNewIntent(Intent intent)
  {
    // Hands the new intent only to the first QrcodePresenter found among the current form's
    // presenters.
    try
    {
	      if (getCurrentFragment().rtx != null && getCurrentFragment().rtx.getAllPrsenters() != null)
	      {
	        for (int i = 0; i < getCurrentFragment().rtx.getAllPrsenters().size(); i++)
	        {
	          if (getCurrentFragment().rtx.getAllPrsenters().get(i) instanceof QrcodePresenter)
	          {
	            ((QrcodePresenter) getCurrentFragment().rtx.getAllPrsenters().get(i)).resolveIntent(intent);
	            return ;
	          }
	        }
	      }
    } catch (Exception e)
    {
      	e.printStackTrace();
    }
  }

  @Override
  protected void onPause()
  {
    // After the superclass pause, the first QrcodePresenter found has its foreground dispatch
    // disabled.
    super.onPause();
    try
    {
      if (getCurrentFragment().rtx != null && getCurrentFragment().rtx.getAllPrsenters() != null)
      {
        for (int i = 0; i < getCurrentFragment().rtx.getAllPrsenters().size(); i++)
        {
          if (getCurrentFragment().rtx.getAllPrsenters().get(i) instanceof QrcodePresenter)
          {
            ((QrcodePresenter) getCurrentFragment().rtx.getAllPrsenters().get(i)).disableForegroundDispatch();
            return ;
          }
        }
      }
    } catch (Exception e)
    {
  	 e.printStackTrace();
    }
  }
  
  @Override
  protected void onResume()
  {
      super.onResume();
      // Only the first non-null of the normal, fold and grid list presenters is asked to lay out
      // again; frag must already be set.
      if (getCurrentFragment().rtx != null)
      {
    	 if(getCurrentFragment().rtx.normalListPresenter!=null){
             getCurrentFragment().rtx.normalListPresenter.requestLayout();
          }else if(getCurrentFragment().rtx.foldListPresenter!=null){
                getCurrentFragment().rtx.foldListPresenter.requestLayout();
           }else if(getCurrentFragment().rtx.gridListPresenter!=null){
             getCurrentFragment().rtx.gridListPresenter.requestLayout();
          }
      }
  }
	  
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

  @Override
  public void execute(int mes, Object obj)
  {
    // IS_RUN is true while a code is being handled and is reset to false at the end. IS_LINKED is
    // cleared at the start of every call.
    ConditionUtil.IS_RUN=true;
    ConditionUtil.IS_LINKED=false;
    try
    {
    switch (mes)
    {
    case R.string.loading_business:
      // An interrupted page that is waiting for its onload event does not load its business data.
      if(isInterrupt&&isOnload)
      {
        return ;
      }
      if (obj != null)
      {
        if (obj instanceof TabItemFragment)
        {
          ((TabItemFragment) obj).loadBusiness();
        } else if (obj instanceof RichTextFragment)
        {
          ((RichTextFragment) obj).loadBusiness();
        }
      } else
      {
        getCurrentFragment().loadBusiness();
      }
      break;
    // Runs the array of event names in obj against the current form.
    case MENUEVENT:
      if (!ConditionUtil.IS_LINKED)
      {
        ConditionUtil.exectueEvents(getCurrentFragment().rtx, (String[]) obj);
      }
      break;
    case MENU_ITEM_EVENT:
        ConditionUtil.exectueSingleEvent(getCurrentFragment().rtx, (String) obj);
      break;
    // Builds the query rows here and posts them to handler case QUIRYSUBMIT, which shows them.
    case QUIRYSUBMIT:
        RowObj[] r = getCurrentFragment().rtx.quiryForm();
        Message back = handler.obtainMessage(QUIRYSUBMIT, r);
        back.sendToTarget();
      break;
    // A MenuItem titled copy (复制) stores the form's key/values in the FragmentNavigation
    // clipboard. One titled paste (粘贴) posts the stored values to handler case 10. Other titles go
    // to the form. A non-MenuItem obj is taken as a TabItemFragment whose selectMenuItem is used.
    case OPENMENU:
      if (obj instanceof MenuItem)
      {
    	  CharSequence name = ((MenuItem) obj).getTitle();
          if ("复制".equals(name))
          {
            FragmentNavigation.getInstance().setClipcoard(getCurrentFragment().rtx.generateKeyValues());
          } else if ("粘贴".equals(name))
          {
            DictionaryObj[] dic = FragmentNavigation.getInstance().getClipcoard();
            Message backmes = handler.obtainMessage(10, dic);
            backmes.sendToTarget();
          } else
          {
            getCurrentFragment().rtx.onOptionsItemSelected((MenuItem)obj);
          }
      } else
      {
        ((TabItemFragment)obj).rtx.onOptionsItemSelected(((TabItemFragment)obj).selectMenuItem);
      }
      break;
    // If the chart series can be built, TeeChartActivity is opened and this activity finishes.
    // Otherwise the dialog is closed and an error is shown through the Rtx passed as obj.
    case GETCHARTDATA:
      {
        if(getCurrentFragment().rtx.generateChartSeris()){
          Chart_gc  gc  = AppContext.getInstance().getChart_gc();
          Intent intent = new Intent(RtxFragmentActivity.this, TeeChartActivity.class);
          RtxFragmentActivity.this.startActivity(intent);
          if("1".equals(gc.ts))
          {
            finish();
          }
          else
          {
            finish();
          }
        }else{
        	getDialog().dismiss();
        	((Rtx)obj).showSysMes("数据源加载失败");
        }
      }
          break;
	      case ITEMEVENT:

	        // A String obj names a menu event for the current form, and the activity finishes when
	        // there is no form. Otherwise obj is a TabItemFragment whose selectMenuItemString is
	        // run.
	        if (obj instanceof String)
	        {
	        	if(getCurrentFragment().rtx!=null){
	        		getCurrentFragment().rtx.ItemEvent((String) obj);
	        	}else{
	        	    finish();
	        	}
	        }
	        else
	        {
	        	((TabItemFragment) obj).rtx.ItemEvent(((TabItemFragment) obj).selectMenuItemString);
	        }
	      break;
     // Builds the inquiry condition rows and posts them to handler case AUTO_CHECKINQUIRY.
     case AUTO_CHECKINQUIRY:
       RowObj[] pits=getCurrentFragment().rtx.checkInquiry();//查询条件
       Message quiryMes = handler.obtainMessage(AUTO_CHECKINQUIRY, pits);
       quiryMes.sendToTarget();
       break;
     case QUIRYSUBMITDATALIST:
       // obj is the row chosen in a data list; the rows fetched for it are posted to handler case
       // QUIRYSUBMITDATALIST.
       RowObj[] robjr = getCurrentFragment().rtx.quiryFormByDataList((RowObj)obj);
       Message moreMes = handler.obtainMessage(QUIRYSUBMITDATALIST, robjr);
       moreMes.sendToTarget();
      	 break;
      default:
      break;
      }

    } catch (Exception p)
    {
      p.printStackTrace();
    }
    ConditionUtil.IS_RUN=false;
  }

		public boolean isUpdateOk()
		{
		    return updateOk;
		}
		public void setUpdateOk(boolean updateOk)
		{
		    this.updateOk = updateOk;
		}
		@Override
		public void sysMesPositiveButtonEvent(int what) {
			switch (what) {
			// Code 243 starts recording on the first RecordingPresenter whose file id equals
			// recordUUID; nothing happens when recordUUID is null.
			case 243:
				try{
					if(getCurrentFragment().rtx != null &&getCurrentFragment().rtx.getAllPrsenters()!=null)
					    	for(int i=0;i<getCurrentFragment().rtx.getAllPrsenters().size();i++){
					    		if(getCurrentFragment().rtx.getAllPrsenters().get(i) instanceof RecordingPresenter){
					    			if (recordUUID != null && ((RecordingPresenter)getCurrentFragment().rtx.getAllPrsenters().get(i)).getFileID() != null 
			                                && ((RecordingPresenter)getCurrentFragment().rtx.getAllPrsenters().get(i)).getFileID().equals(recordUUID))
			                        { 
					    				((RecordingPresenter)getCurrentFragment().rtx.getAllPrsenters().get(i)).record();
			                            break;
			                        }
					    		}
					    	}
				       	}catch(Exception r){
				       		r.printStackTrace();
				       }
				 break;
			default:break;
		}
	}
		@Override
		public Handler getLocateHandler() {
			// Both handler getters return the current fragment's handlers, so they follow
			// whichever page frag points to.
			return getCurrentFragment().locateHandler;
		}

		@Override
		public Handler getRtxHandler() {
			return getCurrentFragment().rtxhandler;
		}

		@Override
		public void updateFromUIValue(DictionaryObj[] obj, Rtx rtx) {
			// The message obj is Object[]{rtx, values} with rtx first, in the opposite order to
			// this method's parameters.
			Message message=getCurrentFragment().rtxhandler.obtainMessage(updateFromUIvalue, new  Object[]{rtx,obj});
			getCurrentFragment().rtxhandler.sendMessage(message);
		}
}
