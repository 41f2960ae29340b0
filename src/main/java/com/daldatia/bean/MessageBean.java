package com.daldatia.bean;

/**
 * One line of a classroom chat list (RoomSession.messages and its filtered lists). The nested
 * classes are the kinds of lines; the adapters pick a row layout by getType().
 */
public abstract class MessageBean {

    /** Text sent by the user of this device. */
    public static final int TYPE_SELF = 0;
    /** Text sent by someone else. */
    public static final int TYPE_OTHERS = 1;
    /** Picture sent by someone else. */
    public static final int TYPE_IMAGES = 2;
    /** Picture sent by the user of this device. */
    public static final int TYPE_IMAGES_SELF = 3;
    /** Flowers given to the teacher. */
    public static final int TYPE_GIFTS = 4;
    /** A notice of the room (joined, left, chat banned...). */
    public static final int TYPE_TIPS = 5;
    /** Number of kinds, for ListView.getViewTypeCount. */
    public static final int TYPE_COUNT = 6;

    /**
     * Every constructor maps null to "", so these getters never return null. A kind that has no
     * such value leaves it "" (a gift has no peerId; a text notice has no nickName).
     */
    protected String peerId = "";
    protected String nickName = "";
    protected String time = "";

    /**
     * Must return one of TYPE_SELF..TYPE_TIPS. ListView needs view types from 0 to
     * getViewTypeCount - 1, so a new kind takes the next value (6) and TYPE_COUNT grows to 7.
     */
    public abstract int getType();

    public String getPeerId() {
        return peerId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTime() {
        return time;
    }

    /**
     * A chat text; isPrivate when it went to one user only (toUserName for own messages).
     */
    public abstract static class TextItem extends MessageBean {
        protected String msgType = "";
        protected String text = "";
        protected boolean isPrivate;

        /**
         * The text kinds share this constructor; only MessageItemForSelf adds a field.
         */
        protected TextItem(String peerId, String nickName, String time, String msgType, String text, boolean isPrivate) {
            this.peerId = peerId == null ? "" : peerId;
            this.nickName = nickName == null ? "" : nickName;
            this.time = time == null ? "" : time;
            this.msgType = msgType == null ? "" : msgType;
            this.text = text == null ? "" : text;
            this.isPrivate = isPrivate;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getText() {
            return text;
        }

        public boolean isPrivate() {
            return isPrivate;
        }
    }

    /**
     * toUserName is only filled for a private message of this device's user, and is otherwise "".
     */
    public static class MessageItemForSelf extends TextItem {
        private final String toUserName;

        public MessageItemForSelf(String peerId, String nickName, String time, String msgType, String text,
                                  boolean isPrivate, String toUserName) {
            super(peerId, nickName, time, msgType, text, isPrivate);
            this.toUserName = toUserName == null ? "" : toUserName;
        }

        public String getToUserName() {
            return toUserName;
        }

        @Override
        public int getType() {
            return TYPE_SELF;
        }
    }

    public static class MessageItemForOthers extends TextItem {
        public MessageItemForOthers(String peerId, String nickName, String time, String msgType, String text,
                                    boolean isPrivate) {
            super(peerId, nickName, time, msgType, text, isPrivate);
        }

        @Override
        public int getType() {
            return TYPE_OTHERS;
        }
    }

    /**
     * A picture in the chat; imageUrl is the full address of the picture.
     */
    public static class MessageItemForImages extends MessageBean {
        /**
         * This class does not extend TextItem, so it repeats msgType and isPrivate and has no
         * text; the picture is all that it carries.
         */
        protected String msgType = "";
        protected boolean isPrivate;
        protected String imageUrl = "";

        public MessageItemForImages(String peerId, String nickName, String time, String msgType, boolean isPrivate,
                                    String imageUrl) {
            this.peerId = peerId == null ? "" : peerId;
            this.nickName = nickName == null ? "" : nickName;
            this.time = time == null ? "" : time;
            this.msgType = msgType == null ? "" : msgType;
            this.isPrivate = isPrivate;
            this.imageUrl = imageUrl == null ? "" : imageUrl;
        }

        public String getMsgType() {
            return msgType;
        }

        public boolean isPrivate() {
            return isPrivate;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public int getType() {
            return TYPE_IMAGES;
        }
    }

    /**
     * This class extends MessageItemForImages, so code that casts to that class also handles own
     * pictures; only getType differs.
     */
    public static class MessageItemForImagesSelf extends MessageItemForImages {
        public MessageItemForImagesSelf(String peerId, String nickName, String time, String msgType,
                                        boolean isPrivate, String imageUrl) {
            super(peerId, nickName, time, msgType, isPrivate, imageUrl);
        }

        @Override
        public int getType() {
            return TYPE_IMAGES_SELF;
        }
    }

    /**
     * nickName gave num flowers to the teacher.
     */
    public static class MessageItemForGifts extends MessageBean {
        private final int num;

        /**
         * A gift line has no sender id: peerId stays "".
         */
        public MessageItemForGifts(String time, int num, String nickName) {
            this.time = time == null ? "" : time;
            this.num = num;
            this.nickName = nickName == null ? "" : nickName;
        }

        public int getNum() {
            return num;
        }

        @Override
        public int getType() {
            return TYPE_GIFTS;
        }
    }

    /**
     * A room notice: either a ready text (chat banned / allowed...), or that nickName joined
     * (isEnter) or left the room.
     */
    public static class MessageItemForTips extends MessageBean {
        private final String text;
        private final boolean isEnter;
        private final boolean isInOut;

        /**
         * A notice with its text.
         */
        public MessageItemForTips(String time, boolean isNotice, String text) {
            // isInOut and isEnter are both false, so the row shows text; nickName stays "".
            this.time = time == null ? "" : time;
            this.text = text == null ? "" : text;
            this.isEnter = false;
            this.isInOut = false;
        }

        /**
         * nickName left (isLeave) or joined the room (the chat view passes false for a join, true
         * for a leave).
         */
        public MessageItemForTips(String time, String nickName, boolean isLeave) {
            this.time = time == null ? "" : time;
            this.nickName = nickName == null ? "" : nickName;
            this.text = "";
            // isEnter is the inverse of the flag: passing false (a join) gives isEnter true.
            this.isEnter = !isLeave;
            this.isInOut = true;
        }

        public String getText() {
            return text;
        }

        /**
         * True for a joined/left notice (then see isEnter), false for a notice with its own text.
         */
        public boolean isInOut() {
            return isInOut;
        }

        public boolean isEnter() {
            return isEnter;
        }

        @Override
        public int getType() {
            return TYPE_TIPS;
        }
    }
}
