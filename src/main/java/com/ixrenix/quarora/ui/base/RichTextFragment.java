/*
 * Loads a workflow definition, builds a form from its rich-text XML and shows it, either alone or
 * as a pager of tab pages, inside an RtxFragmentActivity. loadBusiness reads the workflow from the
 * SD card cache or the server. init passes each embedded file to defineWorkFlow and then parses
 * the form into an Rtx, and initUI places the resulting views and builds the action bar menu.
 * Presenters post UI requests and location results to rtxhandler and locateHandler, which route
 * them to dialogs, presenters, the tab indicator or a background GIS upload. onActivityResult
 * sends camera, image, attachment, scan and map results to the presenter the Rtx or the result
 * intent names. Captured photos are rotated, watermarked, rewritten to disk and scaled on a worker
 * thread while the result callback waits on bitmap_lock.
 */
package com.ixrenix.quarora.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.TabPageIndicator;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.CamSetDALEx;
import com.ixrenix.quarora.dalex.TimeDALEx;
import com.ixrenix.quarora.ui.SystemSettingActivity;
import com.ixrenix.quarora.ui.base.richtext.RtxBaseFragment;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.CommandTaskEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.FragmentNavigation;
import com.ixrenix.quarora.util.LocationUtils;
import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.CrashApplication;
import com.ixrenix.quarora.widget.NumberInputDialog;
import com.ixrenix.quarora.widget.presenters.AppendixPresenter;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;
import com.ixrenix.quarora.widget.presenters.DatePresenter;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.presenters.GridListPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.LocationPresenter;
import com.ixrenix.quarora.widget.presenters.NormalListPresenter;
import com.ixrenix.quarora.widget.presenters.QrcodePresenter;
import com.ixrenix.quarora.widget.presenters.RecordButtonPresenter;
import com.ixrenix.quarora.widget.presenters.RecordingPresenter;
import com.ixrenix.quarora.widget.presenters.SpinnerPresenter;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter;
import com.ixrenix.quarora.widget.views.LocationView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.BusinessMessage;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.ImageManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import ixrenix.software.easyinfo.logic.workflow.Xmp;
import ixrenix.software.easyinfo.logic.workflow.Xwf;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.GISMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Acts as the BasicUIEvent target for background codes through execute, and as the tab click
 * listener that limits forward tab jumps when ordered tabs are on.
 */
public class RichTextFragment extends EtionFragment implements BasicUIEvent, View.OnClickListener, TabPageIndicator.TabPageOnclickLister {
	private static final String TAG = RichTextFragment.class.getSimpleName();
	/**
	 * Name of the completion step read from the xwf file; init compares it with the first mapping
	 * file's base name to choose the data source.
	 */
	private String oncomplete;
	/**
	 * Input source of the rtx file, stored by defineWorkFlow and read by the parse in init;
	 * onDestroy drops it.
	 */
	protected InputSource rtxIs;
	public Rtx rtx;
	public Handler rtxhandler;
	public Handler locateHandler;
	/**
	 * Set by loadBusiness; its filecontents pairs of file name and XML text drive init.
	 */
	private Entity.WorkflowObj workflow;
	/**
	 * Message object built from the xwf file; init overwrites its datasourceid before handing it
	 * to a new Rtx.
	 */
	private Entity.WorkflowMessageObj wfmobj;
	/**
	 * Passed unchanged to the Xwf parser as its step.
	 */
	private String step;

	/**
	 * Form view taken from the Rtx by refreshView; onCreateView and initUI put it back into
	 * mainView, and it is hidden once tabs are shown.
	 */
	public View content_view;
	public int currentIndex;
	public AlertDialog.Builder showchoseDialog;
	public int back_model;

	public Bitmap bitmamp = null;
	/**
	 * Mapping tables keyed by each xmp handler's id, filled by defineWorkFlow and given to every
	 * new Rtx; onDestroy clears and nulls it, so the instance cannot load again after that.
	 */
	protected Hashtable<String, Vector<Xmp.XwMapPingKey>> mapPing = new Hashtable<String, Vector<Xmp.XwMapPingKey>>();
	
	/**
	 * Only the first two mapping files are recorded, in the order they arrive; xmpIndex counts
	 * every mapping file, so a third one still goes into mapPing but is not recorded here.
	 */
	private String[][] dataSourceid = new String[2][2]; // 0:文件名 ,1:数据源id
	/**
	 * Count of mapping files seen so far; it selects the row of dataSourceid while it is below 2.
	 */
	private int xmpIndex=0;
	
	private RtxFragmentActivity home_activyty;

	public  String title;
	public boolean showResult;
	public boolean hasChild;
	public int Tab_ID;
	public String Tab_Layout;
	public String Tab_key;
	/**
	 * Tab_ds names a data source whose rows become tab pages; Tab_bgsds names one whose rows carry
	 * finished flags, with Tab_bgsl the column matching a tab's workflow id and Tab_bgsk the
	 * column holding the flag; Tab_rc equal to 1 turns on ordered tabs with dots and disabled
	 * tabs.
	 */
	public String Tab_ds;
	public String Tab_bgsds;
	public String Tab_bgsl;
	public String Tab_bgsk;
	public int Tab_rc;
	public String onload;
	private String waterMark;
	
	/**
	 * Static, so every instance shares it; initUI sets it from the tab container height.
	 */
	public static int height=0;
	/**
	 * view pager
	 */
	public  RichTextTabFragmentAdapter adapter;
	public   IndexCustomViewPager mPager;
	public   TabPageIndicator mIndicator;
	
	private LinearLayout tab;
	public View home;
	public LayoutInflater inflater;

	/**
	 * This flag and isAllowOnload are only stored and returned by the accessors below.
	 */
	private boolean isSyncOnload;
	private boolean isAllowOnload=true;
	public CommandTaskEvent onloadEvent;
	public CommandTaskEvent initEvent;
	
	/**
	 * Reset to 0 in onResume after the record button presenter receives the activity call time.
	 */
	private long callTime;
	/**
	 * Root frame returned by onCreateView; initUI and transformUI empty and refill it for each
	 * content change.
	 */
	public FrameLayout mainView = null;
	/**
	 * Guards the single load started in onCreate.
	 */
	private boolean initialized = false;
	private String rtxXml;
	private boolean isShow = true;

	public RichTextFragment() {
		super();
	}
	
	/**
	 * workflowid and enterprisenumber are what loadBusiness uses to find the workflow; title is
	 * shown in the activity bar.
	 */
	public RichTextFragment(UUID workflowid, int enterprisenumber, String title,
			boolean showResult) {
		this.workflowid = workflowid;
		this.enterprisenumber = enterprisenumber;
		this.title = title;
		this.showResult = showResult;
	}

	/**
	 * Written by the worker thread in dealPhotoAction and read by the waiting thread once wait
	 * returns; the write happens before the worker releases bitmap_lock, so the reader sees it.
	 */
	private WeakReference<Bitmap> photoBitmap;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Rtx gets the first chance at every result; when it reports the result handled, no
		// request code below is checked and super is not called.
		if (rtx != null && rtx.dispatchActivityResult(requestCode, resultCode, data)) {
			return;
		}

