/*
 * A tab label shows its icon above its text, both centred. setTabCheck marks the tab selected,
 * which picks the icon's selected state, and switches the text between the primary colour and
 * color_888.
 */
package com.cymerex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.cymerex.app.R;

/**
 * 底部tab：文字加上方图标，选中时图标取selected状态、文字变主色
 */
public class TabView extends TextView {

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Every tab starts unchecked.
        setTabCheck(false);
    }

    public void setTextAndDrawableTop(@StringRes int textRes, @DrawableRes int drawableRes) {
        setText(textRes);
        // The zero ids leave the left, right and bottom sides without a drawable.
        setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    public void setTabCheck(boolean check) {
        setSelected(check);
        setTextColor(ContextCompat.getColor(getContext(), check ? R.color.colorPrimary : R.color.color_888));
    }
}
