/*
 * Home screen widget that shows the ticket returned by getLatestTicketInformation, or a no-ticket
 * panel when there is none. The database helper is a static field: onEnabled creates it, and
 * onUpdate creates it when it is still null before drawing, so updateAppWidget can use it. For
 * each widget id, updateAppWidget builds a RemoteViews for the travel_assistant layout. It fills
 * in the remaining time, departure date, origin station and train code, and hands the views to the
 * manager.
 */
package com.quaroto.a12306helper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Map;

public class TravelAssistantWight extends AppWidgetProvider {
    /**
     * Shared by every call on the class; it must be set before updateAppWidget runs, which
     * onUpdate ensures.
     */
    private static MySQLiteOpenHelper mMySQLiteOpenHelper;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.travel_assistant);

        // The helper is queried once here for the null check and again for the data.
        if(mMySQLiteOpenHelper.getLatestTicketInformation()!=null) {
            Map<String,Object> map=mMySQLiteOpenHelper.getLatestTicketInformation();
            views.setViewVisibility(R.id.relative_have_ticket, View.VISIBLE);
            views.setViewVisibility(R.id.relative_no_ticket, View.GONE);

            // The map value is cast to long, and both the remaining-time text and the date text
            // are derived from it through DateTranform.
            long leaveTime=(long)map.get(Database.TICKET_LEAVE_FOR_TIME);
            //执行转化方法
            String remainString=DateTranform.remain_LongToString(leaveTime);
            //设置每一项数据
            //剩余时间
            views.setTextViewText(R.id.app_wight_remain_time,remainString);

            //出发时间
            views.setTextViewText(R.id.app_wight_date,DateTranform.LongToString(leaveTime));

            //出发城市
            views.setTextViewText(R.id.app_wight_origin_place,(String)map.get(Database.TICKET_ORIGIN_STATION));

            //车次号
            views.setTextViewText(R.id.app_wight_train_id,(String)map.get(Database.TICKET_TRAIN_ID));
        }else{
            // INVISIBLE hides the ticket panel but keeps its space in the layout, unlike the GONE
            // used in the other branch.
            views.setViewVisibility(R.id.relative_have_ticket,View.INVISIBLE);
            views.setViewVisibility(R.id.relative_no_ticket,View.VISIBLE);
        }

        // The widget changes only when this call hands the built views to the manager for this id.
        appWidgetManager.updateAppWidget(appWidgetId,views);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        if(mMySQLiteOpenHelper==null){
            // Created lazily because an update can arrive when onEnabled has not set the helper in
            // this process.
            mMySQLiteOpenHelper=new MySQLiteOpenHelper(context);
        }
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        Logger.log("travelWight","onUpdate()");
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        mMySQLiteOpenHelper=new MySQLiteOpenHelper(context);
        Logger.log("travelWight","onEnabled()");
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        Logger.log("travelWight","onDisabled()");
    }
}
