package com.ixrenix.basedatabase.location;

/**
 * 定位记录实体
 */
public class LocationRecord {
    // id, 初次创建是为自发创建标志为0(默认),之后由系统管理
    public int recordId;
    // 定位账号
    public int eAccount;
    // 纬度点坐标
    public String latitude;
    // 经度点坐标
    public String longitude;
    // 定位时间
    public String recordTime;
    // 定位点坐标系类型
    public String latLngType;
}
