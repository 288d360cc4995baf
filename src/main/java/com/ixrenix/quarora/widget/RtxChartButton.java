package com.ixrenix.quarora.widget;

import android.view.View;
import android.widget.Button;

import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.Chart_gc;
import com.ixrenix.quarora.util.UICore;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 图表页的按钮(gc标签)：chart_gc保存图表的设置和数据项，点击时与表单加载时一样打开图表
 */
public class RtxChartButton extends Button implements View.OnClickListener {

    public Chart_gc chart_gc = new Chart_gc();
    private Rtx rtx;

    public RtxChartButton(Rtx rtx) {
        super(rtx.getContext());
        this.rtx = rtx;
        chart_gc.rtx = rtx;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getContext() instanceof RtxFragmentActivity) {
            RtxFragmentActivity activity = (RtxFragmentActivity) getContext();
            AppContext.getInstance().setChart_gc(chart_gc);
            UICore.eventTask(activity, activity, UILogicHelper.GETCHARTDATA, "加载数据中,请稍候...", rtx);
        }
    }
}
