/*
 * Builds and drives a single- or multi-choice question widget whose options are radio buttons or
 * checkboxes, laid out either in one RadioGroup or in rows of a fixed column count.
 * getDataSourceItems turns data-source rows into child option presenters. addView then places each
 * option's view and records its id and text, and indexof maps data-source keys or titles back to
 * those positions. setValue pushes a comma-separated stored value into the check states, while
 * getValue and uploadFoldlistDataRemote read them back as text. changeEvent compares the current
 * checks with a saved snapshot (selectedIndex, selectionCount, changeCheckBoxIndex) to decide
 * whether to fire the configured change event. iView is created only in initAttributes, so that
 * call must come before addView and the other view methods.
 */
package com.ixrenix.quarora.widget.presenters;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.IRadioGroupAttributes;
import com.ixrenix.quarora.widget.views.CheckBoxView;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.RadioButtonView;
import com.ixrenix.quarora.widget.views.RadioGoupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import com.ixrenix.quarora.util.StringEx;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * isMultiSelection picks checkboxes over radio buttons, and isMultiColumn picks rows of
 * RadioGroups inside the radio layout over one single RadioGroup; most methods branch on one of
 * these two flags.
 */
public class RadioGroupPresenter extends BasePresenter {

    private static final String TAG = "RadioGroupPresenter";
    /**
     * Static switch for the verbose Log calls; nothing here sets it to true, so those logs stay
     * off unless the field is edited.
     */
    private static boolean debug = false;
    private RadioGoupView iView;
    /**
     * View ids of the options in the order addView received them; getValue,
     * uploadFoldlistDataRemote and size all walk this list in that order.
     */
    private Vector<Integer> itemId = new Vector<Integer>();
    /**
     * -1 means no radio button is selected; it is changed only by isRadioButtonSelectionChange and
     * by setValue on a blank value.
     */
    private int selectedIndex = -1; //保存RadioButton所选位置
    private int selectionCount = 0; // 保存选中CheckBox数量
    /**
     * 0/1 snapshot of every checkbox from the previous isCheckBoxSelectionChange call; it is null
     * until that first call.
     */
    private int[] changeCheckBoxIndex = null;
    /**
     * 用于保存单选或多选组中的全部item的名称
     */
    private Vector<String> itemname = new Vector<String>();
    private com.ixrenix.quarora.widget.models.IRadioGroupAttributes attributes;
    private Rtx rtx;
    /**
     * Entries are appended on every getDataSourceItems call and never removed; indexof relies on
     * them matching the last entries added to itemname.
     */
    private List<KeyValuePair> keyValuePairList = new ArrayList<KeyValuePair>();//存储数据源项的Key和Title
    /**
     * Set from outside through setInitView; when true, initAttributes keeps the existing iView
     * instead of creating a new one.
     */
    private boolean isInitView = false;

    /**
     * Number of option views added so far; it is the insertion position in single-column mode and
     * the column counter that starts a new row in multi-column mode.
     */
    private int index;
    private boolean isMultiColumn = false;

    private Random mRandomIdGenerator;

    /**
     * nextInt(100000) yields 0 to 99999, so the result is always in the range 1 to 100000.
     */
    public int getRandomID(){
        return mRandomIdGenerator.nextInt(100000) + 1;
    }

    /**
     * The two layout flags are read once here and never reassigned, so later attribute changes do
     * not switch between radio buttons and checkboxes or between layouts.
     */
    public RadioGroupPresenter(Rtx rtx, Attributes att) {
        this.rtx = rtx;
        attributes = new com.ixrenix.quarora.widget.models.IRadioGroupAttributes();
        attributes.addAttributes(rtx, att);
        attUtil = new AttributesBackupUtil();
        attUtil.backupAttributes(this);
        //check if multiple columns.

        this.isMultiSelection = this.attributes.isMultiSelection();
        this.isMultiColumn = this.attributes.isMultiColumn();

        mRandomIdGenerator = new Random();
    }

    /**
     * Looks up the key/value dictionary for this widget's data source through rtx and builds the
     * option presenters from it.
     */
    public Vector<BasePresenter> getDataSourceItemsDefault(){
        Entity.DictionaryObj[] dic = rtx.getQueryKeyValueByIO(this.attributes.getDs());
        return getDataSourceItems(dic);
    }


