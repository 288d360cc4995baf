/*
 * Drives a KPI card. The constructor parses the XML attributes into KpiAttributes, and
 * initAttributes creates the KpiView and fills its titles. initData fetches the current account's
 * rows on a background executor and posts them to the main thread, where each item code is matched
 * against the configured text keys to fill achievement, target, rank, progress text and chart.
 * initAttributes must run before initData, because showFigure writes to mKpiView, which is null
 * until initKpiViewData creates it. The remaining presenter overrides are placeholders returning
 * false, 0 or null.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.KpiAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.KpiView;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskExecutor;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class KpiPresenter extends BasePresenter{

    private KpiAttributes mKpiAttributes;
    private KpiView mKpiView;
    private Context mContext;
    private Rtx mRtx;

    /**
     * Keeps rtx for the later data fetch and takes from it the context the view will be built
     * with.
     */
    public KpiPresenter(Rtx rtx, Attributes attributes){
        mRtx = rtx;
        mContext = mRtx.getContext();
        mKpiAttributes = new KpiAttributes();
        mKpiAttributes.addAttributes(rtx,attributes);
    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public IView getView() {
        // Null until initAttributes has run.
        return mKpiView;
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // Ignores ep and values and only builds and labels the view.
        initKpiViewData();
    }

    @Override
    public void setValue(Entity.DictionaryObj obj) {

    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean showSubmitTips(int se) {
        return false;
    }

    @Override
    public IData getPresenterData() {
        return null;
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void onChange(Rtx rtx, String[] eventChain) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public void setFocusChange(boolean flag) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String s) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String s) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String s) {

    }

    @Override
    public int getNa() {
        return 0;
    }

    @Override
    public void setNa(String s) {

    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean isPanel) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean isGroup) {

    }

    @Override
    public void setInitView(boolean b) {

    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * Creates the view once and reuses it on later calls, resetting all five titles each time. A
     * missing title becomes empty text so that an earlier label does not linger.
     */
    private void initKpiViewData(){
        if(mKpiView == null){
            mKpiView = new KpiView(mContext,1);
        }
        mKpiView.getTitle().setText(mKpiAttributes.getTitle() == null ? "": mKpiAttributes.getTitle());
        mKpiView.getAchievementTitle().setText(mKpiAttributes.getAchievementtitlte() == null ? "": mKpiAttributes.getAchievementtitlte());
        mKpiView.getTargetTitlt().setText(mKpiAttributes.getTargettitle() == null ? "" : mKpiAttributes.getTargettitle());
        mKpiView.getRankTitle().setText(mKpiAttributes.getRanktexttitle() == null ? "" : mKpiAttributes.getRanktexttitle());
        mKpiView.getSummaryTitle().setText(mKpiAttributes.getProgresstitle() == null ? "" : mKpiAttributes.getProgresstitle());
    }

    /**
     * 表单加入界面后取 KPI 数据源(按当前用户帐号)的数据，按各 textkey 填入完成、目标、排名、进度
     */
    public void initData(){
        // Without a data source id nothing is fetched, so the value fields keep their current
        // text.
        if(StringUtil.isBlank(mKpiAttributes.getDsid())){
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Entity.RowObj[] rows;
                try {
                    // The arguments are passed as shown. An AppException abandons the update
                    // silently and leaves the fields unchanged.
                    rows = mRtx.getdata(AppContext.getInstance().getEAccount(), mKpiAttributes.getDsid(), 1, null, false, null);
                } catch (AppException e) {
                    return;
                }
                if(rows == null){
                    return;
                }
                // Views are touched only from the main looper, since the fetch ran on an executor
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for(Entity.RowObj row : rows){
                            // A row with null Values counts as empty. Itemcode selects the field,
                            // and Itemname is the value shown, with null turned into empty text.
                            for(Entity.DictionaryObj d : row.Values == null ? new Entity.DictionaryObj[0] : row.Values){
                                showFigure(d.Itemcode, d.Itemname == null ? "" : d.Itemname);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The checks are independent ifs, not else-if, so one code can fill several fields. If the
     * progress text key and the progress value key are both "P" and the value is "42", the summary
     * shows "42" and the chart gets 42.0. A null code is skipped. A non-blank value for the
     * progress value key must parse as a float, because Float.parseFloat throws
     * NumberFormatException otherwise.
     */
    private void showFigure(String code, String value){
        if(code == null){
            return;
        }
        if(code.equals(mKpiAttributes.getAchievementtextkey())){
            mKpiView.getAchievementText().setText(value);
        }
        if(code.equals(mKpiAttributes.getTargettextkey())){
            mKpiView.getTargetText().setText(value);
        }
        if(code.equals(mKpiAttributes.getRanktexttextkey())){
            mKpiView.getRankText().setText(value);
        }
        if(code.equals(mKpiAttributes.getProgresstextkey())){
            mKpiView.getSummaryText().setText(value);
        }
        if(code.equals(mKpiAttributes.getProgressvaluekey()) && StringUtil.isNotBlank(value)){
            mKpiView.getPicChartView().setProgress(Float.parseFloat(value));
        }
    }

    /**
     * Returns the field itself, so changes made by callers affect later fetches and labels.
     */
    public KpiAttributes getKpiAttributes(){
        return mKpiAttributes;
    }
}
