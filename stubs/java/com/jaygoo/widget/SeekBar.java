// Stand-in for RangeSeekBar's com.jaygoo.widget.SeekBar: one thumb of a RangeSeekBar, with the text shown above it.
package com.jaygoo.widget;

public class SeekBar {

    private final RangeSeekBar rangeSeekBar;
    // Position of the thumb between the bar's ends, 0..1
    float percent;
    String indicatorText;

    SeekBar(RangeSeekBar rangeSeekBar) {
        this.rangeSeekBar = rangeSeekBar;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        rangeSeekBar.invalidate();
    }
}
