/*
 * Lets the user enter an origin station, a destination station and a train name, pick a month and
 * day, and then lists the stops returned for that train with arrival, departure and stopover
 * times. Text watchers copy each input into string fields as it changes. The search button checks
 * them, strips a trailing 站, maps each name to a code through StationManager.find and starts
 * ConnectTask. On a worker thread getStationInfo queries the ticket list to find the train's
 * internal number, then fetches its stop list and turns each stop into a map row that
 * onPostExecute hands to the adapter on the UI thread. An online config flag decides at start-up
 * whether an interstitial ad is requested.
 */
package com.quaroto.a12306helper;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import awty.enr.pweu.AdManager;
import awty.enr.pweu.nm.sp.SpotListener;
import awty.enr.pweu.nm.sp.SpotManager;
import awty.enr.pweu.nm.sp.SpotRequestListener;
import awty.enr.pweu.onlineconfig.OnlineConfigCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class SearchStationInfoActivity extends AppCompatActivity
{
    /**
     * Online config key read in onCreate; only the exact value "true" leads to addChaping, and a
     * failed fetch only logs.
     */
    String mykey = "isShowAD";
    /**
     * 进行线程处理
     * 参数-方法-结果
     */
    private class ConnectTask extends AsyncTask {
        // Each query fills its own list on the worker thread, so the list on screen is never
        // changed behind the adapter; the adapter takes the new list here.
        private final List<Map> rows = new ArrayList<Map>();

        /**
         * Runs on the UI thread after doInBackground; the cast unboxes the Boolean that
         * getStationInfo returned.
         */
        @Override
        protected void onPostExecute(Object o) {
            mProgressBar.setVisibility(View.GONE);
            // The list updates only when the query returned true and produced rows. A non-200
            // reply or a caught exception returns true with no rows, so it also ends in the
            // network toast.
            if ((boolean)o&&rows.size()>0){
                mData = rows;
                mListViewAdapter.update(mData);
                // This toggles the panel rather than opening it, so a successful search hides the
                // date picker when it was showing and shows it when it was hidden.
                setDatePickerVisiable();
            }else {
                Toast.makeText(SearchStationInfoActivity.this,"网络有问题呢，请一会儿再试",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown before the worker starts; onPostExecute hides it on both of its branches.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread and reads the station codes, date and train text that the
            // click handler stored in activity fields, so those are set before execute is called.
            return getStationInfo(rows);
        }
    }


    /**
     * 广告
     */
    private Context mContext;


    private EditText origin_edit;
    private EditText destination_edit;
    private EditText trainInfo_edit;
    private TextView titleDate;
    private TextView titleTrain;
    private TextView leaveTime;
    private TextView originStation;
    private Button search;
    /**
     * The list the adapter currently shows; each successful query replaces it with a new list
     * rather than appending.
     */
    private List<Map> mData;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    private ProgressBar mProgressBar;
    private RelativeLayout searchContent_relative;
    private RelativeLayout stationInfo_title;
    /**
     * Raw input text, kept equal to the whole field by the TextWatchers; null until the user first
     * types in that field.
     */
    private String originStationChinese;
    private String endStationChinese;
    private String trainInfo;
    /**
     * Station codes from StationManager.find, null when a name is not found; both query URLs use
     * them.
     */
    private String originStationChar;
    private String endStationChar;
    private long leaveLong;
    /**
     * Date in yyyy-MM-dd form sent to both queries, rebuilt from month and day on every search
     * click.
     */
    private String leave;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private TextView date_text;
    private ImageView image_arrow;
    /**
     * Picked day and month, both starting at 1 to match the pickers' minimum values.
     */
    private int day;
    private int month;
    private NumberPicker numberPicker_date_month;
    private NumberPicker numberPicker_date_day;
    private RelativeLayout relative_date_picker;
    private RelativeLayout relative_date_picker_title;
    private MySQLiteOpenHelper mMySQLiteOpenHelper;

    private Map<String, Object> mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_get_station_info);

        // findView must run first, because setClick dereferences the views it assigns.
        findView();
        setClick();
        /**
         * 加载广告
         */
        mContext = this;
        // The callback arrives asynchronously, so the ad can appear after the activity is already
        // in use.
        AdManager.getInstance(mContext).asyncGetOnlineConfig(mykey,
                new OnlineConfigCallBack() {
                    @Override
                    public void onGetOnlineConfigSuccessful(String key, String value) {
                        Logger.log("广告", value);
                        if (value.equals("true")){
                            Logger.log("广告1", value);
                            addChaping();
                        }
                    }

                    @Override
                    public void onGetOnlineConfigFailed(String key) {
                        Logger.log("canshu", "为获取到参数");
                    }
                });
    }

    /**
     * 插屏添加
     */
    private void addChaping() {
        // Both settings are passed to the ad library unchanged. Nothing is shown until requestSpot
        // reports success.
        final SpotManager spotManager = SpotManager.getInstance(this);
        spotManager.setImageType(2);
        spotManager.setAnimationType(3);

        spotManager.requestSpot(new SpotRequestListener() {
            @Override
            public void onRequestSuccess() {
                // Uses mContext, which onCreate sets to this activity before the config request
                // that leads here.
                spotManager.showSlideableSpot(mContext, new SpotListener() {
                    @Override
                    public void onShowSuccess() {
                        // 插屏广告展示成功
                        Logger.log("mainacti", "展示成功");

                    }

                    @Override
                    public void onShowFailed(int errorCode) {
                        // 插屏广告展示失败
                        Logger.log("mainacti", "展示失败");

                    }

                    @Override
                    public void onSpotClosed() {
                        // 插屏广告关闭

                    }

                    @Override
                    public void onSpotClicked(boolean isWebPage) {
                        // 插屏广告点击

                    }
                });
            }

            // A failed ad request is ignored, with no retry and no message.
            @Override
            public void onRequestFailed(int errorCode) {

            }
        });


    }

    /**
     * Each id is looked up in activity_get_station_info; if an id is missing there, findViewById
     * returns null and later calls on that field fail.
     */
    private void findView() {
        destination_edit = findViewById(R.id.target_station_edit);
        trainInfo_edit = findViewById(R.id.train_info_edit);
        origin_edit = findViewById(R.id.origin_station_edit);
        search = findViewById(R.id.search_btn);
        mListView = findViewById(R.id.listView);
        searchContent_relative = findViewById(R.id.searchContent_relative);
        titleTrain = findViewById(R.id.title_train);
        titleDate = findViewById(R.id.title_date);
        mProgressBar = findViewById(R.id.progressBar);
        stationInfo_title = findViewById(R.id.station_info_title);

        date_text = findViewById(R.id.text_date);
        numberPicker_date_day = findViewById(R.id.numberPicker_date_day);
        numberPicker_date_month = findViewById(R.id.numberPicker_date_month);
        image_arrow = findViewById(R.id.image_arrow);
        relative_date_picker_title = findViewById(R.id.relative_item_date);
        relative_date_picker = findViewById(R.id.relative_datePicker);
    }

    /**
     * Besides the listeners, this sets the starting state: a 2018-01-01 date, an empty row list
     * bound to the adapter, and picker ranges of 1 to 12 and 1 to 31, which fit January.
     */
    private void setClick() {
        day = 1;
        month = 1;
        leave = "2018-01-01";
        mData = new ArrayList<Map>();
        mListViewAdapter = new ListViewAdapter(this, mData);
        mListView.setAdapter(mListViewAdapter);

        numberPicker_date_month.setMinValue(1);
        numberPicker_date_month.setMaxValue(12);

        numberPicker_date_day.setMinValue(1);
        numberPicker_date_day.setMaxValue(31);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                获取输入的终点站 车次 起始站
                if (endStationChinese != null && !endStationChinese.isEmpty()
                        && trainInfo != null
                        && originStationChinese != null && !originStationChinese.isEmpty()) {
                    //设置日期
                    if(month<10){
                        // Zero-pads month and day to two digits. For example, month 3 and day 15
                        // give 2018-03-15, and month 11 and day 5 give 2018-11-05.
                        if(day<10){
                            leave = "2018" + "-" + "0"+month + "-" + "0"+day;
                        }else {
                            leave = "2018" + "-" + "0"+month + "-" + day;
                        }
                    }else {
                        if(day<10){
                            leave = "2018" + "-" + month + "-" + "0"+day;
                        }else {
                            leave = "2018" + "-" + month + "-" + day;
                        }
                    }

                    //设置目标字符末尾“站”的去除
                    if(endStationChinese.substring(endStationChinese.length() - 1).equals("站")) {
                        // Drops one trailing 站, so 北京站 and 北京 are looked up in the same way. The
                        // outer check has ruled out an empty string, so substring has at least one
                        // character.
                        endStationChinese = endStationChinese.substring(0,endStationChinese.length() - 1);
                    }
                    if(originStationChinese.substring(originStationChinese.length() - 1).equals("站")) {
                        originStationChinese = originStationChinese.substring(0,originStationChinese.length() - 1);
                    }
                    // find returns null for an unknown name. The branches below report the
                    // destination first, then the train, then the origin, so one click shows at
                    // most one toast.
                    endStationChar = StationManager.find(SearchStationInfoActivity.this, endStationChinese);
                    originStationChar = StationManager.find(SearchStationInfoActivity.this, originStationChinese);
                    if (endStationChar == null) {
                        Logger.log("endstation", endStationChinese);
                        Toast.makeText(SearchStationInfoActivity.this, "目的地站输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else if (trainInfo == null) {
                        Toast.makeText(SearchStationInfoActivity.this, "请输入列车信息", Toast.LENGTH_SHORT).show();

                    } else if (originStationChar == null) {
                        Logger.log("endstation", originStationChinese);
                        Toast.makeText(SearchStationInfoActivity.this, "始发站输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        Logger.log("search", originStationChar + endStationChar + trainInfo);
                        // A new task is made on each click, because an AsyncTask instance can be
                        // executed only once.
                        ConnectTask connectTask = new ConnectTask();
                        connectTask.execute();

                    }
                } else {
                    // Reached when the destination or origin is empty, or any of the three fields
                    // has never been typed in. A train field that was typed in and then cleared
                    // still passes.
                    Toast.makeText(SearchStationInfoActivity.this, "请填写完信息进行查询", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * 以下比较统一
         */
        destination_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // afterTextChanged copies the whole current text, so the search handler always sees
            // the latest edit; the two watchers below follow the same pattern.
            @Override
            public void afterTextChanged(Editable editable) {
                endStationChinese = editable.toString();

            }
        });

        trainInfo_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                trainInfo = editable.toString();

            }
        });

        origin_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                originStationChinese = editable.toString();
            }
        });
        //2018年预定只需选月份和日期
        /**
         * 设置每个月不用天数 最大值的问题
         */
        numberPicker_date_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // The day picker's maximum follows the month length: 31, 30, or 28 for February,
                // so 29 February is never offered.
                if (newVal == 1 || newVal == 3 || newVal == 5 || newVal == 7 || newVal == 8 || newVal == 10 || newVal == 12) {
                    numberPicker_date_day.setMaxValue(31);
                } else if (newVal == 4 || newVal == 6 || newVal == 9 || newVal == 11) {
                    numberPicker_date_day.setMaxValue(30);
                } else {
                    numberPicker_date_day.setMaxValue(28);
                }
                month = newVal;
                // setMaxValue may have lowered the day picker's value without notifying its listener
                day = numberPicker_date_day.getValue();
                // The label reads, for example, "2 月 28 日".
                date_text.setText(month + " 月 " + day + " 日");
            }
        });

        numberPicker_date_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Only the day changes here; month keeps the value the month picker last set.
                day = newVal;
                date_text.setText(month + " 月 " + day + " 日");
            }
        });

        relative_date_picker_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the date row opens or closes the picker panel.
                setDatePickerVisiable();
            }
        });

    }

    /**
     * Opening the panel turns the arrow from 180 to 270 degrees and closing turns it from 270 back
     * to 180, each over 300 ms. A panel in the INVISIBLE state is left as it is, since only
     * VISIBLE and GONE are handled.
     */
    private void setDatePickerVisiable() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(image_arrow, "rotation", 180, 270).setDuration(300);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(image_arrow, "rotation", 270, 180).setDuration(300);
        int visible = relative_date_picker.getVisibility();
        if (visible == View.VISIBLE) {
            relative_date_picker.setVisibility(View.GONE);
            animator2.start();
        } else if (visible == View.GONE) {
            relative_date_picker.setVisibility(View.VISIBLE);
            animator1.start();
        }

    }


    /**
     * 获取站点信息
     */
    private boolean getStationInfo(List<Map> rows) {
        //设置目标字符末尾的去除
        if(endStationChinese.substring(endStationChinese.length() - 1).equals("站")) {
            // This cuts the last two characters when the name ends in 站; for example, 上海虹桥站
            // becomes 上海虹. The name is used only in the log below, not in either URL.
            endStationChinese = endStationChinese.substring(0,endStationChinese.length() - 2);
        }

        Logger.log("ssd", "startStation " + originStationChinese + "to" + endStationChinese + " date " + leave);
        Logger.log("ssd", "startStation " + originStationChar + "to" + endStationChar + " date " + leave);
        // The first query asks for the ticket list for the date and the two station codes. Its
        // reply is split on | to find the train.
        final String url = "https://kyfw.12306.cn/otn/leftTicket/query?" +
                "leftTicketDTO.train_date=" + leave + "&" +
                "leftTicketDTO.from_station=" + originStationChar + "&" +
                "leftTicketDTO.to_station=" + endStationChar + "&" +
                "purpose_codes=ADULT";

        Logger.log("url", url);
        // trainPos is the index in ticketFields of the train's internal number; -1 means it has
        // not been found.
        int trainPos = -1;
        int stationNo = -1; //如果没有解析到站序 则返回false

        try {
            String stationInfo = null;
            String every_station = null;
            String[] ticketFields = null;
            String[] stationPieces = null;
            String[] everyStationArray = null;
            // The timeout is ten seconds; ignoreContentType lets Jsoup accept a reply that is not
            // HTML.
            Connection conn = Jsoup.connect(url).ignoreContentType(true)
                    .userAgent("Chrome/63.0.3239.132").timeout(10000);
            Connection.Response response = conn.execute();
            int statuCode = response.statusCode();

            if (statuCode == 200) {


                // conn.get() sends the request again and parses the reply as HTML, so the status
                // check and the parsed body come from two separate requests.
                Document doc = conn.get();
                Element element = doc.body();
                stationInfo = element.toString();

                // When trainInfo equals field i, the field at i-1 is taken as the internal number.
                // A match at index 0 would give -1 and look like no match.
                ticketFields = stationInfo.split("\\|"); //根据|分割车次信息
                for (int i = 0; i < ticketFields.length; i++) {
                    // 车次内部代码位于车次名称之前
                    if (ticketFields[i].equals(trainInfo)) {
                        trainPos = i - 1;
                        break;
                    }
                }
                Logger.log("stationInfo", stationInfo);
                // No matching train returns false, which onPostExecute reports with the network
                // toast.
                if (trainPos == -1) {
                    return false;
                } else {
                    Logger.log("stationInfo", ticketFields[trainPos]);
                }
            }

            Connection.Response response_station = null;
            // Reached only when the first reply had status 200 and contained the train. Otherwise
            // trainPos stays -1, and the method falls through to return true with no rows.
            if (trainPos != -1 && ticketFields[trainPos] != null) {

                final String url_station =
                        "https://kyfw.12306.cn/otn/czxx/queryByTrainNo?" +
                                "train_no=" + ticketFields[trainPos] + "&" +         //传入车次的内部代码
                                "from_station_telecode=" + originStationChar + "&" +
                                "to_station_telecode=" + endStationChar + "&" +
                                "depart_date=" + leave;          //日期

                // The second query sends the same user agent and timeout, plus a referrer pointing
                // to the ticket page.
                Connection conn_station = Jsoup.connect(url_station).ignoreContentType(true)
                        .userAgent("Chrome/63.0.3239.132")
                        .referrer("https://kyfw.12306.cn/otn/leftTicket/init")
                        .timeout(10000);
                response_station = conn_station.execute();
                int statuCode_station = response_station.statusCode();
                if (statuCode_station == 200) {

                    Document doc_station = conn_station.get();
                    Element element_station = doc_station.body();
                    every_station = element_station.toString();
                    // Keeps only the text between the first [ and the first ], which is the stop
                    // list. A reply with no ] gives -1 here, and substring then throws
                    // StringIndexOutOfBoundsException, which the catch below handles.
                    int bracketBegin = every_station.indexOf("[");
                    int bracketEnd = every_station.indexOf("]");
                    every_station = every_station.substring(bracketBegin + 1, bracketEnd);
                    Logger.log("getstation", every_station);

                    // Splitting on } leaves one piece per stop; each piece is then split on commas
                    // into key:value fields.
                    stationPieces = every_station.split("\\}"); //对每个车站分割
                    // These values carry over between pieces, so a stop whose piece lacks a field
                    // reuses the previous stop's value.
                    String every_station_station_name = " ";
                    String every_station_arrive_time = " ";
                    String every_station_start_time = " ";
                    String every_station_stopover_time = " ";
                    for (int i = 0; i < stationPieces.length; i++) {
                        everyStationArray = stationPieces[i].split(",");
                        for (int j = 0; j < everyStationArray.length; j++) {
                            // The first stop's name comes from start_station_name; later stops
                            // take any field containing station_name, and the last such field in a
                            // piece wins.
                            if (i == 0){
                                if (everyStationArray[j].contains("start_station_name")) {

                                    // Takes the text after the first quote that follows the colon,
                                    // up to but not including the last character. For example,
                                    // "arrive_time":"08:00" gives 08:00.
                                    every_station_station_name = everyStationArray[j].substring(everyStationArray[j].indexOf('\"', everyStationArray[j].indexOf(':')) + 1, everyStationArray[j].length() - 1);
                                }
                            }else {
                                if (everyStationArray[j].contains("station_name")) {

                                    every_station_station_name = everyStationArray[j].substring(everyStationArray[j].indexOf('\"', everyStationArray[j].indexOf(':')) + 1, everyStationArray[j].length() - 1);
                                }
                            }

                            // The else-if order means each field is stored under at most one of
                            // arrive_time, start_time, stopover_time and station_no, whichever it
                            // matches first.
                            if (everyStationArray[j].contains("arrive_time")) {
                                every_station_arrive_time = everyStationArray[j].substring(everyStationArray[j].indexOf('\"', everyStationArray[j].indexOf(':')) + 1, everyStationArray[j].length() - 1);

                            } else if (everyStationArray[j].contains("start_time")) {
                                every_station_start_time = everyStationArray[j].substring(everyStationArray[j].indexOf('\"', everyStationArray[j].indexOf(':')) + 1, everyStationArray[j].length() - 1);

                            } else if (everyStationArray[j].contains("stopover_time")) {
                                every_station_stopover_time = everyStationArray[j].substring(everyStationArray[j].indexOf('\"', everyStationArray[j].indexOf(':')) + 1, everyStationArray[j].length() - 1);
                            }else if (everyStationArray[j].contains("station_no")){
                                String stationNoTemp = everyStationArray[j].substring(everyStationArray[j].indexOf('\"', everyStationArray[j].indexOf(':')) + 1, everyStationArray[j].length() - 1);
                                // Only the last parsed number is kept; it serves just to show that
                                // at least one stop carried a station_no.
                                stationNo = Integer.parseInt(stationNoTemp);
                            }
                        }
                        // Each piece becomes one row, keyed by the Database constants, in the rows
                        // list that onPostExecute gives to ListViewAdapter.
                        Map smap = new HashMap<String, Object>();
                        smap.put(Database.EVERY_STATION_STATION_NAME, every_station_station_name);
                        smap.put(Database.EVERY_STATION_ARRIVE_TIME, every_station_arrive_time);
                        smap.put(Database.EVERY_STATION_START_TIME, every_station_start_time);
                        smap.put(Database.EVERY_STATION_STOPOVER_TIME, every_station_stopover_time);
                        rows.add(smap);

                    }
                    // No station_no in any piece means no stops were recognised, so false is
                    // returned and onPostExecute leaves the built rows unused.
                    if (stationNo ==-1){
                        return false;
                    }
                }
            }

        } catch (IOException | StringIndexOutOfBoundsException e) {
            // A reply without the expected text, such as an error page, ends like a failed request.
            e.printStackTrace();
        }

        // This is reached after a full parse, after a non-200 first reply, and after a caught
        // exception alike.
        return true;
    }
}
