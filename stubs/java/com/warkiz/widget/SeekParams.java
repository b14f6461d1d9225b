// Stand-in for IndicatorSeekBar (com.warkiz.widget): one progress change of the seek bar (the app reads none of
// its values).
package com.warkiz.widget;

public class SeekParams {
}
