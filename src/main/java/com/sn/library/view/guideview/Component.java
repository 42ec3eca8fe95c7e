/*
 * A contract for a guide overlay piece. The implementer inflates its view and reports where to
 * place it: an anchor side (1–5), an alignment (0x10, 0x20, 0x30) and x/y offsets. ROUNDRECT and
 * CIRCLE name the highlight shapes.
 */
package com.sn.library.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component{
    static final int ANCHOR_LEFT = 0X01;
    static final int ANCHOR_TOP = 0X02;
    static final int ANCHOR_RIGHT = 0X03;
    static final int ANCHOR_BOTTOM = 0X04;
    static final int ANCHOR_OVER =0X05;
    static final int FIT_START=0X010;
    static final int FIT_CENTER=0X20;
    static final int FIT_END=0X30;

    static final int ROUNDRECT = 0X00;
    static final int CIRCLE = 0X01;

    /**
     * @param  inflater LayoutInflater
     * @return the guide component show view
     */
    View getView(LayoutInflater inflater);
    int getAnchor();
    int getFitPosition();
    int getXOffset();
    int getYOffset();
}
