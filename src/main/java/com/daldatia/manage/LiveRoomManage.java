/*
 * Turns messages published in a live room into two shared lists: notices, and question-and-answer
 * entries. onRemotePub dispatches on the message name and parses the payload as JSON. It then
 * appends, marks or removes entries, stamping each new entry with the message timestamp formatted
 * as hours and minutes. reset empties both lists. The lists are static fields, so every caller
 * reads and writes the same data, and no locking guards them.
 */
package com.daldatia.manage;

import android.text.TextUtils;

import com.daldatia.bean.ListRoomItemBean;
import com.daldatia.bean.QuestionBean;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomManage {

    /**
     * Both kinds of notice are appended in arrival order, with no de-duplication.
     */
    public static List<ListRoomItemBean> mRoomNotice = new ArrayList<>();
    public static List<QuestionBean> mQuestion = new ArrayList<>();

    private static volatile LiveRoomManage instance = null;

    public static LiveRoomManage getInstance() {
        if(instance == null) {
            synchronized (LiveRoomManage.class) {
                if(instance == null) {
                    instance = new LiveRoomManage();
                }
            }
        }
        return instance;
    }


    /**
     * name must be non-null; messages with any other name are ignored.
     */
    public void onRemotePub(String name, long ts, Object data) {

        if (name.equals("LiveNoticeInform")){//处理滚动公告
            JSONObject json = Tools.objectToJsonObject(data);
            String text = Tools.optString(json, "text");
            ListRoomItemBean.NoticeItemBean noticeItemBean = new ListRoomItemBean.NoticeItemBean("LiveNoticeInform", text,Tools.getTimeHHmm(ts));
            mRoomNotice.add(noticeItemBean);
        }else if (name.equals("LiveNoticeBoard")){//处理公告
            JSONObject json = Tools.objectToJsonObject(data);
            String text = Tools.optString(json, "text");
            ListRoomItemBean.NoticeItemBean noticeItemBean = new ListRoomItemBean.NoticeItemBean("LiveNoticeBoard", text,Tools.getTimeHHmm(ts));
            mRoomNotice.add(noticeItemBean);
        }else if (name.equals("LiveQuestions")){//问答

            JSONObject object = Tools.objectToJsonObject(data);
            //撤回问答
            if (object.has("delQuestionMsgId")){
                String id = Tools.optString(object, "delQuestionMsgId");
                if (!TextUtils.isEmpty(id)){
                    if (mQuestion.size() > 0){
                        Iterator<QuestionBean> iterator = mQuestion.iterator();
                        while (iterator.hasNext()){
                            QuestionBean item = iterator.next();
                            if (item.getChatid().equals(id)) iterator.remove();
                        }
                    }
                }
            }else {//发送问答

                // The presence of the hasPassed key, not its value, picks the branch: without the
                // key the message is a reply, with it the message is a question. For example,
                // {"id":"q1","msg":"ok"} is handled as a reply to q1.
                boolean isReply = !object.has("hasPassed");
                boolean hasPassed = object.optBoolean("hasPassed");
                String id = Tools.optString(object, "id");
                String toUserNickname = Tools.optString(object, "toUserNickname");
                JSONObject sender = object.optJSONObject("sender");
                String nickName = "";
                if (sender != null){
                    nickName = Tools.optString(sender, "nickname");
                }
                String time = Tools.getTimeHHmm(ts);
                String msg = Tools.optString(object, "msg");

                //判断是否是回复和问题
                if (isReply) {//回复消息
                    // The quote starts as selectUserQuestion from the payload and is replaced by
                    // the content of the first stored entry with the same id. A reply with no
                    // quote from either source is dropped.
                    String mQuoteContent = Tools.optString(object, "selectUserQuestion");
                    //根据id获取被回复的问题
                    for (QuestionBean item : mQuestion) {
                        if (item.getChatid().equals(id)){
                            mQuoteContent = item.getQuestionContent();
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(mQuoteContent)){
                        QuestionBean.ReplyItem replyItem = new QuestionBean.ReplyItem(id,mQuoteContent,nickName,msg,time);
                        mQuestion.add(replyItem);
                    }
                }else {

                    // For {"hasPassed":true,"id":"q1"}, every stored question item with id q1 is
                    // marked solved; only when none exists is a new solved item appended.
                    if (hasPassed){//已解决的问题
                        boolean isReplace = false;
                        for (QuestionBean item : mQuestion) {
                            if (item instanceof QuestionBean.QuestionItem){
                                if (item.getChatid().equals(id)){
                                    ((QuestionBean.QuestionItem) item).setState(true);
                                    isReplace = true;
                                }
                            }
                        }
                        if (!isReplace){
                            QuestionBean.QuestionItem questionItem;
                            // The name shown is toUserNickname when present, otherwise the
                            // sender's nickname, which stays empty if the sender object is
                            // missing.
                            if (TextUtils.isEmpty(toUserNickname)){
                                questionItem = new QuestionBean.QuestionItem(id,msg,nickName,time,true);
                            }else {
                                questionItem = new QuestionBean.QuestionItem(id,msg,toUserNickname,time,true);
                            }
                            mQuestion.add(questionItem);
                        }
                    }
                }

            }

        }
    }

    /**
     * Clearing mRoomNotice only when it is non-empty gives the same result as always clearing it.
     */
    public void reset(){
        if (mRoomNotice.size() > 0) mRoomNotice.clear();
        if (mQuestion != null) mQuestion.clear();
    }

}
