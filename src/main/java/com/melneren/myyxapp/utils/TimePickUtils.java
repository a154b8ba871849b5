/*
 * Converts timestamps and dates into display strings and builds lists of date strings counted from
 * today. Timestamps come in seconds or milliseconds, and several methods treat a value of at most
 * ten digits as seconds, multiplying it by 1000 before formatting. getTimeString, getTime and
 * dateFormat produce chat-style labels. getTimeStart produces relative "ago" text. getDateList and
 * getDateMonthList read today's date through getTimeToday_ and month lengths through getMontyDay.
 * The public static formatters are shared by every caller and can be passed to fotmatStringTime or
 * getTimeToday.
 */
package com.melneren.myyxapp.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 时间转换工具类
 */
public class TimePickUtils {

    /**
     * Shared static formatters used by all methods and callers; formatYMD_HMS backs the
     * relative-time calculation in getTimeStart and formatYMD_HM its fallback.
     */
    public static final SimpleDateFormat formatYMD_HMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat formatYMD = new SimpleDateFormat("yy-MM-dd");
    public static final SimpleDateFormat formatYMD_CHINA = new SimpleDateFormat("yyyy年MM月");
    public static final SimpleDateFormat formatYMD_HM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat formatYMD_ALL = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat formatHM = new SimpleDateFormat("HH:mm");


