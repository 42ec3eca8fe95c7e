// Stand-in for MPAndroidChart (not served by any registry here): the easing names its animate calls take (charts are drawn at once, without animation).
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear
    }
}
