/*
 * Holds one calendar day as a time string, year, month, day and a num string, with getters and
 * setters. It is Parcelable so lists of days can travel in a Bundle, as IndexFragment does with
 * its "gates" list. writeToParcel and CREATOR must keep the same field order.
 */
package com.tordabex.myapplication;

import android.os.Parcel;
import android.os.Parcelable;

public class DayFinish implements Parcelable {

    String timestr;
    int year;
    int month;
    public int day;
    String num;


    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Rebuilds a day through the no-argument constructor and the setters, reading in the order
     * string, int, int, int, string. A new field has to be added at the same position on both
     * sides.
     */
    public static final Creator<DayFinish> CREATOR = new Creator<DayFinish>() {

        @Override
        public DayFinish createFromParcel(Parcel source) {
            DayFinish bean = new DayFinish();
            // read in the same order as writeToParcel
            bean.setTimestr(source.readString());
            bean.setYear(source.readInt());
            bean.setMonth(source.readInt());
            bean.setDay(source.readInt());
            bean.setNum(source.readString());
            return bean;
        }

        @Override
        public DayFinish[] newArray(int size) {
            return new DayFinish[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes timestr, year, month, day and num; a null string is written as a null marker and
        // read back as null.
        dest.writeString(timestr);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeString(num);
    }

    public DayFinish(String timestr,int year, int month, int day, String num) {
        this.timestr = timestr;
        this.year = year;
        this.month = month;
        this.day = day;
        this.num = num;
    }

    public DayFinish() {

    }
}
