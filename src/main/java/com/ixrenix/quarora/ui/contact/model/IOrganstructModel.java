/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.ixrenix.quarora.ui.contact.model;

public interface IOrganstructModel {
}
