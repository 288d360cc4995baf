/*
 * Base class whose getDroid returns a new droid from the shared DroidFactory, or null for
 * unmatched types.
 */
package net.quarora.xtiondroid;

import net.quarora.xtiondroid.droidResearch.DroidModel;

public abstract class QuaroraDroid {

    DroidModel getDroid(DroidTypeList type){
        DroidFactory factory = DroidFactory.getFactoryEnter();
        return factory.getAiDroid(type);
    }
}
