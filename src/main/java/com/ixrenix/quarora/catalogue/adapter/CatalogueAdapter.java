/*
 * Displays a list of string-keyed rows as RecyclerView cards and ties each card to workflow
 * actions run through Rtx. Title, subtitle, image URL and tag come from each row under the key
 * names that CatalogueAttributes supplies. Each FunctionAttributes of type "0" drives the cart
 * checkbox and each of type "1" drives the favourite checkbox. A checkbox click records the
 * position in mShoppList or mCollList, stores it in mClickShoppIndex and runs the configured
 * action. insertDataSource and uploadData take their row from mClickShoppIndex when
 * eventTypeSender is "8", so a checkbox click must come first for them to see a row. Tapping a
 * card turns the row into a ConditionUtil and moves the workflow to the form it resolves.
 */
package com.ixrenix.quarora.catalogue.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.CatalogueAttributes;
import com.ixrenix.quarora.catalogue.FunctionAttributes;
import com.ixrenix.quarora.catalogue.view.CatalogueTagView;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.ImageUtils;

import ixrenix.software.easyinfo.dc.EtionDBimp;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class CatalogueAdapter extends RecyclerView.Adapter<CatalogueAdapter.CatalogueViewHolder> {

    /**
     * Used for inflation, Picasso and dp-to-px conversion.
     */
    private Context mContext;
    /**
     * Shared with every click handler and data method; it shows messages, builds key values and
     * runs workflow navigation.
     */
    private Rtx mRtx;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up here.
     */
    private List<Map<String, String>> mDatasList;
    private CatalogueAttributes mCatalogueAttributes;
    /**
     * Checkbox visibility, checkbox state and the action run on each click are all chosen by
     * matching getType() against "0" (cart) or "1" (favourite).
     */
    private List<FunctionAttributes> mFunctionAttList;
    /**
     * Holds boxed adapter positions; removal passes the Integer object, so List.remove(Object)
     * runs and not remove(int index).
     */
    private List<Integer> mCollList;//点击收藏item的集合
    private List<Integer> mShoppList;
    /**
     * Set by both the cart and the favourite handler, so it holds whichever position was clicked
     * last; it stays -1 until the first checkbox click.
     */
    private int mClickShoppIndex = -1;//最近点击的item索引
    /**
     * Overwritten by each inflation, so it only ever points at the most recently created card.
     */
    private View mCatalogueRootView;

    public CatalogueAdapter(Context context, Rtx rtx, List<Map<String, String>> datasList,
                            List<FunctionAttributes> mFunctionAttributesList, CatalogueAttributes catalogueAttributes) {
        mRtx = rtx;
        mContext = context;
        mDatasList = datasList;
        mFunctionAttList = mFunctionAttributesList;
        mCatalogueAttributes = catalogueAttributes;
        mCollList = new ArrayList<>();
        mShoppList = new ArrayList<>();
    }

    @Override
    public CatalogueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the view to RecyclerView.
        mCatalogueRootView = LayoutInflater.from(mContext).inflate(R.layout.catalogur_griv_view_item, parent, false);
        return new CatalogueViewHolder(mCatalogueRootView);
    }

    @Override
    public void onBindViewHolder(CatalogueViewHolder holder, int position) {
        // Visibility is set before listeners and checked state, and the row text and image are
        // filled last.
        setCheckBoxVisibility(holder);
        setCheckBoxEvent(holder, position);
        setItemData(holder, position);
    }

    /**
     * 设置Item数据，标题，价格，图片
     */
    private void setItemData(CatalogueViewHolder holder, int position) {
        Map<String, String> map = mDatasList.get(position);
        holder.mTVTitle.setText(map.get(mCatalogueAttributes.getTitle()));
        holder.mTVPrice.setText(map.get(mCatalogueAttributes.getSubtitle()));

        // An empty URL skips Picasso and shows the failure drawable straight away.
        if (!map.get(mCatalogueAttributes.getImageurl()).isEmpty()) {
            // The target size is 187 by 130 dp, converted to pixels for the current screen density
            // before Picasso resizes the image.
            Picasso.with(mContext).load(map.get(mCatalogueAttributes.getImageurl()))
                    .resize(ImageUtils.dip2px(mContext, 187), ImageUtils.dip2px(mContext, 130))
                    .error(R.drawable.the_pictures_failed)
                    .into(holder.mImageView);
        } else {
            // Cancelling matters for a recycled holder: a load started for an earlier row could
            // otherwise finish later and replace the placeholder.
            Picasso.with(mContext).cancelRequest(holder.mImageView);
            holder.mImageView.setImageResource(R.drawable.the_pictures_failed);
        }
        // Only the tag type value "1" shows the tag, with the text for out of stock; any other
        // value hides it.
        if (map.get(mCatalogueAttributes.getTagtype()).equals("1")) {
            holder.mTagView.setVisibility(View.VISIBLE);
            holder.mTagView.setText("无货");
        } else {
            holder.mTagView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置CheckBox点击事件及选中状态
     */
    private void setCheckBoxEvent(final CatalogueViewHolder holder, final int position) {
        // Boxed once so the handlers below add and remove the same Integer value from the position
        // lists.
        final Integer integer = Integer.valueOf(position);
        final Map<String, String> map = mDatasList.get(position);
        //设置Item点击事件
        holder.mCatalogueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the row when the card is tapped, not when it is bound, and passes it with
                // the link expression from getH().
                packageLinkData(mCatalogueAttributes.getH(), mDatasList.get(position));
            }
        });
        //购物车点击事件
        holder.mShoppingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CheckBox checkBox = (CheckBox) view;
                // By the time onClick runs the CheckBox has already toggled, so isChecked() is the
                // new state the user chose.
                if (checkBox.isChecked()) {
                    if (!mShoppList.contains(integer)) {
                        mShoppList.add(integer);
                    }
                    holder.mShoppingCheckBox.setChecked(true);
                    // Runs the action of every type "0" attribute, in list order; checking and
                    // unchecking run the same action, which then has to read the state itself.
                    for (FunctionAttributes functionAttributes : mFunctionAttList) {
                        if (functionAttributes.getType().equals("0")) {
                            mClickShoppIndex = position;
                            ConditionUtil.executeSingleEvent(mRtx, functionAttributes.getAction());
                        }
                    }
                } else {
                    // contains() guards the removal, so clicking off a position that was never
                    // recorded changes nothing.
                    if (mShoppList.contains(integer)) {
                        mShoppList.remove(integer);
                    }
                    holder.mShoppingCheckBox.setChecked(false);
                    for (FunctionAttributes functionAttributes : mFunctionAttList) {
                        if (functionAttributes.getType().equals("0")) {
                            mClickShoppIndex = position;
                            ConditionUtil.executeSingleEvent(mRtx, functionAttributes.getAction());
                        }
                    }
                }
            }
        });
        //收藏点击事件
        holder.mCollectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CheckBox checkBox = (CheckBox) view;
                // Same flow as the cart handler, but it updates mCollList and runs the actions of
                // type "1" attributes.
                if (checkBox.isChecked()) {
                    if (!mCollList.contains(integer)) {
                        mCollList.add(integer);
                    }
                    holder.mCollectCheckBox.setChecked(true);
                    for (FunctionAttributes functionAttributes : mFunctionAttList) {
                        if (functionAttributes.getType().equals("1")) {
                            mClickShoppIndex = position;
                            ConditionUtil.executeSingleEvent(mRtx, functionAttributes.getAction());
                        }
                    }
                } else {
                    if (mCollList.contains(integer)) {
                        mCollList.remove(integer);
                    }
                    holder.mCollectCheckBox.setChecked(false);
                    for (FunctionAttributes functionAttributes : mFunctionAttList) {
                        if (functionAttributes.getType().equals("1")) {
                            mClickShoppIndex = position;
                            ConditionUtil.executeSingleEvent(mRtx, functionAttributes.getAction());
                        }
                    }
                }
            }
        });

        //设置收藏状态
        if (mCollList != null) {
            // A position recorded in this adapter wins over the row's own status field.
            if (mCollList.contains(position)) {
                holder.mCollectCheckBox.setChecked(true);
            } else {
                for (FunctionAttributes functionAttributes : mFunctionAttList) {
                    if (functionAttributes.getType().equals("1")) {
                        // Otherwise the row value under the attribute's status key decides: for
                        // example, status key "fav" with row value "1" checks the box and any
                        // other value clears it.
                        if (map.containsKey(functionAttributes.getStatus())) {
                            holder.mCollectCheckBox.setChecked(map.get(functionAttributes.getStatus()).equals("1"));
                        }
                    }
                }
            }
        }
        //设置购物车状态
        if (mShoppList != null) {
            // The cart box follows the same rules, using mShoppList and the status keys of type
            // "0" attributes.
            if (mShoppList.contains(position)) {
                holder.mShoppingCheckBox.setChecked(true);
            } else {
                for (FunctionAttributes functionAttributes : mFunctionAttList) {
                    if (functionAttributes.getType().equals("0")) {
                        if (map.containsKey(functionAttributes.getStatus())) {
                            holder.mShoppingCheckBox.setChecked(map.get(functionAttributes.getStatus()).equals("1"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the parameter list for the linked form, with Rtx's own key values first, then one
     * entry for each row column: key as Itemcode and value as Itemname.
     */
    private void packageLinkData(String h, Map<String, String> map) {
        //获取连接表单以及传值
        if (h == null || "".equals(h)) {
            mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.form_no_exist));
            return;
        }
        ConditionUtil conditionUtil = new ConditionUtil(mRtx);
        Vector<Entity.DictionaryObj> dictionaryObjVector = new Vector<>();
        Entity.DictionaryObj[] dics = mRtx.generateKeyValues(true);
        for (Entity.DictionaryObj obj : dics) {
            dictionaryObjVector.add(obj);
        }
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String strKey = (String) entry.getKey(); //key值
            String strValue = (String) entry.getValue();
            Entity.DictionaryObj dictionaryObj = new Entity.DictionaryObj();
            dictionaryObj.Itemcode = strKey;
            dictionaryObj.Itemname = strValue;
            dictionaryObjVector.add(dictionaryObj);
        }
        // The parameters are set before the expression, and parseH() runs afterwards in
        // showItemLink.
        conditionUtil.setListSendParCode(dictionaryObjVector);
        conditionUtil.setH(h);
        showItemLink(conditionUtil);
    }

    /**
     * 跳转到相应的表单
     */
    private void showItemLink(ConditionUtil conditionUtil) {
        // A null UUID means the expression did not resolve a form; getSucCode() then picks the
        // message: 0 for conditions not met, 2 for a badly formatted expression, and anything else
        // for no form.
        UUID duuid = conditionUtil.parseH();
        if (duuid == null) {
            if (conditionUtil.getSucCode() == 0) {
                mRtx.showSysMes(QuaroraApplication.getInstance().getResources()
                        .getString(R.string.conditions_inconformity));
            } else if (2 == conditionUtil.getSucCode()) {
                mRtx.showSysMes(QuaroraApplication.getInstance().getResources()
                        .getString(R.string.conditional_expression_format_error));
            } else {
                mRtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.non_form));
            }
        } else {
            // On success the workflow moves to the resolved node, using the parameters
            // ConditionUtil built from the values set in packageLinkData.
            mRtx.gotoNextNodeOfWorkflow(duuid, conditionUtil.getParamObj(), 0);
        }
    }

    /**
     * 设置底部CheckBox可见性
     */
    private void setCheckBoxVisibility(CatalogueViewHolder holder) {
        // Visibility is only ever changed for types found in the list, so the outcome depends on
        // list order: with types "0" then "2", the cart box is shown and then both boxes are
        // hidden by the default branch.
        if (mFunctionAttList != null) {
            for (FunctionAttributes functionAttributes : mFunctionAttList) {
                String type = functionAttributes.getType();
                switch (type) {
                    case "0":
                        holder.mShoppingCheckBox.setVisibility(View.VISIBLE);
                        break;
                    case "1":
                        holder.mCollectCheckBox.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.mCollectCheckBox.setVisibility(View.GONE);
                        holder.mShoppingCheckBox.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Looks up every child view once per inflated card so that binding does no view searches.
     */
    public static class CatalogueViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView mTVTitle;
        public TextView mTVPriceIcon;
        public TextView mTVPrice;
        public CheckBox mCollectCheckBox;
        public CheckBox mShoppingCheckBox;
        public CatalogueTagView mTagView;
        public RelativeLayout mCatalogueLayout;

        public CatalogueViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTVTitle = (TextView) itemView.findViewById(R.id.item_tv_title);
            mImageView = (ImageView) itemView.findViewById(R.id.item_iv_pic);
            mTVPrice = (TextView) itemView.findViewById(R.id.item_tv_price);
            mTVPriceIcon = (TextView) itemView.findViewById(R.id.item_tv_price_icon);
            mCollectCheckBox = (CheckBox) itemView.findViewById(R.id.item_cb_collection);
            mShoppingCheckBox = (CheckBox) itemView.findViewById(R.id.item_cb_shopping);
            mTagView = (CatalogueTagView) itemView.findViewById(R.id.item_catalogue_tag);
            mCatalogueLayout = (RelativeLayout) itemView.findViewById(R.id.item_catalogue_layout);

        }

    }


    @Override
    public int getItemCount() {
        // A null row list counts as zero items.
        return mDatasList != null ? mDatasList.size() : 0;
    }

    /**
     * 插入表中的数据
     */
    public boolean insertDataSource(String datasourceid, boolean bshowmsg, String eventTypeSender,
                                    int sendDistinctType) {
        boolean result = true;
        // The int array {1, 5} is passed to getIOMap as given; a null result means no usable
        // mapping and the method stops with false.
        final Rtx.IOMap io = mRtx.getIOMap(datasourceid, bshowmsg, sendDistinctType, new int[]{1, 5});
        if (null == io) {
            return false;
        }
        String tableName = io.tableName;
        Map<String, String> data = null;
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        int usernumber = UserProxy.getEAccount();
        String[] fieldnames = io.dataI;
        // The table is created from the mapped field names when it does not exist yet; failure to
        // create it ends the insert.
        if (!RichTextDB.checkDataTable(tableName)) {
            if (!RichTextDB.createDataSource(fieldnames, tableName)) {
                // Send types 0 and 1 suppress the failure messages throughout this method and
                // uploadData, but they do not change the return value.
                if ((1 != sendDistinctType)
                        && (sendDistinctType != 0)) {
                    mRtx.showSysMes(QuaroraApplication.getInstance().getResources()
                            .getString(R.string.operation_failure));
                }
                return false;
            }
        }
        switch (eventTypeSender) {
            // Only sender "8" supplies a row, and only after a checkbox click has set
            // mClickShoppIndex; every other sender leaves data null.
            case "8":
                if (mClickShoppIndex != -1) {
                    data = mDatasList.get(mClickShoppIndex);
                }
                break;
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            default:
                break;

        }

        // An empty row is refused, but a null row passes this check and writes a record whose
        // mapped fields are all null.
        if (data != null && data.size() == 0
                && (sendDistinctType != 1)
                && (sendDistinctType != 0)) {
            mRtx.showSysMes(QuaroraApplication.getInstance().getResources()
                    .getString(R.string.no_data_upload));
            return false;
        }
        ContentValues values = new ContentValues();
        // Only the mapped field names are copied, so row columns outside io.dataI are dropped; a
        // field missing from the row is stored as null.
        for (String filed : fieldnames) {
            String value = data != null ? data.get(filed) : null;
            values.put(filed, value);
        }
        // The current account number is added to every record alongside the mapped fields.
        values.put("usernumber", UserProxy.getEAccount() + "");
        contentValuesList.add(values);

        EtionDBimp etionDBimp = RichTextDB.checkLocalTable(tableName);
        // The physical table name joins the prefix, account and table: account 42 and table
        // "orders" give "DB_42orders".
        String utablename = "DB_" + usernumber + tableName;

        // The list always holds exactly one record at this point, so the transactional save always
        // runs.
        if (contentValuesList.size() > 0) {
            boolean ok = etionDBimp.saveWithTransaction(utablename, contentValuesList);
            if (!ok) {
                if ((sendDistinctType != 1)
                        && (sendDistinctType != 0)) {
                    mRtx.showSysMes(QuaroraApplication
                            .getInstance().getResources().getString(R.string.add_failure));
                }
                return false;
            } else {
                if (bshowmsg) {
                    mRtx.showToastSysMes(QuaroraApplication.getInstance().getResources()
                            .getString(R.string.add_data_success));
                    ((UILogicHelper) mRtx.getContext()).waitAlertIsShow();
                }
            }
        }
        return result;
    }


    /**
     * 将数据缓存到发送队列
     *
     * @return 成功
     */
    public boolean uploadData(String datasourceid, boolean bshowmsg, int upLoadMode,
                              String eventTypeSender, int sendDistinctType) {
        boolean result = true;
        if (!mRtx.checkSubmitValue(sendDistinctType)) {
            return false;
        }
        // The datasource id "ds2" is always refused for upload.
        if ("ds2".equals(datasourceid)) {
            if ((1 != sendDistinctType)
                    && (sendDistinctType != 0)) {
                mRtx.showSysMes(QuaroraApplication.getInstance().getResources()
                        .getString(R.string.cannot_perform_operation));
            }
            return false;
        }
        final Rtx.IOMap io = mRtx.getIOMap(datasourceid, bshowmsg,
                sendDistinctType, new int[]{1, 5});
        if (null == io) {
            return false;
        }

        String viewTableName = io.tableName;
        Entity.DatasourceMessageInputObj obj = new Entity.DatasourceMessageInputObj();
        boolean bUploadEnc = false;
        boolean bUploadCallBack = false;

        // The mapped fields are only checked for emptiness here; unlike insertDataSource, the
        // values sent below come from every column of the row and are not filtered by these
        // fields.
        String[] outCell = io.dataI;
        if (outCell == null || outCell.length == 0) {
            if ((1 != sendDistinctType)
                    && (sendDistinctType != 0)) {
                mRtx.showSysMes(QuaroraApplication.getInstance().getResources()
                        .getString(R.string.cannot_perform_operations_supreme_fields));
            }
            return false;
        }
        Map<String, String> dataMap = null;
        Vector<Entity.DictionaryObj[]> result_rows = new Vector<Entity.DictionaryObj[]>();
        switch (eventTypeSender) {
            case "8":
                if (mClickShoppIndex != -1) {
                    dataMap = mDatasList.get(mClickShoppIndex);
                }
                break;
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            default:
                break;

        }
        if (dataMap != null && dataMap.size() == 0
                && (1 != sendDistinctType)
                && (sendDistinctType != 0)) {
            mRtx.showSysMes(QuaroraApplication.getInstance().getResources()
                    .getString(R.string.no_data_upload));
            return false;
        }
        // With no row selected, an empty map stands in, so the message carries only the usernumber
        // entry.
        Iterator iterator = (dataMap != null ? dataMap : new HashMap<String, String>()).entrySet().iterator();

        Vector<Entity.DictionaryObj> resultValues = new Vector<Entity.DictionaryObj>();
        while (iterator.hasNext()) {
            Map.Entry mapValue = (Map.Entry) iterator.next();
            Entity.DictionaryObj obj1 = new Entity.DictionaryObj();
            obj1.Itemcode = (String) mapValue.getKey();
            obj1.Itemname = (String) mapValue.getValue();
            resultValues.add(obj1);
        }
        Entity.DictionaryObj obj1 = new Entity.DictionaryObj();
        obj1.Itemcode = "usernumber";
        obj1.Itemname = UserProxy.getEAccount() + "";

        resultValues.add(obj1);
        result_rows.add(resultValues.toArray(new Entity.DictionaryObj[resultValues
                .size()]));

        // One wrapper per row in result_rows; with the single row built above this array has
        // length 1, and its only element carries that row's entries.
        Entity.DictionaryObj[] backupfields = new Entity.DictionaryObj[result_rows
                .size()];
        for (int i = 0; i < backupfields.length; i++) {
            Entity.DictionaryObj[] tempFields = result_rows.elementAt(i);
            Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
            backupfield.backupfields = tempFields;
            backupfields[i] = backupfield;
        }
        obj.DataSourceID = datasourceid;
        // The message is an operate type 0 with no condition or relations, and the row travels in
        // backupfields rather than Values.
        obj.Values = null;
        obj.OperateType = 0;
        obj.Conditions = "";
        obj.Relations = null;
        obj.backupfields = backupfields;

        // Mode 0 needs an SD card; other modes need the app to be online, and that offline message
        // is shown whatever the send type is.
        if (upLoadMode == 0) {
            if (!FileOperation.checkSDcard()) {
                if ((sendDistinctType != 1)
                        && (sendDistinctType != 0)) {
                    mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_upload_insert_SDka));
                }
                ((UILogicHelper) mRtx.getContext()).waitAlertIsShow();
                return false;
            }
        } else {
            if (!AppContext.getInstance().isOnLine()) {
                mRtx.showSysMes(mContext.getString(R.string.offline_alert));
                return false;
            }
        }
        // Both the callback flag and the encryption flag are always false when this call is made.
        result = mRtx.saveOrsendCurrQueue(obj, viewTableName, upLoadMode, bUploadCallBack,
                bUploadEnc, sendDistinctType);
        return result;
    }
}
