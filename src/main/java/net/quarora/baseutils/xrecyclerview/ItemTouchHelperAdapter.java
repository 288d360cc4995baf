/*
 * Adapter callbacks for removing an item and for moving one between positions.
 */
package net.quarora.baseutils.xrecyclerview;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);

}
