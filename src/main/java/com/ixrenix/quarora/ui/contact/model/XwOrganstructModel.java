/*
 * Provides an empty class that implements the empty model interface and holds no state.
 */
package com.ixrenix.quarora.ui.contact.model;

public class XwOrganstructModel implements IOrganstructModel{

}
