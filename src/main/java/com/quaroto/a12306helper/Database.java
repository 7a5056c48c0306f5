/*
 * Gives the table and column names for tickets, station names and each train's per-station stops.
 * The same strings serve as keys of the row maps read by AlarmService and the adapters.
 */
package com.quaroto.a12306helper;

public class Database {
    /**
     * 车票数据表的变量与常量
     */
    public final static String TICKET_TABLE_NAME = "TABLE_12306_TABLE";
    public final static String TICKET_ID = "DATABASE_ID";
    /**
     * Read as a Long of epoch milliseconds; it is both the displayed departure time and the time
     * the alarm fires.
     */
    public final static String TICKET_LEAVE_FOR_TIME = "DATABASE_LEAVE_FOR_TIME";
    public final static String TICKET_ORIGIN_STATION = "DATABASE_ORIGIN_STATION";
    public final static String TICKET_TRAIN_ID = "DATABASE_STRAIN_ID";
    public final static String TICKET_SEAT_INFORMATION = "DATABASE_SEAT_INFORMATION";
    /**
     * Its Integer value is the PendingIntent request code that identifies a ticket's alarm in
     * AlarmService.
     */
    public final static String TICKET_ALARM_ID = "DATABASE_ticket_alarm_id";
    /**
     * 车票是否过期，不论是从哪里添加的
     */
    public final static String TICKET_IS_EXPIRED = "DATABASE_IS_EXPIRED";
    /**
     * 车票助手有关变量和常量
     */
    public final static String TICKET_IS_ADD_FROM_SMS = "DATABASE_IS_ADD_FROM_SMS";


    /**
     * 存储车站信息的数据表
     */
    public final static String STATION_TABLE_NAME = "STATION_TABLE";
    public final static String STATION_ID = "STATION_ID";
    public final static String STATION_CHAR = "STATION_CHAR";
    public final static String STATION_CHINESE = "STATION_CHINESE";

    /**
     * 车票每站数据表数据常量
     * 包括每站的停靠信息
     */
    public final static String EVERY_STATION_TABLE_NAME = "EVERY_STATION_TABLE";
    public final static String EVERY_STATION_ID = "EVERY_STATION_ID";
    public final static String EVERY_STATION_STATION_NO = "every_station_station_no";
    /**
     * These stop fields are read as Strings when ListViewAdapter fills a row.
     */
    public final static String EVERY_STATION_STATION_NAME = "every_station_station_name";
    public final static String EVERY_STATION_ARRIVE_TIME = "every_station_arrive_time";
    public final static String EVERY_STATION_LEAVE_DATE = "every_station_leave_date";
    public final static String EVERY_STATION_START_TIME = "every_station_start_time";
    public final static String EVERY_STATION_STOPOVER_TIME = "every_station_stopover_time";
    public final static String EVERY_STATION_TRAIN_ID = "every_station_train_id";

}
