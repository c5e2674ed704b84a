/*
 * Wraps a response made of an int code, a message and a Data payload. Data holds a user photo and
 * name plus DayBean entries for yesterday, today and tomorrow, and each day carries lists of fixed
 * and flow sign items. Callers test which kind of list a day has with the has*List methods before
 * reading it, and getFixedAttendList picks one of five fixed lists by a set precedence.
 */
package com.selrivo.youpu.app.diworkchecking.bean;

import java.util.List;

public class DSignRecords {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing DSignRecords and
     * cannot be created from outside without one.
     */
    public class Data {
        /**
         * Read through showCache(), which is true only for the value 1, so the default 0 means
         * false.
         */
        private int showCache;

        public DayBean getToday() {
            return today;
        }

        public void setToday(DayBean today) {
            this.today = today;
        }

        public DayBean getYesterday() {
            return yesterday;
        }

        public void setYesterday(DayBean yesterday) {
            this.yesterday = yesterday;
        }

        /**
         * Reads and writes the field tommorow while the accessor pair is spelled Tomorrow, so code
         * that touches the field directly must use the field's own name.
         */
        public DayBean getTomorrow() {
            return tommorow;
        }

        public void setTomorrow(DayBean tommorow) {
            this.tommorow = tommorow;
        }

        /**
         * Any of the three days may be null when never set, and the getters return them unchanged.
         */
        private DayBean today;
        private DayBean yesterday;
        private DayBean tommorow;

        private String photo;
        private String userName;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public boolean showCache() {
            return showCache == 1;
        }

        /**
         * Also a non-static inner class, nested in Data, so an instance needs an enclosing Data.
         * Its own photo and userName hide Data's fields of the same name inside this class, so
         * these getters return the day's values, not Data's.
         */
        public class DayBean {
            private String photo;
            private String userName;
            /**
             * Five lists hold DFixedSignItem and attendList holds DFlowSignItem;
             * getFixedAttendList chooses among the five fixed ones.
             */
            private List<DFixedSignItem> fourAttendList;
            private List<DFixedSignItem> twoAttendList;
            private List<DFlowSignItem> attendList;
            private List<DFixedSignItem> sixAttendList;
            private List<DFixedSignItem> eightAttendList;
            private List<DFixedSignItem> mulitAttendList;

            private List<DFlowSignItem> amRecordViewList;
            private List<DFlowSignItem> pmRecordViewList;

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public List<DFixedSignItem> getFourAttendList() {
                return fourAttendList;
            }

            public void setFourAttendList(List<DFixedSignItem> fourAttendList) {
                this.fourAttendList = fourAttendList;
            }

            public List<DFixedSignItem> getTwoAttendList() {
                return twoAttendList;
            }

            public void setTwoAttendList(List<DFixedSignItem> twoAttendList) {
                this.twoAttendList = twoAttendList;
            }

            public List<DFlowSignItem> getAttendList() {
                return attendList;
            }

            public void setAttendList(List<DFlowSignItem> attendList) {
                this.attendList = attendList;
            }

            public List<DFixedSignItem> getSixAttendList() {
                return sixAttendList;
            }

            public void setSixAttendList(List<DFixedSignItem> sixAttendList) {
                this.sixAttendList = sixAttendList;
            }

            public List<DFixedSignItem> getEightAttendList() {
                return eightAttendList;
            }

            public void setEightAttendList(List<DFixedSignItem> eightAttendList) {
                this.eightAttendList = eightAttendList;
            }

            public List<DFixedSignItem> getMulitAttendList() {
                return mulitAttendList;
            }

            public void setMulitAttendList(List<DFixedSignItem> mulitAttendList) {
                this.mulitAttendList = mulitAttendList;
            }

            public List<DFlowSignItem> getAmRecordViewList() {
                return amRecordViewList;
            }

            public List<DFlowSignItem> getPmRecordViewList() {
                return pmRecordViewList;
            }

            /**
             * Null and empty both give false, so a true result guarantees at least one element;
             * hasPmList and hasFlowList follow the same rule.
             */
            public boolean hasAmList() {
                return amRecordViewList != null && amRecordViewList.size() > 0;
            }

            public boolean hasPmList() {
                return pmRecordViewList != null && pmRecordViewList.size() > 0;
            }

            public boolean hasFlowList() {
                return attendList != null && attendList.size() > 0;
            }

            /**
             * The result depends on which list wins the precedence, not on whether any fixed list
             * has items. For example, an empty twoAttendList with a three-item fourAttendList
             * gives false, because the empty two list is chosen.
             */
            public boolean hasFixList() {
                return getFixedAttendList() != null && getFixedAttendList().size() > 0;
            }

            /**
             * Returns the first non-null list in the order two, four, six, eight, mulit, even when
             * that list is empty, and returns null only when all five are null.
             */
            public List<DFixedSignItem> getFixedAttendList() {
                if (twoAttendList != null) {
                    return twoAttendList;
                }
                if (fourAttendList != null) {
                    return fourAttendList;
                }
                if (sixAttendList != null) {
                    return sixAttendList;
                }
                if (eightAttendList != null) {
                    return eightAttendList;
                }
                if (mulitAttendList != null) {
                    return mulitAttendList;
                }
                return null;
            }
        }
    }
}
