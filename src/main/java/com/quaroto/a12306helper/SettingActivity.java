/*
 * Settings screen for turning the alarm and vibration flags on or off, choosing how many hours (1
 * to 24) before departure the reminder comes, opening an about dialog and starting an email. All
 * three settings live in the preferences file that belongs to this activity. They are read back
 * into the widgets when the screen opens, so the user sees the last stored choice. onCreate must
 * call findView before setClick, since setClick reads and wires the views that findView looks up.
 * Each change is written with commit as soon as it happens.
 */
package com.quaroto.a12306helper;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaroto.a12306helper.SwitchButton.MySwitchButton;

public class SettingActivity extends AppCompatActivity{
    /**
     * Whole-row layouts, so tapping anywhere on a row changes or opens its setting, not only
     * tapping its switch.
     */
    RelativeLayout alarmContent;
    RelativeLayout advanceContent;
    RelativeLayout vibrateContent;
    RelativeLayout aboutContent;
    RelativeLayout contactContent;
    MySwitchButton alarmSwitch;
    MySwitchButton vibrateSwitch;
    TextView advanceText;
    /**
     * Shown or hidden by the advance row; its value is the reminder lead time in hours.
     */
    private NumberPicker mNumberPicker;

    /**
     * One editor shared by every listener below; each put is followed by commit, which writes
     * synchronously on the UI thread.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        findView();
        setClick();
    }
    private void findView(){
        alarmContent=findViewById(R.id.isOpenAlarm_relative);
        advanceContent=findViewById(R.id.relative_advance_time);
        vibrateContent=findViewById(R.id.isOpenVibrate_relative);
        aboutContent=findViewById(R.id.about_relative);
        contactContent=findViewById(R.id.contact_relative);
        alarmSwitch=findViewById(R.id.isOpenAlarm_switch);
        vibrateSwitch=findViewById(R.id.isOpenVibrate_switch);
        mNumberPicker=findViewById(R.id.numberPicker_setting);
        advanceText=findViewById(R.id.advance_text);
    }
    private void setClick(){
        // The range is set before the restored value below, so that value lands within 1 to 24.
        mNumberPicker.setMaxValue(24);
        mNumberPicker.setMinValue(1);

        // getPreferences gives the preferences file that belongs to this activity class, and every
        // key read or written here uses it.
        mSharedPreferences=getPreferences(MODE_PRIVATE);
        mEditor=mSharedPreferences.edit();

        //每次打开activity后的初始位置应该是上次设置的位置
        if(mSharedPreferences.getBoolean(DATA.SP_IS_OPEN_VIBRATE,false)){
            // Listeners are attached only further down, so restoring a switch here stores nothing
            // back.
            vibrateSwitch.setChecked(true);
        }
        if(mSharedPreferences.getBoolean(DATA.SP_IS_OPEN_ALARM,false)) {
            alarmSwitch.setChecked(true);
        }
        // Without a stored value the picker keeps its own start value and the label keeps its
        // layout text.
        if(mSharedPreferences.contains("SharedPreferences_advanceHour")){
            mNumberPicker.setValue(mSharedPreferences.getInt("SharedPreferences_advanceHour",1));
            advanceText.setText("开车前 "+mNumberPicker.getValue()+" 小时提醒");
        }

        alarmContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the switch's current state; for example, a checked switch becomes
                // unchecked and false is stored under the alarm key.
                boolean flag;
                if(alarmSwitch.isChecked()){
                    flag=false;
                }else{
                    flag=true;
                }
                alarmSwitch.setChecked(flag);

                mEditor.putBoolean(DATA.SP_IS_OPEN_ALARM,flag);
                mEditor.commit();
            }
        });
        vibrateContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag;
                if(vibrateSwitch.isChecked()){
                    flag=false;
                }else{
                    flag=true;
                }
                vibrateSwitch.setChecked(flag);

                mEditor.putBoolean(DATA.SP_IS_OPEN_VIBRATE,flag);
                mEditor.commit();
            }
        });
        aboutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
        contactContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact();
            }
        });
        //设置提前预警时间，点击后显示或隐藏numberPicker
        advanceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE and VISIBLE are toggled; any other visibility is left as it is.
                if(mNumberPicker.getVisibility()==View.GONE){
                    mNumberPicker.setVisibility(View.VISIBLE);
                }else if(mNumberPicker.getVisibility()==View.VISIBLE){
                    mNumberPicker.setVisibility(View.GONE);
                }
            }
        });
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // newVal stays within the 1 to 24 range set above. It is kept for the next visit.
                advanceText.setText("开车前 "+newVal+" 小时提醒");
                mEditor.putInt("SharedPreferences_advanceHour",newVal);
                mEditor.commit();
            }
        });
        // Covers taps on the switch itself, so the stored flag also follows the switch when the
        // row is not used.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.putBoolean(DATA.SP_IS_OPEN_ALARM,isChecked);
                mEditor.commit();
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.putBoolean(DATA.SP_IS_OPEN_VIBRATE,isChecked);
                mEditor.commit();
            }
        });
    }
    //点击“关于”图标后弹出的dialog
    private void createDialog(){
        // The inflated view has no parent, so its size comes only from the layout params given to
        // addContentView.
        final Dialog dialog=new Dialog(this,R.style.dialog);
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.about_dialog,null);
        Button contact_me=view.findViewById(R.id.contact_me);
        // 250 and 300 are passed through DensityUtil.dip2px and then used as the width and height.
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(DensityUtil.dip2px(this,250),DensityUtil.dip2px(this,300));

        dialog.addContentView(view,layoutParams);

        contact_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the email chooser and then dismisses the about dialog.
                contact();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
    //联系我，会跳转到Email
    private void contact() {

        String[] receiver = new String[] { "developer@mail.example" };
        String[] cc = new String[] { "developer@mail.example" };

        // The message/rfc822 type limits the chooser to apps that accept that type, and
        // createChooser shows the picker even when a default app is set.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("message/rfc822");

        sendIntent.putExtra(Intent.EXTRA_EMAIL, receiver);// 收件人
        sendIntent.putExtra(Intent.EXTRA_CC, cc);// 抄送人
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");// 主题
        sendIntent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");// 正文

        startActivity(Intent.createChooser(sendIntent, "请选择邮件类应用"));
    }
}
