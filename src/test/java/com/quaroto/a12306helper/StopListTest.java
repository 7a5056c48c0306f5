/*
 * Tests the train-stop lists in StationInfoActivity, opened for a ticket, and
 * SearchStationInfoActivity, where any train is searched by stations, train id and date. Both
 * reach the local railway server started once for the class, wait for the search to finish by
 * watching the progress bar, then compare each list row with the expected texts. Stops already
 * cached in MySQLiteOpenHelper are listed without a search, and fetched stops are written to that
 * cache, keyed by train id and the DATE string. Error cases check the toast shown and that no list
 * or cache rows appear.
 */
package com.quaroto.a12306helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StopListTest {
    /**
     * LEAVE is the leave time a ticket carries; DATE is its string form, which is the key the
     * cache tests use to store and read stops.
     */
    private static final long LEAVE = DateTranform.StringToLong("3", "7", "6", "36");
    private static final String DATE = DateTranform.LongToString_station(LEAVE);
    /**
     * Expected rows in the column order assertStops reads: name, arrive, start, stopover; the
     * first stop has no arrival and the last no stopover, both shown as "----".
     */
    private static final String[][] G101 = {
            {"北京南", "----", "06:36", "----"}, {"天津南", "07:10", "07:12", "2分钟"},
            {"济南西", "08:06", "08:08", "2分钟"}, {"南京南", "10:12", "10:14", "2分钟"},
            {"上海虹桥", "11:29", "11:29", "----"}};

    @BeforeClass
    public static void startRailway() {
        // Later calls in the same JVM do nothing; the first fails unless the standin.keystore
        // property names a PKCS12 key store that the standin.password property opens.
        standin.RailwayStandIn.start();
    }

    /**
     * Builds the activity from the three extras a ticket carries: origin station, train id and
     * leave time.
     */
    private static StationInfoActivity ticket(String train) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationInfoActivity.class)
                .putExtra("DATABASE_ORIGIN_STATION", "北京南")
                .putExtra("DATABASE_STRAIN_ID", train)
                .putExtra("DATABASE_LEAVE_FOR_TIME", LEAVE);
        return Robolectric.buildActivity(StationInfoActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks search and waits until the AsyncTask has posted its result (progress bar gone again). */
    private static void search(Activity a) {
        // The search runs off the main thread, so the loop sleeps to give it time and idles the
        // main looper so that work it posted back runs.
        a.findViewById(R.id.search_btn).performClick();
        View progress = a.findViewById(R.id.progressBar);
        // 15_000_000_000 ns is a 15 second limit; nanoTime is used because it cannot jump like the
        // wall clock.
        long deadline = System.nanoTime() + 15_000_000_000L;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (progress.getVisibility() != View.GONE && System.nanoTime() < deadline);
        // Reached with the bar still showing only when the deadline passed, and then this fails
        // the test.
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** The texts of every listed row: name, arrive, start, stopover. */
    private static void assertStops(Activity a, String[][] expected) {
        ListView list = a.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        // The count is checked first, so a missing or extra row fails before any text is compared.
        assertEquals(expected.length, adapter.getCount());
        int[] ids = {R.id.listView_item_station_name, R.id.listView_item_arrive_time,
                R.id.listView_item_start_time, R.id.listView_item_stopover_time};
        for (int i = 0; i < expected.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position, so each
            // row's texts come from that position alone.
            View row = adapter.getView(i, null, list);
            for (int j = 0; j < ids.length; j++) {
                assertEquals(expected[i][j], ((TextView) row.findViewById(ids[j])).getText().toString());
            }
        }
    }

    @Test
    public void cachedStopsAreListedAtOnce() {
        MySQLiteOpenHelper db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());
        db.addEveryStation("北京南", 1, "----", "06:36", "----", "G101", DATE);
        db.addEveryStation("天津南", 2, "07:10", "07:12", "2分钟", "G101", DATE);
        StationInfoActivity a = ticket("G101");
        assertStops(a, new String[][]{G101[0], G101[1]});
        // The search panel is hidden and no progress bar shows, so the cached rows were listed
        // without any fetch.
        assertEquals(View.GONE, a.findViewById(R.id.searchContent_relative).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.station_info_title).getVisibility());
        assertEquals("G101", ((TextView) a.findViewById(R.id.title_train)).getText().toString());
        assertEquals(DATE, ((TextView) a.findViewById(R.id.title_date)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        // Still two rows, so listing from the cache wrote nothing more.
        assertEquals(2, db.getAllEveryStationInfo("G101", DATE).size());
    }

    @Test
    public void uncachedStopsAreFetchedListedAndCached() {
        StationInfoActivity a = ticket("G101");
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchContent_relative).getVisibility());
        assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        // The destination is typed with a trailing 站, which must still be accepted.
        type(a, R.id.edit_destination, "南京南站");
        search(a);
        assertStops(a, G101);
        assertEquals(View.GONE, a.findViewById(R.id.searchContent_relative).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.station_info_title).getVisibility());
        // All five fetched stops are cached, not only those up to the typed destination.
        assertEquals(5, new MySQLiteOpenHelper(a).getAllEveryStationInfo("G101", DATE).size());
    }

    @Test
    public void ticketSearchErrorsShowToasts() {
        StationInfoActivity a = ticket("G101");
        // An empty destination and an unknown one both give this toast without a search, so the
        // progress bar stays hidden.
        a.findViewById(R.id.search_btn).performClick();
        assertEquals("目的地输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(a, R.id.edit_destination, "火星");
        a.findViewById(R.id.search_btn).performClick();
        assertEquals("目的地输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());

        // The server lists no G9999, so the search ends with the network toast and nothing is
        // cached for that train.
        StationInfoActivity missing = ticket("G9999");
        type(missing, R.id.edit_destination, "南京南");
        search(missing);
        assertEquals("网络有问题呢，请一会儿再试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) missing.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(new MySQLiteOpenHelper(a).getAllEveryStationInfo("G9999", DATE).isEmpty());

        // The service gives no answer: its timetable is missing.
        StationInfoActivity down = ticket("G101");
        type(down, R.id.edit_destination, "南京南");
        // The server reads this property again for each request, so setting it now makes this
        // request fail; clearing it in finally keeps later tests on the default timetable.
        System.setProperty("standin.timetable", "missing-timetable.txt");
        try {
            // Resetting here means the toast checked below can only come from this search.
            ShadowToast.reset();
            search(down);
        } finally {
            System.clearProperty("standin.timetable");
        }
        assertEquals("网络有问题呢，请一会儿再试", ShadowToast.getTextOfLatestToast());
        // A failed fetch leaves the search panel up so the user can try again.
        assertEquals(View.VISIBLE, down.findViewById(R.id.searchContent_relative).getVisibility());
    }

    @Test
    public void anyTrainsStopsAreSearchedByDate() {
        SearchStationInfoActivity a = Robolectric.buildActivity(SearchStationInfoActivity.class).setup().get();
        type(a, R.id.origin_station_edit, "北京南");
        type(a, R.id.target_station_edit, "上海虹桥");
        type(a, R.id.train_info_edit, "G101");
        NumberPicker month = a.findViewById(R.id.numberPicker_date_month);
        NumberPicker day = a.findViewById(R.id.numberPicker_date_day);
        // The pickers' listeners are called directly because setValue does not fire them: month 1
        // to 3, then day 1 to 7.
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 1, 3);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, 1, 7);
        assertEquals("3 月 7 日", ((TextView) a.findViewById(R.id.text_date)).getText().toString());
        search(a);
        assertStops(a, G101);
        // A successful search folds the date picker away.
        assertEquals(View.GONE, a.findViewById(R.id.relative_datePicker).getVisibility());

        // Searching again keeps the shown rows until the new ones replace them.
        a.findViewById(R.id.search_btn).performClick();
        // Right after the second click the earlier five rows are still listed, before the new
        // search has finished.
        assertEquals(G101.length, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        search(a);
        assertStops(a, G101);
    }

    @Test
    public void anyTrainDateFollowsTheDayPickerClampedByTheMonth() {
        SearchStationInfoActivity a = Robolectric.buildActivity(SearchStationInfoActivity.class).setup().get();
        NumberPicker month = a.findViewById(R.id.numberPicker_date_month);
        NumberPicker day = a.findViewById(R.id.numberPicker_date_day);
        // Setting the value and calling the listener with 31 leaves the day at 31 in both the
        // picker and the listener's state; switching to month 2 must then show 28.
        day.setValue(31);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, 1, 31);
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 1, 2);
        assertEquals("2 月 28 日", ((TextView) a.findViewById(R.id.text_date)).getText().toString());
    }

    @Test
    public void anyTrainSearchErrorsShowToasts() {
        SearchStationInfoActivity a = Robolectric.buildActivity(SearchStationInfoActivity.class).setup().get();
        type(a, R.id.origin_station_edit, "北京南");
        type(a, R.id.target_station_edit, "南京南");
        // With no train id the search is refused with the "fill in everything" toast.
        a.findViewById(R.id.search_btn).performClick();
        assertEquals("请填写完信息进行查询", ShadowToast.getTextOfLatestToast());
        type(a, R.id.train_info_edit, "G101");
        type(a, R.id.target_station_edit, "火星");
        a.findViewById(R.id.search_btn).performClick();
        assertEquals("目的地站输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        // An unknown target station is refused before any search starts, so the bar stays hidden
        // and the list empty.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
