/*
 * Collects one trip plan and returns it to the caller as a result Intent: departure station, train
 * number, seat, month and day, and a 24-hour time. findView binds the views after setContentView,
 * then setClick configures the pickers and adds listeners. Those listeners keep origin_station,
 * train_id, seat_info, month, day, hour and minute in step with the inputs and echo each value
 * into a summary TextView. Confirm checks the three text fields, packs every value into extras and
 * finishes with result code 8. Cancel finishes without setting a result.
 */
package com.quaroto.a12306helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

public class AddTripPlanActivity extends AppCompatActivity {

    private EditText source_place_edit;
    private EditText train_id_edit;
    private EditText seat_edit;
    private NumberPicker numberPicker_date_day;
    private NumberPicker numberPicker_date_month;
    private TimePicker mTimePicker;

    private RelativeLayout source_place_item;
    private RelativeLayout train_id_item;
    private RelativeLayout seat_item;
    private RelativeLayout date_item;
    private RelativeLayout time_item;
    private RelativeLayout relative_datePicker;

    private TextView source_place_text;
    private TextView train_id_text;
    private TextView seat_text;
    private TextView date_text;
    private TextView time_text;
    private TextView confirm;
    private TextView cancel;

    /**
     * Month and day start at 1 to match the number pickers' minimum values set in setClick.
     */
    private int month = 1;
    private int day = 1;
    private int hour = 0;
    private int minute = 0;

    //发车地点，车次，座位信息
    private String origin_station = " ";
    /**
     * Start as a single space rather than empty, but the trim() checks in the confirm handler
     * still treat " " as missing input.
     */
    private String train_id = " ";
    private String seat_info = " ";

    private static final String TAG = AddTripPlanActivity.class.getName();

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView or Android throws
        // AndroidRuntimeException; the custom title layout is installed afterwards with
        // setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_trip_plan);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout);

        mContext = this;

        // Must run before setClick, which dereferences every view field that findView assigns.
        findView();

        setClick();


    }

    /**
     * Looks up every view in the layout set by setContentView, so it can only be called after
     * onCreate has inflated it.
     */
    private void findView()
    {

        source_place_item = findViewById(R.id.relative_item_source_place);
        train_id_item = findViewById(R.id.relative_item_train_id);
        seat_item = findViewById(R.id.relative_item_seat);
        date_item = findViewById(R.id.relative_item_date);
        time_item = findViewById(R.id.relative_item_time);
        relative_datePicker = findViewById(R.id.relative_datePicker);


        source_place_text = findViewById(R.id.text_source_place);
        train_id_text = findViewById(R.id.text_train_id);
        seat_text = findViewById(R.id.text_seat);
        date_text = findViewById(R.id.text_date);
        time_text = findViewById(R.id.text_time);


        source_place_edit = findViewById(R.id.edit_source_place);
        train_id_edit = findViewById(R.id.edit_train_id);
        seat_edit = findViewById(R.id.edit_seat);

        numberPicker_date_day = findViewById(R.id.numberPicker_date_day);
        numberPicker_date_month = findViewById(R.id.numberPicker_date_month);
        mTimePicker = findViewById(R.id.timePicker);

        confirm = findViewById(R.id.btn_title_confirm);
        cancel = findViewById(R.id.btn_title_cancel);


    }

    /**
     * Sets picker ranges and initial field values, then attaches every input listener and the
     * confirm and cancel handlers.
     */
    private void setClick()
    {
        mTimePicker.setIs24HourView(true);

        // Month runs from 1 to 12; day starts at 1 to 31 to suit January, and the month listener
        // narrows it later.
        numberPicker_date_month.setMinValue(1);
        numberPicker_date_month.setMaxValue(12);

        numberPicker_date_day.setMinValue(1);
        numberPicker_date_day.setMaxValue(31);

        // These match the pickers' start values: setMinValue(1) lifts each number picker's value
        // to 1, and the time picker starts at the current time.
        day = 1;
        month = 1;
        minute = mTimePicker.getCurrentMinute();
        hour = mTimePicker.getCurrentHour();

        source_place_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Fires after every edit and stores the whole current text, so clearing the box
                // leaves "" and the confirm check then rejects it.
                origin_station = editable.toString();
                source_place_text.setText(origin_station);
            }
        });

        train_id_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {



            }

            @Override
            public void afterTextChanged(Editable editable) {

                train_id = editable.toString();
                train_id_text.setText(train_id);
            }
        });

        seat_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                seat_info = editable.toString();
                seat_text.setText(seat_info);
            }
        });

        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {

                // With the 24-hour view, i is 0 to 23 and i1 is 0 to 59; the summary has no zero
                // padding, so 9:05 shows as "9 : 5".
                hour = i;
                minute = i1;
                time_text.setText(hour + " : " + minute);
            }
        });

        numberPicker_date_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // i1 is the newly chosen month; i is the previous one and is unused.
                switch (i1)
                {
                    case 1:
                        case 3:
                            case 5:
                                case 7:
                                    case 8:
                                        case 10:
                                            case 12:
                                                numberPicker_date_day.setMaxValue(31);
                                                break;
                     case 4:
                        case 6:
                            case 9:
                                case 11:
                                    numberPicker_date_day.setMaxValue(30);
                                    break;
                    default:
                        // Since the month range is 1 to 12, only February reaches this branch; no
                        // year is chosen, so February always gets 28 days.
                        numberPicker_date_day.setMaxValue(28);
                }

                // setMaxValue may clamp the picker's value without notifying the listener
                day = numberPicker_date_day.getValue();
                month = i1;
                // Example: with day 31 picked, choosing April sets the maximum to 30, the picker
                // clamps to 30, and the summary reads "4 月 30 日".
                date_text.setText(month + " 月 " + day +" 日");
            }
        });

        numberPicker_date_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                // The month part comes from the month field, so the summary stays right whichever
                // picker changed last.
                day = i1;
                date_text.setText(month + " 月 " + day +" 日");
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in the order seat, train, station, and only the first missing
                // one is reported.
                if (seat_info.trim().isEmpty())
                {
                    toast("请输入座位信息");
                }
                else if (train_id.trim().isEmpty())
                {
                    toast("请输入车次信息");
                }
                else if (origin_station.trim().isEmpty())
                {
                    toast("请输入起始站");
                }
                else
                {
                    // Used only to carry data back through setResult; finishing the activity does
                    // not start MainActivity.
                    Intent intent = new Intent(AddTripPlanActivity.this, MainActivity.class);

                    // The caller must read these extras with these same Database keys.
                    intent.putExtra(Database.TICKET_SEAT_INFORMATION, seat_info);
                    intent.putExtra(Database.TICKET_TRAIN_ID,train_id);
                    intent.putExtra(Database.TICKET_ORIGIN_STATION, origin_station);
                    // Date and time use plain string keys rather than Database constants, so the
                    // reader must use these literal names.
                    intent.putExtra("month", month);
                    intent.putExtra("day", day);
                    intent.putExtra("hour", hour);
                    intent.putExtra("minute", minute);


                    // Result code 8 rather than RESULT_OK (-1), so a caller that checks for
                    // RESULT_OK will not match this result.
                    setResult(8, intent);

                    finish();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No setResult is called here, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
            }
        });
    }

    private void toast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
