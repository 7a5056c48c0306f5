/*
 * Drives SettingActivity through Robolectric, clicking its rows as a user would and checking both
 * the widgets on screen and what lands in the activity's preferences. Each test opens fresh
 * activity instances after a change, so restoring from the saved preferences is tested along with
 * saving. Hour picks are fed straight to the picker's listener. The about dialog and the contact
 * row are checked against one shared helper for the mail chooser they launch.
 */
package com.quaroto.a12306helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Each call builds a new activity and runs it through create, start and resume, so a second
     * call shows what a restart restores.
     */
    private SettingActivity open() { return Robolectric.buildActivity(SettingActivity.class).setup().get(); }
    private boolean on(SettingActivity a, int id) { return ((CompoundButton) a.findViewById(id)).isChecked(); }

    @Test
    public void switchRowsFlipPersistAndAreRestored() {
        SettingActivity a = open();
        // The clicks go to the surrounding rows, not the switches, so the row's click handler is
        // what flips each switch.
        a.findViewById(R.id.isOpenAlarm_relative).performClick();
        a.findViewById(R.id.isOpenVibrate_relative).performClick();
        assertTrue(on(a, R.id.isOpenAlarm_switch) && on(a, R.id.isOpenVibrate_switch));
        // getPreferences is keyed by the activity class, so every SettingActivity instance,
        // including b below, shares this file.
        SharedPreferences sp = a.getPreferences(Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean(DATA.SP_IS_OPEN_ALARM, false) && sp.getBoolean(DATA.SP_IS_OPEN_VIBRATE, false));

        SettingActivity b = open();
        assertTrue(on(b, R.id.isOpenAlarm_switch) && on(b, R.id.isOpenVibrate_switch));
        b.findViewById(R.id.isOpenAlarm_relative).performClick();
        assertFalse(on(b, R.id.isOpenAlarm_switch));
        // The same sp object that a wrote to sees b's change, since all instances share one
        // preferences file.
        assertFalse(sp.getBoolean(DATA.SP_IS_OPEN_ALARM, true));
        // A third instance checks that the "off" written by b is restored too.
        assertFalse(on(open(), R.id.isOpenAlarm_switch));
    }

    @Test
    public void advanceRowTogglesPickerAndPickedHoursShowInLabel() {
        SettingActivity a = open();
        NumberPicker picker = a.findViewById(R.id.numberPicker_setting);
        a.findViewById(R.id.relative_advance_time).performClick();
        assertTrue(picker.isShown());
        // NumberPicker.setValue does not fire the change listener, so the test calls the listener
        // itself, going from 1 to 3 hours.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 3);
        assertEquals("开车前 3 小时提醒", ((TextView) a.findViewById(R.id.advance_text)).getText().toString());
        a.findViewById(R.id.relative_advance_time).performClick();
        assertFalse(picker.isShown());

        // A new instance must rebuild both the label and the picker position from the saved hours.
        SettingActivity b = open();
        assertEquals("开车前 3 小时提醒", ((TextView) b.findViewById(R.id.advance_text)).getText().toString());
        assertEquals(3, ((NumberPicker) b.findViewById(R.id.numberPicker_setting)).getValue());
    }

    private void assertMailChooser(SettingActivity a) {
        // getNextStartedActivity removes the intent it returns, so the second call at the end gets
        // the contact row's intent, not this one.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so the mail type and address
        // are checked there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[]{"developer@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutDialogAndContactRowOpenMailChooser() {
        SettingActivity a = open();
        a.findViewById(R.id.about_relative).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.contact_me).performClick();
        assertMailChooser(a);
        // Tapping contact in the dialog must also dismiss it.
        assertFalse(about.isShowing());

        a.findViewById(R.id.contact_relative).performClick();
        assertMailChooser(a);
    }
}
