// Stand-in for the live media SDK (not the real SDK): shared constants.
package com.zalsaza.live;

public class YCConstant {

    /** How a video picture is fitted into its view. */
    public enum ScaleMode {
        /** Whole picture shown, aspect ratio kept (bars where the shapes differ). */
        AspectFit
    }
}
