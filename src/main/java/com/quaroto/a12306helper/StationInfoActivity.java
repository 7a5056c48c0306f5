/*
 * Shows every stop of one train on one departure date, with arrival, departure and stop times. The
 * origin station, train code and departure time come from the starting intent, and the train plus
 * the formatted date key the rows kept through MySQLiteOpenHelper. If rows already exist they are
 * listed at once; otherwise the user types a destination, and the search button checks it against
 * the station list and starts ConnectTask. ConnectTask runs getStationInfo off the UI thread. That
 * method queries the ticket service twice, parses the stop list and stores it, and the rows are
 * then reloaded into the adapter on the UI thread.
 */
package com.quaroto.a12306helper;

import android.content.Intent;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StationInfoActivity extends AppCompatActivity {
    private TextView originStation;
    private TextView trainInfo;
    private TextView leaveTime;
    private EditText destination_edit;
    private Button search;
    private ListView mListView;
    private RelativeLayout searchContent_relative;
    private TextView titleTrain;
    private TextView titleDate;
    private ProgressBar mProgressBar;
    private RelativeLayout stationInfo_title;

    private MySQLiteOpenHelper mMySQLiteOpenHelper;

    /**
     * Rows as read from the database; replaced after each successful fetch and handed to the
     * adapter.
     */
    private List<Map> mData;
    private ListViewAdapter mListViewAdapter;
    private Map<String,Object> mMap;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    /**
     * Departure time from the intent, or 0 when the extra is missing.
     */
    private long leaveLong;
    private String leave;
    /**
     * Current text of the destination box, set by the TextWatcher on every edit; null until the
     * user first types.
     */
    private String endStationChinese;
    private String origin;
    private String train;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // findView runs first because initData and setClick both use the views it fills; setClick
        // runs last because it shows values that initData reads from the intent.
        setContentView(R.layout.activity_station_info);
        findView();
        initData();
        setClick();
    }
    private void initData(){
       Intent intent=getIntent();
       origin=intent.getStringExtra(Database.TICKET_ORIGIN_STATION);
       train=intent.getStringExtra(Database.TICKET_TRAIN_ID);
       leaveLong=intent.getLongExtra(Database.TICKET_LEAVE_FOR_TIME,0);
       // leave is the text form of leaveLong and is used both in the service queries and, with
       // train, as the cache key, so the same train on another day is fetched separately.
       leave=DateTranform.LongToString_station(leaveLong);

       mMySQLiteOpenHelper=new MySQLiteOpenHelper(this);
       mSharedPreferences=getPreferences(MODE_PRIVATE);
       //第一次打开，查看信息后应该保存着得到的信息。再次打开就直接取出来就好
       mData=mMySQLiteOpenHelper.getAllEveryStationInfo(train,leave);

       //判断是不是可以直接读取数据库然后显示在ListView，如果可以那么就不需要填充目的地,否则默认是填充目的地栏目
       if(mData.size()<1){
           searchContent_relative.setVisibility(View.VISIBLE);
           stationInfo_title.setVisibility(View.GONE);
        }else{
           stationInfo_title.setVisibility(View.VISIBLE);
           searchContent_relative.setVisibility(View.GONE);
        }
        // The adapter is built even for an empty list, so a later fetch only has to call update.
        mListViewAdapter=new ListViewAdapter(this,mData);
        mListView.setAdapter(mListViewAdapter);

    }
    private void findView(){
        originStation=findViewById(R.id.origin_station);
        trainInfo=findViewById(R.id.train_info);
        leaveTime=findViewById(R.id.leaveTime);
        destination_edit=findViewById(R.id.edit_destination);
        search=findViewById(R.id.search_btn);
        mListView=findViewById(R.id.listView);
        searchContent_relative=findViewById(R.id.searchContent_relative);
        titleTrain=findViewById(R.id.title_train);
        titleDate=findViewById(R.id.title_date);
        mProgressBar=findViewById(R.id.progressBar);
        stationInfo_title=findViewById(R.id.station_info_title);
    }
    private void setClick(){
        originStation.setText(origin);
        trainInfo.setText(train);
        leaveTime.setText(leave);
        titleTrain.setText(train);
        titleDate.setText(leave);
        //点击查询按钮
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //还没有输入目的地
                if(endStationChinese==null||endStationChinese.isEmpty()){
                    Toast.makeText(StationInfoActivity.this,"目的地输入有误，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
                //可能会出现车站有问题，如“亳州东站”，这是回到亳州东
                String s=endStationChinese.substring(endStationChinese.length()-1);
                // The empty check above guarantees at least one character, so taking the last one
                // cannot throw.
                if(s.equals("站")){
                    endStationChinese=endStationChinese.substring(0,endStationChinese.length()-1);
                }

                // Here find only checks that the name is known; getStationInfo looks the code up
                // again on the worker thread.
                String endStation=StationManager.find(StationInfoActivity.this,endStationChinese);
                if(endStation==null){
                    Logger.log("endstation",endStationChinese);
                    Toast.makeText(StationInfoActivity.this,"目的地输入有误，请重新输入",Toast.LENGTH_SHORT).show();
                }else{
                    ConnectTask connectTask=new ConnectTask();
                    // The worker gets the name as it is now, since the box may change meanwhile.
                    connectTask.execute(endStationChinese);
                }
            }
        });

        //文本编辑框的响应
        destination_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so the field always holds the whole current text of the
                // box.
                endStationChinese=s.toString();
            }
        });
    }

    /**
     * Runs on the AsyncTask worker thread. Returns false when the train is not in the first
     * response, no stop carried station_no, or the service gave no usable answer.
     */
    private boolean getStationInfo(String endStationChinese){

        //可能会出现车站有问题，如“亳州东站”，这是回到亳州东
        String s=endStationChinese.substring(endStationChinese.length()-1);
        // The parameter is a local copy, so stripping here does not touch the field; a name
        // without the suffix is left as it is.
        if(s.equals("站")){
            endStationChinese=endStationChinese.substring(0,endStationChinese.length()-1);
        }

        // Both codes are looked up again here, and each find call reads and scans the whole
        // station resource.
        String startStation=StationManager.find(StationInfoActivity.this,origin);
        String endStation=StationManager.find(StationInfoActivity.this,endStationChinese);
        //查询符合出发地、目的地、出发日期的车次
        String url="https://kyfw.12306.cn/otn/leftTicket/query?leftTicketDTO.train_date="+leave+"&leftTicketDTO.from_station="+startStation+"&leftTicketDTO.to_station="+endStation+"&purpose_codes=ADULT";
        // The first query, built just above, asks for trains between the two codes on the leave
        // date; its reply is used only to find the train's internal number.
        Logger.log("ssd","startStation "+origin+"to"+endStationChinese+" date "+leave);
        Logger.log("ssd","startStation "+startStation+"to"+endStation+" date "+leave);
        Logger.log("url",url);
        try {
            int trainPos=-1;
            String[] ticketFields=null;
            // ignoreContentType lets Jsoup accept a reply that is not HTML, and the request has a
            // 10000 ms timeout.
            Connection connection = Jsoup.connect(url).ignoreContentType(true)
                    .userAgent("Chrome/63.0.3239.132")
                    .timeout(10000);
            Connection.Response response = connection.execute();
            final int statusCode = response.statusCode();

            if (statusCode == 200) {
                Document document = connection.get();
                // The body is serialized back to text and then split as plain strings, so the
                // reply is never parsed as structured data.
                Element element=document.body();
                String station=element.toString();

                // The response is split on '|', and the field just before the matching train code
                // is taken as train_no for the second query. If the train is ticketFields[5],
                // trainPos is 4.
                ticketFields=station.split("\\|");
                for (int i = 0; i < ticketFields.length; i++) {
                    if(ticketFields[i].equals(train)){
                        // A match at index 0 would give trainPos -1, and that is treated the same
                        // as no match.
                        trainPos=i-1;
                        break;
                    }
                }
                Logger.log("stationInfo",station);

                //如果没有找到该车次就返回false，找到了就会得到一个stationIndex
                if(trainPos==-1){
                    return false;
                }else {
                    Logger.log("stationInfo",ticketFields[trainPos]);
                }
            }

            if(trainPos==-1||ticketFields[trainPos]==null){
                return true;
            }

            // The second query asks for the stop list of that train number between the same two
            // stations on the same date, and it sends the ticket page as the referrer.
            connection = Jsoup.connect("https://kyfw.12306.cn/otn/czxx/queryByTrainNo?train_no="+ticketFields[trainPos]+"&from_station_telecode="+startStation+"&to_station_telecode="+endStation+"&depart_date="+leave)
                    .ignoreContentType(true)
                    .userAgent("Chrome/63.0.3239.132")
                    .referrer("https://kyfw.12306.cn/otn/leftTicket/init")
                    .timeout(10000);
            response = connection.execute();
            final int statusCode1 = response.statusCode();
            if (statusCode1 == 200) {
                Document document = connection.get();
                Element element=document.body();
                String station=element.toString();
                // Keeps the text between the first '[' and the first ']', which is the stop array;
                // a missing ']' makes substring throw StringIndexOutOfBoundsException, which the
                // catch below handles.
                station=station.substring(station.indexOf("[")+1,station.indexOf("]"));
                // Splitting on '}' gives one piece per stop object, and each piece is then split
                // on ',' into key-value pairs.
                String[] stationPieces=station.split("\\}");
                // A repeated query replaces what an earlier one cached for this train and date.
                mMySQLiteOpenHelper.deleteEveryStation(train,leave);

                //initialize
                int stationNo=-1;
                // These values are not reset for each stop, so a stop that lacks a field keeps the
                // previous stop's value; the strings start as a single space.
                String stopover_time=" ";
                String start_time=stopover_time;
                String arrive_time=stopover_time;
                String station_name=stopover_time;

                for(int i=0;i<stationPieces.length;i++){
                    String[] everyStationArray=stationPieces[i].split(",");

                    for(int j=0;j<everyStationArray.length;j++){
                        // For the first stop only the start_station_name key sets the name; for
                        // later stops any key containing station_name matches, and the last such
                        // key in the piece wins.
                        if(i==0){
                            if(everyStationArray[j].contains("start_station_name")){
                                station_name=everyStationArray[j].substring(everyStationArray[j].indexOf('\"',everyStationArray[j].indexOf(":"))+1,everyStationArray[j].length()-1);
                            }
                        }else{
                            if(everyStationArray[j].contains("station_name")){
                                station_name=everyStationArray[j].substring(everyStationArray[j].indexOf('\"',everyStationArray[j].indexOf(":"))+1,everyStationArray[j].length()-1);
                            }
                        }

                        // Each value is cut from just after the first quote following the first
                        // colon up to one character before the end; for "arrive_time":"08:15" the
                        // colon after the key is found, the next quote opens the value, and
                        // dropping the closing quote leaves 08:15.
                        if(everyStationArray[j].contains("arrive_time")){
                            arrive_time=everyStationArray[j].substring(everyStationArray[j].indexOf('\"',everyStationArray[j].indexOf(":"))+1,everyStationArray[j].length()-1);
                        }else if(everyStationArray[j].contains("start_time")){
                            start_time=everyStationArray[j].substring(everyStationArray[j].indexOf('\"',everyStationArray[j].indexOf(":"))+1,everyStationArray[j].length()-1);
                        }else if(everyStationArray[j].contains("stopover_time")){
                            stopover_time=everyStationArray[j].substring(everyStationArray[j].indexOf('\"',everyStationArray[j].indexOf(":"))+1,everyStationArray[j].length()-1);
                        }else if(everyStationArray[j].contains("station_no")){
                            String temp=everyStationArray[j].substring(everyStationArray[j].indexOf('\"',everyStationArray[j].indexOf(":"))+1,everyStationArray[j].length()-1);
                            // stationNo keeps the last number parsed, and the check after the loop
                            // reads it.
                            stationNo=Integer.parseInt(temp);
                        }
                    }
                    Logger.log("station",station_name+stationNo+arrive_time+start_time+stopover_time);
                    // Rows are written while parsing; the station_no check below removes them again
                    // when it fails.
                    mMySQLiteOpenHelper.addEveryStation(station_name,stationNo,arrive_time,start_time,stopover_time,train,leave);
                }

                //判断是不是得到了有效的信息。判断最后一个停靠点的编号
                if(stationNo==-1){
                    // stationNo is set to -1 only before the loop, so -1 here means that no piece
                    // carried a station_no field.
                    mMySQLiteOpenHelper.deleteEveryStation(train,leave);
                    return false;
                }
            }
        } catch (IOException | StringIndexOutOfBoundsException e) {
            // A reply without the expected text, such as an error page, fails like no answer.
            e.printStackTrace();
            return false;
        }

        return true;
    }
    /**
     * The single parameter is the destination name, and the result is a Boolean that is true on
     * failure; as an inner class it reads and updates the activity's fields and views.
     */
    private class ConnectTask extends AsyncTask{
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch and shows the spinner until onPostExecute
            // hides it.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            boolean isOk=getStationInfo((String) params[0]);

            //返回true表示获取信息失败
            return !isOk;
        }

        @Override
        protected void onPostExecute(Object o) {
            mProgressBar.setVisibility(View.GONE);
            // Unboxes the Boolean that doInBackground returned.
            boolean isWrong=(boolean)o;
            if(isWrong){
                Toast.makeText(StationInfoActivity.this,"网络有问题呢，请一会儿再试",Toast.LENGTH_SHORT).show();
            }else{
                // The stored rows are read back instead of the parsed values, so the list matches
                // what was written to the database.
                mData=mMySQLiteOpenHelper.getAllEveryStationInfo(train,leave);
                mListViewAdapter.update(mData);
                searchContent_relative.setVisibility(View.GONE);
                stationInfo_title.setVisibility(View.VISIBLE);
            }
        }
    }
}
