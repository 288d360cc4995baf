/*
 * Declares an empty class with no fields or methods.
 */
package ixrenix.software.easyinfo.logic;

public class GroupMessage {
}
