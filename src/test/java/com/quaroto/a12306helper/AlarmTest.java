/*
 * Exercises the reminder path under Robolectric. One test stores a future and a past ticket,
 * creates AlarmService, checks that only the future one is scheduled and that firing the alarm
 * starts ReceiverActivity with that ticket's id. The others open ReceiverActivity directly with
 * both settings combinations, writing the switches into the same preferences file the activity
 * reads.
 */
package com.quaroto.a12306helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private Context app;
    private MySQLiteOpenHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new MySQLiteOpenHelper(app);
    }

    private void settings(boolean alarm, boolean vibrate) {
        // The file name matches SettingActivity's simple class name, which is the file
        // ReceiverActivity opens.
        app.getSharedPreferences("SettingActivity", Context.MODE_PRIVATE).edit()
                .putBoolean(DATA.SP_IS_OPEN_ALARM, alarm).putBoolean(DATA.SP_IS_OPEN_VIBRATE, vibrate).commit();
    }

    private ReceiverActivity reminder(int alarmId) {
        Intent intent = new Intent(app, ReceiverActivity.class).putExtra("alarm_position", alarmId);
        // setup runs onCreate, so the switches must be written before this is called.
        return Robolectric.buildActivity(ReceiverActivity.class, intent).setup().get();
    }

    @Test
    public void serviceSchedulesComingTicketsAndFiredAlarmOpensTheReminder() {
        long leave = System.currentTimeMillis() + 86400000L;
        int coming = db.addTicket(leave, "北京南", "G101", "1");
        // This ticket left a minute ago and must not get an alarm, though it is not marked expired
        // in the table.
        db.addTicket(System.currentTimeMillis() - 60000L, "上海", "G2", "2");
        Robolectric.setupService(AlarmService.class);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The trigger is the leave time cut down to the whole minute: leave 90061234 ms gives
        // 90060000.
        assertEquals(leave / 60000 * 60000, scheduled.get(0).triggerAtTime);

        alarms.fireAlarm(scheduled.get(0));
        // The fired alarm's broadcast is handled on the main looper, so it is drained before
        // looking for the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reminder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals(coming, reminder.getIntExtra("alarm_position", -1));
    }

    @Test
    public void reminderShowsTheTicketAndVibratesAsSet() {
        long leave = System.currentTimeMillis() + 3600000L;
        int id = db.addTicket(leave, "北京南", "G101", "1");
        settings(true, true);
        ReceiverActivity shown = reminder(id);
        // Both switches are on, so the activity stays open and vibrates.
        assertFalse(shown.isFinishing());
        assertEquals("G101", ((TextView) shown.findViewById(R.id.receiver_train)).getText().toString());
        assertEquals("北京南", ((TextView) shown.findViewById(R.id.receiver_origin)).getText().toString());
        assertEquals(DateTranform.LongToString(leave), ((TextView) shown.findViewById(R.id.receiver_time)).getText().toString());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        shown.findViewById(R.id.btn_receiver_close).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void reminderClosesAtOnceWhenRemindersAreOff() {
        int id = db.addTicket(System.currentTimeMillis() + 3600000L, "北京南", "G101", "1");
        settings(false, true);
        // With reminders off the activity finishes during onCreate, before reaching the vibrate
        // check.
        assertTrue(reminder(id).isFinishing());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
