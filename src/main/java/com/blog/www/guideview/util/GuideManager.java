/*
 * Shows highlight guide overlays around target views, at most until a per-tag flag in
 * SharedPreferences says the guide was seen. Single mode shows one overlay and marks the tag as
 * seen when it is dismissed. Multi mode copies the caller's queues into shared queues and shows
 * the first step. Each dismiss then polls the next view, component and style, and the tag is
 * marked only once no complete triple remains. The queues and the current guide live on the one
 * shared instance, so starting a new sequence discards any steps left from the previous one.
 */
package com.blog.www.guideview.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;

import java.util.LinkedList;
import java.util.Queue;

public class GuideManager {

    /**
     * The string "GuideManager" serves as the name of the preferences file holding every tag's
     * flag.
     */
    private final String TAG = GuideManager.class.getSimpleName().toString();
    private static GuideManager guideManager = null;
    private Queue<View> viewQueue = new LinkedList<View>();
    private Queue<Component> componentQueue = new LinkedList<Component>();
    private Queue<Integer> styleQueue = new LinkedList<Integer>();
    /**
     * Overwritten with each new step, so it refers only to the most recently shown guide.
     */
    private Guide guide;


    public static GuideManager newInstance() {
        if (guideManager == null) {
            guideManager = new GuideManager();
        }
        return guideManager;
    }

    /**
     * 显示单个引导界面
     * @param view  要覆盖到的View
     * @param context   当前Activity
     * @param component view对应的Component
     * @param tag   Activity的Class类名
     */
    public void initGuideView(final View view, final Activity context, final Component component, final int style, final String tag) {

        final boolean _enable = getIsGuide(tag, context);
        if (_enable) {
            // Posting defers the overlay to the view's message queue instead of building it inside
            // this call.
            view.post(new Runnable() {
                public void run() {
                    showGuideView(view, context, component,style,tag,false);
                }
            });

        }
    }

    /**
     * 添加下一次引导界面至队列中
     * @param views 要覆盖到的View集合
     * @param context   当前Activity
     * @param components    view对应的Component集合
     * @param styles    引导界面中目标控件的样式
     * @param tag   Activity的Class类名
     */
    public void initMuitlGuideView(Queue<View> views, final Activity context, Queue<Component> components, Queue<Integer> styles, final String tag) {

        final boolean _enable = getIsGuide(tag, context);

        if (_enable) {
            // Clearing first drops any steps left over from an earlier sequence.
            viewQueue.clear();
            componentQueue.clear();
            styleQueue.clear();

            // The caller's queues are copied, not drained, so they still hold all entries
            // afterwards.
            viewQueue.addAll(views);
            componentQueue.addAll(components);
            styleQueue.addAll(styles);

            final View view = viewQueue.poll();
            final Component component = componentQueue.poll();
            final Integer style = styleQueue.poll();

            // If any of the queues is empty, nothing is shown and the tag is not marked, so the
            // guide stays pending for the next call.
            if (component != null && style != null && view != null) {
                view.post(new Runnable() {
                    public void run() {
                        showGuideView(view, context, component, style, tag, true);
                    }
                });
            }
        }
    }

    /**
     * 弹出新手引导界面
     * @param view  要覆盖到的View
     * @param context   当前Activity
     * @param component view对应的Component
     * @param style 引导界面中目标控件的样式
     * @param tag   Activity的Class类名
     * @param mutiComponent 是否添加多个Component
     */
    private void showGuideView(View view, final Activity context, Component component, int style, final String tag, final boolean mutiComponent) {
        GuideBuilder builder = new GuideBuilder();
        builder
                .setTargetView(view)
                .setAlpha(150)
                .setOverlayTarget(false)
                .setHighTargetGraphStyle(style)
                .setHighTargetCorner(20)
                .setHighTargetPadding(0)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Steps continue until any queue runs dry. For example, with three views, two
                // components and three styles, two overlays are shown and the tag is then marked.
                if (mutiComponent) {
                    View view = viewQueue.poll();
                    Component component = componentQueue.poll();
                    Integer styleInt = styleQueue.poll();

                    if (component != null && styleInt != null && view != null) {
                        showGuideView(view, context, component, styleInt, tag, true);
                    } else {
                        // The tag is marked only after the last step is dismissed. If the sequence
                        // is interrupted before then, the flag stays true and the sequence can be
                        // shown again later.
                        cancelGuideByTag(tag, context);
                    }
                } else {
                    cancelGuideByTag(tag, context);
                }
            }
        });

        builder.addComponent(component);
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(context);
    }

    /**
     * 标记该Tag对应的引导已显示过
     * @param tag   Activity的Class类名
     * @param context   当前Activity        */
    private void cancelGuideByTag(String tag, Context context) {
        SharedPreferences sharepreference = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
        // Writing false makes getIsGuide return false for this tag from then on.
        sharepreference.edit().putBoolean(tag, false).apply();
    }

    /**
     * 获取该Tag对应的引导是否还需要显示
     * @param tag   Activity的Class类名
     * @param context   当前Activity         */
    private boolean getIsGuide(String tag, Context context) {
        SharedPreferences sharepreference = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
        // The default of true means any tag that was never written shows its guide.
        return sharepreference.getBoolean(tag, true);
    }

}
