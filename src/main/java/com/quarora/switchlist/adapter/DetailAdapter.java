/*
 * Shows one row per order-line map in a RecyclerView, each row built from cells that
 * ItemDescriptor generates, plus a checkbox, a product title and a row price. Binding copies the
 * row map into the cells, computes the row sum through DataUtil, stores it back in the map under
 * "SwitchListDetailSum" and, when editing is on, adds all stored sums into the total TextView.
 * cellMap links each shown product name to the cells of the holder now showing it, so
 * checkDataListValid can mark live cells while it checks the backing maps against the first
 * generated cell list. Checked rows are kept in selectedList, which callers read through
 * getSelectedList.
 */
package com.quarora.switchlist.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quarora.switchlist.Callback;
import com.quarora.switchlist.R;
import com.quarora.switchlist.data.Cell;
import com.quarora.switchlist.data.DataCheckUtil;
import com.quarora.switchlist.data.DataUtil;
import com.quarora.switchlist.data.DataValidType;
import com.quarora.switchlist.data.EditCell;
import com.quarora.switchlist.data.ItemDescriptor;
import com.quarora.switchlist.data.SpinnerCell;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {

    private Context context;
    private ArrayList<HashMap> dataList;
    private ItemDescriptor itemDescriptor;
    private TextView totalCount;
    private ArrayList<HashMap> selectedList;
    /**
     * Maps a product name to the cell list of the holder now bound to it; rewritten in bindValue,
     * so a name whose holder is reused for another row drops out, and rows sharing a name keep
     * only the last bound holder.
     */
    private HashMap<String, ArrayList<Cell>> cellMap = new HashMap<String, ArrayList<Cell>>();
    /**
     * Cell list of the first holder created; checkDataListValid walks it as the template of keys,
     * types and limits for every row, so validation needs at least one holder to have been
     * created.
     */
    private ArrayList<Cell> itemCellSpot;
    private Callback callBack;

    public DetailAdapter(ArrayList<HashMap> dataList, ItemDescriptor itemDescriptor, TextView totalCount, Callback callBack) {
        this.dataList = dataList;
        this.itemDescriptor = itemDescriptor;
        this.totalCount = totalCount;
        selectedList = new ArrayList<>();
        this.callBack = callBack;
    }


    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is only captured here, so it stays null until the first row view is made;
        // checkDataListValid needs it for the main looper.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.orderm_detail_item, parent, false);
        LinearLayout container = (LinearLayout) v.findViewById(R.id.itemContainer);
        // Each call generates a fresh cell list, so every holder owns its own cells.
        ArrayList<Cell> list = itemDescriptor.generateCellFromDesList(this);

        if (itemCellSpot == null) {//为单品数组order赋值,用于校验数据合法性
            itemCellSpot = list;
        }

        int height = parent.getContext().getResources().getDimensionPixelSize(R.dimen.detail_item_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height
        );

        for (Cell cell : list) {
            container.addView(cell, layoutParams);
        }
        // The holder finds its cells again by the tags "1" up to list.size(), so the generated
        // cells must carry those tags.
        return new DetailViewHolder(v, list.size());
    }

    /**
     * Pushes one row map into the holder's cells, then computes and stores the row sum before
     * registering the holder in cellMap under the row's product name.
     */
    private void bindValue(DetailViewHolder holder, int position, ArrayList<HashMap> dataList) {
        //给每个画面元素赋值
        HashMap<String, String> hashMap = dataList.get(position);
        String mainKey = itemDescriptor.getGlanceMainTitleKey();
        String productName = hashMap.get(mainKey);
        String multiplyKey = itemDescriptor.getMultiplyKey();
        String multiply = hashMap.get(multiplyKey);
        String itemId = hashMap.get(itemDescriptor.getItemKey());
        holder.productName.setText(productName);
        boolean isEditEnable = itemDescriptor.isCellEditable();//是否处于编辑状态下
        for (Cell cell : holder.cellArrayList) {
            cell.setValue(hashMap, holder, isEditEnable);
            // Spinner cells also get the item key and this row's id value.
            if (cell instanceof SpinnerCell) {
                ((SpinnerCell) cell).setItemKey(itemDescriptor.getItemKey(), itemId);
            }
        }
        // This runs after onBindViewHolder's setEnabled(false), so isCellEditable decides the
        // final enabled state of the box.
        holder.checkBox.setEnabled(isEditEnable);

        // The sum is read from the cells after setValue; storing it in the map lets updateTotalSum
        // add every row, including rows not on screen.
        String sum = calculateSum(multiply, holder.cellArrayList, itemDescriptor.getDecimalNum());
        hashMap.put("SwitchListDetailSum", sum);
        holder.calculate.setText("￥" + sum);
        if (isEditEnable) {
            updateTotalSum();
        }

        // values().remove drops one mapping per call and returns true while any mapping still
        // points at this list, so the loop clears all of them before the new name is put in.
        while (cellMap.values().remove(holder.cellArrayList)) {
            // drop the names this recycled holder showed before
        }
        cellMap.put(productName, holder.cellArrayList);
    }

    /**
     * Public entry to validation; the returned map's keys are listed on checkDataListValid.
     */
    public Map getDataValidation() {
        return checkDataListValid();
    }

    /**
     * 校验订货数据合法性，若非法，将返回如下字段
     * DataValidType 数据合法性
     * location 非法位置
     * title 属性标题
     * productName 产品名
     * type 属性类型
     * value 非法的值
     * min 编辑类元素非法时返回min
     * max 编辑类元素非法时返回max
     *
     * @return 返回完整合法性信息
     */
    private Map checkDataListValid() {
        Map<String,Object> map = new HashMap();
        // Rows are checked in order and the first failing cell returns at once, so one problem is
        // reported per call.
        for (int i = 0; i < dataList.size(); i++) {
            HashMap data = dataList.get(i);
            // j counts the EditCell and SpinnerCell entries passed so far in this row and indexes
            // the on-screen cell list of the same product.
            int j = 0;
            for (Cell cell : itemCellSpot) {//拿单品order来查询
                String myKey = cell.getKey();
                boolean require = cell.isRequiredFilled();//是否为必填项
                boolean readOnly = cell.isReadOnly();//是否为只读项目

                if (cell instanceof EditCell) {
                    EditCell editCell = (EditCell) cell;
                    String productName = (String) data.get(editCell.getStoreKey());
                    // Null when the product is not bound to any holder; then the template cell's
                    // type is used and nothing on screen is marked.
                    ArrayList<Cell> cells = cellMap.get(productName);
                    EditCell tempCell = cells == null ? null : (EditCell) cells.get(j++);// tempCell是用于页面跟随更新而拿到的此数据在页面对应的有最新数据的cell
                    String minKey = editCell.getMinKey();
                    String maxKey = editCell.getMaxKey();
                    String value = (String) data.get(myKey);

                    DataValidType validType = DataCheckUtil.checkEditCellValue(value,data,maxKey, minKey, require, readOnly, (tempCell == null ? editCell : tempCell).getType(), editCell.getDefaultPriceMaxValue());
                    if (tempCell != null) {
                        // The mark is posted to the main looper so the view change runs on the UI
                        // thread; it is posted for every result, legal ones included.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tempCell.markCellValidState(validType);
                            }
                        });
                    }
                    // Edit cells stop validation on ILLEGAL or NONE; spinner cells below stop only
                    // on NONE.
                    if (validType == DataValidType.ILLEGAL || validType == DataValidType.NONE) {
                        map.put("DataValidType",validType);
                        map.put("value",data.get(myKey));
                        map.put("location",i);
                        // Double.MIN_VALUE and Double.MAX_VALUE are the defaults passed to
                        // DataUtil.getValueByKey for bounds the row lacks.
                        map.put("min",DataUtil.getValueByKey(data,minKey,Double.MIN_VALUE));
                        map.put("max",DataUtil.getValueByKey(data,maxKey,Double.MAX_VALUE));
                        map.put("productName",productName);
                        map.put("title",editCell.getTitle());
                        map.put("type",editCell.getType());
                        map.put("priceMaxValue",editCell.getDefaultPriceMaxValue());
                        return map;
                    }
                } else if (cell instanceof SpinnerCell) {
                    // j advances for spinner cells too, keeping the index in step with the row's
                    // on-screen list although spinner cells are not marked here.
                    j++;
                    SpinnerCell spinnerCell = (SpinnerCell) cell;
                    String productName = (String) data.get(spinnerCell.getStoreKey());
                    DataValidType validType = DataCheckUtil.checkSpinnerCellValue(myKey, data, require, readOnly);
                    if (validType == DataValidType.NONE) {
                        map.put("DataValidType",validType);
                        map.put("location",i);
                        map.put("value",data.get(myKey));
                        map.put("productName",productName);
                        map.put("title",spinnerCell.getTitle());
                        map.put("type",spinnerCell.getType());
                        return map;
                    }
                }
            }
        }
        // Reached only when every row passes; the map then holds just the LEGAL marker.
        map.put("DataValidType",DataValidType.LEGAL);
        return map;
    }


    @Override
    public void onBindViewHolder(final DetailViewHolder holder, int position) {
        if (dataList != null) {
            HashMap<String, String> hashMap = dataList.get(position);
            // Cleared before setChecked, otherwise the listener left from the holder's previous
            // row would fire and add or remove that row in selectedList.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (itemDescriptor.isDetailEditable()) {
                if (selectedList.contains(hashMap)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
            }
            bindValue(holder, position, dataList);

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    // The position is read when the box changes, not captured at bind, so the
                    // current row is found after items move; contains and remove compare HashMaps
                    // by content, so rows with equal entries count as one selection.
                    HashMap hashMap = dataList.get(holder.getAdapterPosition());
                    if (isChecked) {
                        if (!selectedList.contains(hashMap)) {
                            selectedList.add(hashMap);
                        }
                    } else {
                        if (selectedList.contains(hashMap)) {
                            selectedList.remove(hashMap);
                        }
                    }
                }
            });
        }
    }

    /**
     * 算出下单单品后总价格
     *
     * @param multiply 乘数
     * @param cells    分销商量分销商价格单品价格的元素
     * @return 总价格（字符串类型）
     */

    private String calculateSum(String multiply, ArrayList<Cell> cells, int decimalNum) {
        // Each value ends as that of the last cell of its type; a type with no cell stays null for
        // DataUtil.calculateSum.
        String fenXiaoQua = null;
        String fenXiaoPrice = null;
        String danPin = null;
        for (Cell cell : cells) {
            int type = cell.getType();
            if (type == ItemDescriptor.TYPE_FEN_XIAO_LIANG) {
                fenXiaoQua = cell.getValue();
            } if (type == ItemDescriptor.TYPE_FEN_XIAO_DANG_JIA) {
                fenXiaoPrice = cell.getValue();
            } if (type == ItemDescriptor.TYPE_DAN_PIN_LIANG) {
                danPin = cell.getValue();
            }
        }
        return DataUtil.calculateSum(multiply, fenXiaoQua, fenXiaoPrice, danPin, decimalNum);
    }

    /**
     * False for null, empty or the placeholder text 请选择; true for any other value under key3.
     */
    public boolean isDataContainGiftValue(HashMap<String, String> data) {
        String gift = data.get(itemDescriptor.getKey3());
        return gift != null && !gift.equals("") && !gift.equals("请选择");
    }

    /**
     * Reads its inputs straight from the row map through key0 to key2, so it works for rows with
     * no bound holder; it stores the result and refreshes the total.
     */
    public String calculateSum(HashMap<String, String> data) {
        String multiplyKey = itemDescriptor.getMultiplyKey();
        String multiply = data.get(multiplyKey);
        String fenXiaoQua = data.get(itemDescriptor.getKey0());
        String fenXiaoPrice = data.get(itemDescriptor.getKey1());
        String danPin = data.get(itemDescriptor.getKey2());
        String sum = DataUtil.calculateSum(multiply, fenXiaoQua, fenXiaoPrice, danPin, itemDescriptor.getDecimalNum());
        data.put("SwitchListDetailSum", sum);
        updateTotalSum();
        return sum;
    }

    private void updateTotalSum() {
        // Adding BigDecimals from "0" keeps decimal sums exact; rows with no stored sum yet are
        // skipped.
        BigDecimal totalSum = new BigDecimal("0");
        if (dataList != null) {
            for (HashMap map : dataList) {
                String sum = (String) map.get("SwitchListDetailSum");
                if (sum != null) {
                    BigDecimal sumBdi = new BigDecimal(sum);
                    totalSum = totalSum.add(sumBdi);
                }
            }
        }
        // Example: stored sums "12.50" and "3.25" give 15.75; with decimalNum 1 HALF_UP yields
        // ￥15.8, with 2 it yields ￥15.75.
        String value = "￥" + totalSum.setScale(itemDescriptor.getDecimalNum(), BigDecimal.ROUND_HALF_UP);
        totalCount.setText(value);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Asks the callback to write key4 in the row from the given logic, then parses it; a missing
     * value gives 0, and one Integer.parseInt rejects, such as "2.5", also gives 0.
     */
    public int calculateGiftNum(HashMap<String, String> data,String logic) {
        String targetKey =  itemDescriptor.getKey4();
        if (callBack == null) {
            return  -1;//虚拟数据不填写赠品
        }
        callBack.onInputQuantity(data, targetKey,logic);//只有调用此方法才能给目标数组的目标key赋值
        String giftNum = data.get(targetKey);
        if (giftNum != null) {
            try {
                return Integer.parseInt(giftNum);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the field itself, so callers see later check changes.
     */
    public ArrayList<HashMap> getSelectedList() {
        return selectedList;
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView calculate;
        private TextView productName;
        /**
         * Cells in tag order from "1" upward.
         */
        private ArrayList<Cell> cellArrayList;


        /**
         * This constructor leaves cellArrayList null; only the two-argument one fills it.
         */
        public DetailViewHolder(View v) {
            super(v);
            checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            calculate = (TextView) v.findViewById(R.id.calculate);
            productName = (TextView) v.findViewById(R.id.productName);
        }

        public TextView getCalculate() {
            return calculate;
        }

        public DetailViewHolder(View v, int cellSize) {
            this(v);

            cellArrayList = new ArrayList<>();
            for (int i = 1; i <= cellSize; i++) {
                // Tags are matched with equals, so each cell's tag must be the String "1", "2" and
                // so on, not an Integer.
                Cell cell = (Cell) v.findViewWithTag("" + i);
                cellArrayList.add(cell);
            }
        }

        /**
         * Returns the first cell of the given type, or null when none matches.
         */
        public Cell getEdiTextByType(int type) {
            Iterator<Cell> iterator = cellArrayList.iterator();
            while (iterator.hasNext()) {
                Cell c = iterator.next();
                if (c.getType() == type) {
                    return c;
                }
            }
            return null;
        }
    }

}
