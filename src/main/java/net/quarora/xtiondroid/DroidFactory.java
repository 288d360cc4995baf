/*
 * Singleton factory that builds a droid model for each DroidTypeList value; getFactoryEnter
 * returns the one instance, held in a lazily loaded nested class.
 */
package net.quarora.xtiondroid;

import net.quarora.xtiondroid.bdVisionDroid.BdVisionDroid;
import net.quarora.xtiondroid.droidResearch.DroidModel;
import net.quarora.xtiondroid.msFaceDetectDroid.MsDroid;
import net.quarora.xtiondroid.msVisionDroid.VisionDroid;
import net.quarora.xtiondroid.objectDetectionDroid.ObjectDetectionDroid;

public class DroidFactory {
    private DroidFactory(){}
    public static DroidFactory getFactoryEnter(){

        return FactoryHolder.INS;
    }

    public DroidModel getAiDroid(DroidTypeList type){
        // Each call builds a new instance, so callers never share droids; an unmatched type yields
        // null, and a null type throws NullPointerException from the switch.
        DroidModel droid = null;
        switch (type){
            case MsFaceDetectDroid:
                droid = new MsDroid();
                break;
            case OBDroid:
                droid = new ObjectDetectionDroid();
                break;
            case VisionDroid:
                droid = new VisionDroid();
                break;
            case BdVisionDroid:
                droid = new BdVisionDroid();
                break;
            default:
                break;
        }
        return droid;
    }

    private static class FactoryHolder{
        private static final DroidFactory INS = new DroidFactory();
    }
}
