package com.quarora.switchlist.data;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarora.switchlist.R;
import com.quarora.switchlist.adapter.DetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 赠品下拉行：从赠品数据(giftDataList)中列出属于当前产品的赠品，第一项为"请选择"。
 * 选中的赠品写回行数据的key列，并刷新同一行的赠品数量(type 4)。
 */
public class SpinnerCell extends Cell {
    private static final String PLEASE_SELECT = "请选择";
    private String storeKey;
    private ArrayList<HashMap> giftDataList;
    private String ratioKey;
    private String itemKeyName;
    private String itemId;
    private TextView titleTextView;
    private Spinner spinner;
    private final ArrayList<String> options = new ArrayList<>();
    private final ArrayList<HashMap> optionRows = new ArrayList<>();
    private boolean binding = false;

    public SpinnerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttribute(DetailAdapter adapter, int type, String storeKey, String title, String key, boolean readOnly, boolean requiredFilled, ArrayList<HashMap> giftDataList) {
        super.setAttribute(adapter, type, title, key, readOnly, requiredFilled);
        this.storeKey = storeKey;
        this.giftDataList = giftDataList;
        initView();
    }

    /**
     * ratio为赠品数据中比例列的列名；选中赠品时该列的值一并写入行数据，供赠品数量的计算使用。
     */
    public void setRatio(String ratio) {
        this.ratioKey = ratio;
    }

    public String getStoreKey() {
        return storeKey;
    }

    /**
     * 当前行产品的标识：itemKeyName为列名，itemId为该行的值，用来过滤赠品数据。
     */
    public void setItemKey(String itemKeyName, String itemId) {
        this.itemKeyName = itemKeyName;
        this.itemId = itemId;
        bindOptions();
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.view21);
        spinner = (Spinner) findViewById(R.id.view22);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (binding || data == null) {
                    return;
                }
                value = options.get(position);
                data.put(key, position == 0 ? "" : value);
                HashMap row = position == 0 ? null : optionRows.get(position);
                if (ratioKey != null && !ratioKey.equals("") && row != null && row.get(ratioKey) != null) {
                    data.put(ratioKey, String.valueOf(row.get(ratioKey)));
                }
                updateGiftNumber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void setValue(HashMap data, DetailAdapter.DetailViewHolder viewHolder, boolean enable) {
        super.setValue(data, viewHolder, enable);
        if (requiredFilled) {
            Spannable span = new SpannableString(title + " *");
            span.setSpan(new ForegroundColorSpan(Color.RED), title.length() + 1, title.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTextView.setText(span);
        } else {
            titleTextView.setText(title);
        }
        spinner.setEnabled(enable && !readOnly);
        value = (String) data.get(key);
        bindOptions();
    }

    /**
     * 列出赠品：赠品行有产品标识列时只取属于当前产品的行，否则全部列出；显示赠品行key列的值。
     */
    private void bindOptions() {
        if (spinner == null || data == null) {
            return;
        }
        options.clear();
        optionRows.clear();
        options.add(PLEASE_SELECT);
        optionRows.add(null);
        if (giftDataList != null) {
            for (HashMap row : giftDataList) {
                Object rowItem = itemKeyName == null ? null : row.get(itemKeyName);
                if (rowItem != null && itemId != null && !itemId.equalsIgnoreCase(String.valueOf(rowItem))) {
                    continue;
                }
                Object name = row.get(key);
                if (name != null && !options.contains(String.valueOf(name))) {
                    options.add(String.valueOf(name));
                    optionRows.add(row);
                }
            }
        }
        String current = (String) data.get(key);
        if (current != null && !current.equals("") && !options.contains(current)) {
            options.add(current);
            optionRows.add(null);
        }
        binding = true;
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, options);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        int position = current == null ? 0 : Math.max(options.indexOf(current), 0);
        spinner.setSelection(position, false);
        binding = false;
    }

    private void updateGiftNumber() {
        if (viewHolder == null) {
            return;
        }
        Cell cell = viewHolder.getEdiTextByType(ItemDescriptor.TYPE_ZENG_PIN_SHU_LIANG);
        if (cell instanceof EditCell) {
            int giftNum = adapter.calculateGiftNum(data, ((EditCell) cell).getLogic());
            ((EditCell) cell).setValue("" + giftNum);
        }
    }
}