    /**
     * Returns an empty vector when no data source is configured, or when the query throws or
     * returns null.
     */
    public Vector<BasePresenter> getDataSourceItems(Entity.DictionaryObj[] dic) {

        Vector<BasePresenter> presenters = new Vector<BasePresenter> ();
        if (attributes.getDs().length() > 0) {
            Entity.RowObj[] obj = null;

            try {
                // The query runs with the current account and this widget's id; an AppException is
                // only printed, which leaves obj null.
                obj = rtx.getdata(UserProxy.getEAccount(), this.attributes.getDs(), 1, dic, true, getId());
            } catch (AppException e) {
                e.printStackTrace();
            }

            if (obj != null) {

                int index_bk = -1;
                int index_kn = -1;
                int index_vk = -1;

                // Column positions come from the first row only. The item whose code matches bk
                // becomes the id column, kn the title column and vk the initial-check column, with
                // codes compared ignoring case; each item matches at most one of them, tested in
                // that order.
                if (obj.length > 0 && obj[0].Values != null) {
                    for (int m = 0; m < obj[0].Values.length; m++) {
                        if (StringEx.equalsIgnoredCases(obj[0].Values[m].Itemcode, this.attributes.getBk())) {
                            index_bk = m;
                        } else if (StringEx.equalsIgnoredCases(obj[0].Values[m].Itemcode, this.attributes.getKn())) {
                            index_kn = m;
                        } else if (StringEx.equalsIgnoredCases(obj[0].Values[m].Itemcode, this.attributes.getVk())) {
                            index_vk = m;
                        }
                    }
                }

                int length = obj.length;

                if (debug){
                    Log.d(TAG, "titile is: " + this.attributes.getTitle());
                }

                // One random suffix is drawn per call and appended to every id in that call, so
                // key "A" with suffix 4711 becomes "A4711"; all options of one load share the same
                // suffix.
                int randomIndex = getRandomID();
                for(int i=0;i<length;i++){
                    String  id = obj[i].Values[index_bk].Itemname + randomIndex;
                    String  title = obj[i].Values[index_kn].Itemname;
                    String isChecked;

                    // Without a vk column, every option starts with the check value "0".
                    if (index_vk == -1){
                        isChecked = "0";
                    }else {
                        isChecked = obj[i].Values[index_vk].Itemname;
                    }

                    // The suffixed id, not the raw key, is stored as the pair's Key, so indexof
                    // matches a key only in that suffixed form.
                    this.keyValuePairList.add(new KeyValuePair(id,title));

                    if (debug){
                        Log.d(TAG,"DS : id = " + id + " title = " + title + " is checked? :" + isChecked);
                    }

                    // isMultiSelection chooses the child type; both kinds receive this group's id
                    // as their group id and the suffixed id as their own.
                    if (this.isMultiSelection){ //checkbox

                        CheckBoxPresenter pre = generateCheckBoxFromDS(this.getId(),id,title,isChecked);

                        presenters.add(pre);

                    }else {

                        RadioButtonPresenter pre = this.generateRadioButtonFromDS(this.getId(),id,title,isChecked);

                        presenters.add(pre);
                    }
                }
            }
        }

        return presenters;
    }

    /**
     * Thin factories, so both option kinds are built with the same rtx and the same argument
     * order.
     */
    private RadioButtonPresenter generateRadioButtonFromDS(String gid,String mid ,String title,String isChecked){

        return new RadioButtonPresenter(this.rtx,gid,mid,title,isChecked);
    }

    private CheckBoxPresenter generateCheckBoxFromDS(String gid, String mid, String title, String isChecked){

        return new CheckBoxPresenter(this.rtx,gid,mid,title,isChecked);
    }

    /*
     * Define a flag variable: changeGroup is to indicate the checkchange is generated when checking the checkbox or the checkchange is generated code. 
     *   Note that:1.Actively click on a selection event, 
     *             2.When you first change widget and dataSet reference in the same data set, executing set value method found this class will change, and the code occurs " clearchache(); " is to generate event. In the click change by the program, this function will keep the other is not checked, clear all.
     *             3.The program changes the value returned by DataSet point change, according to the id corresponding in your group to find the same id widget changes.
     *             4.Whether the program generates clearCache (), the event is not monitored
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        @Instrumented
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every callback is forwarded to VdsAgent first, including the ones raised while
            // changeGroup is set.
            VdsAgent.onCheckedChanged(this, group, checkedId);
            // changeGroup is raised around each programmatic clearCheck, so the callbacks those
            // clears trigger return at once instead of clearing further groups.
            if (group != null && (!changeGroup)) {
                // Each row is its own RadioGroup, so checking a button in one row clears every
                // other row; this keeps one selection across the whole widget. This listener is
                // attached only to the row groups that addView creates.
                if (isMultiColumn) {
                    for (int k = 0; k < iView.getRadioLayout().getChildCount(); k++) {
                        View childView = iView.getRadioLayout().getChildAt(k);
                        if (childView instanceof RadioGroup) {
                            if (childView != group) {
                                changeGroup = true;
                                ((RadioGroup) childView).clearCheck();
                                changeGroup = false;
                            }
                        }
                    }

                } else {
                    for (int k = 0; k < iView.getRadioGoup().getChildCount(); k++) {
                        View childView = iView.getRadioGoup().getChildAt(k);

                        changeGroup = true;
                        ((RadioGroup) childView).clearCheck();
                        changeGroup = false;

                        if (checkedId == childView.getId()) {
                            ((CompoundButton) childView).setChecked(true);

                        }
                    }
                }
            }
        }
    };


    /**
     * Re-entrancy guard for checkedChangeListener; it is true only while the listener itself is
     * clearing groups.
     */
    private Boolean changeGroup = false;
    /**
     * Receives the joined selection text from updateTreeNodeValue, keyed by this widget's key.
     */
    private DataChangeSubject<String> dataChangeSubject = new DataChangeSubject<String>();

    /**
     * Created in the constructor, which also takes the first backup right after the attributes are
     * parsed.
     */
    private AttributesBackupUtil attUtil;

    public void restoreAttributes() {
        attUtil.restoreAttributes(this);
    }

    public void backupAttributes() {

        attUtil.backupAttributes(this);

    }

