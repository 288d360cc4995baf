package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.datas.files.FileInfo;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**抽象数据接口，声明常用的存储操作
 * @param <T>  数据类型
 */
public interface IData<T> {

    /**将需要的数据转换成服务端调用所需要的类型
     * @return 返回null时，表示不需要进行数据处理
     */
    List<Entity.DictionaryObj[]> translateDataToDictionaryObj(Rtx rtx, IPresenter presenter, String[] incomingCodes, String pa);

    /**
     * 判定数据是否有入参字段
     *
     * @param maps -列表中的字段集合(服务端数据中的字段集合)
     * @return 返回map中是否存在入参 -存在返回true
     */
    boolean checkDataMapping(String[] maps);

    /**
     * 判定原始数据于列表数据是否一致
     *
     * @param incomingCodes -进去的入参字段
     * @return 返回是否已被修改 -被修改返回true
     */
    boolean checkDataChanged(IPresenter presenter, String[] incomingCodes);

    /**
     * 判定必填数据是否有数据
     *
     * @param incomingCodes -进入的入参字段
     * @return 返回数据是否填充完毕 -填充完毕返回true
     */
    boolean checkRequiredData(IPresenter presenter, String[] incomingCodes);

    /**
     * 设定数据
     *
     * @param value 原始数据
     */
    void setValue(T value);

    /**
     * Returns the live value without copying it, so changes made through the result affect the
     * stored data.
     */
    T getValue();

    /**数据备份
     */
    void backupOriginData();

    /**
     * Returns null until backupOriginData or setBackupValue has been called.
     */
    T getBackupValue();

    /**文件信息
     */
    Map<UUID, FileInfo> getFileInfoMap();

}
