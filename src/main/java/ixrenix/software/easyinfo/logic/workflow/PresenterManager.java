/*
 * Keeps a tree of BasePresenter nodes rooted at a FormPresenter, with every node indexed by its
 * UUID in registration order. buildVertex creates and registers the root, and addPresenter links a
 * new node to an already registered parent in both directions before registering it.
 * traversingPresenters and getPureNodes both read the same shared map. getPureNodes flattens each
 * node into a PureNodeInfo that holds its own key, its parent's key and its children's keys as
 * strings.
 */
package ixrenix.software.easyinfo.logic.workflow;

import android.support.annotation.Nullable;

import com.ixrenix.quarora.data.PureNodeInfo;
import com.ixrenix.quarora.widget.presenters.BasePresenter;
import com.ixrenix.quarora.widget.presenters.FormPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PresenterManager {
    private BasePresenter vertex;
    /**
     * A LinkedHashMap, so the traversal list and getPureNodes follow registration order. Putting
     * an existing UUID again replaces the value but keeps the entry's first position.
     */
    private Map<UUID, BasePresenter> exactPresenters;

    public PresenterManager() {
        this.vertex = null;
        this.exactPresenters = new LinkedHashMap<>();
    }

    public BasePresenter getVertex() {
        return vertex;
    }

    /**
     * Each call creates a new root and registers it. A root made by an earlier call stays in the
     * map under its own UUID.
     */
    public void buildVertex() {
        this.vertex = new FormPresenter();

        exactPresenters.put(vertex.getUUID(), vertex);
    }

    /**
     * 添加控件节点
     *
     * @param parent    父节点的 ID
     * @param presenter 子节点的 presenter 对象
     */
    public void addPresenter(@Nullable UUID parent, BasePresenter presenter) {

        // A non-null parent must already be registered. The link is set on both the parent and the
        // child before the child itself goes into the map. With a null parent the node is stored
        // with no links.
        if (parent != null) {
            exactPresenters.get(parent).addChildNode(presenter);
            presenter.setParentNode(exactPresenters.get(parent));
        }
        exactPresenters.put(presenter.getUUID(), presenter);
    }

    @Deprecated
    public void removePresenter() {

    }

    /**
     * 遍历操作
     */
    public List<BasePresenter> traversingPresenters() {
        // Before buildVertex has run, this returns null, even if nodes were already added through
        // addPresenter.
        if (vertex == null) {
            return null;
        } else {
            // The root is left out of the returned list but stays in the map. The returned list
            // is a copy, so changing it leaves the map alone.
            List<BasePresenter> presenters = new ArrayList<>(exactPresenters.values());
            presenters.remove(vertex);
            return presenters;
        }
    }

    /**
     * 获取精简节点信息集合
     */
    public ArrayList<PureNodeInfo> getPureNodes() {

        ArrayList<PureNodeInfo> nodes = new ArrayList<>();

        for (UUID uuid : exactPresenters.keySet()) {

            // 获取结构树

            PureNodeInfo pureNodeInfo = new PureNodeInfo();

            pureNodeInfo.setKey(uuid.toString());
            // The type is the Class.toString form, for example "class
            // com.ixrenix.quarora.widget.presenters.FormPresenter", including the "class " prefix.
            pureNodeInfo.setType(exactPresenters.get(uuid).getClass().toString());
            // The name is always empty. The parent key is set only when a parent exists, so the
            // root and unlinked nodes get none. The child key list is set only when getChildNodes
            // returns non-null.
            pureNodeInfo.setName("");

            if ((exactPresenters.get(uuid).getParentNode()) != null) {
                pureNodeInfo.setParentKey(exactPresenters.get(uuid).getParentNode().getUUID().toString());
            }

            if ((exactPresenters.get(uuid).getChildNodes()) != null) {

                List<String> childList = new ArrayList<>();

                for (BasePresenter presenter : exactPresenters.get(uuid).getChildNodes()) {
                    childList.add(presenter.getUUID().toString());
                }

                pureNodeInfo.setChildKeyList(childList);
            }

            nodes.add(pureNodeInfo);
        }

        return nodes;
    }

    interface presenterAffairs<T> {
        T doSomething(T t);
    }

}
