/*
 * Shows the offline data files in a RecyclerView, with each row giving the file name, its server
 * date and a download-state indicator. onBindViewHolder reads each EnterpriseDataFileObj's parse
 * flag and chooses one of the holder's four visibility states. It also picks a status string from
 * R.array.download_status and, while downloading, shows the progress. The adapter keeps the
 * caller's list rather than a copy, so changes to it appear once the caller notifies the adapter.
 * A row tap takes the bound object from the view tag and passes it to the ItemClickListener only
 * when its file id is "-1".
 */
package com.ixrenix.quarora.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.widget.views.CircleDownLoadFailView;
import com.ixrenix.quarora.widget.views.CircleDownLoadView;
import com.ixrenix.quarora.widget.views.CircleNoDownLoadView;

import java.util.List;

public class OffLineFileAdapter extends RecyclerView.Adapter<OffLineFileAdapter.OffLineViewHolder> {

    /**
     * The caller's list, indexed directly by adapter position; getItemCount reads its size on
     * every call.
     */
    List<EnterpriseDataFileObj> list;
    Context context;
    /**
     * Set through setItemClickListener and called from every row's click handler.
     */
    public ItemClickListener mItemClickListener;

    public OffLineFileAdapter(Context context, List<EnterpriseDataFileObj> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public OffLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false keeps the XML layout params from the parent, and
        // leaves it to RecyclerView to add the view itself.
        return new OffLineViewHolder(LayoutInflater.from(context).inflate(R.layout.off_line_data_item, parent, false));
    }


    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does not repeat
     * findViewById.
     */
    public static class OffLineViewHolder extends RecyclerView.ViewHolder {

        public OffLineViewHolder(View itemView) {
            super(itemView);
            dataName = (TextView) itemView.findViewById(R.id.data_name);
            dataDate = (TextView) itemView.findViewById(R.id.data_update_date);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.download_progress);
            progressMark = (TextView) itemView.findViewById(R.id.progress_mark);
            downloadedMark = (CircleDownLoadView) itemView.findViewById(R.id.circleDownLoadView);
            downloadFailedMark = (CircleDownLoadFailView) itemView.findViewById(R.id.download_failed);
            noDownloadMark = (CircleNoDownLoadView) itemView.findViewById(R.id.circleNoDownLoadView);
            statusText = (TextView) itemView.findViewById(R.id.status_text);
        }

        TextView dataName;
        TextView dataDate;
        RelativeLayout progressLayout;
        ProgressBar downloadProgress;
        TextView progressMark;
        CircleDownLoadView downloadedMark;
        CircleDownLoadFailView downloadFailedMark;
        CircleNoDownLoadView noDownloadMark;
        TextView statusText;

        /**
         * Each of the four state methods sets all four indicator views and leaves exactly one
         * visible, so a recycled holder keeps none of its previous state; only setDownloading
         * shows the progress layout.
         */
        public void setPreDownload() {
            progressLayout.setVisibility(View.GONE);
            downloadedMark.setVisibility(View.GONE);
            downloadFailedMark.setVisibility(View.GONE);
            noDownloadMark.setVisibility(View.VISIBLE);
        }

        public void setDownloading() {
            progressLayout.setVisibility(View.VISIBLE);
            downloadedMark.setVisibility(View.GONE);
            downloadFailedMark.setVisibility(View.GONE);
            noDownloadMark.setVisibility(View.GONE);
        }

        public void setFinish() {
            progressLayout.setVisibility(View.GONE);
            downloadedMark.setVisibility(View.VISIBLE);
            downloadFailedMark.setVisibility(View.GONE);
            noDownloadMark.setVisibility(View.GONE);
        }

        public void setFailed() {
            progressLayout.setVisibility(View.GONE);
            downloadedMark.setVisibility(View.GONE);
            downloadFailedMark.setVisibility(View.VISIBLE);
            noDownloadMark.setVisibility(View.GONE);
        }
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(OffLineViewHolder holder, int position) {
        holder.dataName.setText(list.get(position).getFileName());
        holder.dataDate.setText(list.get(position).getServerfiledate());
        // The click handler reads the object from the tag at click time, so it acts on whatever
        // item the view is bound to when tapped.
        holder.itemView.setTag(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to VdsAgent before the handler's own work.
                VdsAgent.onClick(this, v);
                EnterpriseDataFileObj obj = (EnterpriseDataFileObj) v.getTag();
                // Rows whose file id is anything other than the string "-1" do nothing on tap.
                if (obj.getFileid().equals("-1")) {
                    mItemClickListener.itemClick(obj);
                }
            }
        });
        // The flag is compared as a string (String switch uses equals). Flags "1" and "2" are
        // drawn identically: with progress 42, the bar is set to 42 and the mark reads "42%".
        switch (list.get(position).getPraseFlag()) {
            case "0":
                holder.setPreDownload();
                // The status array is read on each bind; the index maps "0" to 0, "1" and "2" to
                // 1, "3" to 2, "4" to 3 and "5" to 4.
                holder.statusText.setText(context.getResources().getTextArray(R.array.download_status)[0]);
                break;
            case "1":
                holder.setDownloading();
                holder.statusText.setText(context.getResources().getTextArray(R.array.download_status)[1]);
                holder.downloadProgress.setProgress(list.get(position).getProgress());
                holder.progressMark.setText(list.get(position).getProgress() + "%");
                break;
            case "2":
                holder.setDownloading();
                holder.statusText.setText(context.getResources().getTextArray(R.array.download_status)[1]);
                holder.downloadProgress.setProgress(list.get(position).getProgress());
                holder.progressMark.setText(list.get(position).getProgress() + "%");
                break;
            case "3":
                holder.setFinish();
                holder.statusText.setText(context.getResources().getTextArray(R.array.download_status)[2]);
                break;
            case "4":
                holder.setFinish();
                holder.statusText.setText(context.getResources().getTextArray(R.array.download_status)[3]);
                break;
            case "5":
                holder.setFailed();
                holder.statusText.setText(context.getResources().getTextArray(R.array.download_status)[4]);

                break;
            // An unrecognised flag gets the not-downloaded marks, but the status text at index 3,
            // the same text as flag "4".
            default:
                holder.setPreDownload();
                holder.statusText.setText(context.getResources().getTextArray(R.array.download_status)[3]);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the tapped file object.
     */
    public interface ItemClickListener {
        void itemClick(EnterpriseDataFileObj selectFileObj);
    }
}
