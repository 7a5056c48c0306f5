/*
 * Holds app-wide constants: SharedPreferences keys, the 1/0 codes stored in a ticket's expired and
 * added-from-SMS columns, and the mutable selection list shared with MyRecyclerAdapter.
 */
package com.quaroto.a12306helper;

import java.util.List;

public class DATA {
    public static final float totalPointBalance = 300f;//里程账户总额
    //和菜单提示框次数出现有关的常量
    public static final String SP_COUNTER_OF_MENU_SHOW = "SharedPreferences_counterOfMenuShow";
    public static final String SP_IS_FIRST_ENTER = "SharedPreferences_isFirstEnter";
    public static final String SP_IS_OPEN_ALARM = "SharedPreferences_isOpenAlarm";
    public static final String SP_EVERY_STATION_IS_ADD_COMPLETE = "SharedPreferences_everyStationIsAddComplete";
    public static final String SP_IS_OPEN_VIBRATE = "SharedPreferences_isOpenVibrate";




    //车票是否过期有关字面常量
    public static final int TICKET_IS_EXPIRED = 1;
    public static final int TICKET_IS_NOT_EXPIRED = 0;
    public static final int TICKET_IS_ADD_FROM_SMS= 1;
    public static final int TICKET_IS_NOT_ADD_FROM_SMS= 0;














    /**
     * Positions, as strings, of ticket rows checked for deletion; null until a MyRecyclerAdapter
     * is constructed, which replaces it.
     */
    public static List<String>deleteList;

}
