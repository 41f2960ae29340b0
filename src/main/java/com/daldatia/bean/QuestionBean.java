package com.daldatia.bean;

/**
 * One entry of the live room's Q&A tab (LiveRoomManage.mQuestion): a question or a reply to one.
 */
public abstract class QuestionBean {

    /**
     * Start as "", and the constructors map null to "", so the getters never return null.
     */
    protected String chatid = "";
    protected String nickName = "";
    protected String time = "";

    /**
     * The question's id (a reply carries the id of the question it answers).
     */
    public String getChatid() {
        return chatid;
    }

    /**
     * The text of the question (for a reply, the quoted question).
     */
    public abstract String getQuestionContent();

    public String getNickName() {
        return nickName;
    }

    public String getTime() {
        return time;
    }

    /**
     * Only the solved flag can change after construction (setState).
     */
    public static class QuestionItem extends QuestionBean {
        private final String msg;
        private boolean solved;

        public QuestionItem(String id, String msg, String nickName, String time, boolean solved) {
            this.chatid = id == null ? "" : id;
            this.msg = msg == null ? "" : msg;
            this.nickName = nickName == null ? "" : nickName;
            this.time = time == null ? "" : time;
            this.solved = solved;
        }

        @Override
        public String getQuestionContent() {
            return msg;
        }

        public boolean isSolved() {
            return solved;
        }

        public void setState(boolean solved) {
            this.solved = solved;
        }
    }

    /**
     * chatid is the id of the question it answers, so a question and its replies share one chatid.
     * A lookup by chatid can match more than one entry.
     */
    public static class ReplyItem extends QuestionBean {
        private final String quote;
        private final String msg;

        public ReplyItem(String id, String quote, String nickName, String msg, String time) {
            this.chatid = id == null ? "" : id;
            this.quote = quote == null ? "" : quote;
            this.nickName = nickName == null ? "" : nickName;
            this.msg = msg == null ? "" : msg;
            this.time = time == null ? "" : time;
        }

        /**
         * Returns the quoted question, not the reply; the reply's own text is getMsg.
         */
        @Override
        public String getQuestionContent() {
            return quote;
        }

        /**
         * The reply's text.
         */
        public String getMsg() {
            return msg;
        }
    }
}
