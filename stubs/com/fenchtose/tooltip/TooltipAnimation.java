// Stand-in for com.fenchtose.tooltip.TooltipAnimation (fenchtose Tooltip, not served by any registry here),
// written from the app's calls only: new TooltipAnimation(4, 400, true) handed to Tooltip.Builder.animate(..).
package com.fenchtose.tooltip;

public class TooltipAnimation {
    /** The type the app asks for (4): the tooltip grows from its tip and fades in, and the reverse on dismiss. */
    static final int SCALE_AND_FADE = 4;

    final int type;
    final int duration;

    /**
     * @param type        4 scales and fades; any other type only fades
     * @param duration    length of the show and dismiss animations in milliseconds
     * @param hideContent the stand-in always animates the content together with the tip
     */
    public TooltipAnimation(int type, int duration, boolean hideContent) {
        this.type = type;
        this.duration = duration;
    }
}
