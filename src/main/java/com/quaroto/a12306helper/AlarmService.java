/*
 * Schedules exact wake-up alarms that send a broadcast to AlarmReceiver at each ticket's departure
 * minute. On creation it registers a receiver for three actions and then loads every alarm the
 * database reports as needing to be open. Later broadcasts add one alarm, cancel a list of alarms,
 * or reload them all. Each alarm is keyed by its ticket alarm id, which is used as the
 * PendingIntent request code, so setting the same id again replaces the earlier alarm and
 * cancelling that id removes it. The calendar and alarm_position fields are scratch state that
 * every scheduling call reuses.
 */
package com.quaroto.a12306helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmService extends Service {

    /**
     * intent中传递需要取消提醒的车票position列表所用的键
     */
    public static final String INTENT_CANCEL_LIST = "alarmService_intent_alarm_time";
    /**
     * Key for the int alarm id carried by a setAlarm broadcast; a missing extra reads as 0.
     */
    public static final String INTENT_ALARM_ID = "alarmService_intent_alarm_id";
    /**
     * 为intent的alarm发送时间的index传递数据而设置的字符串常量
     */
    public static final String INTENT_ALARM_TIME = "alarmService_intent_alarm_time";
    /**
     * The three action strings below are the only ones the service's receiver reacts to; senders
     * must pair them with the extras named above.
     */
    public static final String setAlarm = "com.send.alarm";
    public static final String setAlarmAll = "com.send.alarmAll";
    public static final String cancelAlarm = "com.cancel.alarm";
    /**
     * Reused by every setAlarmBroadcast call, so it only holds the last scheduled time.
     */
    private Calendar calendar;
    private Context context;
    /**
     * Last alarm id read, written both by sendAlarmAll and by the setAlarm branch of the receiver.
     */
    private int alarm_position;
    private AlarmBroadcastReceiver alarmBroadcastReceiver;
    private MySQLiteOpenHelper mySQLiteOpenHelper;
    private ArrayList<Map<String, Object>> Alarm_list = new ArrayList<>();
    private int dayofYear;
    private int hour;
    private int minute;
    private List<Map<String, Object>> Alarm_list_open = new ArrayList<>();

    public AlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        calendar = Calendar.getInstance(Locale.getDefault());
        alarmBroadcastReceiver = new AlarmBroadcastReceiver();
        addIntentFilter();
        // The helper must exist before sendAlarmAll, which reads every open alarm through it.
        mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        sendAlarmAll();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //删除广播
        unregisterReceiver(alarmBroadcastReceiver);
    }

    /**
     * 根据position添加闹钟
     */
    private void setAlarmById(long alarm_time, int position) {


        setAlarmBroadcast(alarm_time, position);


    }

    /**
     * 根据positon删除闹钟
     */
    private void cancelAlarmById(int[] cancelList) {
        // Each id is rebuilt into a PendingIntent with the same component and request code as in
        // setAlarmBroadcast; AlarmManager.cancel matches on that identity and ignores extras, so
        // the absent position extra does not prevent the match.
        for (int i = 0; i < cancelList.length; i++) {
            Intent intentAlarmReceiver = new Intent(AlarmService.this, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, cancelList[i], intentAlarmReceiver, 0);
            AlarmManager manager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
            manager.cancel(pendingIntent);
        }


    }


    /**
     * 在创建时把所有提醒 直接加载进去
     */
    private void sendAlarmAll() {


        Logger.log("service", "sendalarmal");
        // Each returned map must hold the alarm id as an Integer and the leave time as a Long in
        // epoch milliseconds, or the casts below throw.
        Alarm_list_open = mySQLiteOpenHelper.getAllNeedOpenAlarmList();

        if (Alarm_list_open != null) {
            //逐个设置需要开启的提醒
            for (int i = 0; i < Alarm_list_open.size(); i++) {


                Map<String, Object> Ticket_map = Alarm_list_open.get(i);
                alarm_position = (int) Ticket_map.get(Database.TICKET_ALARM_ID);
                long alarm_time = (long) Ticket_map.get(Database.TICKET_LEAVE_FOR_TIME);


                // Past departure times are filtered inside setAlarmBroadcast, so reloading after a
                // ticket has left schedules nothing for it.
                setAlarmBroadcast(alarm_time, alarm_position);

            }
        }
    }

    /**
     * 添加intent-filter，用于接收设置和取消提醒的广播
     * 里面为Broadcast的action
     */
    private void addIntentFilter() {
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction(setAlarm);
        alarmFilter.addAction(setAlarmAll);
        alarmFilter.addAction(cancelAlarm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //仅接收本应用发出的广播
            registerReceiver(alarmBroadcastReceiver, alarmFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmBroadcastReceiver, alarmFilter);
        }
    }

    /**
     * 在发车时间设置发往AlarmReceiver的闹钟
     */
    private void setAlarmBroadcast(long Leave_time, int position) {


        //获取缓存转换为钟时间形式
        calendar.setTimeInMillis(Leave_time);
        //置零置零
        calendar.set(Calendar.SECOND, 0);
        // Truncating to the minute makes the alarm fire at hh:mm:00; e.g. 08:30:45.500 becomes
        // 08:30:00.000. The check below uses this truncated value, so a departure whose minute has
        // already begun is skipped.
        calendar.set(Calendar.MILLISECOND, 0);
        //判断当前时间是否比闹钟时间小
        if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
            Logger.log("alarmService", "setalrm");
            Intent intentAlarmReceiver = new Intent(AlarmService.this, AlarmReceiver.class);
            //传递哪一个列表
            intentAlarmReceiver.putExtra("position", position);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so
            // rescheduling one id carries the new position extra, not the old one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, position, intentAlarmReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager manager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
            // From KitKat on, set() may be deferred and batched by the system, so setExact keeps
            // the alarm at the departure minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                //设置为精确闹钟
                manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);


            } else {
                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }
    }

    /**
     * 开启设置提醒任务
     */
    private class AlarmBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //获取ACTION
            String action = intent.getAction();
            //设置提醒任务
            if (action.equals(setAlarm)) {
                //从intent获得数据
                Logger.log("alarmService", "setAlarm");
                // With no extras, id 0 and time 0 are used; time 0 lies in the past, so
                // setAlarmBroadcast then schedules nothing.
                alarm_position = intent.getIntExtra(INTENT_ALARM_ID, 0);
                long alarmTime = intent.getLongExtra(INTENT_ALARM_TIME, 0);
                setAlarmById(alarmTime, alarm_position);


            } else if (action.equals(cancelAlarm)) {
                // A missing array yields null and the broadcast is ignored.
                int[] canceList = intent.getIntArrayExtra(INTENT_CANCEL_LIST);
                if (canceList != null) {
                    cancelAlarmById(canceList);
                }

            } else if (action.equals(setAlarmAll)) {
                Logger.log("alarmService", "setAlarmAll");
                sendAlarmAll();
            }
        }

    }


}
