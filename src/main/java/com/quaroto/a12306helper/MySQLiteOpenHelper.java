/*
 * Stores three tables, created on first open, with every read and write going through this class.
 * Tickets come back as maps keyed by Database column names and sorted by leave time. A ticket's
 * row id is copied into its alarm id, so getTicketByAlarmId finds the ticket an alarm was set for.
 * The expired flag is only ever set, by setExpiredTickets, and never cleared here. Stops are
 * cached per train and leave date, deleted and read by the same two-argument filter, and returned
 * in insertion order.
 */
package com.quaroto.a12306helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database: tickets, the station list and the cached stops of each train and date, with
 * the table and column names that Database gives.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * With version 1, onCreate runs once for a new database file and onUpgrade is not called until
     * this number is raised.
     */
    private static final String DATABASE_NAME = "a12306helper.db";
    private static final int DATABASE_VERSION = 1;
    /** Selects the cached stops of one train on one date; the arguments are the train and date. */
    private static final String EVERY_STATION_OF_TRAIN_ON_DATE =
            Database.EVERY_STATION_TRAIN_ID + "=? AND " + Database.EVERY_STATION_LEAVE_DATE + "=?";

    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Leave time is stored as INTEGER epoch milliseconds, so the "<" in setExpiredTickets and
        // the ORDER BY compare numbers, not text.
        db.execSQL("CREATE TABLE " + Database.TICKET_TABLE_NAME + " ("
                + Database.TICKET_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Database.TICKET_LEAVE_FOR_TIME + " INTEGER, "
                + Database.TICKET_ORIGIN_STATION + " TEXT, "
                + Database.TICKET_TRAIN_ID + " TEXT, "
                + Database.TICKET_SEAT_INFORMATION + " TEXT, "
                + Database.TICKET_ALARM_ID + " INTEGER, "
                + Database.TICKET_IS_EXPIRED + " INTEGER, "
                + Database.TICKET_IS_ADD_FROM_SMS + " INTEGER)");
        db.execSQL("CREATE TABLE " + Database.STATION_TABLE_NAME + " ("
                + Database.STATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Database.STATION_CHAR + " TEXT, "
                + Database.STATION_CHINESE + " TEXT)");
        // Times are kept as TEXT; only the station number is INTEGER.
        db.execSQL("CREATE TABLE " + Database.EVERY_STATION_TABLE_NAME + " ("
                + Database.EVERY_STATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Database.EVERY_STATION_STATION_NO + " INTEGER, "
                + Database.EVERY_STATION_STATION_NAME + " TEXT, "
                + Database.EVERY_STATION_ARRIVE_TIME + " TEXT, "
                + Database.EVERY_STATION_LEAVE_DATE + " TEXT, "
                + Database.EVERY_STATION_START_TIME + " TEXT, "
                + Database.EVERY_STATION_STOPOVER_TIME + " TEXT, "
                + Database.EVERY_STATION_TRAIN_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a ticket that is not expired and not from SMS. Its row id becomes its alarm id, which
     * is returned.
     */
    public int addTicket(long leaveTime, String originStation, String trainId, String seat) {
        // SQLiteDatabase.insert returns the new row id as a long; it is cast to int here because
        // alarm ids are ints.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Database.TICKET_LEAVE_FOR_TIME, leaveTime);
        values.put(Database.TICKET_ORIGIN_STATION, originStation);
        values.put(Database.TICKET_TRAIN_ID, trainId);
        values.put(Database.TICKET_SEAT_INFORMATION, seat);
        values.put(Database.TICKET_IS_EXPIRED, DATA.TICKET_IS_NOT_EXPIRED);
        values.put(Database.TICKET_IS_ADD_FROM_SMS, DATA.TICKET_IS_NOT_ADD_FROM_SMS);
        // AUTOINCREMENT ids start at 1 and are not reused, so each ticket gets an alarm id no
        // earlier ticket had.
        int alarmId = (int) db.insert(Database.TICKET_TABLE_NAME, null, values);
        ContentValues alarm = new ContentValues();
        alarm.put(Database.TICKET_ALARM_ID, alarmId);
        // A second write is needed because the row id is only known after the insert returns.
        db.update(Database.TICKET_TABLE_NAME, alarm, Database.TICKET_ID + "=?", new String[]{String.valueOf(alarmId)});
        return alarmId;
    }

    public void deleteTicket(int ticketId) {
        // Matches on the row id; because addTicket copies it into the alarm id, the ticket with
        // the same alarm id is removed.
        getWritableDatabase().delete(Database.TICKET_TABLE_NAME, Database.TICKET_ID + "=?", new String[]{String.valueOf(ticketId)});
    }

    /**
     * Marks every ticket that left before the given time as expired.
     */
    public void setExpiredTickets(long currentTime) {
        ContentValues values = new ContentValues();
        values.put(Database.TICKET_IS_EXPIRED, DATA.TICKET_IS_EXPIRED);
        // Strictly earlier: a ticket leaving at 36000000 stays not expired when currentTime is
        // 36000000 and becomes expired at 36000001. Rows already expired are just rewritten with
        // the same value.
        getWritableDatabase().update(Database.TICKET_TABLE_NAME, values, Database.TICKET_LEAVE_FOR_TIME + "<?",
                new String[]{String.valueOf(currentTime)});
    }

    /**
     * All tickets, the first to leave first.
     */
    public List<Map> getAllTicket() {
        return queryTickets(null, null, null);
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getAllNeedOpenAlarmList() {
        // queryTickets already builds HashMap<String, Object> rows, so the raw cast only changes
        // the declared element type.
        return (List) queryTickets(Database.TICKET_IS_EXPIRED + "=?", new String[]{String.valueOf(DATA.TICKET_IS_NOT_EXPIRED)}, null);
    }

    /**
     * The ticket that is not expired and leaves first, or null when there is none.
     */
    public Map<String, Object> getLatestTicketInformation() {
        // Ascending leave time with limit "1" keeps just the earliest ticket that is not yet
        // expired.
        List<Map> list = queryTickets(Database.TICKET_IS_EXPIRED + "=?", new String[]{String.valueOf(DATA.TICKET_IS_NOT_EXPIRED)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public Map<String, Object> getTicketByAlarmId(int alarmId) {
        // Alarm ids are unique per ticket, so the limit of one loses nothing.
        List<Map> list = queryTickets(Database.TICKET_ALARM_ID + "=?", new String[]{String.valueOf(alarmId)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A null selection and arguments read every row, and a null limit means no limit. Values are
     * boxed as Integer for the id, alarm id and flags, Long for the leave time and String for the
     * text columns; callers cast to match.
     */
    private List<Map> queryTickets(String selection, String[] selectionArgs, String limit) {
        List<Map> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(Database.TICKET_TABLE_NAME, null, selection, selectionArgs,
                null, null, Database.TICKET_LEAVE_FOR_TIME, limit);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            map.put(Database.TICKET_ID, cursor.getInt(cursor.getColumnIndex(Database.TICKET_ID)));
            map.put(Database.TICKET_LEAVE_FOR_TIME, cursor.getLong(cursor.getColumnIndex(Database.TICKET_LEAVE_FOR_TIME)));
            map.put(Database.TICKET_ORIGIN_STATION, cursor.getString(cursor.getColumnIndex(Database.TICKET_ORIGIN_STATION)));
            map.put(Database.TICKET_TRAIN_ID, cursor.getString(cursor.getColumnIndex(Database.TICKET_TRAIN_ID)));
            map.put(Database.TICKET_SEAT_INFORMATION, cursor.getString(cursor.getColumnIndex(Database.TICKET_SEAT_INFORMATION)));
            map.put(Database.TICKET_ALARM_ID, cursor.getInt(cursor.getColumnIndex(Database.TICKET_ALARM_ID)));
            map.put(Database.TICKET_IS_EXPIRED, cursor.getInt(cursor.getColumnIndex(Database.TICKET_IS_EXPIRED)));
            map.put(Database.TICKET_IS_ADD_FROM_SMS, cursor.getInt(cursor.getColumnIndex(Database.TICKET_IS_ADD_FROM_SMS)));
            list.add(map);
        }
        // No matching rows yields an empty list, never null.
        cursor.close();
        return list;
    }

    /**
     * Nothing checks for duplicates; each call adds a row.
     */
    public void addStation(String chineseName, String code) {
        ContentValues values = new ContentValues();
        values.put(Database.STATION_CHINESE, chineseName);
        values.put(Database.STATION_CHAR, code);
        getWritableDatabase().insert(Database.STATION_TABLE_NAME, null, values);
    }

    /**
     * Like addStation, each call appends a row even when the same stop is already cached.
     */
    public void addEveryStation(String name, int stationNo, String arriveTime, String startTime, String stopoverTime,
                                String train, String leaveDate) {
        ContentValues values = new ContentValues();
        values.put(Database.EVERY_STATION_STATION_NAME, name);
        values.put(Database.EVERY_STATION_STATION_NO, stationNo);
        values.put(Database.EVERY_STATION_ARRIVE_TIME, arriveTime);
        values.put(Database.EVERY_STATION_START_TIME, startTime);
        values.put(Database.EVERY_STATION_STOPOVER_TIME, stopoverTime);
        values.put(Database.EVERY_STATION_TRAIN_ID, train);
        values.put(Database.EVERY_STATION_LEAVE_DATE, leaveDate);
        getWritableDatabase().insert(Database.EVERY_STATION_TABLE_NAME, null, values);
    }

    public void deleteEveryStation(String train, String leaveDate) {
        getWritableDatabase().delete(Database.EVERY_STATION_TABLE_NAME,
                EVERY_STATION_OF_TRAIN_ON_DATE,
                new String[]{train, leaveDate});
    }

    /**
     * The cached stops of a train on a date, in the order they were added.
     */
    public List<Map> getAllEveryStationInfo(String train, String leaveDate) {
        // Ordering by the autoincrement id returns stops in the order addEveryStation was called.
        List<Map> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(Database.EVERY_STATION_TABLE_NAME, null,
                EVERY_STATION_OF_TRAIN_ON_DATE,
                new String[]{train, leaveDate}, null, null, Database.EVERY_STATION_ID);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            map.put(Database.EVERY_STATION_STATION_NAME, cursor.getString(cursor.getColumnIndex(Database.EVERY_STATION_STATION_NAME)));
            // The station number is stored as INTEGER but read with getString, so callers receive
            // it as a String.
            map.put(Database.EVERY_STATION_STATION_NO, cursor.getString(cursor.getColumnIndex(Database.EVERY_STATION_STATION_NO)));
            map.put(Database.EVERY_STATION_ARRIVE_TIME, cursor.getString(cursor.getColumnIndex(Database.EVERY_STATION_ARRIVE_TIME)));
            map.put(Database.EVERY_STATION_START_TIME, cursor.getString(cursor.getColumnIndex(Database.EVERY_STATION_START_TIME)));
            map.put(Database.EVERY_STATION_STOPOVER_TIME, cursor.getString(cursor.getColumnIndex(Database.EVERY_STATION_STOPOVER_TIME)));
            list.add(map);
        }
        cursor.close();
        return list;
    }
}
