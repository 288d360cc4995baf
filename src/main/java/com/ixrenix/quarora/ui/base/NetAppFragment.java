/*
 * Shows a grid of downloadable items and routes a tap on an item to a download dialog or to
 * DownloadTabActivty. Each NetApp is both the data for one cell and the holder of its own inflated
 * cell view, and AppBaseAdapter hands those views to the grid. Icons load on a cached thread pool
 * into a soft-reference cache, and a main-thread Handler then sets each image. The tap handler
 * first checks storage, then branches on the item's downloadCode: 200 offers to open or
 * re-download, 207 asks before queueing, and 204/206/202/201 or a paused item go straight to the
 * download tab with request code 300.
 */
package com.ixrenix.quarora.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.DownloadTabActivty;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixrenix.software.easyinfo.dc.FileOperation;

public class NetAppFragment extends Fragment implements OnItemClickListener
{
	private GridView mGridView = null;
	private AppBaseAdapter madapter = null;
	private TextView mEmptyView = null;
	private List<NetApp> applist = null;

	/**
	 * Keyed by icon URL. Soft references let the collector drop drawables under memory pressure,
	 * so every lookup checks both the entry and get() for null.
	 */
	private Map<String, SoftReference<Drawable>> imgCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * Grows threads on demand; getView submits one ImgRunnable per cache miss.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that builds
	 * the fragment. Messages carry {iconUrl, imageView}. The drawable is read from the cache again
	 * here rather than carried in the message, so if its soft reference was cleared meanwhile, the
	 * placeholder stays.
	 */
	private Handler handler = new Handler()
	{
        @Override  
        public void handleMessage(Message msg)
        {
        	super.handleMessage(msg);
       	 	if(msg.obj != null)
       	 	{
	            Object[] objs = (Object[])msg.obj;
	            SoftReference<Drawable> softDrawable = imgCache.get(objs[0]);
	            if(softDrawable != null && softDrawable.get() != null)
	            {
	            	((ImageView)objs[1]).setImageDrawable(softDrawable.get());
	            }
       	 	}
        }  
	};
	public NetAppFragment()
    {
	
    }
	
