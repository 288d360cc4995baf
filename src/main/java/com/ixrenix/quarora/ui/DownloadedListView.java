/*
 * Lists finished downloads from the download manager's save directory, newest first, under a
 * header that shows the save path. initFiles fills the shared files array, and the inner adapter
 * reads that array on every getCount, getItem and getView call, so reloading it and then notifying
 * the adapter is how the list refreshes. The adapter is handed to DownloadManage so it can reach
 * the same refresh path. Each row offers an open button and a delete that asks for confirmation
 * first.
 */
package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoFileObjDALEx;
import com.ixrenix.quarora.util.DownloadManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;

public class DownloadedListView extends ListView {
	private File[] files=null;
	private DownloadedListAdapter adapter=null;
	private Context context=null;

	public DownloadedListView(Context context){
		super(context);
		this.context =context;
		// Files must be loaded before the adapter is attached, because the adapter reads the files
		// field directly as soon as the list asks for rows.
		initFiles();
		TextView title = new TextView(this.context);
		title.setText("保存路径:" + FileOperation.PATH + DownloadManage.get().getSaveDirPath());
		addHeaderView(title);
		adapter = new DownloadedListAdapter();
		this.setAdapter(adapter);
		DownloadManage.get().setDownloadedAdapter(adapter);
	}
	
	private void initFiles(){
		List<File> list=new ArrayList<File>();
		files=new FileOperation(
				DownloadManage.get().getSaveDirPath(),
				".tmp")
			.getDowloadFiles();
		// The helper's result may be null; that case becomes an empty array after the filter
		// instead of staying null.
		int count=files!=null?files.length:0;
		for (int i = 0; i < count; i++) {
			// Names ending in .tmp are dropped so that only finished downloads are shown.
			if (!files[i].getName().endsWith(".tmp")) {
				list.add(files[i]);
			}
		}
		files = list.toArray(new File[0]);
		Arrays.sort(files, new CompratorByLastModified());
	}
	
	static class CompratorByLastModified implements Comparator<File> {
      public int compare(File f1, File f2) {
          // The sign of the long difference is used instead of casting it to int, which could
          // overflow for large timestamp gaps; a positive diff means f1 is newer, so it sorts
          // first.
          long diff = f1.lastModified() - f2.lastModified();
          if (diff > 0)
              return -1;
          else if (diff == 0)
              return 0;
          else
              return 1;
      }
	}
	
	class ViewHolder{
		private TextView title=null;
		private Button deleteBt=null;
		private Button open=null;
		public TextView getTitle() {
			return title;
		}
		public void setTitle(TextView title) {
			this.title = title;
		}
		public Button getDeleteBt() {
			return deleteBt;
		}
		public void setDeleteBt(Button deleteBt) {
			this.deleteBt = deleteBt;
		}
		public Button getOpen() {
			return open;
		}
		public void setOpen(Button open) {
			this.open = open;
		}
		
	}
	
	public class DownloadedListAdapter extends BaseAdapter{
		
		/**
		 * Requires the view's context to be an Activity; any other Context throws a
		 * ClassCastException when the adapter is created.
		 */
		private LayoutInflater inflater=((Activity)context).getLayoutInflater();
		
		@Override
		public int getCount() {
			return files!=null?files.length:0;
		}

		@Override
		public Object getItem(int position) {
			return files!=null?files[position]:null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Recycled rows carry their ViewHolder in the tag, so child views are looked up only
			// when a row is first inflated.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.downloaded, parent,false);
				holder=new ViewHolder();
				holder.setTitle((TextView)convertView.findViewById(R.id.downloaded_title));
				holder.setDeleteBt((Button)convertView.findViewById(R.id.deleteFile));
				holder.setOpen((Button)convertView.findViewById(R.id.openFile));
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final File file=files[position];
			// Size is shown in kilobytes with one decimal: 1536 bytes gives 1.5 * 10 = 15, which
			// rounds to 15 and shows as 1.5k; 1000 bytes gives 9.77, which rounds to 10 and shows
			// as 1.0k.
			holder.getTitle().setText((file.getName())+"  ("+Math.round(file.length()/1024f*10)/10f+"k)");
			// Listeners are replaced on every bind so that a recycled row acts on the file it
			// shows now.
			holder.getDeleteBt().setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AlertDialog dlg=new AlertDialog.Builder(context).setTitle("提示").create();
					LinearLayout layout=new LinearLayout(context);
					layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
					layout.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
					TextView text=new TextView(context);
					text.getPaint().setFakeBoldText(true);
					text.setText("是否删除"+file.getName()+" ?");
					layout.addView(text);
					dlg.setView(layout);
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which){
			            	dialog.dismiss();
			            	Activity parent=(Activity)context;
			            	// On confirm, the activity result is set to OK, the file is deleted,
			            	// the list is reloaded from disk, and the favorite entry keyed by the
			            	// file name is cleared.
			            	if(parent!=null){
			            		parent.setResult(Activity.RESULT_OK);
			            	}
			            	file.delete();
			            	DownloadedListAdapter.this.updateList();
			            	InfoFileObjDALEx infoFileDALEx=new InfoFileObjDALEx();
			            	infoFileDALEx.unFavorite(file.getName());
			            }
			        });
					dlg.setButton2("取消", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which){
			            	dialog.dismiss();
			            }
			        });

					dlg.show();
				}
			});
			holder.getOpen().setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Existence is checked again at click time because the file may have been
					// removed after the row was drawn.
					if(file!=null&&file.exists()){
		        		DownloadManage.openFile(context, file);
		        	}
				}
			});
			return convertView;
		}
		
		/**
		 * Re-reads and re-sorts the directory, then tells the list to redraw from the new array.
		 */
		public void updateList(){
			initFiles();
			this.notifyDataSetChanged();
		}

	}
}
