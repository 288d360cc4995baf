/*
 * One-method interface that asks the implementing view to create its tabs.
 */
package com.ixrenix.quarora.ui.base.richtext;

public interface ContainerViewOpExtension {
	void performCreateTabs();
}
