/*
 * Drives MainActivity, AddTripPlanActivity and MyRecyclerAdapter under Robolectric against the
 * real database and the shadow AlarmManager. Tests cover the one-time station fill, adding a trip
 * through the result path, input checks, how a typed date picks its year, recycled rows,
 * cancelling, opening stops, deleting with alarm cancellation and expiry display. The start and
 * row helpers run pending main-looper work and force a layout, so rows exist before assertions
 * read them.
 */
package com.quaroto.a12306helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context app;
    private MySQLiteOpenHelper db;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new MySQLiteOpenHelper(app);
        // Kept so tests can see alarms scheduled and cancelled by the service's broadcasts.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The service MainActivity starts, as Android would create it.
        Robolectric.setupService(AlarmService.class);
    }

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during startup, such as broadcasts and list updates, before a test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The RecyclerView makes no view holders until it is measured and laid out; the 1000 by
        // 2000 box gives room for the few rows these tests add.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startStartsAlarmServiceAndFillsStationTableOnce() {
        start();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        long stations = DatabaseUtils.queryNumEntries(db.getReadableDatabase(), Database.STATION_TABLE_NAME);
        assertTrue(stations > 0);
        // A second start must leave the count unchanged, matching the preference flag checked in
        // onCreate.
        start();
        assertEquals(stations, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), Database.STATION_TABLE_NAME));
    }

    @Test
    public void confirmedTripIsListedAndGetsItsAlarm() {
        MainActivity main = start();
        main.findViewById(R.id.btn_add_trip).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AddTripPlanActivity add = Robolectric.buildActivity(AddTripPlanActivity.class, request.intent).setup().get();

        Calendar leave = Calendar.getInstance();
        leave.add(Calendar.DAY_OF_MONTH, 2);
        ((EditText) add.findViewById(R.id.edit_source_place)).setText("北京南");
        ((EditText) add.findViewById(R.id.edit_train_id)).setText("G101");
        ((EditText) add.findViewById(R.id.edit_seat)).setText("05车12F");
        NumberPicker month = add.findViewById(R.id.numberPicker_date_month);
        NumberPicker day = add.findViewById(R.id.numberPicker_date_day);
        // The value-change listeners are called directly because that is how AddTripPlanActivity
        // learns the chosen month and day.
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 1, leave.get(Calendar.MONTH) + 1);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, 1, leave.get(Calendar.DAY_OF_MONTH));
        TimePicker time = add.findViewById(R.id.timePicker);
        time.setHour(9);
        time.setMinute(5);
        add.findViewById(R.id.btn_title_confirm).performClick();
        // Result code 8 is what onActivityResult requires before it stores anything.
        assertEquals(8, shadowOf(add).getResultCode());

        shadowOf(main).receiveResult(request.intent, 8, shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        View row = row(main, 0);
        assertEquals("北京南", text(row, R.id.origin_place));
        assertEquals("G101", text(row, R.id.train_id));
        assertEquals("05车12F", text(row, R.id.seat));
        // Two days ahead at 09:05 is one or two whole days away depending on now: at 20:00 it is 1
        // day 13 hours, at 08:00 it is 2 days 1 hour.
        assertTrue(text(row, R.id.recycler_remain_time).matches("距发车还有： [12] 天 \\d+ 小时 "));
        leave.set(Calendar.HOUR_OF_DAY, 9);
        leave.set(Calendar.MINUTE, 5);
        // Seconds and milliseconds are zeroed because the pickers give only hour and minute.
        leave.set(Calendar.SECOND, 0);
        leave.set(Calendar.MILLISECOND, 0);
        assertEquals(DateTranform.LongToString(leave.getTimeInMillis()), text(row, R.id.date));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(leave.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    }

    @Test
    public void blankFieldsAreRefusedAndAnUntouchedTimeIsThePickers() {
        AddTripPlanActivity add = Robolectric.buildActivity(AddTripPlanActivity.class).setup().get();
        add.findViewById(R.id.btn_title_confirm).performClick();
        // With every field blank, the message about the seat is the one shown.
        assertEquals("请输入座位信息", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_seat)).setText("05车12F");
        ((EditText) add.findViewById(R.id.edit_train_id)).setText("G101");
        ((EditText) add.findViewById(R.id.edit_source_place)).setText("北京南");
        ((EditText) add.findViewById(R.id.edit_train_id)).setText("");
        add.findViewById(R.id.btn_title_confirm).performClick();
        assertEquals("请输入车次信息", ShadowToast.getTextOfLatestToast());
        // A refused confirm leaves the screen open.
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edit_train_id)).setText("G101");
        add.findViewById(R.id.btn_title_confirm).performClick();
        TimePicker time = add.findViewById(R.id.timePicker);
        Intent result = shadowOf(add).getResultIntent();
        // The time picker was never touched, so the hour and minute sent back must be the picker's
        // own values.
        assertEquals((int) time.getCurrentHour(), result.getIntExtra("hour", -1));
        assertEquals((int) time.getCurrentMinute(), result.getIntExtra("minute", -1));
    }

    @Test
    public void typedDateFallsInThisOrNextYear() {
        Calendar now = Calendar.getInstance();
        Calendar typed = Calendar.getInstance();
        // Month, day 1, 08:00 of the current month stay in this year even when that day has
        // already passed.
        typed.setTimeInMillis(DateTranform.StringToLong(String.valueOf(now.get(Calendar.MONTH) + 1), "1", "8", "0"));
        assertEquals(now.get(Calendar.YEAR), typed.get(Calendar.YEAR));
        // January is skipped because month 1 would then be the current month and stay in this
        // year.
        if (now.get(Calendar.MONTH) > 0) {
            typed.setTimeInMillis(DateTranform.StringToLong("1", "1", "8", "0"));
            assertEquals(now.get(Calendar.YEAR) + 1, typed.get(Calendar.YEAR));
        }
    }

    @Test
    public void rebindingARecycledRowKeepsTheSelection() {
        long now = System.currentTimeMillis();
        db.addTicket(now + 86400000L, "北京南", "G101", "1");
        db.addTicket(now + 2 * 86400000L, "上海虹桥", "G2", "2");
        MyRecyclerAdapter adapter = new MyRecyclerAdapter(app, db.getAllTicket(), true);
        adapter.setOnMyItemClickListener(new MyRecyclerAdapter.OnMyItemClickListener() {
            public void myClick(View view, int position) { }
            public void mLongClick(View view, int position) { }
        });
        MyRecyclerAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // One holder bound to two positions in turn, as happens when a row is recycled.
        adapter.onBindViewHolder(holder, 0);
        holder.item_checkBox.setChecked(true);
        adapter.onBindViewHolder(holder, 1);
        // A check on position 0 must not show on position 1 after rebinding.
        assertFalse(holder.item_checkBox.isChecked());
        adapter.onBindViewHolder(holder, 0);
        assertTrue(holder.item_checkBox.isChecked());
        // The delete list holds positions as strings, which deleteSelected parses back into
        // indexes.
        assertEquals(Collections.singletonList("0"), adapter.getDeleteList());
    }

    @Test
    public void cancelledTripAddsNothing() {
        MainActivity main = start();
        main.findViewById(R.id.btn_add_trip).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AddTripPlanActivity add = Robolectric.buildActivity(AddTripPlanActivity.class, request.intent).setup().get();
        add.findViewById(R.id.btn_title_cancel).performClick();
        assertTrue(add.isFinishing());
        // The cancel result is passed on unchanged; since it is not 8, onActivityResult stores
        // nothing and sends no alarm.
        shadowOf(main).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(db.getAllTicket().isEmpty());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void tapOpensTheTicketsStops() {
        long leave = System.currentTimeMillis() + 86400000L;
        db.addTicket(leave, "北京南", "G101", "05车12F");
        MainActivity main = start();
        row(main, 0).findViewById(R.id.recycler_main_content).performClick();
        Intent stops = shadowOf(main).getNextStartedActivity();
        assertEquals(StationInfoActivity.class.getName(), stops.getComponent().getClassName());
        // Literal keys are used, so these tests fix the values of the Database constants
        // MainActivity uses as extra names.
        assertEquals("北京南", stops.getStringExtra("DATABASE_ORIGIN_STATION"));
        assertEquals("G101", stops.getStringExtra("DATABASE_STRAIN_ID"));
        assertEquals(leave, stops.getLongExtra("DATABASE_LEAVE_FOR_TIME", 0));
    }

    @Test
    public void selectedTicketsAreDeletedWithTheirAlarms() {
        long now = System.currentTimeMillis();
        int first = db.addTicket(now + 86400000L, "北京南", "G101", "1");
        int second = db.addTicket(now + 2 * 86400000L, "上海虹桥", "G2", "2");
        // A new service schedules every saved ticket.
        Robolectric.setupService(AlarmService.class);
        assertEquals(2, alarms.getScheduledAlarms().size());

        MainActivity main = start();
        // A long press enters selection mode, and the refresh shows a check box on every row,
        // including row 1.
        row(main, 0).findViewById(R.id.recycler_main_content).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.item_check).getVisibility());
        // In selection mode this tap checks row 0 instead of opening its stops.
        row(main, 0).findViewById(R.id.recycler_main_content).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The second press of delete removes what was checked.
        main.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<?> left = db.getAllTicket();
        assertEquals(1, left.size());
        // Only the ticket leaving later is left, and its alarm id is still the one addTicket
        // returned.
        assertEquals(second, db.getAllTicket().get(0).get(Database.TICKET_ALARM_ID));
        assertNull(db.getTicketByAlarmId(first));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("G2", text(row(main, 0), R.id.train_id));
        // The cancel broadcast removed the first ticket's alarm and left the second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // After the reload the rows are out of selection mode again.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.item_check).getVisibility());
    }

    @Test
    public void pastTicketShowsAsExpired() {
        db.addTicket(System.currentTimeMillis() - 3600000L, "北京南", "G101", "1");
        View row = row(start(), 0);
        // start marks the ticket left an hour ago as expired, so its row shows the expired view
        // instead of the remaining time.
        assertEquals(View.VISIBLE, row.findViewById(R.id.isOverTimeView).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.recycler_remain_time).getVisibility());
        // Expired tickets are excluded from the list of alarms to open.
        assertFalse(db.getAllNeedOpenAlarmList().size() > 0);
    }
}
