/*
 * Places the TravelAssistantWight home-screen widget through Robolectric's AppWidgetManager shadow
 * after adding a ticket to MySQLiteOpenHelper, then reads the widget's rendered view. One test
 * checks the ticket fields shown for a coming departure. The other marks the ticket expired and
 * sends the system's update broadcast, then expects the no-ticket layout.
 */
package com.quaroto.a12306helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * JUnit makes a new instance for each test, so these fields are built again for every test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MySQLiteOpenHelper db = new MySQLiteOpenHelper(ctx);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));

    private String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    private int shown(View v, int id) { return v.findViewById(id).getVisibility(); }
    /**
     * Creates one widget of this provider with the travel_assistant layout and returns its id, the
     * only element of the array.
     */
    private int place() { return widgets.createWidgets(TravelAssistantWight.class, R.layout.travel_assistant, 1)[0]; }

    @Test
    public void placedWidgetShowsTheComingTicket() {
        // 2 × 86400000 ms puts the departure two days ahead.
        long leave = System.currentTimeMillis() + 2 * 86400000L;
        db.addTicket(leave, "北京南", "G101", "05车12F");
        View v = widgets.getViewFor(place());
        assertEquals(View.VISIBLE, shown(v, R.id.relative_have_ticket));
        assertEquals(View.GONE, shown(v, R.id.relative_no_ticket));
        assertTrue(text(v, R.id.app_wight_remain_time).startsWith("距发车还有："));
        assertEquals(DateTranform.LongToString(leave), text(v, R.id.app_wight_date));
        assertEquals("北京南", text(v, R.id.app_wight_origin_place));
        assertEquals("G101", text(v, R.id.app_wight_train_id));
    }

    @Test
    public void updateShowsNoTicketViewOnceTheTicketExpired() {
        // 3600000 ms is one hour ahead, so the ticket is still coming when the widget is placed.
        long leave = System.currentTimeMillis() + 3600000L;
        db.addTicket(leave, "北京南", "G101", "05车12F");
        int id = place();
        assertEquals(View.VISIBLE, shown(widgets.getViewFor(id), R.id.relative_have_ticket));

        // Passes a time 1 ms after the departure, so this ticket is the one that counts as
        // expired.
        db.setExpiredTickets(leave + 1);
        // The system's periodic update to the manifest receiver.
        ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(ctx, TravelAssistantWight.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // The broadcast is only queued on the main looper; idling delivers it so the receiver
        // redraws the widget before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View v = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, shown(v, R.id.relative_no_ticket));
        // The ticket block may be GONE or INVISIBLE; only being shown would fail.
        assertNotEquals(View.VISIBLE, shown(v, R.id.relative_have_ticket));
    }
}
