/*
 * A BasicFragment subclass that declares no members of its own.
 */
package com.ixrenix.quarora.ui.base;

public class PerformanceAnalysisFragment extends BasicFragment {

}
