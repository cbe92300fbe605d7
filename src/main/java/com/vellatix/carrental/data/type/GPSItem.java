/*
 * Describes one GPS device, with a number, a wired or wireless type, a longStay string and an id.
 * Jackson can fill it through the no-arg constructor, and it is Serializable. A static helper
 * turns the type code into localized text.
 */
package com.vellatix.carrental.data.type;

import android.content.Context;

import com.vellatix.carrental.R;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GPSItem implements Serializable {

    public static final int GPS_TYPE_WIRELESS = 0;
    public static final int GPS_TYPE_CABLE = 1;

    /**
     * The string fields start as empty strings, so an item built without data has non-null text.
     */
    public String gpsNum = "";
    public int gpsType = GPS_TYPE_WIRELESS;
    public String longStay = "";
    public int id;

    public GPSItem() {
    }

    /**
     * longStay is not set here and keeps its empty default.
     */
    public GPSItem(int id, String gpsNum, int gpsType) {
        this.id = id;
        this.gpsNum = gpsNum;
        this.gpsType = gpsType;
    }

    /**
     * Copies id, gpsNum and gpsType from the source; longStay is not copied, so the copy has the
     * empty string. A null source throws NullPointerException.
     */
    public GPSItem(GPSItem gpsItem) {
        this.id = gpsItem.id;
        this.gpsNum = gpsItem.gpsNum;
        this.gpsType = gpsItem.gpsType;
    }

    /**
     * A type other than 0 or 1 returns null without using context.
     */
    public static String getTypeStr(Context context, int gpstype) {

        String str = null;
        switch (gpstype) {
            case GPS_TYPE_WIRELESS:
                str = context.getString(R.string.gps_type_wireless);
                break;
            case GPS_TYPE_CABLE:
                str = context.getString(R.string.gps_type_cable);
                break;
        }
        return str;
    }


}
