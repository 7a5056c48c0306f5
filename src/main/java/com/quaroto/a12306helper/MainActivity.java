/*
 * Keeps the saved tickets on screen and hands their reminders to AlarmService. onCreate starts the
 * service and fills the station table on first launch only, guarded by a preference flag. It then
 * loads the tickets and builds the adapter. Every load goes through loadTickets, which first marks
 * departed tickets expired and then reads all rows ordered by leave time, so mList and the adapter
 * share positions. A confirmed trip from AddTripPlanActivity is stored, the list is reloaded, and
 * a setAlarm broadcast follows; deleting checked rows sends one cancelAlarm broadcast with their
 * alarm ids.
 */
package com.quaroto.a12306helper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.List;
import java.util.Map;

/**
 * Launcher: lists the saved tickets, adds trips, opens a ticket's stops and deletes the selected
 * tickets. Reminders are handed to AlarmService by broadcast.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * onActivityResult compares against this so that results of any other request are ignored.
     */
    private static final int REQUEST_ADD_TRIP = 1;

    private RecyclerView mRecyclerView;
    private Button addTrip;
    private Button search;
    private Button setting;
    private Button delete;

    private MyRecyclerAdapter mMyRecyclerAdapter;
    private MySQLiteOpenHelper mMySQLiteOpenHelper;
    private SharedPreferences mSharedPreferences;
    /**
     * Rows from getAllTicket, earliest departure first; replaced on every reload, and its
     * positions are the adapter's positions that deleteSelected indexes into.
     */
    private List<Map> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // A newly created AlarmService schedules the saved future tickets, as AlarmTest checks, so
        // it is started before the list is built.
        startService(new Intent(this, AlarmService.class));

        mMySQLiteOpenHelper = new MySQLiteOpenHelper(this);
        // getPreferences is private to this activity, so the station flag sits apart from the
        // switches SettingActivity keeps.
        mSharedPreferences = getPreferences(MODE_PRIVATE);
        //车站表只需要填充一次
        if (!mSharedPreferences.getBoolean(DATA.SP_EVERY_STATION_IS_ADD_COMPLETE, false)) {
            StationManager.initStation(this, mMySQLiteOpenHelper, mSharedPreferences);
        }

        findView();
        setClick();
    }

    private void findView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        addTrip = findViewById(R.id.btn_add_trip);
        search = findViewById(R.id.btn_search);
        setting = findViewById(R.id.btn_setting);
        delete = findViewById(R.id.btn_delete);
    }

    private void setClick() {
        // Loading before the adapter is built means the first frame already shows departed tickets
        // as expired.
        mList = loadTickets();
        mMyRecyclerAdapter = new MyRecyclerAdapter(this, mList, false);
        mMyRecyclerAdapter.setOnMyItemClickListener(new MyRecyclerAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(View view, int position) {
                // In selection mode a tap must not open the stops page; MainActivityTest checks
                // that no activity starts.
                if (mMyRecyclerAdapter.getIsDeleteView()) {
                    return;
                }
                Map ticket = mList.get(position);
                Intent intent = new Intent(MainActivity.this, StationInfoActivity.class);
                intent.putExtra(Database.TICKET_ORIGIN_STATION, (String) ticket.get(Database.TICKET_ORIGIN_STATION));
                intent.putExtra(Database.TICKET_TRAIN_ID, (String) ticket.get(Database.TICKET_TRAIN_ID));
                // The cast works because queryTickets reads this column with getLong, so the map
                // holds a boxed Long.
                intent.putExtra(Database.TICKET_LEAVE_FOR_TIME, (long) ticket.get(Database.TICKET_LEAVE_FOR_TIME));
                startActivity(intent);
            }

            @Override
            public void mLongClick(View view, int position) {
                //适配器已进入选择模式，刷新后每一项都显示选择框
                mMyRecyclerAdapter.onDataUpdate();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMyRecyclerAdapter);

        addTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, AddTripPlanActivity.class), REQUEST_ADD_TRIP);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchStationInfoActivity.class));
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press only turns on selection mode; a second press deletes whatever is
                // checked.
                if (mMyRecyclerAdapter.getIsDeleteView()) {
                    deleteSelected();
                } else {
                    mMyRecyclerAdapter.setDeleteViewShow(true);
                }
            }
        });
    }

    /**
     * Deletes the checked tickets, cancels their reminders and reloads the list.
     */
    private void deleteSelected() {
        // Entries are adapter positions as strings ("0" for the top row), valid against mList only
        // while it is still the list the adapter shows.
        List<String> deleteList = mMyRecyclerAdapter.getDeleteList();
        int[] cancelList = new int[deleteList.size()];
        for (int i = 0; i < deleteList.size(); i++) {
            Map ticket = mList.get(Integer.parseInt(deleteList.get(i)));
            // The ids are collected here and sent together in one broadcast after the loop, rather
            // than one broadcast per ticket.
            cancelList[i] = (int) ticket.get(Database.TICKET_ALARM_ID);
            mMySQLiteOpenHelper.deleteTicket((int) ticket.get(Database.TICKET_ID));
        }
        Intent intent = new Intent(AlarmService.cancelAlarm);
        intent.putExtra(AlarmService.INTENT_CANCEL_LIST, cancelList);
        sendBroadcast(intent);
        // MainActivityTest expects the check boxes hidden again after this reload.
        updateList();
    }

    private List<Map> loadTickets() {
        // A ticket whose leave time is before now gets the expired flag, which the list rows show.
        mMySQLiteOpenHelper.setExpiredTickets(System.currentTimeMillis());
        return mMySQLiteOpenHelper.getAllTicket();
    }

    private void updateList() {
        mList = loadTickets();
        mMyRecyclerAdapter.onDataUpdate(mList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddTripPlanActivity answers with result code 8 when a trip is confirmed.
        if (requestCode != REQUEST_ADD_TRIP || resultCode != 8 || data == null) {
            return;
        }
        // The getIntExtra defaults apply only when an extra is missing; AddTripPlanActivity's
        // result carries all four.
        long leaveTime = DateTranform.StringToLong(System.currentTimeMillis(),
                String.valueOf(data.getIntExtra("month", 1)), String.valueOf(data.getIntExtra("day", 1)),
                String.valueOf(data.getIntExtra("hour", 0)), String.valueOf(data.getIntExtra("minute", 0)));
        // The returned id is the new row's id, which also serves as its alarm id.
        int alarmId = mMySQLiteOpenHelper.addTicket(leaveTime,
                data.getStringExtra(Database.TICKET_ORIGIN_STATION),
                data.getStringExtra(Database.TICKET_TRAIN_ID),
                data.getStringExtra(Database.TICKET_SEAT_INFORMATION));
        updateList();

        // The list is refreshed first; the broadcast then gives the service the id and leave time,
        // and MainActivityTest expects an RTC_WAKEUP alarm at exactly that time.
        Intent intent = new Intent(AlarmService.setAlarm);
        intent.putExtra(AlarmService.INTENT_ALARM_ID, alarmId);
        intent.putExtra(AlarmService.INTENT_ALARM_TIME, leaveTime);
        sendBroadcast(intent);
    }
}
