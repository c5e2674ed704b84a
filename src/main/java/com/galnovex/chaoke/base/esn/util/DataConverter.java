/*
 * Room converts timestamps between long and String, treating any 10-digit value as seconds and
 * scaling it to milliseconds, so 1700000000 becomes "1700000000000".
 */
package com.galnovex.chaoke.base.esn.util;

import androidx.room.TypeConverter;

public class DataConverter {

    @TypeConverter
    public String long2String(long value){
        String valueStr = String.valueOf(value);
        if(valueStr.length() == 10){
            return String.valueOf(value * 1000);
        } else {
            return valueStr;
        }
    }

    @TypeConverter
    public long string2Long(String value){
        // A null or non-numeric value throws instead of converting.
        if(value.length() == 10){
            return Long.parseLong(value) *1000;
        } else {
            return Long.parseLong(value);
        }
    }

}
