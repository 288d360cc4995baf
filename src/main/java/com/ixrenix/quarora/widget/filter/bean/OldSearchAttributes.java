/*
 * Declares accessors and two feature flags describing a search setup. It is marked deprecated.
 */
package com.ixrenix.quarora.widget.filter.bean;

@Deprecated
public interface OldSearchAttributes {

    String getSc();
    String getTi();
    String getCen();
    String getId();
    String getGn();

    boolean hasSearchBar();
    boolean hasSpinner();
}