	/**
	 * The list is assigned directly rather than through an arguments Bundle. initAdapter gives
	 * madapter a value, so notifyDataSetChanged works even before onCreateView runs.
	 */
	public static NetAppFragment newInstance(List<NetApp> applist) 
    {
		NetAppFragment fragment = new NetAppFragment();
		fragment.applist = applist;
		fragment.initAdapter();
         return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState) 
    { 
    
    	ViewGroup view=(ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.app_main, null);
    	
    	mGridView = (GridView)view.findViewById(R.id.gridview);
    	// Replaces the adapter built in initAdapter with one bound to the current applist.
    	madapter = new AppBaseAdapter(applist);
    	
    	// The grid shows this plain white view whenever the adapter count is 0, for example when
    	// applist is null.
    	mEmptyView = new TextView(getActivity());
    	mEmptyView.setBackgroundColor(Color.WHITE);
    	mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    
    	mGridView.setEmptyView(mEmptyView);
    	mGridView.setAdapter(madapter);
  
    	mGridView.setOnItemClickListener(new OnItemClickListener()
    	{

						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							final NetApp appitem = madapter.getItem(position);
							// url defaults to "", so only an explicitly nulled url is skipped; an
							// empty url still passes.
							if(appitem.url != null)
							{
							final Activity context = NetAppFragment.this.getActivity();
								// A null root name is taken as no storage. The dialog has only a
								// dismiss button and nothing is queued.
								if(FileOperation.getRootName() == null)
								{
									AlertDialog dlg = new AlertDialog.Builder(context)
											.setTitle("提示").create();
									LinearLayout layout = new LinearLayout(context);
									layout.setLayoutParams(new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
									layout.setGravity(Gravity.CENTER);
									TextView text = new TextView(context);
									text.getPaint().setFakeBoldText(true);//设置粗体
									text.setText("请插入存储卡!");
									layout.addView(text);
									dlg.setView(layout);
									dlg.setButton("确定",
											new DialogInterface.OnClickListener() {
	
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									
									dlg.show();
								}
								else
								{
									// 200 is what checkState sets when the downloaded file already
									// exists.
									if(200 == appitem.downloadCode)
									{
										AlertDialog dlg = new AlertDialog.Builder(context)
											.setTitle("提示").create();
										LinearLayout layout = new LinearLayout(context);
										layout.setLayoutParams(new LinearLayout.LayoutParams(
												LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
										layout.setGravity(Gravity.CENTER);
										TextView text = new TextView(context);
										text.getPaint().setFakeBoldText(true);//设置粗体
										text.setText("已存在名为" + appitem.name + "的文件");
										layout.addView(text);
										dlg.setView(layout);
										dlg.setButton("查看",
												new DialogInterface.OnClickListener() {
		
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														// If the file has disappeared since the label was
														// set, the item is queued again and the download tab
														// is opened instead.
														FileOperation fo = new FileOperation(DownloadManage.get().getSaveDirPath(), ".tmp");
														File f = fo.getDownloadFile(appitem.getFileName());
														if(f != null && f.exists())
														{
															DownloadManage.openFile(context,f);
														}
														else
														{
															DownloadManage.get().addTask(appitem);
															Intent it = new Intent(context, DownloadTabActivty.class);
															context.startActivityForResult(it, 300);
														}
													}
												});
										
										dlg.setButton2("重新下载",
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													// Sets the label to the 206 state before the task is
													// queued, so the cell updates at once.
													appitem.setBtText(206);
													FileOperation fo = new FileOperation(DownloadManage.get().getSaveDirPath(), ".tmp");
													File f = fo.getDownloadFile(appitem.getFileName());
													if(f != null && f.exists())
													{
														// Removes the old file so the new download does not
														// find it in place.
														f.delete();
													}
													DownloadManage.get().addTask(appitem);
													Intent it = new Intent(context, DownloadTabActivty.class);
													context.startActivityForResult(it, 300);
												}
											});
										dlg.show();
									}
									else if(207 == appitem.downloadCode)
									{
										AlertDialog dlg = new AlertDialog.Builder(context)
												.setTitle("提示").create();
											LinearLayout layout = new LinearLayout(context);
											layout.setLayoutParams(new LinearLayout.LayoutParams(
			
											LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
											layout.setGravity(Gravity.CENTER);
											TextView text = new TextView(context);
											text.getPaint().setFakeBoldText(true);//设置粗体
											text.setText("是否确定下载该文件？");
											layout.addView(text);
											dlg.setView(layout);
											dlg.setButton("是",
										
											new DialogInterface.OnClickListener() {
			
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												String fileName = appitem.getFileName();
												FileOperation fo = new FileOperation(DownloadManage.get().getSaveDirPath(), ".tmp");
												// The return value is ignored; the loop below looks
												// for a queued task with the same URL, and a task is
												// added only when none is found.
												fo.getDownloadFile(fileName + ".tmp");
												// Prevents queueing a second task for a URL that is
												// already in the download list.
												boolean queued = false;
												
												List<DownloadTask> list = DownloadManage.get().getDownloadList();
												if(list != null) 
												{
													int l = list.size();	
													for(int i = 0; i < l;i++)
													{
														DownloadTask dt = list.get(i);
														if(dt.getDownloadUrl().equals(appitem.url))
														{
															queued = true;
															break;
														}
													}
												}
												if(!queued)
												{
													DownloadManage.get().addTask(appitem);
												}
												Intent it = new Intent(context, DownloadTabActivty.class);
												context.startActivityForResult(it, 300);
											}
										});
												
										dlg.setButton2("否",
												new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										dlg.show();
									}
									else if(204 == appitem.downloadCode || 206 == appitem.downloadCode
											|| appitem.pause || 202 == appitem.downloadCode || 201 == appitem.downloadCode)
									{
										Intent it = new Intent(context, DownloadTabActivty.class);
										context.startActivityForResult(it, 300);
									}
								}
							}
						}
					});
    	return view;
    }


    	public void initAdapter()
    {
    	madapter = new AppBaseAdapter(applist);
    	}

	

	/**
	 * If madapter is null, applist is left unchanged as well.
	 */
	public void  notifyDataSetChanged(List<NetApp> al)
	{
		
		if(null != madapter)
		{
			applist = al;
			madapter.setPackageInfos(applist);
		}
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState)
    {    
        super.onSaveInstanceState(outState);         
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
	}
    
    /**
     * Each instance inflates its own cell in the constructor, and the adapter returns that view
     * for the item's position, so one view belongs to one item.
     */
    public static class NetApp 
    {
    	public ImageView mfileIcon;
    	public TextView mfileName;
    	public TextView mState;
    	public String name = "";
    	public String icon = "";
    	public String url = "";
    	public boolean pause = false;
    	public String id = "";
    	private View view = null;
    	/**
    	 * Starts at 207, which the tap handler treats as not yet downloaded. setBtText overwrites
    	 * it.
    	 */
    	private int downloadCode = 207;
    	public NetApp(Context c)
    	{
    		
    		view = LayoutInflater.from(c).inflate(R.layout.app_item_gridview, null);
    		mfileIcon = (ImageView)view.findViewById(R.id.gridview_fileicon);
    		mfileName = (TextView)view.findViewById(R.id.gridview_filename);
    		mState = (TextView)view.findViewById(R.id.gridview_state);
    	}
    	
    	public String getFileName()
    	{
    		String filename = null;
			if(url != null)
			{
				int i = url.lastIndexOf('/');
				if(i > 0 && i < url.length() - 1)
				{
					filename = url.substring(i + 1);
				}
			}

			return filename;
    	}
    	
    	public View getView()
    	{
    		return view;
    	}
    	
    	public void setAppName(String appName)
    	{
    		name = appName;
    		mfileName.setText(name);
    	}
    	
    	/**
    	 * The steps run in order. The label is first reset to not-downloaded, then set to 200 if
    	 * the file exists, and then overridden by a task with the same file name. Running -1 sets
    	 * the paused text without touching downloadCode. Running 205 shows the task's response
    	 * code, and any other running value is shown directly. The matching task is also given
    	 * this item through setNetAppView.
    	 */
    	public void checkState()
    	{
    		mState.setText("未下载");
			String fileName = getFileName();
			FileOperation fo = new FileOperation(DownloadManage.get().getSaveDirPath(), ".tmp");
			File f = fo.getDownloadFile(fileName);
			if(f != null && f.exists())
			{
				setBtText(200);
			}
			
			List<DownloadTask> list = DownloadManage.get().getDownloadList();
			if(list != null) 
			{
				int l = list.size();
				if(l > 0)
				{
					for(int i = 0;i < l;i++)
					{
						DownloadTask dt = list.get(i);
						// fileName may be null (see getFileName); such an item matches no task.
						if(fileName != null && fileName.equals(dt.getFileName()))
						{
							if(-1 == dt.getRunning())
							{
								mState.setText("暂停");
							}
							else if(205 == dt.getRunning())
							{
								setBtText(dt.getResponseCode());
							}
							else
							{
								setBtText(dt.getRunning());
							}
							
							dt.setNetAppView(this);
							break;
						}
					}
				}
			}
    	}
    	
    	/**
    	 * Stores the code that the tap handler branches on, then picks the label. Every code not
    	 * listed, 207 included, gets the not-downloaded text.
    	 */
    	public void setBtText(int downloadCode)
    	{
    		this.downloadCode = downloadCode;
    		if(206 == downloadCode) //下载中
    		{
    			mState.setText("下载中...");
    		}
    		else if(204 == downloadCode) //等待
    		{
    			mState.setText("等待");
    		}
    		else if(202 == downloadCode) //下载暂停
    		{
    			mState.setText("暂停");
    		}
    		else if(200 == downloadCode) //已下载
    		{
    			mState.setText("已下载");
    		}
    		else if(201 == downloadCode) //下载失败
    		{
    			mState.setText("失败");
    		}
    		else //未下载
    		{
    			mState.setText("未下载");
    		}
    	}
    }
    
  /**
   * A non-static inner class, so it can reach the fragment's imgCache and executorService.
   */
  class AppBaseAdapter extends BaseAdapter 
   {
    	
	  private List<NetApp> packageInfos = null;
	  
	  public AppBaseAdapter(List<NetApp> packageInfos) 
      {
	      this.packageInfos = packageInfos;
	  }
	  @Override
	  public int getCount()
	  {
		  int msize = 0;
		  if(packageInfos != null)
		   msize = packageInfos.size();
		  return msize;
	  }
	  
	  @Override
	  public NetApp getItem(int position) 
      {
		  // Returns null for positions outside 0..count-1.
		  return (position >= 0 && position < getCount())?packageInfos.get(position):null;
	  }
	      
	  @Override
	  public long getItemId(int position)
      {
	      return position ;
	  }
	  
	    @Override
      public void notifyDataSetChanged() 
      {
    	  super.notifyDataSetChanged();
	  }
      
      /**
       * Replaces the list reference and notifies observers, so the grid re-queries getCount and
       * getView.
       */
      public void setPackageInfos(List<NetApp> packageInfos) 
      {
	      this.packageInfos = packageInfos;
	      super.notifyDataSetChanged();
      }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// convertView is ignored; the item's own prebuilt view is returned every time.
		NetApp pInfo = getItem(position);
		SoftReference<Drawable> softDrawable = imgCache.get(pInfo.icon);
		if(softDrawable != null && softDrawable.get() != null)
		{
			pInfo.mfileIcon.setImageDrawable(softDrawable.get());
		}
		else
		{
			// The placeholder is shown first. A new load is then submitted on every miss, so
			// repeated getView calls for an uncached icon can each start one.
			pInfo.mfileIcon.setImageResource(R.drawable.icon_file);
			ImgRunnable imageRunnable = new ImgRunnable(pInfo.mfileIcon, pInfo.icon);
			executorService.execute(imageRunnable);  
		}
		
		return pInfo.getView();
	}
   }
  
	/**
	 * Runs on a pool thread. It touches the view only through a message to the handler.
	 */
	class ImgRunnable implements Runnable
	{  
	    private ImageView imageView = null;  
	    private String imageUrl = null;  
	    
	    public ImgRunnable(ImageView imageView, String imageUrl)
	    {  
	        this.imageUrl = imageUrl;  
	        this.imageView = imageView;  
	    }  
	    
	    public void run()
	    {  
	        if(imageUrl != null && imageView != null)
	        {
	            SoftReference<Drawable> softDrawable = imgCache.get(imageUrl);  
	            // Another task may have filled the cache since this one was queued; then the
	            // handler is only notified.
	            if(softDrawable != null && softDrawable.get() != null) // cache命中  
	            {  
	                Message msg = Message.obtain(handler, 0, new Object[]{imageUrl, imageView});
	                msg.sendToTarget();  
	                return;  
	            }
	            
	            InputStream is = null;
	            try
	            {  
	                URL url = new URL(imageUrl);  
	                is = url.openStream();  
	                // Drawable.createFromStream returns null when decoding fails. The cached
	                // reference then holds null, and the handler's check leaves the placeholder.
	                SoftReference<Drawable> sd = new SoftReference<Drawable>(Drawable.createFromStream(is, "src"));
	                // The map is synchronized, as it is written from pool threads and read on
	                // the main thread.
	                imgCache.put(imageUrl, sd);
	                Message msg = Message.obtain(handler, 0, new Object[]{imageUrl, imageView});
	                msg.sendToTarget();  
	            }
	            catch (Exception e) 
	            {}
	            finally
	            {  
	                // Closes the stream on success and on failure alike.
	                if(is != null)
	                try
	                {
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
	            }  
	        }  
	    }  
	}
}
