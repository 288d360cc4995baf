package com.ixrenix.quarora.util.location;

/**
 * 定位方式：百度(BD)或高德(GD)
 */
public enum LocationMethod {
    BD, GD
}