    /**
     * Expressions are evaluated in a fixed order: visibility, read-only, q, required, then title.
     * initTitle must follow initNa because it reads getNa to decide whether to show the required
     * star. rtx.updateDataValue runs before the child views are initialised.
     */
    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {

        // The only place iView is assigned; without this call, every method that touches the view
        // has nothing to work on.
        if (!isInitView){
            iView = new RadioGoupView(rtx.getContext());
        }

        ConditionUtil.initVi(rtx, this, ep, this.attributes.getVi());
        initRd(rtx, ep);
        ConditionUtil.initQvalue(rtx, this, ep, this.attributes.getQ());

        ConditionUtil.initNa(rtx, this, ep, this.attributes.getNa());
        initTitle(rtx,ep);

        rtx.updateDataValue(values, this);

        if (isMultiColumn) {
            if(iView.getRadioLayout()!= null){
                int l = iView.getRadioLayout().getChildCount();
                boolean addFocus = false;
                // Focus listeners are added only when the focus-in text (events[0]) or the
                // focus-out text (events[2]) is non-blank; events[1] is the change event used by
                // changeEvent. Because && binds tighter than ||, each null check pairs with its
                // own blank check.
                if (attributes.getEvents()[0] != null && !"".equals(attributes.getEvents()[0].trim()) || attributes.getEvents()[2] != null && !"".equals(attributes.getEvents()[2].trim()))
                    addFocus = true;


                for(int i=0;i<l;i++){
                    RadioGroup mgGroup = (RadioGroup) iView.getRadioLayout().getChildAt(i);

                    for (int j = 0; j < mgGroup.getChildCount(); j++) {
                        final View view = mgGroup.getChildAt(j);
                        // Only children that also implement IPresenter are initialised, and they
                        // receive null values.
                        if (view instanceof IPresenter) {
                            ((IPresenter)view).initAttributes(ep, null);
                            if (addFocus) {
                                // Gaining focus marks the child as this group's focused widget and
                                // fires the focus-in event; losing focus fires the focus-out
                                // event.
                                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus){
                                            ((IPresenter) view).setFocusWidget(rtx, RadioGroupPresenter.this);
                                        }
                                        if (hasFocus && (attributes.getEvents()[0] != null && !"".equals(attributes.getEvents()[0].trim()))) {
                                            ConditionUtil.startEvent(rtx, new String[]{attributes.getEvents()[0]});
                                        } else if (!hasFocus && (attributes.getEvents()[2] != null && !"".equals(attributes.getEvents()[2].trim()))) {
                                            ConditionUtil.startEvent(rtx, new String[]{attributes.getEvents()[2]});
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

            }

        } else {

            if(iView.getRadioGoup()!= null){
                int l = iView.getRadioGoup().getChildCount();
                boolean addFocus = false;
                if (attributes.getEvents()[0] != null && !"".equals(attributes.getEvents()[0].trim()) || attributes.getEvents()[2] != null && !"".equals(attributes.getEvents()[2].trim()))
                    addFocus = true;
                for(int i=0;i<l;i++){
                    final View view = iView.getRadioGoup().getChildAt(i);
                    if (view instanceof IPresenter) {
                        ((IPresenter)view).initAttributes(ep, null);

                        if (addFocus) {
                            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus)
                                        setFocusWidget(rtx, RadioGroupPresenter.this);
                                    if (hasFocus && (attributes.getEvents()[0] != null && !"".equals(attributes.getEvents()[0].trim()))) {
                                        ConditionUtil.startEvent(rtx, new String[]{attributes.getEvents()[0]});
                                    } else if (!hasFocus && (attributes.getEvents()[2] != null && !"".equals(attributes.getEvents()[2].trim()))) {
                                        ConditionUtil.startEvent(rtx, new String[]{attributes.getEvents()[2]});
                                    }
                                }
                            });
                        }
                    }
                }

            }
        }

    }

    /**
     * Two layouts are prepared. rglp wraps content for the single-group path.
     * radiogrouplayoutParams gives weight 1 for rows, with width 0 when no column count is set, or
     * the view width divided by col otherwise, e.g. 600 / 3 = 200.
     */
    public void addView(View view) {
        RadioGroup.LayoutParams rglp = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioGroup.LayoutParams radiogrouplayoutParams;
        if (TextUtils.isEmpty(attributes.getCol())) {
            radiogrouplayoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1);
        } else {
            radiogrouplayoutParams = new RadioGroup.LayoutParams(iView.getWidth() / Integer.valueOf(attributes.getCol()), ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1);
        }

        // A new option copies the disabled state of the radio layout, so options added after
        // initRd still follow a read-only setting there.
        if (!iView.getRadioLayout().isEnabled()) {
            view.setEnabled(false);
        }
        String text = "";
        // Record the name of each item.
        if (view instanceof CheckBox) {
            text = ((CheckBox) view).getText().toString();
            itemname.add(text);
        } else if (view instanceof RadioButton) {
            text = ((RadioButton) view).getText().toString();
            itemname.add(text);
        }

