/*
 * Shows the train, origin and leave time of the ticket whose alarm id arrives in the
 * "alarm_position" extra. When the reminder switch is off it closes before any layout is set;
 * otherwise it fills the texts and vibrates for one second if that switch is on. The close button
 * just finishes the activity.
 */
package com.quaroto.a12306helper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Map;

/**
 * The departure reminder that AlarmReceiver opens with the ticket's alarm id. It follows the
 * switches that SettingActivity keeps in its own preferences.
 */
public class ReceiverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getPreferences names SettingActivity's file after its class.
        SharedPreferences settings = getSharedPreferences(SettingActivity.class.getSimpleName(), MODE_PRIVATE);
        // Finishing before setContentView means nothing is shown and no vibration happens;
        // AlarmTest checks both.
        if (!settings.getBoolean(DATA.SP_IS_OPEN_ALARM, false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_receiver);

        // AUTOINCREMENT ids start at 1, so the default 0 matches no ticket and the texts keep
        // their layout values.
        int alarmId = getIntent().getIntExtra("alarm_position", 0);
        Map<String, Object> ticket = new MySQLiteOpenHelper(this).getTicketByAlarmId(alarmId);
        if (ticket != null) {
            ((TextView) findViewById(R.id.receiver_train)).setText((String) ticket.get(Database.TICKET_TRAIN_ID));
            ((TextView) findViewById(R.id.receiver_origin)).setText((String) ticket.get(Database.TICKET_ORIGIN_STATION));
            ((TextView) findViewById(R.id.receiver_time)).setText(DateTranform.LongToString((long) ticket.get(Database.TICKET_LEAVE_FOR_TIME)));
        }
        if (settings.getBoolean(DATA.SP_IS_OPEN_VIBRATE, false)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
        }

        findViewById(R.id.btn_receiver_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
