/*
 * Supplies the tip view for a guide overlay. getView inflates the tip layout, keeps its TextView
 * so setText can fill it later, and wires a click listener that reports to the analytics agent and
 * shows a short toast. The remaining getters return fixed placement values that the guide library
 * reads.
 */
package com.ixrenix.quarora.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.www.guideview.Component;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;

/**
 * 引导层的提示组件
 */
public class SimpleComponent implements Component {
    /**
     * Assigned only inside getView, so setText must not be called before the view has been built.
     */
    TextView textView;

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_guide_tips, null);
        textView = (TextView) ll.findViewById(R.id.layer_tips);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the analytics agent before the toast is shown.
                VdsAgent.onClick(this, v);
                VdsAgent.showToast(Toast.makeText(v.getContext(), "引导层被点击了", Toast.LENGTH_SHORT));
            }
        });
        return ll;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    //组件相对锚点view的方位
    @Override
    public int getAnchor() {
        return 4;
    }

    //组件相对锚点view的对齐方式
    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Places the tip 10 units away from the anchor vertically, with no horizontal shift.
        return 10;
    }
}
