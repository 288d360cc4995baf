/*
 * Runs every StatisticsPresenter found among rtx's presenters in ascending getPriority order, then
 * refreshes their result text on the UI handler's thread. The step action continues the workflow
 * from that UI runnable by scheduling gotoNextStep on TaskExecutor, so it returns before the
 * refresh has happened. The menu-event action goes through menuStat, which acts only when context
 * is an RtxFragmentActivity and blocks on isUpdateOk until the refresh runnable has finished. Both
 * paths print and swallow any exception.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.StatisticsPresenter;

import java.util.Vector;

import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class StatMenuRule extends BaseMenuRule implements MenuRule {
    /**
     * Set on the UI thread and read by menuStat's loop. menuStat resets it to false at the start
     * of each call, so a true left from an earlier run cannot end the wait early.
     */
    private volatile boolean isUpdateOk = false;
    public StatMenuRule(Rtx rtx) {
        super(rtx);
        this.CODE = 14;

    }

    public StatMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    @Override
    public void action(MenuEventValueObject o) {
        menuStat();
    }

    @Override
    public void action(final StepAttributes.SplitAttribute attrs,final int index,final boolean showTips) {
        try {

            Vector<StatisticsPresenter> codeViews = new Vector<StatisticsPresenter>();
            Vector<StatisticsPresenter> statViews = new Vector<StatisticsPresenter>();
            // codeSvs is the same Vector as codeViews, so the scan below fills the list that is
            // then reordered in place.
            final Vector<StatisticsPresenter> codeSvs = codeViews;
            final Vector<StatisticsPresenter> statSvs = statViews;

            for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                if (rtx.getAllPrsenters().get(i) instanceof StatisticsPresenter) {

                    codeViews.add((StatisticsPresenter) rtx.getAllPrsenters().get(i));
                }
            }
            // With no statistics presenters, l is 0, statSvs stays empty, and only the UI refresh
            // and the next step follow.
            int l = codeSvs.size();

            if (1 == l) {
                StatisticsPresenter sv;
                    sv = codeSvs.get(0);
                    sv.execute();

                statSvs.add(sv);
            }
            else if ( l> 1) {
                // For each position pick the lowest-priority presenter among the remaining ones
                for (int k = 0;k<l;k++) {
                    // Example with priorities [3,1,2]: at k=0, swaps with j=2 and then j=1 give
                    // [1,2,3] and 1 is taken. At k=1 and k=2 nothing smaller remains, so statSvs
                    // ends as 1,2,3. Equal priorities are not swapped.
                    StatisticsPresenter sv = codeSvs.get(k);
                    for( int j=l-1;j>k;j--) {
                        StatisticsPresenter codeSv = codeSvs.get(j);
                        if(sv.getPriority() > codeSv.getPriority()){
                            codeSvs.set(j, sv);
                            codeSvs.set(k, codeSv);
                            sv = codeSv;
                        }
                    }
                    statSvs.add(sv);
                }
            }
            int size = statSvs.size();
            for (int k = 0; k < size; k++) {
                // execute() runs on the calling thread, and all of it finishes before any UI work
                // is posted.
                statSvs.get(k).execute();
            }
            rtx.getRtxBean().getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The refresh scans getAllPrsenters() again instead of reusing statSvs, so it
                    // updates every StatisticsPresenter present when the runnable runs.
                    for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                        if (rtx.getAllPrsenters().get(i) instanceof StatisticsPresenter) {
                            StatisticsPresenter presenter = (StatisticsPresenter) rtx.getAllPrsenters().get(i);
                            presenter.setResultText();
                        }
                    }
                    // The next step starts from inside the UI runnable, so it begins only after
                    // every result text is set. se is parsed from se_s[index] on the executor
                    // thread.
                    TaskExecutor.execute(new Runnable(){

                        @Override
                        public void run() {
                            int se = Integer.parseInt(attrs.se_s[index]);
                            gotoNextStep(attrs, index, showTips, true, se);
                        }
                    });

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void menuStat() {
        // For any other context the call returns without running any presenter.
        if (context instanceof RtxFragmentActivity) {
            try {
                isUpdateOk = false;
                Vector<StatisticsPresenter> codeViews = new Vector<StatisticsPresenter>();
                Vector<StatisticsPresenter> statViews = new Vector<StatisticsPresenter>();
                final Vector<StatisticsPresenter> codeSvs = codeViews;
                final Vector<StatisticsPresenter> statSvs = statViews;

                for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                    if (rtx.getAllPrsenters().get(i) instanceof StatisticsPresenter) {

                        codeViews.add((StatisticsPresenter) rtx.getAllPrsenters().get(i));
                    }
                }
                int l = codeSvs.size();

                if (1 == l) {
                    StatisticsPresenter sv;
                    sv = codeSvs.get(0);
                    sv.execute();

                    statSvs.add(sv);
                }
                else if ( l> 1) {
                    for (int k = 0;k<l;k++) {
                        StatisticsPresenter sv = codeSvs.get(k);
                        for( int j=l-1;j>k;j--) {
                            StatisticsPresenter codeSv = codeSvs.get(j);
                            if(sv.getPriority() > codeSv.getPriority()){
                                codeSvs.set(j, sv);
                                codeSvs.set(k, codeSv);
                                sv = codeSv;
                            }
                        }
                        statSvs.add(sv);
                    }
                }
                int size = statSvs.size();
                for (int k = 0; k < size; k++) {
                    statSvs.get(k).execute();
                }
                rtx.getRtxBean().getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                            if (rtx.getAllPrsenters().get(i) instanceof StatisticsPresenter) {
                                StatisticsPresenter presenter = (StatisticsPresenter) rtx.getAllPrsenters().get(i);
                                presenter.setResultText();
                            }
                        }
                        // Set only after every setResultText call, which releases the wait below.
                        isUpdateOk = true;
                    }
                });

                // Wait until the UI thread has refreshed the results
                while (!isUpdateOk) {
                    // Polls every 20 ms and must run off the UI handler's thread. An interrupt
                    // leaves the loop through the catch, which prints it and returns.
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