        // A null col always inserts into the single group with rglp, even when isMultiColumn is
        // set.
        if (attributes.getCol() != null) {

            if (isMultiColumn) {

                // A new row starts at every multiple of col. With col = 3, items 0, 3 and 6 each
                // create a new RadioGroup, while items 1, 2, 4 and 5 join the current row.
                // Starting a row also shows the horizontal title and hides the other title block,
                // its star and the divider.
                if (index % Integer.valueOf(attributes.getCol()) == 0) {

                    iView.getTextViewH().setVisibility(View.VISIBLE);
                    iView.getTextLayout().setVisibility(View.GONE);
                    iView.getStar().setVisibility(View.GONE);
                    iView.getHdivide().setVisibility(View.GONE);

                    iView.setRadioGoup();

                    // weightSum equal to col gives each weight-1 item one column's share, so a
                    // short last row keeps its items the same width as in full rows.
                    float col = Float.valueOf(attributes.getCol());
                    iView.getRadioGoup().setWeightSum(col);
                    // Every row shares checkedChangeListener, which is what keeps a single radio
                    // selection across rows.
                    iView.getRadioGoup().setOnCheckedChangeListener(checkedChangeListener);
                    iView.getRadioGoup().setOrientation(LinearLayout.HORIZONTAL);
                    iView.getRadioGoup().addView(view, radiogrouplayoutParams);
                    iView.getRadioLayout().addView(iView.getRadioGoup());

                } else {

                    iView.getRadioGoup().addView(view, radiogrouplayoutParams);
                }

            } else {

                // Without multi-column, the view is inserted at position index, which appends
                // options in arrival order.
                iView.getRadioGoup().addView(view, index, rglp);
            }

        } else {

            iView.getRadioGoup().addView(view, index, rglp);
        }

        // For checkbox and radio views, itemId, itemname and index advance together here, so the
        // n-th id and the n-th name describe the same option.
        itemId.addElement(view.getId());

