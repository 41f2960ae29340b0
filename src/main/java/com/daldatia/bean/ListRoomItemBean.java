package com.daldatia.bean;

/**
 * One entry of the live room's "room" tab (LiveRoomManage.mRoomNotice).
 */
public abstract class ListRoomItemBean {

    /**
     * Callers tell entries apart by this string, not by subclass.
     */
    public abstract String getType();

    /**
     * A notice: type "LiveNoticeInform" (rolling notice, lucky-draw news) or "LiveNoticeBoard"
     * (notice board), its text and the time it came (HH:mm).
     */
    public static class NoticeItemBean extends ListRoomItemBean {
        private final String type;
        private final String text;
        private final String time;

        /**
         * Nulls become empty strings, so getType can be compared with the two notice kinds without
         * a null check.
         */
        public NoticeItemBean(String type, String text, String time) {
            this.type = type == null ? "" : type;
            this.text = text == null ? "" : text;
            this.time = time == null ? "" : time;
        }

        @Override
        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }
    }
}
