/*
 * Shows a tree of PopupPresenter.Node items one depth at a time in a RecyclerView, filling each
 * row's text cells from the node's dictionary according to the cell attributes in baseAttributes.
 * Tapping a parent node opens its children through setContacts. Tapping a leaf either reports the
 * leaf's sendParam and rp to itemClickEvent in single-choice mode or toggles its selection in
 * multi-choice mode. A multi-choice toggle on a parent spreads to all its descendants, and the
 * number of selected leaves is kept in the static selectedSize and capped by maxCount. Subclasses
 * supply the row list and the initRadio and initAlpha hooks, and the error views and currentView
 * must be set before a parent row is tapped.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavel.filter.util.StringUtil;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.PstCellAttributes;
import com.ixrenix.quarora.widget.PstItemAttributes;
import com.ixrenix.quarora.widget.presenters.PersonSelectPresenter;
import com.ixrenix.quarora.widget.presenters.PopupPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.quarora.baseutils.xrecyclerview.XRecyclerView;

public abstract class PstBaseAdapter extends RecyclerView.Adapter<PstItemViewHolder> implements PopupPresenter.PstBaseEvent{

    protected PstItemAttributes baseAttributes;
    protected ItemClickEvent itemClickEvent;
    protected XRecyclerView currentView;
    protected LinearLayout errorLayout;
    protected TextView errorText;
    protected ImageView errorView;
    /**
     * Row list used by the base getItemCount and setContacts; subclasses that keep their own list
     * override both.
     */
    protected List<PopupPresenter.Node> curDepthNodes = new ArrayList<>();
    protected int pickMode;
    /**
     * Static, so the count is shared by every instance of every subclass, and setSelectedSize
     * changes it for all of them.
     */
    protected static int selectedSize;
    protected Context context;
    protected PopupPresenter.Node root;
    protected PopupPresenter.Node curNode;
    /**
     * A value of -1 means there is no limit; handleClick checks for it before comparing counts.
     */
    protected int maxCount;//设置最大选择人数
    protected EditText mSearchView;

    public PstBaseAdapter(int pickModel, Context context,int maxPersonCount) {
        this.pickMode = pickModel;
        this.context = context;
        this.maxCount = maxPersonCount;
    }

    public void setItemClickEvent(ItemClickEvent itemClickEvent) {
        this.itemClickEvent = itemClickEvent;
    }

    @Override
    public PstItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The checkbox is made visible only in multi-choice mode, so single-choice rows show only
        // the radio.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pst_template, parent, false);
        PstItemViewHolder holder = new PstItemViewHolder(view);
        if(pickMode == PersonSelectPresenter.MULTI_CHOICE){
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    /**
     * Joins the item name for every cell key, after removing "$" and "#", with a space after each
     * one, e.g. cells "$a#" and "$b#" give "<name of a> <name of b> ". Unlike the binding code,
     * keys without the markers are looked up too. A null or empty dic gives "".
     */
    protected String getVisibleDic(Entity.DictionaryObj[] dic, PstItemAttributes pstItemAttributes) {
        StringBuffer bf = new StringBuffer("");
        if (dic != null) {
            if (dic.length > 0) {
                for (int i = 0; i < pstItemAttributes.getCell().size(); i++) {
                    bf.append(getTmpValue(dic, ((PstCellAttributes) pstItemAttributes.getCell().get(i)).getValueKey().replace("$", "").replace("#", ""))).append(" ");
                }
            }
        }
        return bf.toString();
    }

    /**
     * Takes an extra node argument, so it does not override the adapter's own binding method;
     * subclasses call it from their override with the node for that position.
     */
    public void onBindViewHolder(final PstItemViewHolder holder, int position, final PopupPresenter.Node clickNode) {
        final Entity.DictionaryObj[] dic = clickNode.dic;
        // Parallel arrays indexed by cell position, passed as they are to the holder's styling
        // setters.
        String[] values = new String[baseAttributes.getCell().size()];
        String[] sizes = new String[baseAttributes.getCell().size()];
        String[] colors = new String[baseAttributes.getCell().size()];
        String[] bolds = new String[baseAttributes.getCell().size()];
        String[] visibilities = new String[baseAttributes.getCell().size()];
        for(int i = 0; i<baseAttributes.getCell().size();i++){
            PstCellAttributes tempCellAttrs = (PstCellAttributes) baseAttributes.getCell().get(i);
            sizes[i] = tempCellAttrs.getTextSize();
            colors[i] = tempCellAttrs.getTextColor();
            bolds[i] = tempCellAttrs.getTextBold();
            visibilities[i] = tempCellAttrs.getTextVisibility();
            values[i] = tempCellAttrs.getValueKey();
        }
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            String titleContent = "";
            // key wrapped in $ and #
            if (value != null && value.contains("$") && value.contains("#")) {
                String newKey = value.replace("$", "").replace("#", "");
                titleContent = getTmpValue(dic, newKey);
                value = titleContent;
            }
            // A key wrapped in the markers, such as "$code#", shows the looked-up item name, while
            // any other value such as "Dept" is shown literally. Only the local copy is replaced,
            // so initAlpha still receives the raw keys. The null check skips cells that the holder
            // has no view for.
            if(holder.getTextViewByPos(i) != null) {
                holder.getTextViewByPos(i).setText(value);
            }
        }

        holder.setTextSize(sizes,context);
        holder.setTextColor(colors);
        holder.setTextBold(bolds);
        holder.setTextVisibility(visibilities);
        initRadio(holder,dic,position);
        initAlpha(holder,values,position);

        // Holders are recycled, so the check state must be restored from the node on every bind.
        if (pickMode == PersonSelectPresenter.SINGLE_CHOICE)
            holder.radio.setChecked(clickNode.check);
        else
            holder.checkBox.setChecked(clickNode.check);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any search text is cleared before the click is acted on.
                if(null != mSearchView && !mSearchView.getText().toString().equals("")){
                    //clear search view text
                    mSearchView.setText("");
                }
                // A parent becomes curNode. With no children it shows the empty image and hides
                // the list; otherwise it shows the children and turns off pull-to-refresh.
                if (clickNode.isParent()) { //处理人员集合
                    curNode = clickNode;
                    if (clickNode.children.size() == 0) {
                        errorView.setImageResource(R.drawable.ic_empty);
                        errorLayout.setVisibility(View.VISIBLE);
                        currentView.setVisibility(View.GONE);
                    } else {
                        errorLayout.setVisibility(View.GONE);
                        currentView.setVisibility(View.VISIBLE);
                        setContacts(clickNode.children);
                        currentView.setPullRefreshEnabled(false);
                    }
                } else {    //这部分为子人员集合
                    if (pickMode == PersonSelectPresenter.SINGLE_CHOICE) {//单选发送数据
                        String sendResult = clickNode.sendParam;
                        String returnResult = clickNode.rp;
                        itemClickEvent.OnItemClick(sendResult, returnResult);
                    } else { //多选点击item时多选框取反
                        handleClick(holder,clickNode);
                    }
                }

            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The box is reset before handleClick sets its final state, so when a leaf is
                // rejected at the limit, which leaves the box untouched, it stays unchecked.
                holder.checkBox.setChecked(false);
                handleClick(holder,clickNode);
            }
        });
    }

    /**
     * Flips clickNode's check flag, keeps selectedSize in step with the leaves that actually
     * change, and enforces maxCount. A parent is all or nothing: either all its counted leaves
     * change or none do.
     */
    private void handleClick(PstItemViewHolder holder,PopupPresenter.Node clickNode){
        final boolean check = !clickNode.check;
        int tmpSelected = 0;
        if (clickNode.isParent()) {
            // A parent with no children is ignored and its state is not toggled.
            if (clickNode.children.size() == 0)return;
            // Iterative depth-first walk over every descendant of clickNode.
            Stack<PopupPresenter.Node> nodeStack = new Stack<>();
            List<PopupPresenter.Node> leafNodes = new ArrayList<>();//缓存需要切换状态的叶子节点
            List<PopupPresenter.Node> perCellNodes = new ArrayList<>();//缓存所有的父节点
            for (PopupPresenter.Node child : clickNode.children) {
                nodeStack.push(child);
                while (!nodeStack.isEmpty()) {
                    PopupPresenter.Node cacheNode = nodeStack.pop();
                    List<PopupPresenter.Node> cacheChildrenNodes = cacheNode.children;
                    if (cacheNode.isParent()) {
                        // Nested parents are collected so that their flags follow the new state;
                        // they do not add to the count.
                        perCellNodes.add(cacheNode);
                    }
                    if (cacheChildrenNodes.size() > 0) {
                        for (PopupPresenter.Node cn : cacheChildrenNodes) {
                            nodeStack.push(cn);
                        }
                    } else {
                        // Only leaves that will actually flip and have a non-blank rp are counted.
                        // For example, checking a parent with three leaves, one already checked
                        // and one with a blank rp, adds 1 to selectedSize.
                        if (check != cacheNode.check && StringUtil.isNotBlank(cacheNode.rp)) {//缓存需要切换状态的叶子节点
                            leafNodes.add(cacheNode);
                        }
                    }
                }
                nodeStack.clear();
            }

            if (check) {//处理选中
                if (maxCount == -1) {
                    clickNode.check = true;
                    holder.checkBox.setChecked(clickNode.check);
                    selectedSize += leafNodes.size();
                    for (PopupPresenter.Node leaf : leafNodes) {//子集选中
                        leaf.check = true;
                    }
                    for (PopupPresenter.Node leaf : perCellNodes) {//子集选中
                        leaf.check = true;
                    }
                } else {//处理最大选择数量发送变化
                    // The whole group must fit. With selectedSize 8, maxCount 10 and 3 leaves, 11
                    // > 10, so nothing is checked and the message is shown.
                    tmpSelected = selectedSize + leafNodes.size();
                    if (tmpSelected <= maxCount) {
                        clickNode.check = true;
                        holder.checkBox.setChecked(clickNode.check);
                        selectedSize += leafNodes.size();
                        for (PopupPresenter.Node leaf : leafNodes) {//子集选中
                            leaf.check = true;
                        }
                        for (PopupPresenter.Node leaf : perCellNodes) {//子集选中
                            leaf.check = true;
                        }
                    } else {
                        // The limit message is formatted with maxCount as its argument.
                        itemClickEvent.showSnackMsg(String.format(context.getResources().getString(R.string.person_select_max_number), String.valueOf(maxCount)));
                        holder.checkBox.setChecked(false);
                    }
                }
            } else {//处理取消选中
                // Unchecking has no limit check; it subtracts the flipping leaves and clears the
                // flag on every nested parent.
                clickNode.check = false;
                holder.checkBox.setChecked(clickNode.check);
                selectedSize -= leafNodes.size();
                for (PopupPresenter.Node leaf : leafNodes) {//子集取消选中
                    leaf.check = false;
                }
                for (PopupPresenter.Node leaf : perCellNodes) {//子集取消选中
                    leaf.check = false;
                }
            }

        } else {//叶子节点
            if (check) {
                if (maxCount == -1) {
                    clickNode.check = true;
                    holder.checkBox.setChecked(clickNode.check);
                    selectedSize++;
                } else if (selectedSize < maxCount) {
                    clickNode.check = true;
                    holder.checkBox.setChecked(clickNode.check);
                    selectedSize++;
                } else {
                    itemClickEvent.showSnackMsg(String.format(context.getResources().getString(R.string.person_select_max_number), String.valueOf(maxCount)));
                }
            } else {
                clickNode.check = false;
                holder.checkBox.setChecked(clickNode.check);
                // Unchecking a leaf always decrements the count, even when its rp is blank.
                selectedSize--;
            }
        }
    }

    /**
     * Linear scan that returns the Itemname of the first entry whose Itemcode equals newKey. It
     * returns the placeholder "row has no item" for a null array or when no entry matches.
     */
    protected String getTmpValue(Entity.DictionaryObj[] obj, String newKey) {
        String itemName = "row has no item";
        if (obj == null) return itemName;
        for (Entity.DictionaryObj dic : obj) {
            if (dic.Itemcode.equals(newKey)) {
                itemName = dic.Itemname;
                break;
            }
        }
        return itemName;
    }

    /**
     * per-row UI hooks implemented by subclasses
     */
    protected abstract void initAlpha(PstItemViewHolder holder, String[] values, int position);

    /**
     * Hook called on every bind after the text styling, for setting up the row's radio.
     */
    protected abstract void initRadio(PstItemViewHolder holder, Entity.DictionaryObj[] dic, int position);

    public int getItemCount() {
        return curDepthNodes.size();
    }

    /**
     * update nodes list
     *
     * @param curDepthNodes
     */
    public void setContacts(List<PopupPresenter.Node> curDepthNodes) {
        // Copies the given nodes into the adapter's own list, then redraws all rows.
        this.curDepthNodes.clear();
        this.curDepthNodes.addAll(curDepthNodes);
        notifyDataSetChanged();
    }

    /**
     * Callbacks to the host: OnItemClick receives a single-choice leaf's sendParam and rp, and
     * showSnackMsg receives the limit message.
     */
    public interface ItemClickEvent {
        void OnItemClick(String sendResult, String returnResult);

        void showSnackMsg(String nums);
    }

    public void setSelectedSize(int selectedSize) {
        PstBaseAdapter.selectedSize = selectedSize;
    }

    /**
     * Also resets curNode to the root, so navigation restarts from the top.
     */
    public void setRoot(PopupPresenter.Node root) {
        this.root = root;
        curNode = root;
    }
}
