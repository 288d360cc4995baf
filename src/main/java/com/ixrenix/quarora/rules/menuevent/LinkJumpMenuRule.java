/*
 * Handles a menu action that finds the link-label presenter whose id matches the id configured for
 * the pressed entry and runs it. If none matches, the invalid-connection message is shown instead.
 * The two action overloads differ only in how they compare ids and how they end.
 */
package com.ixrenix.quarora.rules.menuevent;

import android.content.res.Resources;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.LinkLabelPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class LinkJumpMenuRule extends BaseMenuRule implements MenuRule {

    public LinkJumpMenuRule(Rtx rtx) {
        super(rtx);
        this.CODE = 8;
    }

    public LinkJumpMenuRule(Rtx rtx, MenuEventExecutor menuEventExecutor) {
        super(rtx, menuEventExecutor);
    }

    @Override
    public void action(MenuEventValueObject menuEventValueObject) {

        // The id configured for this menu entry, at the same index as the entry.
        String id_str = menuEventValueObject.getSpiltAttr().id_s[menuEventValueObject.getIndex()];

        LinkLabelPresenter linkLabelPresnete = null;
        for (int j = 0; j < rtx.getAllPrsenters().size(); j++) {
            if (rtx.getAllPrsenters().get(j) instanceof LinkLabelPresenter) {
                linkLabelPresnete = (LinkLabelPresenter) rtx.getAllPrsenters().get(j);
                if (id_str.equals("" + linkLabelPresnete.getId())) {
                    break;
                }
                // Cleared after each non-matching LinkLabelPresenter so that, once the loop ends,
                // a non-null value means an id matched.
                linkLabelPresnete = null;
            }
        }

        if (linkLabelPresnete == null) {
            Resources resources = QuaroraApplication.getInstance().getResources();
            rtx.showSysMes(resources.getString(R.string.invalid_connection));
        } else {
            linkLabelPresnete.execute();
        }
        // Marks the event as handled whether or not a link was found.
        menuEventValueObject.setIfReturn(true);
        return;
    }

    @Override
    public void action(StepAttributes.SplitAttribute split_attr_mutil_pa, int s_index_int, boolean hasAnim) {

        String id_str = split_attr_mutil_pa.id_s[s_index_int];

        LinkLabelPresenter linkLabelPresnete = null;
        for (int j = 0; j < rtx.getAllPrsenters().size(); j++) {
            IPresenter iPresenter = (IPresenter) rtx.getAllPrsenters().get(j);
            // Compares the configured id with getId() directly, whereas the other overload
            // compares it with getId() converted to a string.
            if (iPresenter instanceof LinkLabelPresenter && id_str.equals(iPresenter.getId())) {
                linkLabelPresnete = (LinkLabelPresenter) iPresenter;
                break;
            }
        }

        if (linkLabelPresnete == null) {
            rtx.showSysMes(rtx.getContext().getString(R.string.invalid_connection));
        } else {
            linkLabelPresnete.execute();
        }
        // This overload ends the step with finish() instead of setting the return flag.
        finish();
    }


}
