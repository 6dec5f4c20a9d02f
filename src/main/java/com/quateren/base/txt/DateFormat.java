package com.quateren.base.txt;

import java.util.Calendar;
import java.util.Date;

/**
 * Formatter for date and time.
 */ 
public class DateFormat {
  /**
   * Prints in a predefined format the date information in the Date object specified.
   * @param d Date object for which the date is to be formatted.
   * @return Date in ISO8601 format - YYYY-MM-DD
   */
  public static String toDate(Date d) {
    // Uses the default time zone, so the same Date may give a different day on another host.
    Calendar c = Calendar.getInstance();
    c.setTime(d);

    int year = c.get(Calendar.YEAR);
    // Calendar months count from 0, so January gives 1.
    int month = c.get(Calendar.MONTH) + 1;
    int day = c.get(Calendar.DAY_OF_MONTH);

    StringBuffer sb = new StringBuffer();
    // Only years below 10 get a leading zero: year 5 prints "05", year 123 prints "123".
    sb.append((year < 10) ? "0" : "").append(year).append("-");
    sb.append((month < 10) ? "0" : "").append(month).append("-");
    sb.append((day < 10) ? "0" : "").append(day);
    return sb.toString();
  }     
  
  /**
   * Prints in a predefined format the time information in the Date object specified.
   * @param d Date object for which the time is to be formatted.
   * @return Time in ISO8601 format - HH:MM:SS
   */
  public static String toTime(Date d) {
    Calendar c = Calendar.getInstance();
    c.setTime(d);

    // 24-hour clock, so 3 PM prints "15".
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int min = c.get(Calendar.MINUTE);
    int sec = c.get(Calendar.SECOND);

    StringBuffer sb = new StringBuffer();
    sb.append((hour < 10) ? "0" : "").append(hour).append(":");
    sb.append((min < 10) ? "0" : "").append(min).append(":");
    sb.append((sec < 10) ? "0" : "").append(sec);
    return sb.toString();
  }    
}