    /**
     * 时间戳转换为相对当前的时间描述，如 "3分钟前"
     * param time : 时间戳s
     */
    public static String getTimeStart(long time) {
        // The argument is in seconds; both instants are formatted to whole-second strings and
        // parsed back, so the difference below carries no millisecond part.
        try {
            long timeNow = System.currentTimeMillis();
            String dateNow = formatYMD_HMS.format(timeNow);
            //把时间戳s，转换为字符串时间
            String timeA = formatYMD_HMS.format(time * 1000);
            //把字符串时间转化date
            Date date1 = formatYMD_HMS.parse(timeA);
            Date date2 = formatYMD_HMS.parse(dateNow);
            //相减
            long timeD = date2.getTime() - date1.getTime();
            // Thresholds cascade from seconds upward, and a future timestamp gives a negative
            // difference that lands in "刚刚". Example: a difference of 7200 s is 120 minutes, not
            // under 60, so it is 2 hours and gives "2小时前".
            if (timeD / 1000 < 60) {
                return "刚刚";
            } else if (timeD / 1000 / 60 < 60) {            // 1小时之内
                return (timeD / 1000 / 60) + "分钟前";
            } else if (timeD / 1000 / 60 / 60 < 24) {       //24小时之内
                return (timeD / 1000 / 60 / 60) + "小时前";
            } else if (timeD / 1000 / 60 / 60 / 24 < 31) {  //31 天之内
                return (timeD / 1000 / 60 / 60 / 24) + "天前";
            } else if (timeD / 1000 / 60 / 60 / 24 / 30 < 12) {  //总体不足 12月
                return (timeD / 1000 / 60 / 60 / 24 / 30) + "月前";
            } else {
                return (timeD / 1000 / 60 / 60 / 24 / 30 / 12) + "年前";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails; it falls back to an absolute yyyy-MM-dd HH:mm string.
        return formatYMD_HM.format(time * 1000);
    }

    /**
     * 字符串时间戳按指定格式格式化
     * param time : 时间戳字符串, 七位时补三个0
     * 返回 String, 自定义时间
     */
    public static String fotmatStringTime(String time, SimpleDateFormat format) {
        // A seven-character string gets three zeros appended, which multiplies it by 1000; any
        // other length is taken as milliseconds unchanged, and non-numeric text makes
        // Long.parseLong throw NumberFormatException.
        if (time.length() == 7) {
            time = time + "000"; //七位补0
        }
        return format.format(Long.parseLong(time));
    }

    /**
     * 根据传递格式返回当前日期
     *
     * @return
     */
    public static String getTimeToday(SimpleDateFormat format) {
        Date date = new Date();
        return format.format(date);
    }

    // 获取当天日期 yyyy-MM-dd
    public static String getTimeToday_() {
        Date date = new Date();
        // Builds its own formatter; getDateList and getDateMonthList split this yyyy-MM-dd result
        // on '-' to read the year, month and day.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getTimeNow_() {
        Date date = new Date();
        return formatYMD_HMS.format(date);
    }

    // 返回当前日期 yyyy年mm月dd日
    public static String getTimeTodayYmd() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }


    // 返回今天以及向前 num 天内各月的日期列表
    public static List<String> getDateList(int num) {
        // Walks back from today through whole months until num days are used up. total starts as
        // num minus today's day of month, each earlier month subtracts its length, and each fully
        // covered month is added as its first day.
        String timeToday = getTimeToday_();
        List<String> list = new ArrayList<>();
        int year = Integer.parseInt(timeToday.split("-")[0]);
        int moth = Integer.parseInt(timeToday.split("-")[1]);
        int day = Integer.parseInt(timeToday.split("-")[2]);
        // 可减少的天数
        int total = num;

        total = total - day;
        // 需要保存当天
        list.add(timeToday);
        while (total > 0) {
            moth = moth - 1;
            // Stepping back from January wraps to December of the previous year.
            if (moth == 0) {
                moth = 12;
                year = year - 1;
            }
            // Dates added after today's are built without zero padding, e.g. month 3 gives
            // "-3-01".
            String date = year + "-" + moth + "-01";  //整的一个月
            int monthDay = getMontyDay(date);
            total = total - monthDay;

            // When a month overshoots, its start day is the overshoot plus one. Example: num 40 on
            // the 15th gives total 25; a previous month of 31 days leaves -6, so that month is
            // added from day 7 and total is forced to -1 to end the loop.
            if (total >= 0) {
                list.add(date);
            } else {
                // total 为负数,此时最后一个月不从一号开始
                int a = Math.abs(total) + 1;
                list.add(year + "-" + (moth) + "-" + a);
                total = -1;
            }
        }
        return list;
    }

    // 返回从今天起向后 total 天内每个月到达的最后日期列表, 当月为今天
    public static List<String> getDateMonthList(int total) {
        // Builds one entry per calendar month reached in the next total days, keyed by zero-padded
        // yyyy-MM in a LinkedHashMap, so insertion order is chronological.
        String timeToday = getTimeToday_();
        int year = Integer.parseInt(timeToday.split("-")[0]);
        int moth = Integer.parseInt(timeToday.split("-")[1]);
        int day = Integer.parseInt(timeToday.split("-")[2]);

        Map<String, String> map = new LinkedHashMap<>();
        String ymHashKey;
        if (year < 10){
            ymHashKey = "0"+year;
        }else{
            ymHashKey = String.valueOf(year);
        }
        String  monthStr;
        // The month is padded to two digits to match the keys written in the loop, so both address
        // the same entry.
        if (moth < 10){
            monthStr = "0"+moth;
        }else {
            monthStr = String.valueOf(moth);
        }
        ymHashKey = ymHashKey + "-" + monthStr;
        map.put(ymHashKey, timeToday);
        // Runs total-1 times and advances one day per pass; each pass overwrites its month's
        // value, so a month ends up holding the last day reached in it. Example: on the 28th of a
        // 30-day month with total 5, the loop visits days 29 and 30, then 1 and 2 of the next
        // month, giving that month a value ending in -02.
        while (total > 1) {
            day = day + 1;
            // The day rolls over after the current month's length from getMontyDay, and month 13
            // wraps to January of the next year.
            if (day > getMontyDay(year + "-" + moth + "-01")) {
                moth = moth + 1;
                if (moth == 13) {
                    year = year + 1;
                    moth = 1;
                }
                day = 1;
            }
            // 更新该月末尾时间
            String hashKey;
            if (moth < 10){
                hashKey = "0"+moth;
            }else{
                hashKey = String.valueOf(moth);
            }
            String value ;
            if (day < 10){
                value = "0"+day;
            }else {
                value = String.valueOf(day);
            }
            map.put(year + "-" + hashKey, (year + "-" + hashKey+ "-" + value));
            total -- ;
        }

        // 当月保存当天日期
        map.put(ymHashKey, getTimeToday_());
        // The list follows key insertion order, which is date order.
        List<String> list = new ArrayList<>();
        Set<String> hashMap = map.keySet();

        for (String key : hashMap) {
            list.add(map.get(key));
            // Logs every entry at error level.
            Log.e("测试日期: ", "key="+ key+"    " + "value=" + map.get(key));
        }
        return list;
    }

    // 返回某一年某一个月的天数
    public static int getMontyDay(String date) {
        // Requires exactly three '-'-separated parts, otherwise returns 0; the day part is
        // ignored. February is 29 days when the year is divisible by 4 and 28 otherwise, and a
        // month outside 1 to 12 also reaches the default branch.
        if (date.split("-").length == 3) {
            int year = Integer.parseInt(date.split("-")[0]);
            int moth = Integer.parseInt(date.split("-")[1]);
            int countDay = 0;
            switch (moth) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    countDay = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    countDay = 30;
                    break;
                default:
                    countDay = year % 4 == 0 ? 29 : 28;
            }
            return countDay;
        }
        return 0;
    }

    // 倒序排序 list
    public static List<String> listOrder(List<String> list) {
        List<String> orderList = new ArrayList<>();
        // Lists of size 0 or 1 are returned as the same instance; larger ones come back as a new
        // reversed list, and the argument is left unchanged.
        if (list.size() > 1) {
            for (int i = list.size() - 1; i >= 0; i--) {
                orderList.add(list.get(i));
            }
            list = orderList;
        }
        return list;
    }


