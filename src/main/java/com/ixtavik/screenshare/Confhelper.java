/*
 * Reads the screen-cast settings from a private SharedPreferences file and turns the stored
 * strings into sender enum values and a bitrate in bits per second. Each setting has two getters.
 * The raw getter returns the stored string or its default. The typed getter maps that string and
 * falls back to a fixed value for any text it does not recognise. One lazily created instance is
 * shared. Its context comes from the base application when the field is initialised, so that
 * application must exist before the first call.
 */
package com.ixtavik.screenshare;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtavik.project.sender.PlayMode;
import com.ixtavik.project.sender.TranType;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * 配置帮助类
 */
public class Confhelper {

    public Context context = ESNBaseApplication.getContext();
    SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static Confhelper instance;

    public Confhelper() {
        // The file is named by the app_name string resource, so these settings are kept apart from
        // the default preferences file.
        prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The instance is created on the first call. The second null check inside the lock stops two
     * racing threads from each constructing one.
     */
    public static Confhelper getInstance() {
        if (instance == null) {
            synchronized (Confhelper.class) {
                if (instance == null) {
                    instance = new Confhelper();
                }
            }
        }
        return instance;
    }

    /*---------------------------------------tran type------------------------------------------*/
    public String getTranTypeValue() {
        return prefs.getString("tran_type_key", "TCP");
    }

    public TranType getTranType() {
        String value = getTranTypeValue();
        // The match is against each TranType's desc text. A stored value that matches neither TCP
        // nor UDP gives TCP, the same as the default.
        if (value.equals(TranType.TCP.getDesc())) {
            return TranType.TCP;
        } else if (value.equals(TranType.UDP.getDesc())) {
            return TranType.UDP;
        }
        return TranType.TCP;
    }

    /*---------------------------------------Player Mode------------------------------------------*/
    public String getPlayerModeValue() {
        return prefs.getString("player_mode_key", "实时模式");
    }

    public PlayMode getPlayMode() {
        String value = getPlayerModeValue();
        // The default string maps to REALTIME. Any text other than the two listed modes, including
        // an empty string, gives MEDIA rather than the default mode.
        if (value.equals("实时模式")) {
            return PlayMode.REALTIME;
        } else if (value.equals("普通模式")) {
            return PlayMode.NORMAL;
        }
        return PlayMode.MEDIA;
    }

    /*---------------------------------------resolution------------------------------------------*/
    public enum Resolution {
        RESOLUTION_1080P(0, "1920*1080"),
        RESOLUTION_720P(1, "1280*720");

        private int value;
        private String desc;

        Resolution(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return "Resolution{" +
                    "desc='" + desc + '\'' +
                    '}';
        }
    }

    public String getResolutionValue() {
        return prefs.getString("resolution_list_key", "1920*1080");
    }

    public com.ixtavik.project.sender.Resolution getResolution() {
        String value = getResolutionValue();
        // Only an exact match of "1920*1080" gives 1080P. Any other text, including "1280*720" or
        // a malformed value, gives 720P.
        if (value.equals(Resolution.RESOLUTION_1080P.getDesc())) {
            return com.ixtavik.project.sender.Resolution.RESOLUTION_1080P;
        }
        return com.ixtavik.project.sender.Resolution.RESOLUTION_720P;
    }

    /*---------------------------------------bitrate------------------------------------------*/
    public String getBitrateValue() {
        return prefs.getString("bitrate_list_key", "4M");
    }

    /**
     * Reads the same key as getBitrateValue and uses decimal units. For example "2M" gives
     * 2,000,000 and "512K" gives 512,000. The default "4M" and any unlisted string both give
     * 4,000,000.
     */
    public int getBitrate() {
        String kv_bitrate = prefs.getString("bitrate_list_key", "4M");
        if (kv_bitrate.equals("2M")) {
            return 2 * 1000 * 1000;
        } else if (kv_bitrate.equals("1M")) {
            return 1 * 1000 * 1000;
        } else if (kv_bitrate.equals("512K")) {
            return 512 * 1000;
        } else if (kv_bitrate.equals("8M")) {
            return 8 * 1000 * 1000;
        }
        return 4 * 1000 * 1000;
    }

}
