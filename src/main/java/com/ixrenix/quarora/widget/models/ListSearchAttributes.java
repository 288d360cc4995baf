/*
 * Declares five String accessors that each implementing class must provide.
 */
package com.ixrenix.quarora.widget.models;

public interface ListSearchAttributes {
	
	String getTi();
	String getId();
	String getGn();
	String getCen();
	String getSc();

}
