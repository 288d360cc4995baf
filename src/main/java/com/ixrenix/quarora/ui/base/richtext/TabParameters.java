/*
 * Plain holder of public fields describing a tab; it has no methods.
 */
package com.ixrenix.quarora.ui.base.richtext;

public class TabParameters {
	public String layout;
	public String bgsK;
	public String bgsDataSource;
	public String bgsL;
	public String dataSource;
	public int id;
	public String key;
	
	public int rc;
}
