/*
 * Declares a class in the view package with no fields or methods.
 */
package com.ixrenix.quarora.approvalguidelines.view;

public class ApproverChooseView {
}
