package net.quarora.baseutils.mlocation;

import com.baidu.location.BDLocation;

/**
 * 位置信息回调
 */

public interface OnLocationResponse
{
    /**
     * 定位成功
     *
     * @param result
     */
    void onLocationSuccess(BDLocation result);

    /**
     * 定位失败
     *
     * @param result
     */
    void onLocationFailed(BDLocation result);
}
