/*
 * Reads the raw station resource, where entries are separated by '@' and fields by '|', with the
 * Chinese name as field 1 and the station code as field 2. initStation copies every entry into the
 * database through addStation and then sets a preference flag. find scans the entries for an exact
 * name and returns the matching code. Both methods read the whole file again on each call and
 * catch any exception: initStation then leaves the flag unset, and find returns null.
 */
package com.quaroto.a12306helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StationManager {

    public static void initStation(Context context, MySQLiteOpenHelper mMySQLiteOpenHelper, SharedPreferences mSharedPreferences){

        //这里是要把站的名字和对应汉字的名字存入数据库
        try {
            //station文件中每个车站以@分隔，字段以|分隔，第二项是中文站名，第三项是车站代码
            InputStream in=context.getResources().openRawResource(R.raw.station);
            InputStreamReader isr=new InputStreamReader(in,"utf-8");
            BufferedReader br=new BufferedReader(isr);
            // Lines are joined onto a leading space with no separator, so an entry can continue
            // across lines; for " x@A|B|C" the pieces are " x" and "A|B|C", the first piece is
            // skipped by the i!=0 test, and field 1 is B and field 2 is C.
            String s=" ";
            String temp;
            while ((temp=br.readLine())!=null){
                s=s+temp;
            }
            br.close();
            String[] sourceStrArray=s.split("@");
            for(int i=0;i<sourceStrArray.length;i++){
                if(i!=0){
                    System.out.println(sourceStrArray[i]);
                    String[] sourceStrArray1=sourceStrArray[i].split("\\|");
                    mMySQLiteOpenHelper.addStation(sourceStrArray1[1],sourceStrArray1[2]);
                }
            }
            // The flag is written only after every entry has been added; an exception earlier
            // jumps to the catch and leaves it unset.
            SharedPreferences.Editor mEditor=mSharedPreferences.edit();
            mEditor.putBoolean(DATA.SP_EVERY_STATION_IS_ADD_COMPLETE,true);
            mEditor.commit();

            Logger.log("station",s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String find(Context context,String stationName){

        try {
            //station文件中每个车站以@分隔，字段以|分隔，第二项是中文站名，第三项是车站代码
            InputStream in=context.getResources().openRawResource(R.raw.station);
            InputStreamReader isr=new InputStreamReader(in,"utf-8");
            BufferedReader br=new BufferedReader(isr);
            String s=" ";
            String temp;
            while ((temp=br.readLine())!=null){
                s=s+temp;
            }
            br.close();
            String[] sourceStrArray=s.split("@");
            for(int i=0;i<sourceStrArray.length;i++){
                if(i!=0){
                    System.out.println(sourceStrArray[i]);
                    String[] sourceStrArray1=sourceStrArray[i].split("\\|");
                    // The match is exact, so a name with an extra suffix, or a null name, matches
                    // nothing and the method returns null.
                    if(sourceStrArray1[1].equals(stationName)){
                        return sourceStrArray1[2];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
