/*
 * Shared constants for emoji and emoticon panels: action codes, a bundle key, grid sizes, click
 * types and list modes.
 */
package com.galnovex.sns.im.ui.emoji.util;

public class EmoticonConstant {

        public static final int EMOTICON_ACTION_ADD = 1;
        public static final int EMOTICON_ACTION_DELETE = 2;
        public static final int EMOTICON_ACTION_UPDATE = 3;

        public static final String EMOJI_ALBUM_ID = "emoji_album_id";

        /**
         * Column counts are not final and can be reassigned at run time, while row counts stay
         * fixed.
         */
        public static int EMOJI_COLUMN_COUNT = 8;
        public static final int EMOJI_ROW_COUNT = 3;

        public static int EMOTICON_COLUMN_COUNT = 4;
        public static final int EMOTICON_ROW_COUNT = 2;

        public static final int EMOTICON_CLICK_TEXT = 1;
        public static final int EMOTICON_CLICK_BIGIMAGE= 2;

        public static final int EMOTICON_LIST_MODE_HISTORY = 0;
        public static final int EMOTICON_LIST_MODE_DEL = 1;
        public static final int EMOTICON_LIST_MODE_SORT = 2;
        public static final int EMOTICON_LIST_MODE_ADD = 3;

}
