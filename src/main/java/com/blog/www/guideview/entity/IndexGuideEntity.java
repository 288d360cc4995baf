/*
 * Keeps one shared set of guide targets per screen: three queues of views, components and styles
 * that stay in step. Entries are stored under the hash code of the context that added them. When
 * an add comes from a different context, the earlier context's entries are dropped before the new
 * one is queued. The tag is static and the queues belong to the single instance, so every caller
 * shares the same state.
 */
package com.blog.www.guideview.entity;

import android.content.Context;
import android.view.View;

import com.blog.www.guideview.Component;

import java.util.LinkedList;
import java.util.Queue;

public class IndexGuideEntity {

    /**
     * Decimal string of the hash code of the context that owns the queued entries; null until the
     * first add.
     */
    private static String tagPrevious = null;
    private static IndexGuideEntity indexGuideEntity = null;
    private Queue<View> indexViewQueue = new LinkedList<View>();
    private Queue<Component> indexcomponentQueue = new LinkedList<Component>();
    private Queue<Integer> indexstyleQueue = new LinkedList<Integer>();


    public static IndexGuideEntity newInstance() {
        if (indexGuideEntity == null) {
            indexGuideEntity = new IndexGuideEntity();
        }
        return indexGuideEntity;
    }

    /**
     * Example: adds from context A, then A, then B leave one entry from B. The second A add
     * appends, while the B add clears both A entries first.
     */
    public void addViewpagerActivityQueue(Context context, View v , Component component , int style){

        if(tagPrevious == null){
            destroyGuideQueue();
            tagPrevious = ""+context.hashCode();

            indexViewQueue.offer(v);
            indexcomponentQueue.offer(component);
            indexstyleQueue.offer(style);

        }else {
            if (tagPrevious.equals(""+context.hashCode())){
                indexViewQueue.offer(v);
                indexcomponentQueue.offer(component);
                indexstyleQueue.offer(style);

            }else {
                // A new context replaces everything queued for the previous one.
                destroyGuideQueue();
                tagPrevious = ""+context.hashCode();

                indexViewQueue.offer(v);
                indexcomponentQueue.offer(component);
                indexstyleQueue.offer(style);
            }
        }
    }

    /**
     * The tag is left as it is, so a later add from the same context appends to the emptied
     * queues.
     */
    public void destroyGuideQueue(){
        indexViewQueue.clear();
        indexcomponentQueue.clear();
        indexstyleQueue.clear();
    }

    /**
     * Returns the live queue, so polling it removes entries from this shared instance.
     */
    public Queue<View> getIndexViewQueue() {
        return indexViewQueue;
    }

    public Queue<Component> getIndexcomponentQueue() {
        return indexcomponentQueue;
    }

    public Queue<Integer> getIndexstyleQueue() {
        return indexstyleQueue;
    }
}
