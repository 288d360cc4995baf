/*
 * Declares an empty presenter interface, which the organization-structure presenter implements
 * without adding methods to it.
 */
package com.ixrenix.quarora.ui.contact.presenter;

public interface IOrganstructPresenter {
}
