/*
 * Converts departure times given as month, day, hour and minute text into epoch milliseconds, and
 * formats milliseconds for display. The input has no year, so both parsing methods choose one: a
 * month earlier than the reference month means next year, any other month means the current year.
 * The built text is parsed with the pattern yyyy年MM月dd日   HH:mm through stringToLong. A parse
 * failure leaves the result at 0. All formatting and parsing uses the default time zone.
 */
package com.quaroto.a12306helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTranform {

    public static long StringToLong(long time, String month, String day, String hour, String min) {
        /*
        这个方法是为了解决难以获取铁路局返回的时间为哪一年的问题提出
        首先获取接收时刻的日期
        然后分析获得这个时间的月份是多少
        在获取想要的月份，作比较，如果票的月份比接收时的月份小，则说明是明年，反之则为今年
         */

        Date receTime = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
        String receDate = formatter.format(receTime);
        // Month and year are cut back out of the formatted receive time: the month between 年 and
        // 月, the year from the first '2' up to 年. E.g. a receive time in December gives month_now
        // 12.
        int month_now = Integer.parseInt(receDate.substring(receDate.indexOf("年") + 1, receDate.indexOf("月")));
        int year_now = Integer.parseInt(receDate.substring(receDate.indexOf("2"), receDate.indexOf("年")));
        Logger.log("receDate", year_now + "年" + month_now);
        if (Integer.parseInt(month) < 10) {
            month = "0" + month;
        }

        if (Integer.parseInt(day) < 10) {
            day = "0" + day;
        }

        String ticketDate;
        // With month_now 12, a ticket month of 1 is earlier, so the next year is used; a month of
        // 12 stays in the current year. Hour and minute are inserted unpadded here.
        if (Integer.parseInt(month) >= month_now) {
            ticketDate = year_now + "年" + month + "月" + day + "日   " + hour + ":" + min;
        } else {
            ticketDate = year_now + 1 + "年" + month + "月" + day + "日   " + hour + ":" + min;
        }


        //日期显示
        Logger.log("Date", receDate);
        long s = 0;
        try {
            //转换为long形式的毫秒数
            s = stringToLong(ticketDate, "yyyy年MM月dd日   HH:mm");
        } catch (ParseException e) {
            e.getErrorOffset();
        }

        return s;
    }

    /**
     * Pads all four parts, e.g. "7" and "5" become "07" and "05". As in the method above, a month
     * before the current one falls in the next year, any other in the current year.
     */
    public static long StringToLong(String month, String day, String hour, String min) {
        /*
        这个方法是为了知道键盘添加的日期在之后的日期是哪一年的提出的
         */
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. E.g. in March (2 + 1 = 3) a month of 2 picks
        // next year and a month of 3 picks this year.
        int year = now.get(Calendar.YEAR) + (Integer.parseInt(month) < now.get(Calendar.MONTH) + 1 ? 1 : 0);

        if (Integer.parseInt(month) < 10) {
            month = "0" + month;

        }

        if (Integer.parseInt(day) < 10) {
            day = "0" + day;
        }

        if (Integer.parseInt(hour) < 10) {
            hour = "0" + hour;
        }
        if (Integer.parseInt(min) < 10) {
            min = "0" + min;
        }
        String receDate = year + "年" + month + "月" + day + "日   " + hour + ":" + min;


        //日期显示
        Logger.log("Date", receDate);
        long s = 0;
        try {
            //转换为long形式的毫秒数
            s = stringToLong(receDate, "yyyy年MM月dd日   HH:mm");
        } catch (ParseException e) {
            e.getErrorOffset();
        }


        return s;
    }

    /**
     * 将获取的时间转化为值，显示距离发车时间还有多少天多少小时的字符类型
     *
     * @param alarm_time 从数据库或其他数据源得到的时间信息
     */
    public static String remain_LongToString(long alarm_time) {

        String returnString = null;

        //获取当前的时间
        long currentTime = System.currentTimeMillis();

        //获取时间差
        long sub_time = alarm_time - currentTime;

        // Integer division drops partial units: a gap of 90,061,000 ms gives 1 day, 1 hour and 1
        // minute, shown as days and hours only. Under one day, hours and minutes are shown
        // instead; a past time yields zero or negative numbers.
        long days = sub_time / (1000 * 60 * 60 * 24);
        long hours = (sub_time - days * 24 * 3600000) / (3600000);
        long min = (sub_time - days * 24 * 3600000 - hours * 3600000) / (60000);

        if (days != 0) {
            returnString = days + " 天 " + hours + " 小时 ";
        } else {
            returnString = hours + " 小时 " + min + " 分钟";
        }
        returnString = "距发车还有： " + returnString;
        return returnString;
    }


    /**
     * 将毫秒时间转换为日期字符串
     *
     * @param long_time 毫秒时间
     * @return 返回时间字符串
     */
    public static String LongToString(long long_time) {
        // Uses the same pattern as the parsing methods, so a stored value formats back to the
        // minute it was parsed from.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");

        Date receTime = new Date(long_time);
        String receDate = formatter.format(receTime);
        return receDate;
    }

    /**
     * 将获取的从数据库获取出的long形年月日数据转化为string型日期用于显示查询内容的日期
     */
    public static String LongToString_station(long long_time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date receTime = new Date(long_time);
        String receDate = formatter.format(receTime);
        return receDate;
    }

    /**
     * 将string型时间转换为数值型
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        // A null Date yields 0, the same value the callers above keep when parsing throws.
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = date.getTime(); // date类型转成long类型
            return currentTime;
        }
    }

    /**
     * 将字符串按给定格式解析为Date
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // Parses with the given pattern in the default locale and time zone, building a new
        // formatter on each call.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = formatter.parse(strTime);
        return date;
    }
}
