package com.ixrenix.quarora.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter.Cell;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter.Row;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter.TableCPButton;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter.TableCheckBox;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter.TableEditText;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter.TableText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 表格框架控件里的一张表：标题行(Row.TITLE)在上，数据行在下；左侧fz_y列冻结，其余列可横向滚动。
 * 每条数据行的可滚动部分是一个RowView，冻结部分是它的firstRowView；commitList按顺序保存可滚动的RowView，
 * naMap按列标题保存不能为空(na=1)的输入框。
 */
public class TableView extends LinearLayout {

    private static final int CELL_WIDTH = 200;
    private static final int CELL_HEIGHT = 80;

    public List<View> commitList = new ArrayList<View>();
    public Map<String, List<TextView>> naMap = new HashMap<String, List<TextView>>();

    private TableFramLayoutPresenter presenter;
    private Rtx rtx;
    private String tab;
    private Row titleRow;

    private LinearLayout leftLayout;   //冻结列
    private LinearLayout rightLayout;  //可滚动列

    public TableView(TableFramLayoutPresenter presenter, Rtx rtx) {
        super(rtx.getContext());
        this.presenter = presenter;
        this.rtx = rtx;
        setOrientation(LinearLayout.VERTICAL);

        Context context = rtx.getContext();
        ScrollView scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView hScroll = new HorizontalScrollView(context);
        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        hScroll.addView(rightLayout);
        content.addView(leftLayout);
        content.addView(hScroll);
        scrollView.addView(content);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * 显示全部数据：rows中的标题行作为表头，其余为数据行
     */
    public void setListData(Vector<Row> rows) {
        titleRow = null;
        for (Row row : rows) {
            if (row.getType() == Row.TITLE) {
                titleRow = row;
                break;
            }
        }
        addRowViews(rows);
    }

    /**
     * 用rows(如筛选结果)替换表格中的数据行，表头保留
     */
    public void addRowViews(Vector<Row> rows) {
        clearRowViews();
        if (titleRow != null) {
            addRow(titleRow, true);
        }
        for (Row row : rows) {
            if (row.getType() != Row.TITLE) {
                addRow(row, false);
            }
        }
    }

    /**
     * 清除所有行
     */
    public void clearRowViews() {
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();
        commitList.clear();
        naMap.clear();
    }

    private void addRow(Row row, boolean isTitle) {
        Context context = getContext();
        int freeze = presenter.getFz_y();
        RowView first = null;
        if (freeze > 0) {
            first = new RowView(context, row);
            leftLayout.addView(first);
        }
        RowView rowView = new RowView(context, row);
        rowView.setFirstRowView(first);
        rightLayout.addView(rowView);

        int size = row.getSize();
        for (int i = 0; i < size; i++) {
            Cell cell = row.getCellValue(i);
            RowView target = (first != null && i < freeze) ? first : rowView;
            View view = isTitle ? createTitle(cell) : createCell(cell, rowView);
            target.addCell(cell.getKey(), view);
        }
        if (!isTitle) {
            commitList.add(rowView);
        }
    }

    private View createTitle(Cell cell) {
        TableText text = new TableText(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.LTGRAY);
        text.setText(cell.getValue() == null ? "" : String.valueOf(cell.getValue()));
        return text;
    }

    private View createCell(Cell cell, final RowView rowView) {
        Context context = getContext();
        String value = cell.getValue() == null ? "" : String.valueOf(cell.getValue());
        switch (cell.getM()) {
            case Cell.INPUT:
            case Cell.NUMERAL:
            case Cell.DECIMALS: {
                TableEditText edit = new TableEditText(context);
                edit.setTableCodeText(cell.getKey());
                edit.setSingleLine(true);
                if (cell.getM() == Cell.NUMERAL) {
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if (cell.getM() == Cell.DECIMALS) {
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }
                edit.setText(value);
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        rowView.setTextChange(true);
                    }
                });
                if ("1".equals(cell.getNa())) {
                    String title = cell.getTitle() != null ? cell.getTitle() : cell.getKey();
                    List<TextView> list = naMap.get(title);
                    if (list == null) {
                        list = new ArrayList<TextView>();
                        naMap.put(title, list);
                    }
                    list.add(edit);
                }
                return edit;
            }
            case Cell.CHOICE: {
                TableCheckBox checkBox = new TableCheckBox(context);
                checkBox.setRowView(rowView);
                checkBox.setValue(value);
                return checkBox;
            }
            case Cell.CAPTUER:
                return new TableCPButton(context, rtx);
            default: {
                TableText text = new TableText(context);
                text.setGravity(Gravity.CENTER);
                text.setTableCodeText(value);
                text.setText(cell.getFocusStr() != null && cell.isFocus() ? cell.getFocusStr() : value);
                return text;
            }
        }
    }

    /**
     * 表格的一行(或一行中冻结的部分)，按列编码ci保存单元格
     */
    public static class RowView extends LinearLayout {
        private Row row;
        private RowView firstRowView;
        private boolean textChange = false;
        private Map<String, View> cellViews = new HashMap<String, View>();

        public RowView(Context context, Row row) {
            super(context);
            this.row = row;
            setOrientation(LinearLayout.HORIZONTAL);
        }

        void addCell(String ci, View view) {
            addView(view, new LayoutParams(CELL_WIDTH, CELL_HEIGHT));
            if (ci != null) {
                cellViews.put(ci, view);
                row.cellMap.put(ci, view);
            }
        }

        /** 行的主键值 */
        public String getListId() {
            return row.getKeyId();
        }

        public RowView getFirstRowView() {
            return firstRowView;
        }

        public void setFirstRowView(RowView firstRowView) {
            this.firstRowView = firstRowView;
        }

        public boolean isTextChange() {
            return textChange || (firstRowView != null && firstRowView.textChange);
        }

        public void setTextChange(boolean textChange) {
            this.textChange = textChange;
        }

        /**
         * 取该行ci列当前的值，该行没有这一列时返回null
         */
        public String getViewValue(String ci) {
            View view = cellViews.get(ci);
            if (view == null) {
                return null;
            }
            if (view instanceof TableCheckBox) {
                return ((TableCheckBox) view).getValue();
            }
            if (view instanceof TableCPButton) {
                return getImageUUid(ci);
            }
            if (view instanceof TableText) {
                return ((TableText) view).getTableCodeText();
            }
            if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
            return null;
        }

        /**
         * 取ci列拍照按钮保存的图片id，未拍照时返回null
         */
        public String getImageUUid(String ci) {
            View view = cellViews.get(ci);
            if (view instanceof TableCPButton && ((TableCPButton) view).img_id != null) {
                return ((TableCPButton) view).img_id.toString();
            }
            return null;
        }

        /**
         * 把该行数据中未显示成列的其余字段追加到values
         */
        public void addOtherValue(Vector<Entity.DictionaryObj> values) {
            Entity.DictionaryObj[] field = row.getField();
            if (field == null) {
                return;
            }
            for (Entity.DictionaryObj obj : field) {
                if (obj == null || obj.Itemcode == null || row.cellMap.containsKey(obj.Itemcode)) {
                    continue;
                }
                Entity.DictionaryObj value = new Entity.DictionaryObj();
                value.Itemcode = obj.Itemcode;
                value.Itemname = obj.Itemname;
                values.add(value);
            }
        }
    }
}