		// 1111 is a camera return for the presenter whose id is rtx.getViewId(); camera mode 0
		// takes the rotate, watermark and scale path, any other mode loads the saved photo or the
		// cached bitmap directly.
		if (requestCode == 1111) {
			FileOperation fp = null;
		
			if (resultCode == Activity.RESULT_OK) {
				try {
					CamSetDALEx cs = new CamSetDALEx(rtx.getContext());
					int cameraMode;
					// A saved camera setting wins; otherwise the default from Consts applies.
					if (cs.isSave()) {

						// 关联相机方式
						cameraMode = cs.getCameraMode();

					} else {

						// 默认相机方式
						cameraMode = Consts.CAMERAMODE;
					}
					if(cameraMode==0){
						getCurrentActivity().loading("正在压缩图片...");
						final CpimagePresenter cp = (CpimagePresenter) rtx
							.getPresenterById(String.valueOf(rtx.getViewId()));
						cp.location();//获取新的地理位置信息

						// Watermark rule: blank gives the current time text, the value 0 gives no
						// watermark, anything else is parsed as an expression, and if the parser
						// returns its format error text the current time is used instead.
						waterMark = cp.getWm();

						final int IMG_Width = cp.w;
						final int IMG_Height = cp.h;

						// 用了自定义的宽高就不进行压缩
						if ((IMG_Width != 0) || (IMG_Height != 0)) {

							// A width or height set on the presenter forces compressLevel to 0.
							compressLevel = 0;
						}
						// 如果水印为空就用当前时间
						if (StringUtil.isBlank(waterMark)) {
							waterMark = Util.getTime(new Date(ConditionUtil.getTimeMillis()));
						} else if (waterMark.equals("0")) {
							waterMark = null;

						} else {

							// 解析表达式
							ExpressionParser parser = new ExpressionParser(rtx,
									null);
							waterMark = parser.parse(cp.getWm());
							// 如果解析的水印为错误提示,就使用当前时间
							if (waterMark.equals("逻辑表达式格式错误")) {
								waterMark = Util.getTime(new Date(ConditionUtil.getTimeMillis()));
							}
						}

						// This thread holds bitmap_lock while it starts the worker, and wait
						// releases it; the worker can enter its synchronized block to notify only
						// after wait has begun, so the notification cannot be missed. The calling
						// thread stays blocked for the whole decode, rotate and compress.
						synchronized (bitmap_lock) {
							try {
								new Thread(){
									public void run() {

										dealPhotoAction(
												cp.getWidth(), cp.getHeight(),
												compressLevel, waterMark);

									}
								}.start();
								bitmap_lock.wait();
								// A null photoBitmap means the worker got no bitmap or caught an
								// error; then nothing is saved and only the loading dialog is
								// closed.
								if (photoBitmap != null) {
									cp.setImage(photoBitmap);

									cp.executeOnl(rtx);
									// Reads the file for this view id through FileOperation, saves
									// its bytes into the presenter, updates the tree node value
									// and then deletes the file.
									fp = new FileOperation("Image", ".jpeg");
									fp.initFile(rtx.getViewId() + "");
									cp.save(fp.getData());
									cp.updateTreeNodeValue();
									fp.deleteFile();
									fp.closeFile();

									// An ae value of 1 opens the image right after capture.
									if (cp.getAe() != null
											&& "1".equals(cp.getAe())) {
										Log.v("CPImage", "showImage>>>>>>>>>>>>>>>>>>()");
										cp.showImage();
									}
								}

								getCurrentActivity().destroyDialog();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}else{
					// Other camera modes take the bitmap from the application LRU cache by view id
					// and decode the saved jpeg only when the cache has none.
					final CpimagePresenter cp = (CpimagePresenter) rtx
						.getPresenterById(String.valueOf(rtx.getViewId()));
					try {
					cp.location();
					Bitmap bitMap = ((CrashApplication) home_activyty.getApplication())
						.getLruImageCache().get(rtx.getViewId());
					if (bitMap == null) {
					String pictureUrl = Environment
					.getExternalStorageDirectory()
					.getPath()
					+ "/com.ixrenix.quarora/";
					pictureUrl += "Image/"+rtx.getViewId() + ".jpeg";
					BitmapFactory.Options options = new BitmapFactory.Options();
					// No bounds decode runs first, so outHeight is 0 and the division gives 0; the
					// guard sets 1 and the doubling makes the sample size 2, so a 3000 by 2000
					// photo decodes at 1500 by 1000.
					options.inSampleSize = (int) (options.outHeight / (float) 200);
					if (options.inSampleSize <= 0)
						options.inSampleSize = 1;
					options.inSampleSize *= 2;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// inNativeAlloc is set through reflection only below API 11; if the field
					// cannot be set the error is logged and decoding goes on.
					try {  if (Build.VERSION.SDK_INT<11){
						java.lang.reflect.Field field;
						field = BitmapFactory.Options.class.getField("inNativeAlloc");
						field.setBoolean(options, true);
        }
					} catch (Exception e) {
						e.printStackTrace();
					}
					bitMap = BitmapFactory.decodeFile(
							pictureUrl, options);
					}
					final WeakReference<Bitmap> bitmap_AddWaterMarked = new WeakReference<Bitmap>(bitMap);
					
					cp.setImage(bitmap_AddWaterMarked);

					cp.executeOnl(rtx);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even when loading the bitmap above threw, so the file is still saved
					// into the presenter and deleted.
					try {
						fp = new FileOperation("Image", ".jpeg");
						fp.initFile(rtx.getViewId() + "");
						cp.save(fp.getData());
						cp.updateTreeNodeValue();
						fp.deleteFile();
						fp.closeFile();

						if (cp.getAe() != null
								&& "1".equals(cp.getAe())) {
							Log.v("CPImage", "showImage>>>>>>>>>>>>>>>>>>()");
							cp.showImage();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					}
				} catch (Exception e) {
					MyLog.error(this.getClass(), "", e);
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				} finally {
					if (fp != null)
						fp.closeFile();
				}

			} else {
				if (fp != null)
					fp.closeFile();
			}

		} else if (1112 == requestCode) {

			// 1112 returns an image id; file data longer than one byte is stored into
			// rtx.cpButton, and the button icon is reset once the read got that far.
			FileOperation fp = null;

			try {

				int id = data.getExtras().getInt("imageId");

				fp = new FileOperation("Image", ".jpeg");
				fp.initFile(id + "");

				byte bb[] = fp.getData();

				if (bb != null && bb.length > 1) {

					rtx.cpButton.save(fp.getData());

				}

				rtx.cpButton.setBackgroundResource(R.drawable.icon_image);

			} catch (Exception ex) {

				ex.printStackTrace();
			} finally {

				if (fp != null) {

					fp.closeFile();
				}
			}

		} else if (400 == requestCode) {

			// 400 is passed only to the current CpimagePresenter; a null intent or a missing Rtx
			// ignores the result.
			if (rtx != null) {
				if (data != null) {

					IPresenter pre = rtx.getPresenterById(String
							.valueOf(rtx.getViewId()));

					if (pre instanceof CpimagePresenter) {

						// 选择回调
						((CpimagePresenter) pre).onActivityResult(requestCode,
								resultCode, data, rtx);
					}

				}
			}
		
		} else if(300==requestCode){
			getCurrentActivity();
			// After the attachment screen returns OK, every AppendixPresenter in the form
			// re-checks its state.
			if (resultCode == Activity.RESULT_OK) {
				if (rtx != null) {
					for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
						if (rtx.getAllPrsenters().get(i) instanceof AppendixPresenter) {
							((AppendixPresenter) rtx.getAllPrsenters().get(i))
									.checkState();
						}
					}
				}

			} 
			}else if(3309==requestCode){
				// 遍历presenter，给扫码对应的控件赋值
				if(data==null)return;
				// 3309 carries the target field id and the scanned text. The first QrcodePresenter
				// with that id takes the text, unless it is empty, runs its onl action and ends
				// the loop; list and table presenters with the id filter by the text and the loop
				// goes on past them.
				try{
				// The id defaults to 0 when the extra is missing, which matches only a presenter
				// whose id is 0.
				int id=data.getIntExtra("textFieldId", 0);
				String number = data.getStringExtra("number");
				if(rtx!=null&&rtx.getAllPrsenters()!=null){
				for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
					IPresenter presenter = rtx.getAllPrsenters().get(i);
					if(presenter instanceof QrcodePresenter){
						QrcodePresenter qp=(QrcodePresenter) presenter;
						if(qp.getId().equals(String.valueOf(id))){
							if(!"".equals(number)){
								qp.setText(number);
							}
							qp.executeOnl(rtx);
							break;
						}
					}else if(presenter instanceof FoldListPresenter){
						FoldListPresenter fp = (FoldListPresenter) presenter;
				         if(fp.getId().equals(String.valueOf(id))){
							if(!"".equals(number)){
							    fp.filterByBarcode(number);
							}
						}
					}else if(presenter instanceof NormalListPresenter){
						NormalListPresenter searchView = (NormalListPresenter) presenter;
						if(searchView.getId().equals(String.valueOf(id))){
							if(!"".equals(number)){
								searchView.filterByBarcode(number);
							}
						}
					}else if(presenter instanceof TableFramLayoutPresenter){
						TableFramLayoutPresenter tp = (TableFramLayoutPresenter) presenter;
						if(tp.getId().equals(String.valueOf(id))){
							if(!"".equals(number)){
								tp.filterByBarcode(number);
							}
						}
					}else if(presenter instanceof GridListPresenter){
						GridListPresenter searchView = (GridListPresenter) presenter;
						if(searchView.getId().equals(String.valueOf(id))){
							if(!"".equals(number)){
								searchView.filterByBarcode(number);
							}
						}
					}
				}
			  }
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(4160==requestCode){
				// 4160 is a map pick result: id, address and coordinates, which default to 0.0; a
				// blank address becomes a placeholder text, written both to the location view and
				// to the presenter.
				if (data == null) return;
				int id = data.getExtras().getInt("id",0);
				String address = data.getExtras().getString("address");
				double latitude = data.getExtras().getDouble(
						"latitude", 0.0);
				double longitude = data.getExtras().getDouble("longitude", 0.0);
				IPresenter pre = rtx.getPresenterById(String.valueOf(id));
				if (pre instanceof LocationPresenter) {
					LocationPresenter loc = (LocationPresenter) pre;
					if (loc != null) {

						if (StringUtil.isBlank(address)) {
							address = "暂无地址信息";
							
						}
						((TextView)((View) loc.getView()).findViewById(R.id.location_address)).setText(address);
						loc.latitude = latitude;
						loc.longitude = longitude;
						loc.setAddress(address);
						
					}

				}
			}
			// super is reached for every result except those the Rtx handled and the 3309 or 4160
			// results that return early on a null intent.
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cached once, only when it is an RtxFragmentActivity; the pan input mode
		// moves the window for the keyboard instead of resizing the form.
		if (home_activyty == null) {
			
			// 键盘设置
			if(getSherlockActivity() instanceof RtxFragmentActivity){
				home_activyty = (RtxFragmentActivity) getSherlockActivity();
			}
			home_activyty.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	/**
	 * Runs on the worker thread started in onActivityResult; it stores the result first and then
	 * wakes the waiting thread.
	 */
	private void dealPhotoAction(final int width, final int height, final int compressLevel,final String waterMark) {
		photoBitmap =getWaterMaskBitmap(rtx, width, height, compressLevel, waterMark);
				synchronized (bitmap_lock) {
					bitmap_lock.notify();
				}
	}

	/**
	 * Monitor shared by onActivityResult and dealPhotoAction for the photo hand-off.
	 */
	Object bitmap_lock=new Object();
	/**
	 * Written only in onActivityResult and passed on to getWaterMaskBitmap.
	 */
	private int compressLevel;

	public UUID workflowid;

	private int enterprisenumber;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The saved value is always false because of onSaveInstanceState, so a recreated fragment
		// runs the load again.
		if (savedInstanceState != null) {
			initialized = savedInstanceState.getBoolean("initialized");
		}
		// 如果是第一次加载 initialized就是false
		if (!initialized) {
			// Handlers must exist before the load starts, because init gives rtxhandler to the new
			// Rtx.
			getHandlerInit();
			initEvent = UICore.eventTask(getCurrentActivity(), getCurrentActivity(), R.string.loading_business, "加载数据中...",
					RichTextFragment.this);
			initialized = true;
		}
	}	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Storing false makes a restored fragment rebuild its handlers and reload the form.
		outState.putBoolean("initialized", false);
	}

	/**
	 * Runs only the base onCreate, without creating handlers or starting a load.
	 */
	public void onCreateSuperClass(Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
	}
	/**
	 * Always creates handlers and starts the load; with arg false the event object passed is null
	 * instead of this fragment.
	 */
	public void onCreate(Bundle savedInstanceState, boolean arg) {
		
		super.onCreate(savedInstanceState);
		getHandlerInit();
		if (arg) {
			UICore.eventTask(getCurrentActivity(), getCurrentActivity(), R.string.loading_business, "加载数据中...",
					RichTextFragment.this);

		} else {
			UICore.eventTask(getCurrentActivity(), getCurrentActivity(), R.string.loading_business, "加载数据中...", null);
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		this.setMenuVisibility(true);
		try {
			if(isShow()){
				getCurrentActivity().setCurrentFragment(this);
			}
			this.inflater = inflater;

			// The old frame is emptied so content_view and tab can be added to the new one, since
			// a view may have only one parent.
			if (mainView != null) {
				mainView.removeAllViews();
			}
			mainView = (FrameLayout) inflater.inflate(
					R.layout.rtx_fragment, container, false);
			ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mainView.setLayoutParams(para);
			// content_view is put back only when the form has no chart button.
			if (content_view != null) {
				if (rtx.chartButton == null)
					mainView.addView(content_view);
			}
			if (tab != null) {
				mainView.addView(tab);
			}
		} catch (Exception ex) {
			// On failure the fragment's back stack entry is popped, a showing dialog is dismissed,
			// and an empty FrameLayout is returned so the framework still gets a view.
			ex.printStackTrace();
			// 捕捉异常 关闭当前页面
			getCurrentActivity().getSupportFragmentManager().popBackStackImmediate();

			if (getCurrentActivity().getDialog() != null) {

				getCurrentActivity().getDialog().dismiss();
			}

			mainView = new FrameLayout(getCurrentActivity());
		}

		return mainView;
	}

	
	@Override
	public void onDestroy() {
		try {
			System.out.println("rtxfrag dead~~~~~");
			// Before tear-down the record button presenter receives the activity call time and its
			// callTimeMap is cleared and dropped.
			if(rtx!=null&&rtx.getRecordButton()!=0){
				RecordButtonPresenter Presenter=(RecordButtonPresenter) rtx.getPresenterById(String.valueOf(rtx.getRecordButton()));
				if(Presenter!=null){
					Presenter.setCallTime(rtx, RtxFragmentActivity.calltime);
					
				}
				if(Presenter!=null){
					
					Presenter.callTimeMap.clear();
					Presenter.callTimeMap=null;
					
				}
			}
			if(rtx!=null){
				rtx.rtxDestroy();
			}
			// With tabs, the frame, the tab container and the adapter fragments are cleared and
			// released.
			if(hasChild){
				mainView.removeAllViews();
				mainView = null;
				tab.removeAllViews();
				tab = null;
				adapter.destory();
				adapter.fragments.clear();
				adapter = null;
				
			}
			// The photo is recycled only while still referenced and not already recycled.
			if(photoBitmap!=null&&photoBitmap.get()!=null&&!photoBitmap.get().isRecycled()){
				photoBitmap.get().recycle();
				photoBitmap=null;
			}
			System.gc();
			// Resets the shared tree node parameter to an empty string.
			FragmentNavigation.getInstance().setTreeNodeParametric("");
			content_view = null;
			rtx = null;
			mapPing.clear();
			mapPing=null;
			rtxIs=null;
			
			// 删除缓存
			CrashApplication.ThumbnailCache cache =CrashApplication.getInstance().getLruImageCache();
			cache.evictAll();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		
			super.onDetach();
					
	}


	
	@Override
	public void onPause() {
		super.onPause();
		try{
		// Pausing closes the number input dialog, stops foreground dispatch in every
		// QrcodePresenter and ends any recording or playback, so none of them run while the form
		// is hidden.
		if ( NumberInputDialog.get().isShow()) {
			NumberInputDialog.get().dismiss();
		}
		if(rtx!=null&&rtx.getAllPrsenters()!=null){
		for(int i=0;i<rtx.getAllPrsenters().size();i++){
	        if(rtx.getAllPrsenters().get(i) instanceof QrcodePresenter){
	        	((QrcodePresenter)rtx.getAllPrsenters().get(i)).disableForegroundDispatch();
	        }else if(rtx.getAllPrsenters().get(i) instanceof RecordingPresenter){
	        	((RecordingPresenter) rtx.getAllPrsenters().get(i)).stopPlayback();
	        	((RecordingPresenter) rtx.getAllPrsenters().get(i)).stopRecording();
	        }
	    }
		}
	}catch(Exception e){
		
		e.printStackTrace();
	}
	}

	@Override
	public void onResume() {
		super.onResume();
        try{
		// A form with a chart button calls the activity back action whenever it resumes.
		if(rtx!=null&&rtx.chartButton!=null){
			getCurrentActivity().onBackPressed();
		}
		// Tab items leave the bar title to their parent.
		if(!(this instanceof TabItemFragment)){
		getCurrentActivity().setRtxTittle(title);	
		}
		if(rtx!=null&&rtx.getRecordButton()!=0){
			RecordButtonPresenter Presenter=(RecordButtonPresenter) rtx.getPresenterById(String.valueOf(rtx.getRecordButton()));
			if(Presenter!=null){
				Presenter.setCallTime(rtx, RtxFragmentActivity.calltime);
				
			}
			// callTime goes back to 0 once the record button presenter has taken the activity call
			// time.
			setCallTime(0);
		}
		}catch(Exception e){
			
			e.printStackTrace();
		}
		
		
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		try {
			if (rtx != null) {
				// Errors from rtxStop are logged so super.onStop still runs.
				rtx.rtxStop();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
	}

	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Each time the menu is prepared, creatMenu rebuilds it from the current form.
		creatMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is kept in windowsMenu so creatMenu, initUI and the initMenu message can
		// rebuild it later.
		menu.close();
		
		windowsMenu = menu;
		// The overflow submenu gets its icon and always-shown flag only when the form has a menu;
		// on API 17 and above an empty item with id 123 is added to it.
		SubMenu subMenu = windowsMenu.addSubMenu("更多");

		if(rtx!=null&&rtx.menu!=null){
		MenuItem subMenuItem = subMenu.getItem();
		subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if(android.os.Build.VERSION.SDK_INT >= 17) {
			MenuItem item = subMenu.add(0, 123, 0, "");
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		}
		requestLayout(); 
		
		// Builds items only for a loaded form without tabs that is shown; on API 17 and above the
		// menu is cleared only when the form defines at least one item, below 17 it is always
		// cleared.
		if (rtx != null && !hasChild && isShow()) {
			// 清空menu 添加menu里的选项
			if(android.os.Build.VERSION.SDK_INT >= 17 ){
				if(rtx.menu!=null&&rtx.menu.itemMenuVector.size()>=1){
					menu.clear();
				}
			}else{
				menu.clear();
			}

	// A query-only form, with enter number 1 and no result display, gets the single item id 100.
	// Otherwise items whose vi is 0 are hidden; with three or more items the first two go on the
	// bar and the rest into an overflow, and with fewer all go on the bar. Item ids are vector
	// indices, e.g. five items with the fourth hidden give ids 0 and 1 on the bar and 2 and 4 in
	// the overflow.
	if (!rtx.quiryResultMore) {
		if (rtx.getEnterNum() == 1 && !rtx.showResult) {
			windowsMenu.add(0, 100, 0, "查询");
		} else {

		if (rtx.menu != null && rtx.menu.itemMenuVector.size() >= 1) {
				
			if (rtx.menu.itemMenuVector.size() >= 3) {
				// A hidden item among the first two leaves its slot empty; no later item is moved
				// up.
				for (int i = 0; i < 2; i++) {
					if (windowsMenu != null && (rtx.menu.itemMenuVector.elementAt(i).itemVi == null || !"0"
									.equals(rtx.menu.itemMenuVector.elementAt(i).itemVi))) {
						MenuItem item = windowsMenu.add(0, i, 0, rtx.menu.itemMenuVector.elementAt(i).itemname);
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					}
				}
				if (windowsMenu != null) {
					boolean ishasMoreVisible = false;
					// The overflow is created only when at least one item from index 2 on is
					// visible; if items 2 to 4 all have vi 0, no overflow appears.
					for (int j = 2; j < rtx.menu.itemMenuVector.size(); j++) {
						if (rtx.menu.itemMenuVector.elementAt(j).itemVi == null
								|| !"0".equals(rtx.menu.itemMenuVector.elementAt(j).itemVi)) {
							ishasMoreVisible = true;
							break;
						}
					}
					if (ishasMoreVisible) {
						SubMenu subMenu2 = windowsMenu.addSubMenu("Action Item");
						MenuItem subMenuItem2 = subMenu2.getItem();
						subMenuItem2.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
						subMenuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						for (int i = 2; i < rtx.menu.itemMenuVector.size(); i++) {
							if (rtx.menu.itemMenuVector.elementAt(i).itemVi != null
									&& "0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi))
								continue;
							subMenu2.add(0, i, 0, rtx.menu.itemMenuVector.elementAt(i).itemname);
						}
					}
				}
			} else {
				for (int i = 0; i < rtx.menu.itemMenuVector.size(); i++) {
					if (windowsMenu != null && (rtx.menu.itemMenuVector.elementAt(i).itemVi == null || !"0"
									.equals(rtx.menu.itemMenuVector.elementAt(i).itemVi))) {
						// 没有更多的 直接显示
						MenuItem item = windowsMenu.add(0, i, 0, rtx.menu.itemMenuVector.elementAt(i).itemname);
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					}
				}
			}
		}
		}
	}
		} 
		
		super.onCreateOptionsMenu(menu,inflater);
	}
	
	/* 重绘列表 */
	private void requestLayout() {  
		// Only the first list presenter found is laid out again, in the order normal, fold, grid.
		if(rtx!=null&&rtx.normalListPresenter!=null){
			rtx.normalListPresenter.requestLayout();
		  }else if(rtx!=null&&rtx.foldListPresenter!=null){
			rtx.foldListPresenter.requestLayout();
		  }else if(rtx!=null&&rtx.gridListPresenter!=null){
			rtx.gridListPresenter.requestLayout();  
		  }
	}  

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		if(hasChild){
			// With tabs, a menu press goes to every child fragment only when its title matches one
			// of this form's items; the event is always reported as consumed.
			boolean dispatch = false;
			if (rtx.menu != null && rtx.menu.itemMenuVector != null) {
				for (int i = 0, l = rtx.menu.itemMenuVector.size(); i < l; i++) {
					if( rtx.menu.itemMenuVector.get(i).itemname.equals(item.getTitle())){
						dispatch = true;
						break;
					}
				}
				
			}
			if(dispatch){
				for (int i = 0, length = adapter.fragments.size(); i < length; i++) {
					adapter.fragments.get(i).onOptionsItemSelected(item);
				}
			}
			return true;
		}
		
		switch (item.getItemId()) {
		case android.R.id.home:
			break;
		// Id 100 is the query item added for query-only forms.
		case 100:
			// 加载数据的时候状态提示
			getCurrentActivity().loading("请稍候...");
			UICore.eventTask(getCurrentActivity(), getCurrentActivity(), UILogicHelper.QUIRYSUBMIT, "请稍候...", null);
			break;
		default:
			// The overflow header titled Action Item only opens its submenu; any other item starts
			// OPENMENU with the item itself.
			if(!item.getTitle().equals("Action Item")){
				// 加载数据的时候状态提示
				getCurrentActivity().loading("请稍候...");
			UICore.eventTask(getCurrentActivity(), getCurrentActivity(), UILogicHelper.OPENMENU, "请稍候...", item);
			}
			break;
		}
		return true;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}


	/**
	 * Replaces the whole form content with the given view.
	 */
	public void transformUI(View view) {
		mainView.removeAllViews();
		mainView.addView(view);}
	
	
	/**
	 * Both handlers use the looper of the calling thread, so they are created from onCreate on the
	 * UI thread and their cases touch views directly.
	 */
	public void getHandlerInit(){
		rtxhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try{ 
					// 防止界面结束后 刷新数据 崩溃
					if(getCurrentActivity()!=null&&getCurrentActivity().isFinishing()){
						return;
					}
				switch (msg.what) {
				case RtxBaseFragment.FINISH_ACTIVITY:
					// 结束规则(CompleteMenuRule)：关闭表单界面
					getCurrentActivity().finish();
					break;
				// msg.obj must be a two-element array holding the Rtx and the DictionaryObj array
				// of query results.
				case UILogicHelper.updateFromUIvalue:
					// 查询结果更新
					Object[] obj = (Object[]) msg.obj;
					((Rtx)obj[0]).upDataFromQuery((Entity.DictionaryObj[])obj[1]);
					break;
				// 10 shows the text as a toast and clears alertIsShow; 6 shows the loading dialog
				// with the text; 7 cancels a showing progress dialog.
				case 10:
					
					getCurrentActivity().showToastTips((String) msg.obj);
					getCurrentActivity().alertIsShow = false;
					break;
				case 6:
					getCurrentActivity().loading((String) msg.obj);
					break;
				case 7:
					if (getCurrentActivity().getDialog() != null
					&& getCurrentActivity().getDialog().isShowing()) {

						getCurrentActivity().getDialog().cancel();
					}
					break;
				// 8 replaces a progress dialog with the activity alert showing the text; it is
				// skipped while that alert already shows, and alertIsShow stays true until OK or
				// cancel.
				case 8:
					if (getCurrentActivity().getDialog() != null
					&& getCurrentActivity().getDialog().isShowing()) {

						getCurrentActivity().getDialog().cancel();
					}

					if (getCurrentActivity().getAlertDialog() != null
							&& !getCurrentActivity().getAlertDialog().isShowing()) {
						getCurrentActivity().alertIsShow = true;
						getCurrentActivity().getAlertDialog().setIcon(
								R.drawable.alert_dialog_icon);
						getCurrentActivity().getAlertDialog().setTitle("系统信息");
						getCurrentActivity().getAlertDialog().setMessage((String)msg.obj);
						getCurrentActivity().getAlertDialog().setButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							getCurrentActivity().alertIsShow = false;
							
							}
							});
							getCurrentActivity().getAlertDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
							getCurrentActivity().alertIsShow = false;

							}
							});

							getCurrentActivity().getAlertDialog().show();
						}

						break;
					// 9 shows a blocking confirm dialog from text of the form message|ok,cancel.
					// E.g. Delete record?|Yes,No shows Delete record? with buttons Yes and No;
					// without the bar the whole text is the message with default buttons. The
					// positive button sets message style 60, the negative button or cancel sets
					// 50, and each clears the waiting flag.
					case 9:
						getCurrentActivity().setWaiting(true);
						if (getCurrentActivity().getDialog() != null
						&& getCurrentActivity().getDialog().isShowing()) {
							getCurrentActivity().getDialog().cancel();
						}
						
						
						String msgObj = (String)msg.obj;
						String message = null;
						String[] msgArray = null;
						String[] messageArray = null;
						if(msgObj.contains("|")){
							msgArray = msgObj.split("\\|");
						}
						if(msgArray!=null&&msgArray.length>0){
							message = msgArray[0];
							if(msgArray.length>1&&msgArray[1].contains(",")){
								messageArray = msgArray[1].split(",");
							}
						}else{
							message = msgObj;
						}
						String yesBtn = getResources().getString(R.string.str_ok);
						new AlertDialog.Builder(getCurrentActivity()).setIcon(R.drawable.alert_dialog_icon).setTitle("系统信息")
						.setCancelable(false).setMessage(message)
						.setPositiveButton(messageArray!=null&&messageArray.length>0?messageArray[0]:yesBtn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								getCurrentActivity().setMsgStyle(60);
								getCurrentActivity().setWaiting(false);
							}
						}).setNegativeButton(messageArray!=null&&messageArray.length>0?messageArray[1]:"取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								getCurrentActivity().setWaiting(false);
								getCurrentActivity().setMsgStyle(50);
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								getCurrentActivity().setWaiting(false);
								getCurrentActivity().setMsgStyle(50);
							}

						}).show();
						break;
					case UILogicHelper.EVENT_START:
						// Menu events are started only while ConditionUtil.IS_LINKED is false.
						if(!ConditionUtil.IS_LINKED){
						UICore.eventTask(getCurrentActivity(),getCurrentActivity(), UILogicHelper.MENUEVENT, "请稍候...", msg.obj);
						}
						break;
					case UILogicHelper.DATE_SHOW:
						((DatePresenter) msg.obj).showDialog();
						break;
					case UILogicHelper.RECORDBUTTON:
						((RecordButtonPresenter) msg.obj).clickEvent();
						break;
					case UILogicHelper.ICON_TABLE:
						// msg.obj is a TextView and a Bitmap or null; the old background's
						// callback is detached before replacing it so the dropped drawable no
						// longer refers to the view, and a null bitmap just removes the
						// background.
						Object object[] = ((Object[]) msg.obj);
						try {
							if (object[0] != null) {
								if (object[1] != null) {
									if (((TextView) object[0]).getBackground() != null) {
										((TextView) object[0]).getBackground().setCallback(null);
									}
									((TextView) object[0]).setBackgroundDrawable(null);
									((TextView) object[0]).setBackgroundDrawable(new BitmapDrawable((Bitmap) object[1]));
								} else {
									if (((TextView) object[0]).getBackground() != null) {
										((TextView) object[0]).getBackground().setCallback(null);
									}
									((TextView) object[0]).setBackgroundDrawable(null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case UILogicHelper.LOCATION_1:
						((LocationPresenter) msg.obj).dolocation();
						break;
					case UILogicHelper.LOCATION_2:
						((LocationPresenter) msg.obj).look();
						break;
					case UILogicHelper.QRCODE:
						((QrcodePresenter) msg.obj).clickEvent();
						break;
					case UILogicHelper.CPIMAGE_0:
						((CpimagePresenter) msg.obj).clickCp();
						break;
					case UILogicHelper.CPIMAGE_1:
						((CpimagePresenter) msg.obj).showImage();
						break;
					case UILogicHelper.CPIMAGE_2:

						((CpimagePresenter) msg.obj).showImage();
						break;
					case UILogicHelper.ISPINNER:
						((SpinnerPresenter) msg.obj).show();
						break;
					// 录音显示录音时间
					case UILogicHelper.RECORED_CHANGE_TIME:
						// Recording messages carry the view id as text in msg.obj; the presenter
						// is looked up by that id.
						if (msg.obj != null) {
							try {
								int viewid = Integer.parseInt(msg.obj.toString());
								RecordingPresenter presenter = (RecordingPresenter) rtx.getPresenterById(String.valueOf(viewid));
								presenter.getRecordTimeView().setText(presenter.getMinuteStr() + ":" + presenter.getSecondStr());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					// 开始录音
					case UILogicHelper.RECORED_START:
						if (msg.obj != null) {
							try {
								int viewid = Integer.parseInt(msg.obj.toString());
								
								// The presenter list is refreshed first so a recording presenter
								// added since the last refresh can be found.
								rtx.setAllPrsenters();
								RecordingPresenter presenter = (RecordingPresenter) rtx.getPresenterById(String.valueOf(viewid));
								if(null!=presenter){
								presenter.record();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					// 停止录音
					case UILogicHelper.RECORED_STOP:
						if (msg.obj != null) {
							try {
								int viewid = Integer.parseInt(msg.obj.toString());
								RecordingPresenter presenter = (RecordingPresenter) rtx.getPresenterById(String.valueOf(viewid));
								presenter.stopRecording();
								Log.v(TAG, "停止录音-------------------------------");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					// 播放
					case UILogicHelper.RECORED_START_PLAY:
						if (msg.obj != null) {
							try {
								int viewid = Integer.parseInt(msg.obj.toString());
								RecordingPresenter presenter = (RecordingPresenter) rtx.getPresenterById(String.valueOf(viewid));
								presenter.play();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					// 停止播放
					case UILogicHelper.RECORED_STOP_PLAY:
						if (msg.obj != null) {
							try {
								int viewid = Integer.parseInt(msg.obj.toString());
								RecordingPresenter presenter = (RecordingPresenter) rtx.getPresenterById(String.valueOf(viewid));
								presenter.stopPlayback();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
						// 事务导航栏刷新
					case UILogicHelper.initMenu:
						// Rebuilds the menu with the same layout as onCreateOptionsMenu for a
						// shown fragment; the query-only item is not built here.
						System.out.println("handle menu-------"+title);
						if (rtx.menu != null&&isShow()) {
							if (rtx.menu.itemMenuVector.size() >= 1) {
								windowsMenu.close();
								windowsMenu.clear();
								if (rtx.menu.itemMenuVector.size() < 3) {
									for (int i = 0; i < rtx.menu.itemMenuVector.size(); i++) {
										if (rtx.menu.itemMenuVector.elementAt(i).itemVi == null
												|| ! "0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi)) {
											if (windowsMenu != null)
												windowsMenu.add(0, i, 0, rtx.menu.itemMenuVector.elementAt(i).itemname).setShowAsAction(
														MenuItem.SHOW_AS_ACTION_ALWAYS);
										}
									}
								} else {
									for (int i = 0; i < 2; i++) {
										if (rtx.menu.itemMenuVector.elementAt(i).itemVi == null
												|| !"0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi)) {
											if (windowsMenu != null)
												windowsMenu.add(0, i, 0, rtx.menu.itemMenuVector.elementAt(i).itemname).setShowAsAction(
														MenuItem.SHOW_AS_ACTION_ALWAYS);
										}
									}
									if (windowsMenu != null) {
										boolean ishasMoreVisible = false;
										for (int j = 2; j < rtx.menu.itemMenuVector.size(); j++) {
											if (rtx.menu.itemMenuVector.elementAt(j).itemVi == null
													|| !"0".equals(rtx.menu.itemMenuVector.elementAt(j).itemVi)) {
												ishasMoreVisible = true;
												break;
											}
										}
										if (ishasMoreVisible) {
											SubMenu subMenu = windowsMenu.addSubMenu("Action Item");
											MenuItem subMenuItem = subMenu.getItem();
											subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
											subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
											for (int i = 2; i < rtx.menu.itemMenuVector.size(); i++) {
												if (rtx.menu.itemMenuVector.elementAt(i).itemVi != null
														&& "0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi))
													continue;
												subMenu.add(0, i, 0, rtx.menu.itemMenuVector.elementAt(i).itemname);
											}
										}
									}
								}
							}
						}
						break;
					case RtxBaseFragment.MARK_ITEM_FINISHED:	// 页卡完成规则(SwitchTabMenuRule)
					case UILogicHelper.change_tab_status:
						// Only tab items react: the parent's current tab is marked finished with a
						// dot, and with Tab_rc 1 the enabled tabs are worked out again.
						if (RichTextFragment.this instanceof TabItemFragment) {
							RichTextFragment fragment = ((TabItemFragment)RichTextFragment.this).getParentFrag();
							fragment.mIndicator.getTab(fragment.mIndicator.getCurrentIndex()).setFinish(true);
							fragment.mIndicator.getTab(fragment.mIndicator.getCurrentIndex()).setTextViewDrawable(null, null, getResources().getDrawable(R.drawable.tab_point_did), null);
							if(fragment.Tab_rc==1)changeIndicatorColor(fragment.mIndicator);
						}
						break;
					case RtxBaseFragment.GOTO_NEXT_TAB:	// 下一页卡规则(SwitchNextTabMenuRule)
					case UILogicHelper.goto_next_tab:
						// Moves the parent pager to the next index while current plus one is at
						// most the tab count, e.g. from index 1 to 2 with three tabs.
						if(RichTextFragment.this instanceof TabItemFragment){
							RichTextFragment nfragment = ((TabItemFragment)RichTextFragment.this).getParentFrag();
							if((nfragment.mIndicator.getCurrentIndex()+1)<=nfragment.mIndicator.getTabCount()){
								nfragment.mPager.setCurrentItem(nfragment.mIndicator.getCurrentIndex()+1);
							}
						}
						
						break;
			      } 
				}catch(Exception e){
					// An error in any case clears the activity waiting flag so it is not left
					// waiting.
					if (getCurrentActivity() != null) {

						getCurrentActivity().setWaiting(false);
					}
					e.printStackTrace();
						
					}
				}
		
		};
		
		// Receives location results keyed by presenter id from the location helper.
		locateHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
				// 防止界面结束后 刷新数据
				if (getCurrentActivity().isFinishing()) {

					return;
				}
				Bundle bundle;
				int id;
				switch (msg.what) {
				// Every location or image presenter whose id matches is updated; the loop does not
				// stop at the first match.
				case LocationUtils.LOCATE_SUCCESS:// 定位成功,更新定位控件
					bundle = msg.getData();
					id = bundle.getInt("id");
			
					Double longitude = bundle.getDouble("longitude");
					Double latitude = bundle.getDouble("latitude");
					
					int lac = bundle.getInt("lac");
					int cid = bundle.getInt("cid");
					int location_mode = bundle.getInt("locationmode");
					String address = bundle.getString("address");
					String time = bundle.getString("time");
					int cri_num = bundle.getInt("cri_num");
					if(rtx.locatePresenters.size()>0){
						for (int i = 0; i < rtx.locatePresenters.size(); i++) {
							if (rtx.locatePresenters.elementAt(i) instanceof LocationPresenter) {
								LocationPresenter lp = (LocationPresenter) rtx.locatePresenters.elementAt(i);
								// Presenter ids are parsed as integers; a non-numeric id throws
								// and the rest of the message is abandoned by the outer catch.
								int lpId = Integer.parseInt(lp.getId());
								if (lpId == id) {
									
									lp.setLongitude(longitude);
									lp.setLatitude(latitude);
									lp.setLocate_type(0);
									lp.setCri_num(cri_num);
									lp.setLocation_mode(location_mode);
									lp.locateSucess();
									lp.setAddress(address);
									((LocationView)lp.getView()).getAddressView().setText(address);
									lp.setLocationSuccess(true);
									// Queues code 65557 with six strings, longitude, latitude,
									// satellite count, time, lac and cid, which execute parses to
									// upload the point.
									UICore.eventTask(RichTextFragment.this, RichTextFragment.this.getCurrentActivity(),
									65557, null, 
									new Object[]{longitude+"",latitude+"",cri_num+"",time+"",lac+"",cid+""});
								}
							} else if (rtx.locatePresenters.elementAt(i) instanceof CpimagePresenter) {
								
								// An image presenter stores the fix with a placeholder for a blank
								// address and a satellite count of 0, then updateInfo refreshes
								// its display.
								CpimagePresenter cp = (CpimagePresenter) rtx.locatePresenters.elementAt(i);
								int cpId = Integer.parseInt(cp.getId());
								if (cpId == id) {
									
									cp.longitude = longitude;
									cp.latitude = latitude;
									cp.locate_type = 64;
									cp.cri_num = 0;
									cp.locate_type = 0;
									cp.address = StringUtil.isBlank(address) ? "暂无地址信息" : address;
									
									cp.setLocationTime(time);
									cp.locationSuccess = true;
									cp.updateInfo();
									UICore.eventTask(RichTextFragment.this, RichTextFragment.this.getCurrentActivity(),
											65557, null, 
											new Object[]{cp.longitude+"",cp.latitude+"",cp.cri_num+"",time+"",lac+"",cid+""});
									
								}
								
							}
						}
					}
					break;
				case LocationUtils.LOCATE_ERROR:// 定位失败
					// On failure only presenters with the matching id are marked unlocated.
					bundle = msg.getData();
					id = bundle.getInt("id");
					if(rtx.locatePresenters.size()>0){
						for (int j = 0; j < rtx.locatePresenters.size(); j++) {
							if (rtx.locatePresenters.elementAt(j) instanceof LocationPresenter) {
								LocationPresenter lp = (LocationPresenter) rtx.locatePresenters.elementAt(j);
								int lpId = Integer.parseInt(lp.getId());
								if (lpId == id) {
									lp.locateError();
									lp.setLocationSuccess(false);
								}
							} else if (rtx.locatePresenters.elementAt(j) instanceof CpimagePresenter) {
								CpimagePresenter cp = (CpimagePresenter) rtx.locatePresenters.elementAt(j);
								int cpId = Integer.parseInt(cp.getId());
								if (cpId == id) {
									
									cp.locationSuccess = false;
									cp.updateInfo();
									
								}
								
							}
						}
					}
					break;
				
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
	}
	 public Menu windowsMenu;
	 
	 /**
	  *  导航栏菜单
	  */
	 public void creatMenu(){
		 // Uses the same menu layout as onCreateOptionsMenu, only for a loaded form without tabs;
		 // top-level fragments always rebuild, tab items only while shown.
		 if(rtx!=null&&!hasChild){
		 if(!(this instanceof TabItemFragment)){
		if(windowsMenu != null){
		windowsMenu.close();
		windowsMenu.clear();
		}
		 if (!rtx.quiryResultMore) {
			    
				if (rtx.getEnterNum() == 1 && !rtx.showResult) {
					windowsMenu.add(0, 100, 0, "查询").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {


					if (rtx.menu != null
					&& rtx.menu.itemMenuVector.size() >= 1) {
						if (rtx.menu.itemMenuVector.size() >= 3) {
							for (int i = 0; i < 2; i++) {
								if (rtx.menu.itemMenuVector.elementAt(i).itemVi == null
										|| !"0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi)) {
									if (windowsMenu != null)
										windowsMenu
											.add(
											0,
											i,
											0,
											rtx.menu.itemMenuVector
											.elementAt(i).itemname)
											.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
								}
							}
							if (windowsMenu != null) {
								boolean ishasMoreVisible = false;
								for (int j = 2; j < rtx.menu.itemMenuVector
										.size(); j++) {
									if (rtx.menu.itemMenuVector.elementAt(j).itemVi == null ||
											!"0".equals(rtx.menu.itemMenuVector
											.elementAt(j).itemVi)) {
										
										ishasMoreVisible = true;
										break;

									}
								}
								if (ishasMoreVisible) {
									SubMenu subMenu = windowsMenu
											.addSubMenu("Action Item");
									MenuItem subMenuItem = subMenu.getItem();
									subMenuItem
											.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
									subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
									for (int i = 2; i < rtx.menu.itemMenuVector
											.size(); i++) {
										if (rtx.menu.itemMenuVector
												.elementAt(i).itemVi != null
												&& "0".equals(rtx.menu.itemMenuVector
														.elementAt(i).itemVi))
											continue;
										subMenu.add(0, i, 0,
												rtx.menu.itemMenuVector
														.elementAt(i).itemname);
									}
								}
							}
						} else {
							for (int i = 0; i < rtx.menu.itemMenuVector.size(); i++) {
								if (rtx.menu.itemMenuVector.elementAt(i).itemVi == null
										|| !"0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi)) {
									if (windowsMenu != null)
										windowsMenu
											.add(
											0,
											i,
											0,
											rtx.menu.itemMenuVector
											.elementAt(i).itemname).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
								}
							}
						}
					}


				}
				}
		 }else{
		  // A tab item rebuilds only while it is the shown page.
		  if(((TabItemFragment)this).isShow()){
		  if(windowsMenu != null){
			windowsMenu.close();
			  windowsMenu.clear();
					}
		  if (!rtx.quiryResultMore) {
			    
				if (rtx.getEnterNum() == 1 && !rtx.showResult) {
					windowsMenu.add(0, 100, 0, "查询").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {


					if (rtx.menu != null
					&& rtx.menu.itemMenuVector.size() >= 1) {
						if (rtx.menu.itemMenuVector.size() >= 3) {
							for (int i = 0; i < 2; i++) {
								if (rtx.menu.itemMenuVector.elementAt(i).itemVi == null
										|| !"0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi)) {
									if (windowsMenu != null)
										windowsMenu
											.add(
											0,
											i,
											0,
											rtx.menu.itemMenuVector
											.elementAt(i).itemname)
											.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
								}
							}
							if (windowsMenu != null) {
								boolean ishasMoreVisible = false;
								for (int j = 2; j < rtx.menu.itemMenuVector
										.size(); j++) {
									if (rtx.menu.itemMenuVector.elementAt(j).itemVi == null ||
											!"0".equals(rtx.menu.itemMenuVector
											.elementAt(j).itemVi)) {
										
										ishasMoreVisible = true;
										break;

									}
								}
								if (ishasMoreVisible) {
									SubMenu subMenu = windowsMenu
											.addSubMenu("Action Item");
									MenuItem subMenuItem = subMenu.getItem();
									subMenuItem
											.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
									subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
									for (int i = 2; i < rtx.menu.itemMenuVector
											.size(); i++) {
										if (rtx.menu.itemMenuVector
												.elementAt(i).itemVi != null
												&& "0".equals(rtx.menu.itemMenuVector
														.elementAt(i).itemVi))
											continue;
										subMenu.add(0, i, 0,
												rtx.menu.itemMenuVector
														.elementAt(i).itemname);
									}
								}
							}
						} else {
							for (int i = 0; i < rtx.menu.itemMenuVector.size(); i++) {
								if (rtx.menu.itemMenuVector.elementAt(i).itemVi == null
										|| !"0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi)) {
									if (windowsMenu != null)
										windowsMenu
											.add(
											0,
											i,
											0,
											rtx.menu.itemMenuVector
											.elementAt(i).itemname).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
								}
							}
						}
					}


				}
				}
		 }
		 }
	 }
		
	}
	/**
	 * Places the parsed form, or the tab pager, into mainView and builds the menu; any error
	 * empties both and pops a tab host.
	 */
	public void initUI() {
		
		// 离开fragment 就不更新
		
		try {
			// Returns when the activity is both interrupted and loading; the repeated checks below
			// use the inverse of this condition.
			if (getCurrentActivity().isInterrupt && getCurrentActivity().isOnload)
			{
				return;
			}
			System.out.println("---------------------------------------------------title:"+title);
			if (!(this instanceof TabItemFragment)){
				getCurrentActivity().setRtxTittle(title);
			}
			
		if (!getCurrentActivity().isInterrupt || !getCurrentActivity().isOnload) {

			// A missing Rtx leaves an empty frame.
			if (rtx == null) {
				mainView.removeAllViews();
			} else {
				mainView.removeAllViews();
				mainView.addView(content_view);
				// Without a chart button content_view is preferred; otherwise the form layout, or
				// its ScrollView wrapper, is first removed from its old parent, since adding a
				// view that already has a parent throws.
				if(rtx.chartButton==null){
					mainView.removeAllViews();
					if (content_view == null) {
						View rtxLayoutParentView = null;
						if (rtx.rtxLinearLayout.getParent() != null) {
							if (rtx.rtxLinearLayout.getParent() instanceof ScrollView) {

								rtxLayoutParentView = (View) rtx.rtxLinearLayout.getParent();
								if (rtx.rtxLinearLayout.getParent().getParent() != null) {
									((FrameLayout) rtx.rtxLinearLayout.getParent().getParent()).removeView(rtx.rtxLinearLayout);
								}
							} else {
								((FrameLayout) rtx.rtxLinearLayout.getParent()).removeView(rtx.rtxLinearLayout);
							}
						}

						if (rtxLayoutParentView != null) {
							mainView.addView(rtxLayoutParentView);
						} else {
							mainView.addView(rtx.rtxLinearLayout);

						}
					} else {
						mainView.addView(content_view);
					}
				}
				
				
				if (!getCurrentActivity().isInterrupt
						|| !getCurrentActivity().isOnload) {

					if (hasChild) {

						// The tab layout is inflated once and reused on later calls.
						if (tab == null) {
							tab = (LinearLayout) inflater.inflate(R.layout.simple_tabs, null);
						}
						if (tab != null) {
							// When the form yields key values, they replace the fragment arguments
							// as string pairs and are passed to every tab fragment through the
							// adapter.
							Bundle args = getArguments();
							Entity.DictionaryObj pars[] = rtx.generateKeyValues();
							if (pars != null) {

								args = new Bundle();
								for (int i = 0; i < pars.length; i++ ) {
									args.putString(pars[i].Itemcode, pars[i].Itemname);
								}
							}

							adapter = new RichTextTabFragmentAdapter(getFragmentManager(),RichTextFragment.this);
							adapter.setArgs(args);
							adapter.fragments.removeAllElements();
							
							Entity.RowObj obj[] = null;
							// Tab rows come from Tab_ds queried with the form's key values; a
							// failed fetch is logged and no rows are added.
							if (Tab_ds != null && !"".equals(Tab_ds)) {
								Entity.DictionaryObj dic[] = rtx.getQueryKeyValueByIO(Tab_ds);
								if (Tab_ds.length() > 0) {
									
									try {
										obj = rtx.getdata(AppContext.getInstance().getEAccount(), 
												Tab_ds, 1, dic, true, null);
									} catch (AppException e) {
										MyLog.debug(this.getClass(), "列表获取数据失败");
									}
									
								}
							}
							
							Rtx.RichTextFragmentTabItemParaments par=null;
							if(obj != null){
								// Each row becomes one tab from its fields: url loses its prefix
								// and must be a UUID, vi must be an integer, and only rows with vi
								// 1 join rtx.mPars. E.g. t=Orders, vi=1 and a url naming a
								// workflow give a tab titled Orders opening that workflow.
								for (int i = 0; i < obj.length; i++) {
									
								try {		
									 par= new  Rtx.RichTextFragmentTabItemParaments();
								} catch (Exception e1) {
									e1.printStackTrace();	
								}
													Entity.DictionaryObj barray[] = obj[i].Values;
											int length = barray.length;
											for(int j = 0; j < length; j++){
											    String localName = barray[j].Itemcode;
												String value = barray[j].Itemname;
												if(localName.equalsIgnoreCase("t")) {
													
													par.title = value;
												} else if (localName.equalsIgnoreCase("onclick")) {
													par.onclick = value;
												} else if (localName.equalsIgnoreCase("url")) {
														par.workflowid = UUID.fromString(value.replaceAll("xw-affairs://", ""));
												} else if(localName.equalsIgnoreCase("img")){
													par.img = value;
												} else if (localName.equalsIgnoreCase("vi")) {
													par.visable = Integer.parseInt(value);
													
												} else if (localName.equalsIgnoreCase("bgs")) {
													par.bgs = value;
												}
												par.showResult = false;
												par.enterprisenumber = AppContext.getInstance().getDefaultEnterprise();
											}
											
											if(par.visable==1){
											rtx.mPars.add(par);
											}

			}
						}
							
							// Fragments are added in mPars order, so index i in mPars is tab i on
							// the indicator.
							for(Rtx.RichTextFragmentTabItemParaments mPars1:rtx.mPars){

							adapter.addFragment(mPars1);				
							
							}

							mPager = (IndexCustomViewPager) tab.findViewById(R.id.pager);

							mPager.setAdapter(adapter);

							mPager.setOffscreenPageLimit(0);
							
							
							mIndicator = (TabPageIndicator) tab.findViewById(R.id.indicator);
							mIndicator.setViewPager(mPager);
							mainView.addView(tab);
							// 设置页卡下面显示点
							if(Tab_rc==1){
								// Ordered-tab mode routes tab clicks through onTabClick and
								// enables tabs through changeIndicatorColor.
								mPager.setDisableShuffle(true);
								mIndicator.setTabPageOnClickListener(this);
								changeIndicatorColor(mIndicator);
								}
							
							
							height=tab.getHeight();
							if(Tab_bgsds!=null&&!Tab_bgsds.equals("")){
							Entity.DictionaryObj[] bgsds_dic=rtx.getQueryKeyValueByIO(Tab_bgsds);
							
							Entity.RowObj bgsds_obj[]=null;
							if(Tab_bgsds.length()>0){
							try {
								bgsds_obj = rtx.getdata(AppContext.getInstance().getEAccount(), 
										Tab_bgsds, 1, bgsds_dic, true, null);
							} catch (AppException e) {
								MyLog.debug(this.getClass(), "列表获取数据失败");
							}
							}
							if(bgsds_obj!=null){
							// Column positions are found by code in the first returned row; they
							// stay -1 when a code is absent.
							int bgsl_index=-1;
							int bgsk_index=-1;
							Entity.DictionaryObj[] dicobj=bgsds_obj[0].Values;
							
								if(dicobj!=null){
									for(int e = 0; e < dicobj.length; e++) {
										if(Tab_bgsl!=null&&Tab_bgsl.equals(dicobj[e].Itemcode)){
										bgsl_index = e;
											break;
										}

									}

									for(int f = 0; f < dicobj.length; f++) {
										if(Tab_bgsk!=null&&Tab_bgsk.equals(dicobj[f].Itemcode)){
										bgsk_index = f;
										break;
										}

									}
								}
					        // A tab whose workflow id equals the bgsl column of a row takes its
					        // finished flag from that row's bgsk column; a flag of 1 shows a dot,
					        // anything else clears it.
					        for(int g=0;g<rtx.mPars.size();g++){
					        	for(int h=0;h<bgsds_obj.length;h++){
					        		
					              if(rtx.mPars.get(g).workflowid.toString().equals(bgsds_obj[h].Values[bgsl_index].Itemname)){
					        		 	rtx.mPars.get(g).bgs=bgsds_obj[h].Values[bgsk_index].Itemname;
					        		 	break;
					        		 }
					        		 
					        	}
					        }
					        for(int i=0;i<rtx.mPars.size();i++){
					        	if(rtx.mPars.get(i).bgs!=null&&rtx.mPars.get(i).bgs.equals("1")){
					        		mIndicator.getTab(i).setFinish(true);
					        		mIndicator.getTab(i).setTextViewDrawable(null, null, getResources().getDrawable(R.drawable.tab_point_did), null);
					        	
					        	}else{
					        		mIndicator.getTab(i).setFinish(false);
					        		mIndicator.getTab(i).setTextViewDrawable(null, null, null, null);
					        		
					        	}
					        }
					        
					        if(Tab_rc==1){
								changeIndicatorColor(mIndicator);
							} 
				        }
					}
						}
					// Tabs replace the form view, which stays hidden.
					content_view.setVisibility(View.GONE);

					}

			// The menu is built here only for a shown form without tabs.
			if ((!getCurrentActivity().isInterrupt || !getCurrentActivity().isOnload)
					&& rtx != null && !hasChild) {
				MyLog.dout(TAG, " initui menu---------"+title);
				// The options menu may not be created yet; onCreateOptionsMenu then builds it.
				if (!(this instanceof TabItemFragment) && windowsMenu != null){
				
					SubMenu subMenu = windowsMenu.addSubMenu("更多");
					if(rtx!=null&&rtx.menu!=null){
					MenuItem subMenuItem = subMenu.getItem();
					subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
					subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					}
					
					if(rtx!=null&&rtx.menu!=null&&android.os.Build.VERSION.SDK_INT >= 17 ){
						MenuItem item = subMenu.add(0, 123, 0, "");
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					}

				if (windowsMenu != null && windowsMenu.size() > 0) {

					windowsMenu.clear();

				}

			if (!rtx.quiryResultMore) {
				if (rtx.getEnterNum() == 1 && !rtx.showResult) {
					windowsMenu.add(0, 100, 0, "查询").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {

					if (rtx.menu != null
					&& rtx.menu.itemMenuVector.size() >= 1) {
						if (rtx.menu.itemMenuVector.size() >= 3) {
							for (int i = 0; i < 2; i++) {
								if (rtx.menu.itemMenuVector.elementAt(i).itemVi == null
										|| !"0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi)) {
									if (windowsMenu != null)
										windowsMenu
											.add(
											0,
											i,
											0,
											rtx.menu.itemMenuVector
											.elementAt(i).itemname)
											.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
								}
							}
							if (windowsMenu != null) {
								boolean ishasMoreVisible = false;
								for (int j = 2; j < rtx.menu.itemMenuVector
										.size(); j++) {
									if (rtx.menu.itemMenuVector.elementAt(j).itemVi == null ||
											!"0".equals(rtx.menu.itemMenuVector
											.elementAt(j).itemVi)) {
										
										ishasMoreVisible = true;
										break;

									}
								}
								if (ishasMoreVisible) {
									SubMenu subMenu2 = windowsMenu
											.addSubMenu("Action Item");
									MenuItem subMenuItem = subMenu2.getItem();
									subMenuItem
											.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
								   subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
									for (int i = 2; i < rtx.menu.itemMenuVector
											.size(); i++) {
										if (rtx.menu.itemMenuVector
												.elementAt(i).itemVi != null
												&& "0".equals(rtx.menu.itemMenuVector
														.elementAt(i).itemVi))
											continue;
										subMenu2.add(0, i, 0,
												rtx.menu.itemMenuVector
														.elementAt(i).itemname).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
									}
								}
							}
						} else {
							for (int i = 0; i < rtx.menu.itemMenuVector.size(); i++) {
								if (rtx.menu.itemMenuVector.elementAt(i).itemVi == null
										|| !"0".equals(rtx.menu.itemMenuVector.elementAt(i).itemVi)) {
									if (windowsMenu != null)
										windowsMenu
											.add(
											0,
											i,
											0,
											rtx.menu.itemMenuVector
											.elementAt(i).itemname).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
								}
							}
						}
					}

				}
				}
		
		}	
				// the top bar drops a menu that was empty when it was prepared (the form or tab page half loaded): it takes the filled one again
				getCurrentActivity().supportInvalidateOptionsMenu();
	}
			}
		}
		}
	}
	catch (Exception ex) {
    // On failure the menu and frame are emptied, and a tab host is removed from the back stack.
    ex.printStackTrace();
    	if (windowsMenu != null){
    	windowsMenu.clear();
    	}
    	if (mainView != null){
    		mainView.removeAllViews();
    	}
    	   try {
    		if(hasChild){
				getCurrentActivity().getSupportFragmentManager().popBackStackImmediate();
    		}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
		
	}

	/**
	 * Must run after loadBusiness has set workflow; the rtx parse needs wfmobj, mapPing and rtxIs
	 * set by defineWorkFlow.
	 */
	private void init() {
		// Files are handled in array order; xr ends up as the reader of the last file and is
		// reused for the rtx parse below.
		for(int i=0,length=workflow.filecontents.length; i<length; i++){
			defineWorkFlow(workflow.filecontents[i].Itemcode, workflow.filecontents[i].Itemname);
		}
		if (!getCurrentActivity().isInterrupt || !getCurrentActivity().isOnload) {
			
		try {
			if (!getCurrentActivity().isInterrupt || !getCurrentActivity().isOnload) {
				wfmobj.datasourceid = null;
				// Data source choice: with oncomplete m1 and a first mapping file m1.xmp that has
				// an id, that id is used; otherwise the second file's id is used when both ids are
				// present and the second is not empty; else it stays null.
				if (this.dataSourceid[0][0] != null && this.dataSourceid[0][0].equals(this.oncomplete) 
						&& this.dataSourceid[0][1] != null && !"".equals(this.dataSourceid[0][1])) {
					wfmobj.datasourceid = UUID.fromString(this.dataSourceid[0][1]);
				} else if ((this.dataSourceid[0][1] != null & this.dataSourceid[1][1] != null) 
						&& (!"".equals(this.dataSourceid[1][1]))) {
					wfmobj.datasourceid = UUID.fromString(this.dataSourceid[1][1]);
				}
				rtx = new Rtx(getCurrentActivity(), rtxhandler, mapPing, oncomplete, wfmobj, enterprisenumber, 0);
				rtx.tem_xml = rtxXml;
				if (!getCurrentActivity().isInterrupt || !getCurrentActivity().isOnload) {
					rtx.setWorkflowid(this.workflowid);
					// The event message id comes from the activity's intent extra.
					rtx.setWorkeventmessageid(getCurrentActivity().getIntent().getStringExtra("workfloweventmessageid"));
				if (!getCurrentActivity().isInterrupt || !getCurrentActivity().isOnload) {
					rtx.setMyFrag(RichTextFragment.this);
				if(!getCurrentActivity().isInterrupt || !getCurrentActivity().isOnload){
					if(this.showResult){
						
					  rtx.showResult=true;

					}
					xr.setContentHandler(this.rtx);
					xr.parse(rtxIs);
						// Parsing fills the Rtx; the title is cut to six characters, so Workflow
						// Orders becomes Workfl.
						title=rtx.getTitle();
						// 标题超出长度进行截取
						if(title!=null&&title.length()>6)
						title=title.substring(0,6);
					if(!getCurrentActivity().isInterrupt || !getCurrentActivity().isOnload){
						// Builds the presenter list, then top-level forms send message 4 to the
						// activity handler.
						rtx.setAllPrsenters();
						if(!(this instanceof TabItemFragment)){
					Message msg = Message.obtain(getCurrentActivity().handler, 4);
					getCurrentActivity().handler.sendMessage(msg);
						}
					}
			     }
				}
				}
           }
		}
		
		catch (Exception e) {
			e.printStackTrace();
		}

				
	}
	}

	/**
	 * Finds the workflow, loads it through init, reports success with message 0 or failure with
	 * message 3 to the activity handler, then checks free space.
	 */
	public void loadBusiness() {
		try {
			// 在调用之前，如果已断开连接，直接return
			if (getCurrentActivity().isInterrupt && getCurrentActivity().isOnload) {
				return;
			}
			workflow = null;
			// The cached copy on the SD card is read first; the server is asked only when none is
			// found.
			if (FileOperation.checkSDcard()) {
				workflow = FileManager.readAffairListOrder(AppContext.getInstance().getEAccount(), workflowid,enterprisenumber);
			}
			if (workflow == null) {

				// Offline with no cached copy shows an alert and stops without any message.
				if (!AppContext.getInstance().isOnLine()) {
					getCurrentActivity().alertoffline("本地暂无存储记录,您当前为离线状态,只能进行离线操作或者重新登录!");
					return ;
				}else{
				
				// The fetched workflow is written to the cache and to history when a card is
				// present.
				workflow = BusinessMessage.getBusiness(!AppContext.getInstance().isOnLine(), workflowid, enterprisenumber);

				if(workflow!=null&&FileOperation.checkSDcard()){
					
					FileManager.writeAffairListOrder(AppContext.getInstance().getEAccount(), workflow,enterprisenumber);
					
					FileManager.writeHistoryAffair(AppContext.getInstance().getEAccount(), workflow);
				}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		
			return;
		}
		
		if (workflow != null) {
			// 在耗时操作后判断是否已经断开连接，如果是则直接return
			if(getCurrentActivity().isInterrupt && getCurrentActivity().isOnload){
				return;
			}
			
			init();
			// 在耗时操作后判断是否已经断开连接，如果是则直接return
			if(getCurrentActivity().isInterrupt && getCurrentActivity().isOnload){
				return;
			}
			
			Message message = getCurrentActivity().handler.obtainMessage(0);
			 message.sendToTarget();
		}else{
			Message lmsg = Message.obtain(getCurrentActivity().handler, 3);
			getCurrentActivity().handler.sendMessage(lmsg);
			
		}
		if (getCurrentActivity().getDialog() != null
				&& getCurrentActivity().getDialog().isShowing()) {
			// 统计图 不能消失对话框
			if(rtx == null || rtx.chartButton == null){
				getCurrentActivity().getDialog().dismiss();
			}
		}
		// 查询磁盘空间
		checkSDSpace();
	}
	
	/**
	 * Needs a loaded Rtx; initUI then shows the view taken here.
	 */
	public void refreshView(){
		content_view = rtx.getView();
	

	}
	
	private XMLReader xr;
	/**
	 * Chooses a handler by substring of the file name, checked in the order xwf, xmp, rtx;
	 * external entities are turned off where the parser supports it, and failures are logged.
	 */
	private void defineWorkFlow(String fileName,String xml) {
		ByteArrayInputStream bin = new ByteArrayInputStream(xml.getBytes());
		InputSource inputSource = new InputSource(bin);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			// 禁止解析外部实体
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (Exception ignored) {
			}
			try {
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			if(fileName.indexOf("xwf")!=-1){
			Xwf xmlParser = new Xwf(this.step);
			xr.setContentHandler(xmlParser);
			xr.parse(inputSource);
			this.wfmobj = xmlParser.getWorkFlowMessageObj(this.enterprisenumber);
			this.onload = xmlParser.getOnload();
			this.oncomplete = xmlParser.getOncomplete();
			
			} else if(fileName.indexOf("xmp")!=-1) {
				Xmp mappingHandler = new Xmp();
				xr.setContentHandler(mappingHandler);
				xr.parse(inputSource);
				mapPing.put(mappingHandler.getID(), mappingHandler.getXwMapPingKey());
				
				if(this.xmpIndex<2){
				// The name is stored without its extension, e.g. orders.xmp gives orders.
				this.dataSourceid[this.xmpIndex][0]=fileName.substring(0, fileName.lastIndexOf("."));
				this.dataSourceid[this.xmpIndex][1]=mappingHandler.getDatasourceid();
			
				}
				this.xmpIndex+=1;
			} else if (fileName.indexOf("rtx")!=-1){
				// The rtx file is not parsed here; init parses it once the other files have set
				// wfmobj and mapPing.
				rtxIs = inputSource;
				this.rtxXml = xml;
				System.out.println("is======" + xml);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void checkSDSpace() {

		// The low-space prompt appears only when the COMPANY check passes, a card is present and
		// it is low; choosing yes opens system settings.
		if (TimeDALEx.get().check("COMPANY")) {

			if (FileOperation.checkSDcard()) {

				if (FileOperation.lowSDcard()) {
					getCurrentActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									getCurrentActivity());
							builder.setTitle("空间不足5M，是否要删除本地图片！"); // 设置标题

							builder.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											Intent intent = new Intent(
													getCurrentActivity(),
													SystemSettingActivity.class);
											startActivity(intent);
										}
									});
							builder.setNeutralButton("否",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					});
				} 
			}
		} 

		
	}

	/**
	 * 上传gis定位数据
	 * 
	 * @param longitude
	 * @param latitude
	 * @param cri_num
	 * @param Time
	 * @param lac
	 * @param cid
	 */
	private void sendGISData(Double longitude, Double latitude,int cri_num, String Time, int lac, int cid) {

		try {

			Entity.GISDataObj gisdata = new Entity.GISDataObj();
			Date time = new Date(ConditionUtil.getTimeMillis());
			gisdata.recordtime = time;
			gisdata.source = 64;
			gisdata.usernumber = AppContext.getInstance().getEAccount();
			gisdata.enterprisenumber = AppContext.getInstance().getDefaultEnterprise();
			// Degrees are scaled by one million and truncated, e.g. 116.397128 becomes 116397128.
			gisdata.longitude = (int) (longitude * 1E6);
			gisdata.latitude = (int) (latitude * 1E6);

			FileManager.addLog(TAG + "  sendGISData" + "  Longitude:"
					+ gisdata.longitude + " Latitude:" + gisdata.latitude);
			
			// Backup fields hold satellite count 0, lac, cell id and signal strength 80.
			Entity.DictionaryObj dit1[] = new Entity.DictionaryObj[5]; 
			dit1[0] = new Entity.DictionaryObj();
			dit1[0].Itemcode = "starnum";
			dit1[0].Itemname ="0"; // 卫星数量
			dit1[2] = new Entity.DictionaryObj();
			dit1[2].Itemcode = "lac";
			dit1[2].Itemname = Integer.toString(lac);
			dit1[3] = new Entity.DictionaryObj();
			dit1[3].Itemcode = "cellid";
			dit1[3].Itemname = Integer.toString(cid); // 基站ID
			dit1[4] = new Entity.DictionaryObj();
			dit1[4].Itemcode = "signalstrength";
			dit1[4].Itemname = "80"; // 信号强度

			gisdata.backupfields = dit1;

			GISMessageManagerService gisd = new GISMessageManagerService(
					Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null,true);

			gisd.sendusergisbatch(AppContext.getInstance().getDefaultEnterprise(),
					AppContext.getInstance().getSessionID(),
					AppContext.getInstance().getEAccount(),
					new Entity.GISDataObj[] { gisdata }, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void execute(int mes, Object obj) {
		// 后台方法 上传定位数据
		Object[] loc;
		try {
			loc = (Object[]) obj;
			switch (mes) {

			case 65557:
				sendGISData(Double.parseDouble((String)loc[0]), Double.parseDouble((String)loc[1]), Integer.parseInt((String)loc[2]), (String)loc[3],Integer.parseInt((String)loc[4]), Integer.parseInt((String)loc[5]));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 public RtxFragmentActivity getCurrentActivity() {
			// Prefers the activity cached in onAttach.
			return home_activyty != null ? home_activyty : (RtxFragmentActivity)getActivity();
	}
	
	public UUID getWorkflowid() {
		return workflowid;
	}

	public void setWorkflowid(UUID workflowid) {
		this.workflowid = workflowid;
	}
	
	/**
	 * 是否同步执行onload
	 * 
	 * @return
	 */
	public boolean isSync_onload() {
		return isSyncOnload;
	}

	/**
	 * 设置是否同步执行onload
	 * 
	 * @param onload
	 */
	public void setSync_onload(boolean onload) {
		this.isSyncOnload = onload;
	}
	
	/**
	 * 返回是否允许执行onload
	 * @return
	 */
	public boolean isAllowOnload() {
		
		return isAllowOnload;
	}
	
	/**
	 * 设置是否允许执行onload
	 * @param isAllowOnload true 允许   false 不允许
	 */
	public void setAllowOnload(boolean isAllowOnload) {
		
		this.isAllowOnload = isAllowOnload;
	}
	/**
	 * Returns 90, 180 or 270 for those tags and 0 for an unreadable file, a missing tag or any
	 * other orientation.
	 */
	public static int getExifOrientation(String filepath) {

        int degree = 0;

        ExifInterface exif = null;

        try {

            exif = new ExifInterface(filepath);

        } catch (IOException ex) {

            ex.printStackTrace();

        }

        if (exif != null) {

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {

                // We only recognize a subset of orientation tag values.

                switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:

                    degree = 90;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    degree = 180;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    degree = 270;

                    break;

                }

            }

        }
        return degree;
    }
	@Override
	public void onClick(View v) {
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean show) {
		this.isShow = show;
	}

	// 图片压缩处理方法
				@SuppressLint("NewApi") @TargetApi(8)
				public WeakReference<Bitmap> getWaterMaskBitmap(Rtx rtx,int IMG_Width, int IMG_Height, int compress_level,
						String waterMark) {
					WeakReference<Bitmap> thumbitmap=null;
					WeakReference<Bitmap> bitmap=null;
					BitmapFactory.Options options=null;
					FileOutputStream fos = null ;
					WeakReference<Bitmap> waterbitmap=null;
					try {
					
						String pictureUrl = Environment.getExternalStorageDirectory()
								.getPath()
								+ "/com.ixrenix.quarora/Image/";
						pictureUrl += rtx.getViewId()+".jpeg";
						int degree = ImageManager.readPictureDegree(pictureUrl);
						// 压缩到低分辨率显示
						options = new BitmapFactory.Options();
						options.inJustDecodeBounds =false;
						// A sample size of 4 decodes a 4000 by 3000 photo as 1000 by 750.
						options.inSampleSize=4;

						options.inPurgeable = true;
						options.inInputShareable = true;
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;//最耗费内存的设置
						if(Build.VERSION.SDK_INT < 14){
							java.lang.reflect.Field field= BitmapFactory.Options.class.getField("inNativeAlloc");
							field.setBoolean(options,true);
						}	
						
						Bitmap source = BitmapFactory.decodeFile(pictureUrl,options);
						bitmap =new WeakReference<Bitmap> (source);

					
						if(bitmap.get() == null)return null;

						int w = bitmap.get().getWidth();

						int h = bitmap.get().getHeight();

						// 旋转bitmap

						Matrix matrix = new Matrix();

						matrix.setRotate(degree);
						
						// With degree 0 the matrix is identity and createBitmap may return the
						// source itself; the isRecycled checks below keep that shared bitmap from
						// being recycled twice.
						Bitmap rotated = Bitmap.createBitmap(source,0,0,w,h,matrix,true);
						WeakReference<Bitmap> decodebitmap = new WeakReference<Bitmap>(rotated);
						Bitmap marked = null;
						if((waterMark != null)&&(!"".equals(waterMark.trim())))
						{ 
							
							// addWateMark may copy the bitmap and recycle rotated in the process;
							// the isRecycled checks cover that.
							marked = this.addWateMark(rotated,waterMark);
							waterbitmap =new WeakReference<Bitmap>(marked);
							// The file on disk is overwritten with the rotated, sampled image
							// before scaling.
							fos = new FileOutputStream(pictureUrl);
							marked.compress(Bitmap.CompressFormat.JPEG, 60, fos);
							w= marked.getWidth();
							h = marked.getHeight();
						} else {


						fos = new FileOutputStream(pictureUrl);
						rotated.compress(Bitmap.CompressFormat.JPEG, 60, fos);

						w = decodebitmap.get().getWidth();

						h = decodebitmap.get().getHeight();}

						// Scales the longer side to the requested size keeping the ratio:
						// 1600x1200 with width 800 gives 800x600. Square images are scaled here too.
						if (w>=h) {
							
							h=h*IMG_Width/w;
							w=IMG_Width;
						}
						else if (w<h){
						
							// Multiplication comes first in integer arithmetic: a 750 by 1000
							// portrait with height 500 gives 750 times 500 over 1000, that is 375
							// by 500.
							w=w*IMG_Height/h;
							h=IMG_Height;
						}
						Bitmap bmp;
						if((waterMark != null)&&(!"".equals(waterMark.trim())))
						{ 
							// The ratio was kept above, so the centre crop of extractThumbnail
							// removes at most a rounding pixel.
							bmp =  ThumbnailUtils.extractThumbnail(marked, w, h);
						} else {
							bmp =  ThumbnailUtils.extractThumbnail(rotated, w, h);
						}
						// Intermediate bitmaps are recycled so only the thumbnail stays in memory.
						if(waterbitmap!=null&&waterbitmap.get()!=null&&!waterbitmap.get().isRecycled()){
							waterbitmap.get().recycle();
						}
						if(decodebitmap!=null&&decodebitmap.get()!=null&&!decodebitmap.get().isRecycled()){
							decodebitmap.get().recycle();
						}
						if(bitmap!=null&&bitmap.get()!=null&&!bitmap.get().isRecycled()){
							bitmap.get().recycle();
						}

						thumbitmap =new WeakReference<Bitmap>(bmp);
					} 
					catch (OutOfMemoryError e) {
						// Errors close the loading dialog and leave the result null.
						getCurrentActivity().destroyDialog();
						e.printStackTrace();

					}catch (Exception e)
					{
						getCurrentActivity().destroyDialog();
						e.printStackTrace();
					}
					 finally { 
						 // 异常后也要关闭文件
							if(fos!=null)
							{
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							
					}

					return thumbitmap;
				}
				/**
				 * Draws the text in bold red at x 10, with its baseline 10 pixels above the
				 * bottom, and returns the drawn bitmap; null photo or blank text returns null.
				 */
				public Bitmap addWateMark(Bitmap photo,String str) {
					Bitmap newBitmap = photo;
					try{
					if ((photo == null)||(str == null)||("".equals(str.trim())))
					{
						return null;
					}
					int photoheight = photo.getHeight();	
					// An immutable bitmap is copied first, because a Canvas needs a mutable one.
					if (!newBitmap.isMutable()){
					    newBitmap=copy(photo);
					}
					// 获取画布  
					Canvas canvas = new Canvas(newBitmap);  
					// 创建画笔  
					Paint photopaint = new Paint();  
					photopaint.setDither(true); // 获取更清晰的图像采样  
					photopaint.setFilterBitmap(true);// 过滤一些
					// 创建文字画笔  
					Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);  
					// Text size is one eighteenth of the height, e.g. 41 pixels on a 750 pixel
					// high photo.
					textpaint.setTextSize(photoheight/18);  
					textpaint.setTypeface(Typeface.DEFAULT_BOLD);  
					textpaint.setColor(Color.RED);	
					// 从坐标位置开始画入文字  
					canvas.drawText(str,(float)10,photoheight-10,textpaint);  
		  
					return newBitmap;
					}catch (Exception e){
						FileManager.addLog(getClass().getSimpleName() + " addWateMark "+ "  Exception=" +e.toString());
						e.printStackTrace();
						return newBitmap;
				}
				}
				
				/*
				* 通过内存映射的临时文件复制出一个可修改的bitmap
			    */                 
			    public Bitmap copy(Bitmap src){
			    	try{
			    				    	Bitmap bitmap=null;
			    	File f=new File(FileOperation.PATH+"temppic"+"/tmp.txt");
			    	if(f.exists()){f.delete();}
			    	f.getParentFile().mkdirs();
					RandomAccessFile raf=new RandomAccessFile(f,"rw");
					int w=src.getWidth();
					int h=src.getHeight();
					FileChannel fc=null;
						fc=raf.getChannel();
						MappedByteBuffer buf=fc.map(FileChannel.MapMode.READ_WRITE, 0, w*h*4);
						src.copyPixelsToBuffer(buf);
						src.recycle();//recycle the source
						bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						buf.position(0);
						bitmap.copyPixelsFromBuffer(buf);
						fc.close();
			    	
						raf.close();
						f.delete();
						return bitmap;
			    	}catch(Exception e){
						e.printStackTrace();
						return src;
					}

			    }

		/**
		 * 点击页卡，只能跳到前一页已完成的页卡
		 */
		@Override
		public boolean onTabClick(View view) {
			mPager.setDisableShuffle(true);
			TabPageIndicator.TabView tabView = (TabPageIndicator.TabView)view;
			int clickIndex = mIndicator.getTabIndex(tabView);
			if (mIndicator.getCurrentIndex() < clickIndex) {
				if((clickIndex-1)<0||!mIndicator.getTab(clickIndex-1).isFinish()){
					return false;
				}
			}
			return true;
		}
		/**
		 * Enables tab i when it or tab i minus 1 is finished, e.g. with only tab 0 finished, tab 1
		 * is enabled and tab 2 disabled; tab 0 is never changed.
		 */
		public void changeIndicatorColor(TabPageIndicator mIndicator) {
			for (int i = 1;i< mIndicator.getTabCount();i++){
            	if(mIndicator.getTab(i - 1).isFinish()||mIndicator.getTab(i).isFinish()){
            		mIndicator.getTab(i).getTextView().setEnabled(true);
            	}else{
            		mIndicator.getTab(i).getTextView().setEnabled(false);
            	}
            }
		}
}