    /**
     * 按一定的格式获得指定日期是星期几
     *
     * @param date （格式：yyyy-mm-dd）
     * @return
     */
    public static int getDayofWeek(String date) {
        // The Calendar starts at the current time, so an empty string and an unparseable date both
        // yield today's weekday; a parse failure is only printed.
        Calendar cal = Calendar.getInstance();
        if (date.equals("")) {
            cal.setTime(new Date(System.currentTimeMillis()));
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date myDate = null;
            try {
                myDate = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (myDate != null) cal.setTime(new Date(myDate.getTime()));
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 for Sunday through
        // 6 for Saturday.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    //转化时间戳格式,如 1月15日
    public static String getMdTime(long time) {
        // Values of ten digits or fewer are taken as seconds and scaled to milliseconds.
        if (String.valueOf(time).length() <= 10) {
            time = time * 1000L;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String sTime = format.format(time);
        String[] t = sTime.split("-");
        // Parsing each part drops leading zeros, so "01-05" becomes "1月5日".
        return Integer.parseInt(t[0]) + "月" + Integer.parseInt(t[1]) + "日";
    }

    /**
     * 当前时间和聊天时间相差分钟
     */
    public static int isChatTime(long chatTime) {
        // Delegates with the current time in milliseconds.
        long time = System.currentTimeMillis();
        return isChatTime(chatTime, time);
    }

    /**
     * 当前时间和聊天时间相差分钟
     */
    public static int isChatTime(long chatTime, long nowTime) {

        long isChatTime = chatTime;  // 毫秒值
        // Each argument is normalized separately: a value of at most ten digits counts as seconds.
        if (String.valueOf(chatTime).length() <= 10) {
            isChatTime = chatTime * 1000L;
        }
        long isNowTime = nowTime;
        if (String.valueOf(isNowTime).length() <= 10) {
            isNowTime = isNowTime * 1000L;
        }

        // Integer division truncates toward zero, so 119 seconds apart gives 1, and a chat time in
        // the future gives a negative count.
        return (int) ((isNowTime - isChatTime) / (1000 * 60));
    }

    /**
     * 时间戳格式转换为 yyyy/MM/dd HH:mm
     */
    public static String getChatTime(long time) {
        if (String.valueOf(time).length() <= 10) {
            time = time * 1000L;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(time);
    }

    /*
     * 微信样式的时间格式
     *
     * */
    public static String getTimeString(long time) {
        // Seconds are scaled to milliseconds in the same way as in the other methods.
        if (String.valueOf(time).length() <= 10) {
            time = time * 1000L;
        }
        String[] weekNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        try {
            String timeText;
            //获取当前时间
            Calendar now = Calendar.getInstance();
            //让 c 的时间为传过来的时间
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            //计算
            if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {//判断是否为本年度发送的
                if (now.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {//判断是否为本月发送的
                    switch (now.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH)) {//按照天数差值判断
                        case 0:                                                             // 08:31
                            timeText = getTime(time, "HH:mm");
                            break;
                        case 1:                                                             // [昨天] 08:31
                            timeText = "昨天 " + getTime(time, "HH:mm");
                            break;
                        // For 2 to 6 days back, a weekday later in the week than today's means the
                        // message is from the previous week, so the date is shown instead of a
                        // weekday name. Example: today is Wednesday (4); 3 days back is Sunday
                        // (1), not greater, giving "星期日 08:31"; 5 days back is Friday (6),
                        // greater, giving the date.
                        case 2:                                                              // [星期二] 08:31
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            int idx = c.get(Calendar.DAY_OF_WEEK);
                            Calendar old = Calendar.getInstance();
                            old.setTimeInMillis(System.currentTimeMillis());
                            int startDayOfWeek = old.get(Calendar.DAY_OF_WEEK);
                            if (idx > startDayOfWeek) {                                  //    3月5日
                                timeText = getTime(time, "M月d日 HH:mm");
                            } else {
                                // weekNames starts at Sunday, which is why the index is
                                // DAY_OF_WEEK minus 1.
                                timeText = weekNames[idx - 1] + " " + getTime(time, "HH:mm");
                            }
                            break;
                        // A negative difference (a later day this month) and gaps of 7 or more
                        // days both show month and day.
                        default:                                                  // 3月5日
                            timeText = getTime(time, "M月d日 HH:mm");
                            break;
                    }
                } else {                                                  // 3月5日
                    timeText = getTime(time, "M月d日 HH:mm");
                }
            } else {                                                  // 2014年12月12日 12:09
                timeText = getTime(time, "yyyy年M月d日 HH:mm");
            }
            return timeText;
        } catch (Exception e) {
            Log.e("getTimeString", e.getMessage());
            return "";
        }


    }

    /**
     * 把毫秒转化成日期
     *
     * @param millSec(毫秒数)
     * @param pattern(日期格式，例如：yyyy-MM-dd HH:mm:ss)
     * @return
     */
    public static String getTime(long millSec, String pattern) {
        // Each call builds a new SimpleDateFormat for the given pattern; getTimeString produces
        // all its labels through here.
        return dateFormat(new Date(millSec), pattern);
    }

    public static String dateFormat(Date date, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);//设置日期格式
        return df.format(date);
    }

}