        index++;

    }

    public Vector<Integer> getItemID() {
        return itemId;
    }

    /**
     * The row layout is checked first, so in multi-column mode this returns the first option of
     * the first row; it returns null when no option has been added. setValue uses the returned
     * view's type to choose between checkbox and radio handling.
     */
    public View getFirstRadioGroupView() {
        View view = null;
        if (iView.getRadioLayout().getChildCount()>0){
            view= ((RadioGroup) iView.getRadioLayout().getChildAt(0)).getChildAt(0);

        }else if (iView.getRadioGoup().getChildCount()>0) {
            view= iView.getRadioGoup().getChildAt(0);
        }
        return view;
    }

    /**
     * Counts the options added through addView.
     */
    public int size() {
        return itemId.size();
    }

    public String getTitle() {
        return attributes.getTitle();
    }

    public void setKey(String key) {
        this.attributes.setKey(key);
    }

    /**
     * Selects one option by name, where name may be a suffixed data-source key, a title or a plain
     * item text.
     */
    public void setRBSelected(String name) {

        if (isMultiColumn) {
            setMultiColumnSelected(name);
        } else {
            setRadioButtonSelected(name);
        }

    }

    /**
     * Both branches check every button whose text equals name, across all rows, and make it
     * visible; indexof only decides whether itemname must also contain name. In the t == -1
     * branch, the row scan repeats once for each matching itemname entry.
     */
    private void setMultiColumnSelected(String name) {

        int t = -1;
        t = indexof(name);

        if (t == -1) {
            int m = itemname.size();

            for (int i = 0; i < m; i++) {

                if (itemname.elementAt(i).equals(name)) {
                    for (int j = 0; j < iView.getRadioLayout().getChildCount(); j++) {

                        RadioGroup mgGroup = (RadioGroup) iView.getRadioLayout().getChildAt(j);

                        for (int c = 0; c < mgGroup.getChildCount(); c++) {

                            if (((RadioButton) mgGroup.getChildAt(c)).getText().toString().equals(name)) {
                                ((RadioButton) mgGroup.getChildAt(c)).setChecked(true);
                                mgGroup.getChildAt(c).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        } else {

            for (int j = 0; j < iView.getRadioLayout().getChildCount(); j++) {

                RadioGroup mgGroup = (RadioGroup) iView.getRadioLayout().getChildAt(j);

                for (int c = 0; c < mgGroup.getChildCount(); c++) {

                    if (((RadioButton) mgGroup.getChildAt(c)).getText().toString().equals(name)) {

                        ((RadioButton) mgGroup.getChildAt(c)).setChecked(true);
                        mgGroup.getChildAt(c).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }


    /**
     * Checks the option at indexof's position, or falls back to matching itemname text; in the
     * fallback, every non-matching button is also unchecked explicitly.
     */
    private void setRadioButtonSelected(String name) {

        int t = -1;
        t = indexof(name);

        if (t == -1) {
            int m = itemname.size();
            for (int i = 0; i < m; i++) {

                if (itemname.elementAt(i).equals(name)) {

                    // Inside a fold list or grid list, another button is checked first: button 1
                    // when the target is 0, otherwise button 0. Within the RadioGroup this clears
                    // the target, so the following setChecked(true) is a real state change. This
                    // path needs at least two buttons.
                    if (rtx.getRtxBean().getFoldListPresenter() != null || rtx.getRtxBean().getGridListPresenter() != null) {
                        if (i == 0) {
                            ((RadioButton) iView.getRadioGoup().getChildAt(1)).setChecked(true);
                        } else {
                            ((RadioButton) iView.getRadioGoup().getChildAt(0)).setChecked(true);
                        }
                    }

                    ((RadioButtonView) iView.getRadioGoup().getChildAt(i)).setChecked(true);

                } else {

                    ((RadioButtonView) iView.getRadioGoup().getChildAt(i)).setChecked(false);
                }
            }
        } else if (t >= 0) {

            if (rtx.getRtxBean().getFoldListPresenter() != null || rtx.getRtxBean().getGridListPresenter() != null) {
                if (t == 0) {
                    ((RadioButton) iView.getRadioGoup().getChildAt(1)).setChecked(true);
                } else {
                    ((RadioButton) iView.getRadioGoup().getChildAt(0)).setChecked(true);
                }
            }

            ((RadioButtonView) iView.getRadioGoup().getChildAt(t)).setChecked(true);

            // The loop ends as soon as i reaches t, so only buttons before t are unchecked here;
            // e.g. t = 2 with 5 items unchecks 0 and 1. Checking t inside the RadioGroup already
            // unchecks the previously checked button.
            for (int i = 0; i < index && i != t; i++) {

                ((RadioButtonView) iView.getRadioGoup().getChildAt(i)).setChecked(false);
            }
        }
    }

    /**
     * Matches name against each pair's Key or Value, and the first match wins. It converts the
     * pair position k into a position in itemname, assuming the data-source items are the last
     * size entries there: with 5 names, 3 pairs and a match at k = 1, the result is 5 + 1 - 3 = 3.
     * Returns -1 when nothing matches.
     */
    public int indexof(String name) {
        int t = -1;

        int size = keyValuePairList.size();
        for (int k = 0; k < size; k++) {
            KeyValuePair keyValuePair = keyValuePairList.get(k);
            if ((keyValuePair.Key != null && keyValuePair.Key.equals(name)) || (keyValuePair.Value != null && keyValuePair.Value.equals(name))) {
                t = itemname.size() + k - size;
                break;
            }
        }

        return t;
    }


    /*
     * To set requestFocus when first load the page.
     */
    public void setSelectedClear() {
        // Focus is requested on the group first and then on the layout, so the layout gets the
        // last request.
        iView.getRadioGoup().requestFocus();
        iView.getRadioLayout().requestFocus();

    }

    /**
     * Applies a set of checked values, each a suffixed key, a title or an item text.
     */
    public void setCBChecked(String[] s) {
        if (isMultiColumn) {
            setMultiColumnChecked(s);
        } else {
            setRadioCheckBoxChecked(s);
        }
    }


    /*1.Set that all CheckBox is not checked.
     *2.Then check each parameter CheckBox pass in  
     */
    private void setRadioCheckBoxChecked(String[] s) {

        int t = -1;

        // Every item is unchecked first, so options missing from s end up unchecked. The loop runs
        // over itemname and casts each child to CheckBox.
        for (int i = 0; i < itemname.size(); i++) {
            Log.d(TAG, "set all unchecked");
            // Set all CheckBox of this group to unchecked.
            ((CheckBox) iView.getRadioGoup().getChildAt(i)).setChecked(false);

        }

        // When s is null the boxes stay cleared and selectionCount keeps its old value.
        if (s != null) {
            int count = 0;
            // Check every parameter s value, and set the corresponding CheckBox to Checked.
            for (int j = 0; j < s.length; j++) {

                t = indexof(s[j]);

                // The text fallback checks and counts every item with that name. Each listed value
                // is counted, so s = {"A", "A"} gives a count of 2 with one box checked.
                if (t == -1) {
                    for (int i = 0; i < itemname.size(); i++) {
                        if (itemname.elementAt(i).equals(s[j])) {
                            Log.d(TAG, "check position:" + i);
                            ((CheckBox) iView.getRadioGoup().getChildAt(i)).setChecked(true);
                            count++;
                        }
                    }
                } else if (t >= 0) {
                    Log.d(TAG, "check position:" + t);
                    ((CheckBox) iView.getRadioGoup().getChildAt(t)).setChecked(true);
                    count++;
                }
            }
            // Storing the count here makes the next isCheckBoxSelectionChange compare against this
            // programmatic state.
            setSelectionCount(count);

        }

    }

    /**
     * set value for CheckBox on Multi-Column
     * 1.set all items as unchecked
     * 2.check related tem.
     *
     * @param s
     */
    private void setMultiColumnChecked(String[] s) {
        // Unlike the single-column version, this does not update selectionCount. The clearing pass
        // repeats over every row once per item name, which gives the same result as one pass.
        int t = -1;

        for (int i = 0; i < itemname.size(); i++) {
            for (int j = 0; j < iView.getRadioLayout().getChildCount(); j++) {

                RadioGroup mgGroup = (RadioGroup) iView.getRadioLayout().getChildAt(j);

                for (int c = 0; c < mgGroup.getChildCount(); c++) {
                    ((CheckBox) mgGroup.getChildAt(c)).setChecked(false);
                }
            }
        }

        if (s != null) {
            // Check every parameter s value, and set the corresponding CheckBox to Checked.
            for (int j = 0; j < s.length; j++) {

                // In both branches, boxes are checked by matching their text to s[j] across all
                // rows; indexof only decides whether itemname must contain the value.
                t = indexof(s[j]);

                if (t == -1) {
                    for (int i = 0; i < itemname.size(); i++) {
                        if (itemname.elementAt(i).equals(s[j])) {

                            for (int h = 0; h < iView.getRadioLayout().getChildCount(); h++) {

                                RadioGroup mgGroup = (RadioGroup) iView.getRadioLayout().getChildAt(h);

                                for (int c = 0; c < mgGroup.getChildCount(); c++) {

                                    if (((CheckBox) mgGroup.getChildAt(c)).getText().toString().equals(s[j])) {

                                        ((CheckBox) mgGroup.getChildAt(c)).setChecked(true);
                                    }
                                }
                            }

                        }
                    }
                } else {

                    for (int h = 0; h < iView.getRadioLayout().getChildCount(); h++) {

                        RadioGroup mgGroup = (RadioGroup) iView.getRadioLayout().getChildAt(h);

                        for (int c = 0; c < mgGroup.getChildCount(); c++) {

                            if (((CheckBox) mgGroup.getChildAt(c)).getText().toString().equals(s[j])) {

                                ((CheckBox) mgGroup.getChildAt(c)).setChecked(true);
                            }
                        }
                    }


                }

            }

        }

    }

    /**
     * Colours both title views, the plain one and the horizontal one used in multi-column rows.
     */
    public void setTextColor(int color) {
        iView.getTextView().setTextColor(color);
        iView.getTextViewH().setTextColor(color);
    }

    /**
     * Collects checked texts in itemId order. Each checked checkbox adds its text plus a comma,
     * e.g. "A,B,", while a checked radio button adds just its text. The string goes to
     * updateTreeNodeValue with the trailing comma still included.
     */
    public void uploadFoldlistDataRemote() {

        StringBuilder sb = new StringBuilder();

        View vi;
        for (int iv : getItemID()) {
            if (isMultiColumn) {

                vi = iView.getRadioLayout().findViewById(iv);

            } else {

                vi = iView.getRadioGoup().findViewById(iv);
            }

            if (vi instanceof CheckBox) {
                CheckBox cb = ((CheckBox) vi);
                if (cb.isChecked()) {
                    String content = cb.getText().toString();
                    if (debug) {
                        Log.v(TAG, content + " is added to foldlist data");
                    }
                    sb.append(content);
                    sb.append(",");
                }

            } else if (vi instanceof RadioButton) {

                if (((RadioButton) vi).isChecked()) {
                    String content = ((RadioButton) vi).getText().toString();
                    if (debug) {
                        Log.v(TAG, content + " is added foldlist data");
                    }
                    sb.append(content);
                }
            }
        }
        this.updateTreeNodeValue(sb.toString());
    }

    /**
     * The title attribute is overwritten with its evaluated value, so a later call evaluates the
     * already evaluated text. In multi-column mode the required star used is the horizontal one,
     * since addView hides the other star there.
     */
    private void initTitle(Rtx rtx, ExpressionParser ep) {
        attributes.setTitle(ConditionUtil.getExpressionValue(rtx, ep, attributes.getTitle()));
        iView.getTextView().setText(attributes.getTitle());
        iView.getTextViewH().setText(attributes.getTitle());

        if (this.getNa() == 1) {
            if (isMultiColumn) {
                iView.getH_star().setVisibility(View.VISIBLE);

            } else {
                iView.getStar().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides only the horizontal title shown in multi-column mode.
     */
    public void setTitleVisibility() {
        iView.getTextViewH().setVisibility(View.GONE);
    }

    /**
     * rd is evaluated and stored back. Only the exact string "0" leaves the widget enabled; any
     * other value, null included, makes it read-only with the read_only background. Every option
     * is enabled or disabled to match and its text is set to black. Any exception is printed,
     * leaving the remaining steps undone.
     */
    public void initRd(Rtx rtx, ExpressionParser ep) {
        attributes.setRd(ConditionUtil.getExpressionValue(rtx, ep, attributes.getRd()));

        try {
            boolean enabled = "0".equals(attributes.getRd());
            iView.setEnabled(enabled);

            if (!enabled)
                iView.setBackgroundColor(rtx.getContext().getResources().getColor(R.color.read_only));
            else iView.setBackgroundColor(Color.WHITE);

            if (isMultiColumn) {
                iView.getRadioLayout().setEnabled(enabled);

                int l = iView.getRadioLayout().getChildCount();
                for(int i=0;i<l;i++){

                    RadioGroup mgroup = (RadioGroup) iView.getRadioLayout().getChildAt(i);

                    for(int j=0; j<mgroup.getChildCount();j++){

                        mgroup.getChildAt(j).setEnabled(enabled);
                        ((CompoundButton) mgroup.getChildAt(j)).setTextColor(Color.parseColor("#000000"));

                    }
                }

            } else {
                iView.getRadioGoup().setEnabled(enabled);

                int l = iView.getRadioGoup().getChildCount();
                for(int i=0;i<l;i++){

                    iView.getRadioGoup().getChildAt(i).setEnabled(enabled);
                    ((CompoundButton) iView.getRadioGoup().getChildAt(i)).setTextColor(Color.parseColor("#000000"));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickByOnChange(Rtx rtx) {


    }

    /**
     * Always reports no change event; the change event text is handled through getChangeStr and
     * changeEvent instead.
     */
    @Override
    public boolean isHasChangeEvent() {

        return false;
    }

    /**
     * events[1] holds the change event text; it may be null.
     */
    public String getChangeStr() {
        return this.attributes.getEvents()[1];
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectionCount() {
        return selectionCount;
    }

    public void setSelectionCount(int selectionCount) {
        this.selectionCount = selectionCount;
    }

    /**
     * Dispatches on isMultiSelection. Each branch stores the new snapshot as a side effect, so a
     * second call without user input returns false.
     */
    private boolean selectionChanged() {

        boolean result = false;

        if (this.isMultiSelection) {
            result = isCheckBoxSelectionChange();
        } else {
            result = isRadioButtonSelectionChange();
        }

        return result;
    }

    /**
     * Finds the flat position of the checked button, or -1 when none is checked, and compares it
     * with selectedIndex, storing the new position when it differs.
     */
    boolean isRadioButtonSelectionChange() {

        boolean result = false;

        int selected = -1;
        int index = 0;

        if (isMultiColumn) {
            for (int h = 0; h < iView.getRadioLayout().getChildCount(); h++) {

                RadioGroup mGroup = (RadioGroup) iView.getRadioLayout().getChildAt(h);

                for (int i = 0; i < mGroup.getChildCount(); i++) {

                    final View v = mGroup.getChildAt(i);

                    final RadioButtonView rg = (RadioButtonView) v;

                    // break leaves only the current row, and later rows keep counting from the
                    // same index. The result is still the checked button's flat position while
                    // only one row holds a check: with col = 3, the second button of the second
                    // row gives 4.
                    if (rg.isChecked()) {
                        selected = index;
                        break;
                    }

                    index++;
                }
            }
        } else {

            int l = iView.getRadioGoup().getChildCount();
            for (int i = 0; i < l; i++) {
                final View v = iView.getRadioGoup().getChildAt(i);
                if (v instanceof RadioButtonView) {
                    final RadioButtonView rg = (RadioButtonView) v;
                    if (rg.isChecked()) {
                        selected = i;
                        break;
                    }
                }
            }
        }

        if (debug) {
            Log.d(TAG, "previous value is : " + String.valueOf(this.getSelectedIndex()) + " current value is : " + String.valueOf(selected));
        }

        if (this.getSelectedIndex() != selected) {
            result = true;
            this.setSelectedIndex(selected);
        }

        return result;
    }

    boolean isCheckBoxSelectionChange() {


        int[] cs = null;

        boolean result = false;
        int index = 0;

        /*Check if this is a multicolumn List.*/
        if (isMultiColumn) {

            // Sized by itemId, one slot per added option, and filled row by row.
            cs = new int[itemId.size()];

            for (int h = 0; h < iView.getRadioLayout().getChildCount(); h++) {

                RadioGroup mGroup = (RadioGroup) iView.getRadioLayout().getChildAt(h);

                for (int c = 0; c < mGroup.getChildCount(); c++) {

                    final View v = mGroup.getChildAt(c);

                    final CheckBoxView cb = (CheckBoxView) v;

                    if (cb.isChecked()) {
                        cs[index] = 1;
                    } else {
                        cs[index] = 0;
                    }
                    index++;
                }

            }

        } else {

            int l = iView.getRadioGoup().getChildCount();
            cs = new int[l];

            for (int k = 0; k < l; k++) {

                final View v = iView.getRadioGoup().getChildAt(k);

                final CheckBoxView cb = (CheckBoxView) v;

                if (cb.isChecked()) {
                    cs[k] = 1;
                } else {
                    cs[k] = 0;
                }

            }
        }

        int selecteCount = 0;
        // The sum of the 0/1 slots is the checked count.
        for (int checked : cs) {
            selecteCount += checked;
        }

        if (debug) {
            Log.d(TAG, "previous value is : " + String.valueOf(this.getSelectionCount()) + " current value is : " + String.valueOf(selecteCount));
        }


        // The number checked and which boxes are checked are both compared, so swapping one
        // checked box for another with the same count is reported as a change.
        if (this.getSelectionCount() != selecteCount || !Arrays.equals(changeCheckBoxIndex, cs)) {
            result = true;
            this.setSelectionCount(selecteCount);
        }
        // The snapshot is replaced on every call, changed or not. On the first call
        // changeCheckBoxIndex is null and Arrays.equals(null, cs) is false, so that call always
        // reports a change.
        changeCheckBoxIndex = cs;


        return result;
    }

    /**
     * The current selection text is uploaded first, on every call. Because && short-circuits,
     * selectionChanged runs only when a non-blank change event exists; without one, the stored
     * snapshot is not refreshed.
     */
    public void changeEvent(final Rtx rtx) {
        String change = getChangeStr();
        uploadFoldlistDataRemote();

        if (change != null && !"".equals(change.trim()) && selectionChanged()) {
            ConditionUtil.startEvent(rtx, new String[]{change});
        }
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void setFocusChange(boolean val) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter value) {
        return;
    }

    /**
     * The parameter shadows the itemname field; the joined string is passed on unchanged with this
     * widget's key.
     */
    public void updateTreeNodeValue(String itemname) {
        this.dataChangeSubject.updateValue(this,this.getKey(),itemname);
    }

    @Override
    public IView getView() {
        return iView;
    }

    /**
     * Joins checked texts in itemId order and drops a trailing comma, so A and B checked give
     * "A,B" as a String. Otherwise, such as a single radio text or nothing checked, the
     * StringBuffer itself is returned, so the runtime type differs. Returns null only when no
     * option was ever added.
     */
    @Override
    public Object getValue() {
        Vector<Integer> ve = this.getItemID();

        if (ve.size() > 0) {

            View vi;
            StringBuffer strb = new StringBuffer();
            for (int iv : ve) {
                // Ids are looked up from the root view, so the same lookup covers both layouts.
                vi = iView.findViewById(iv);

                if (vi instanceof CheckBox) {

                    CheckBox cb = ((CheckBox) vi);
                    if (cb.isChecked()) {
                        strb.append(cb.getText().toString());
                        strb.append(",");
                    }

                } else if (vi instanceof RadioButton) {

                    if (((RadioButton) vi).isChecked()) {
                        strb.append(((RadioButton) vi).getText().toString());
                    }
                }
            }

            int length = strb.length();

            if (length > 0) {
                if (strb.charAt(length - 1) == ',') {
                    return strb.substring(0, strb.length() - 1);
                }
            }
            return strb;
        }

        return null;
    }

    @Override
    public String getId() {
        return this.attributes.getId();
    }

    private boolean hasPanel;
    private boolean isMultiSelection;

    @Override
    public boolean hasPanel() {
        return hasPanel;
    }

    @Override
    public void setPanel(boolean panel) {
        this.hasPanel = panel;
    }

    /**
     * A null Itemname is treated as an empty name. The first option's type chooses the path, and
     * nothing happens before any option has been added.
     */
    @Override
    public void setValue(Entity.DictionaryObj obj) {
        String name;
        if (obj.Itemname == null) {
            name = "";
        } else {

            name = obj.Itemname;
        }

        View v = getFirstRadioGroupView();
        if (v != null) {
            /*checkbox is used.*/
            if (v instanceof CheckBox) {
                if (this.getKey() != null) {
                    // String.split drops trailing empty strings, so "A,B," gives {"A","B"}. ","
                    // gives an empty array, which skips setCBChecked and keeps the current checks;
                    // an empty name gives {""}, which still clears the boxes first.
                    String[] s = name.split(",");

                    if (s.length > 0) {

                        setCBChecked(s);
                    }
                }

            } else if (v instanceof RadioButton) {
                // clearCheck runs before the key check, so a widget without a key still loses its
                // radio selection.
                iView.getRadioGoup().clearCheck();

                if (debug){
                    Log.d(TAG,"Marek clearing check state");
                }
                /*radiobutton is used.*/
                if (this.getKey() != null) {

                    //only update UI, if there are data.
                    if (StringUtil.isNotBlank(name)) {
                        setRBSelected(name);
                        // Refreshing selectedIndex right after a programmatic selection keeps the
                        // next changeEvent from reporting it as a user change.
                        isRadioButtonSelectionChange();
                    }else {
                        // For a blank value the buttons were just cleared, and selectedIndex is
                        // reset to -1 to match.
                        this.setSelectedIndex(-1);
                    }
                }

            }

        }

    }

    /**
     * Parses as a double and truncates, so "1.9" gives 1; null or non-numeric text prints the
     * exception and yields 0.
     */
    @Override
    public int getQ() {
        int result = 0;
        try {
            result = (int) Double.parseDouble(this.attributes.getQ());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setQ(String q) {
        this.attributes.setQ(q);
    }

    @Override
    public String getRd() {
        return this.attributes.getRd();
    }

    @Override
    public void setRd(String rd) {
        this.attributes.setRd(rd);
    }

    @Override
    public String getVi() {
        return this.attributes.getVi();
    }

    @Override
    public void setVi(String vi) {
        this.attributes.setVi(vi);
    }

    /**
     * Parsed the same way as getQ; a result of 1 marks the widget as required for initTitle and
     * showSubmitTips.
     */
    @Override
    public int getNa() {
        int result = 0;
        try {
            result = (int) Double.parseDouble(this.attributes.getNa());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setNa(String na) {
        this.attributes.setNa(na);
    }

    /**
     * @param se se==1或se==0时,不提示
     * @return boolean 必填且未选择时返回true
     */
    @Override
    public boolean showSubmitTips(int se) {
        // Only a visible, required widget is checked; a hidden or optional one returns false. Any
        // checked radio button or checkbox in any row counts as chosen; break ends only the
        // current row's scan, but ischose stays true.
        if (getNa() == 1 && iView.getVisibility() == View.VISIBLE) {
            boolean ischose = false;
            if (isMultiColumn) {
                for (int j = 0; j < iView.getRadioLayout().getChildCount(); j++) {

                    RadioGroup mgGroup = (RadioGroup) iView.getRadioLayout().getChildAt(j);

                    for (int i = 0; i < mgGroup.getChildCount(); i++) {

                        View lgview = mgGroup.getChildAt(i);
                        if (lgview instanceof RadioButton) {
                            RadioButton rb = (RadioButton) lgview;
                            if (rb.isChecked()) {
                                ischose = true;
                                break;
                            }

                        } else if (lgview instanceof CheckBox) {
                            CheckBox cb = (CheckBox) lgview;
                            if (cb.isChecked()) {
                                ischose = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                for (int j = 0; j < iView.getRadioGoup().getChildCount(); j++) {
                    View lgview = iView.getRadioGoup().getChildAt(j);
                    if (lgview instanceof RadioButton) {
                        RadioButton rb = (RadioButton) lgview;
                        if (rb.isChecked()) {
                            ischose = true;
                            break;
                        }

                    } else if (lgview instanceof CheckBox) {
                        CheckBox cb = (CheckBox) lgview;
                        if (cb.isChecked()) {
                            ischose = true;
                            break;
                        }
                    }
                }


            }
            if (!ischose) {
                if (1 == se || 0 == se) {
                    return true;
                }
                // For any other se value, a message is shown that joins the choose text, the title
                // and the operation text with no separators, and true is still returned.
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.choose) + getTitle() + QuaroraApplication.getInstance().getResources().getString(R.string.operation));
                return true;
            }

        }
        return false;
    }

    @Override
    public IData getPresenterData() {
        return null;
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return dataChangeSubject;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getKey() {
        return this.attributes.getKey();
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean hasGroup) {

    }

    @Override
    public boolean InitView() {
        return isInitView;
    }

    /**
     * Read only by initAttributes, which skips creating a new RadioGoupView when this is true.
     */
    @Override
    public void setInitView(boolean initView) {

        this.isInitView = initView;
    }
}
