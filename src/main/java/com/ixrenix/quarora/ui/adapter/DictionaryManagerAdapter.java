/*
 * Shows a RecyclerView list of names, each row offering to switch to that name. A tap opens a
 * confirmation dialog. Confirming refreshes the list, calls WorkflowManager.switchDirectory with
 * the name, then calls exitInsideAdapterCall on the hosting DictionaryManagerActivity; declining
 * only closes the dialog. The constructor's context must be that activity, because the confirm
 * path casts it.
 */
package com.ixrenix.quarora.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.DictionaryManagerActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换角色
 */

public class DictionaryManagerAdapter extends RecyclerView.Adapter<DictionaryManagerAdapter.DictionaryObjViewHolder>{

    /**
     * The initial empty list is replaced by the constructor argument, which is kept by reference.
     */
    List<String> dictionaryData = new ArrayList<>();
    Context context;

    public DictionaryManagerAdapter(List<String> dictionaryData, Context context){
        this.dictionaryData = dictionaryData;
        this.context = context;
    }

    @Override
    public DictionaryObjViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached to it; RecyclerView attaches it.
        return new DictionaryObjViewHolder(LayoutInflater.from(this.context).inflate(R.layout.dictionary_obj_item,parent,false));
    }

    @Override
    public void onBindViewHolder(DictionaryObjViewHolder holder, int position) {
        holder.textView.setText("切换到 " + dictionaryData.get(position));

        // The name is held in a final local so the dialog acts on the name bound at this bind.
        final String itemName = dictionaryData.get(position);
        holder.dictionaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notifyText = "确定要切换到 "+itemName+" 角色吗?";
                new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.base_sf_system_info_title))
                        .setMessage(notifyText)
                        .setPositiveButton(QuaroraApplication.getInstance().getResources().getString(R.string.base_sf_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                // The list is refreshed before the switch, and both happen before
                                // the activity is told to exit.
                                notifyDataSetChanged();
                                WorkflowManager.getInstance().switchDirectory(itemName);
                                ((DictionaryManagerActivity)context).exitInsideAdapterCall();
                            }
                        }).setNegativeButton(QuaroraApplication.getInstance().getResources().getString(R.string.base_sf_no), new DialogInterface.OnClickListener() {

                    // Declining needs no work, since the dialog closes by itself after a button
                    // press.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor.
        return dictionaryData.size();
    }

    public static class DictionaryObjViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        RelativeLayout dictionaryLayout;

        public DictionaryObjViewHolder(View itemView) {
            super(itemView);

            textView = (TextView)itemView.findViewById(R.id.dictionary_title);
            dictionaryLayout = (RelativeLayout)itemView.findViewById(R.id.dictionary_layout);
        }
    }
}
