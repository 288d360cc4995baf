/*
 * A single contract for objects that fill their fields from SAX attributes, given an Rtx.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public interface IAttributes {
	void addAttributes(Rtx rtx,Attributes attr);
}
