/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixrenix.im.fragment.setting;

public class RConversationListFgm {
}
