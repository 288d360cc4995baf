/*
 * Flat contact list adapter that keeps the unfiltered nodes in originContacts and the shown rows
 * in contacts. Rows are grouped with every non-"#" alpha first and the "#" nodes after them, each
 * group ordered by its own PopupPresenter comparator. pinyinPositionMap records the first row
 * index of each alpha. A search filters originContacts by substring over the visible cell text,
 * then re-sorts, reports the count and rebuilds the map.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.View;

import com.meldavel.filter.util.StringUtil;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.widget.PstItemAttributes;
import com.ixrenix.quarora.widget.presenters.PopupPresenter;
import com.ixrenix.quarora.widget.views.PersonSelectPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PstContactAdapter extends PstBaseAdapter {

    private List<PopupPresenter.Node> contacts = new ArrayList<>();
    private List<PopupPresenter.Node> originContacts = new ArrayList<>(); //保存原始数据
    /**
     * Public map from alpha to the first position of its group, rebuilt from scratch by
     * reFreshList.
     */
    public Map<String, Integer> pinyinPositionMap = new HashMap<>();

    public PstContactAdapter(PstItemAttributes attributes,int pickModel, Context context,int maxPersonCount) {
        super(pickModel, context,maxPersonCount);
        baseAttributes = attributes;
    }

    @Override
    public void onBindViewHolder(PstItemViewHolder holder, int position) {
        PopupPresenter.Node clickNode = contacts.get(position);
        holder.checkBox.setClickable(false);
        super.onBindViewHolder(holder,position,clickNode);
    }

    @Override
    protected void initRadio(PstItemViewHolder holder, Entity.DictionaryObj[] obj, int position) {

    }

    @Override
    protected void initAlpha(PstItemViewHolder holder, String[] values, int position) {
        // A header is shown on the first row of each alpha run, e.g. alphas A, A, B give headers
        // at rows 0 and 2; this relies on sortNodes keeping equal letters together.
        String currentStr = contacts.get(position).alpha;
        String previewStr = (position - 1) >= 0 ? contacts.get(position - 1).alpha : "";
        if (!previewStr.equals(currentStr)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void setContacts(List<PopupPresenter.Node> curDepthNodes) {
        // contacts becomes the same list object as originContacts, so sortNodes reorders
        // originContacts in place; the base curDepthNodes is left unused.
        originContacts.clear();
        originContacts.addAll(curDepthNodes);
        contacts = originContacts;
        sortNodes();
        reFreshList();
    }

    @Override
    public void onBack(PersonSelectPopupWindow popupWindow) {
        popupWindow.doDismiss();
    }

    @Override
    public void onSearch(String newText) {
        // Each query starts from the full originContacts, not the current results, so narrowing or
        // widening a query both work, and a blank query shows the full list again.
        List<PopupPresenter.Node> curChildren = originContacts;
        List<PopupPresenter.Node> resultChildren = new ArrayList<>();

        if (StringUtil.isNotBlank(newText)) {//如果搜索框的数据不为空，将数据与item数据匹配,反之获取item的点击事件所在的子集
            for (PopupPresenter.Node child : curChildren) {
                String cellContent = getVisibleDic(child.dic, baseAttributes);

                // Case-sensitive match over the space-joined cell text, so a query such as "x y"
                // can span two adjacent cells.
                if (cellContent.contains(newText)) {
                    resultChildren.add(child);
                }
            }
            contacts = resultChildren;

        } else {
            contacts = curChildren;
        }
        // Sorting is skipped for an empty result. The match count message needs context to be a
        // BasicSherlockActivity, or the cast throws.
        if(contacts.size() > 0){
            sortNodes();
        }

        ((BasicSherlockActivity) context).showSnackMsg(context.getResources().getString(R.string.total_loaded) + contacts.size() + context.getResources().getString(R.string.record));
        reFreshList();

    }
    /**
     * 刷新列表
     */
    private void reFreshList() {
        // A letter is stored only where it differs from the previous row, so each value is the
        // first row of its run, e.g. alphas A, A, B, # give A→0, B→2, #→3.
        pinyinPositionMap.clear();
        for (int position = 0; position < contacts.size(); position++) {
            PopupPresenter.Node node = contacts.get(position);
            String currentLetter = node.alpha;
            String prevLetter = position - 1 >= 0 ? contacts.get(position - 1).alpha : "";
            if (!prevLetter.equals(currentLetter)) {
                pinyinPositionMap.put(currentLetter, position);
            }
        }
        notifyDataSetChanged();
    }


    private void sortNodes() {
        // Lists of zero or one node are left as they are.
        if(contacts.size() > 1) {
            // Both groups are built into new lists before contacts is cleared; clearing first
            // would lose every node.
            List<PopupPresenter.Node> azNodes = sortAZNodes(contacts);
            List<PopupPresenter.Node> specialSymbolsNodes = sortSpecialSymbols(contacts);
            if (azNodes.size() > 0 || specialSymbolsNodes.size() > 0) {
                contacts.clear();
                contacts.addAll(azNodes);
                contacts.addAll(specialSymbolsNodes);
            }
        }
    }

    /**
     * 对26字母进行排序
     */
    private List<PopupPresenter.Node> sortAZNodes(List<PopupPresenter.Node> nodeList) {
        List<PopupPresenter.Node> tmpLists = new ArrayList<>();

        for(PopupPresenter.Node node : nodeList){
            // Every node whose alpha is not exactly "#" goes into this group.
            if(!node.alpha.equals("#")){
                tmpLists.add(node);
            }
        }
        //对list进行排序,根据每个节点的alpha值(string为首字母“A-Z”)
        if(tmpLists.size() > 1) {
            PopupPresenter.ComparatorNode comparatorNode = new PopupPresenter.ComparatorNode();
            Collections.sort(tmpLists, comparatorNode);
        }
        return tmpLists;
    }

    /**
     * 对包含特殊符号进行排序。
     */
    private List<PopupPresenter.Node> sortSpecialSymbols(List<PopupPresenter.Node> nodeList) {
        List<PopupPresenter.Node> tmpLists = new ArrayList<>();

        for(PopupPresenter.Node node : nodeList){
            // Only nodes whose alpha is exactly "#" are collected here and ordered with
            // ComparatorAscii.
            if(node.alpha.equals("#")){
                tmpLists.add(node);
            }
        }
        //对list进行排序,根据每个节点的alpha值(string为#)，根据Ascii进行排序除#外
        if(tmpLists.size() > 1){
            PopupPresenter.ComparatorAscii comparator = new PopupPresenter.ComparatorAscii();
            Collections.sort(tmpLists, comparator);
        }
        return tmpLists;
    }
}
