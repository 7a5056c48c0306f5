package com.quaroto.a12306helper.SwitchButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the settings rows. The platform Switch already keeps the checked state and
 * calls the OnCheckedChangeListener, so this only gives it the constructors a layout needs.
 */
public class MySwitchButton extends Switch {

    public MySwitchButton(Context context) {
        super(context);
    }

    public MySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
