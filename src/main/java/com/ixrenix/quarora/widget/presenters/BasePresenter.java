/*
 * Base for presenters: each one gets a random UUID, a display mode and links to a parent and to
 * children, so presenters form a tree. setParentNode and addChildNode do not update each other, so
 * callers must set both sides of a link.
 */
package com.ixrenix.quarora.widget.presenters;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BasePresenter implements IPresenter {

    public static final int DEFAULT_VISIBLE_MODE = 0;
    public static final int BOUND_INVISIBLE_MODE = 1;

    protected int mPresenterMode = DEFAULT_VISIBLE_MODE;

    UUID uuid = UUID.randomUUID();

    BasePresenter parentNode;

    List<BasePresenter> childNodes = new ArrayList<BasePresenter>();

    public UUID getUUID() {
        return uuid;
    }

    public void setParentNode(BasePresenter parentNode) {
        this.parentNode = parentNode;
    }

    public void addChildNode(BasePresenter childNode) {
        childNodes.add(childNode);
    }

    public int getPresenterMode() {
        return mPresenterMode;
    }

    public void setPresenterMode(int mode) {
        mPresenterMode = mode;
    }

    public BasePresenter getParentNode() {
        return parentNode;
    }

    /**
     * The field itself is returned, so a caller that edits the list changes this node's children.
     */
    public List<BasePresenter> getChildNodes() {
        return childNodes;
    }

    @Override
    public void dialogForceCancelled() {

    }
}
