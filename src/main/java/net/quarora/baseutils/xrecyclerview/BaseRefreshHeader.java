/*
 * Refresh header contract: four state codes plus callbacks for drag distance, release and
 * completion.
 */
package net.quarora.baseutils.xrecyclerview;

interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void onMove(float delta);
    boolean releaseAction();
    void refreshComplete();
}
