/*
 * Serializable wrapper whose one field groups MessageTab entries under the ALARM_NOTIFY list; both
 * fields start null.
 */
package com.galnovex.sns.im.entity.worknotify;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageTabResult implements Serializable {

    public static class MessageTabType implements Serializable {
        public ArrayList<MessageTab> ALARM_NOTIFY;
    }

    public MessageTabType tabTamplateListMap;
}
