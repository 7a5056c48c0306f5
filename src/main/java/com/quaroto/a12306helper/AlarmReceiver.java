/*
 * Turns each alarm broadcast into a ReceiverActivity launch, forwarding its "position" extra as
 * "alarm_position", with 0 when the extra is absent.
 */
package com.quaroto.a12306helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    private boolean ok[] = new boolean[2];
    private int position;

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log("AlarmReceiver", "test");

        position = intent.getIntExtra("position", 0);

        Intent alarm_receiver = new Intent(context,ReceiverActivity.class);
        alarm_receiver.putExtra("alarm_position",position);
        // The receiver's Context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity.
        alarm_receiver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(alarm_receiver);


    }
}
