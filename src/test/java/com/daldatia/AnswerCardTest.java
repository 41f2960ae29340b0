/*
 * Drives the answer card on both screens of room 31001, with the other participant acting through
 * its Peer. The teacher test starts a card with B marked, feeds in one student vote, then ends,
 * publishes and closes the card, checking the saved room messages at each step. The student test
 * answers, reads the server's count with a getCount request, and checks that a commit made after
 * the teacher deleted the card is not counted.
 */
package com.daldatia;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One-to-one room, toolbox: the answer card (AnswerPopupWindow) from the teacher's start
 * through the students' answers and the statistics to the published result, and a student's answer
 * after the card was closed.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerCardTest extends ClassroomTestCase {

    /**
     * Null when no answer-info view is shown, so a closed card can be checked with
     * assertEquals(null, ...); if several are shown, the first one's text is taken.
     */
    static String cardInfo() {
        List<TextView> info = shown(TextView.class, t -> t.getId() == R.id.cview_answer_info);
        return info.isEmpty() ? null : info.get(0).getText().toString();
    }

    /** A student's answer as its client sends it (counted by the server, told to nobody). */
    private void studentAnswers(String answerId, String letter) {
        // The message id joins the answer id with the student id 103, and the data's count action
        // adds one vote to the given letter.
        other.pubMsg("AnswerCommit_" + answerId + "_103", "AnswerCommit", "__none", "{}", "103", answerId, false,
                "{\"type\":\"count\",\"actions\":{\"" + letter + "\":1},\"modify\":0}");
    }

    @Test
    public void teacherRunsTheAnswerCard() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        click(button("工具箱"));
        click(button("答题器"));
        click(button("B"));
        click(button("开始答题"));
        JSONObject started = saved("Answer").get(0);
        String answerId = started.optString("id");
        assertTrue(pubMsgs(other).contains("Answer"));
        // Option B sits at index 1 of the saved options, so its hasChose flag shows the option the
        // teacher picked before starting.
        assertTrue(json(started.optString("data")).optJSONArray("options").optJSONObject(1).optBoolean("hasChose"));

        studentAnswers(answerId, "B");
        // Lets the room's timers run so the card can refresh its info line before it is read.
        idleFor(2000);
        assertTrue(cardInfo(), cardInfo().startsWith("答题人数：1"));

        click(button("结束答题"));
        click(button("公布结果"));
        // With one vote for B, the published result holds answerCount 1 and values.B 1.
        JSONObject result = json(saved("AnswerPublicResult").get(0).optString("data"));
        assertEquals(1, result.optInt("answerCount"));
        assertEquals(1, result.optJSONObject("values").optInt("B"));
        assertTrue(pubMsgs(other).contains("AnswerPublicResult"));

        click(shown(View.class, v -> v.getId() == R.id.cview_answer_close).get(0));
        // Closing the card deletes both the Answer and the AnswerPublicResult messages from the
        // room.
        assertTrue(saved("Answer").isEmpty());
        assertTrue(saved("AnswerPublicResult").isEmpty());
        assertEquals(null, cardInfo());
    }

    @Test
    public void studentAnswersButNotAfterTheCardClosed() {
        studentIn();
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        other.pubMsg("Answer_1", "Answer", "__all", "{\"quesID\":\"Answer_1\",\"options\":[{\"hasChose\":true},{\"hasChose\":false},{\"hasChose\":false}]}",
                "", "ClassBegin", true, "");
        idle();
        click(button("C"));
        click(button("提交"));
        other.pubMsg("AnswerGetResult", "AnswerGetResult", "__none", "{}", "201", "Answer_1", false, "{\"type\":\"getCount\"}");
        // The count comes back in the latest onPubMsg the peer received; its argument at index 9
        // is the JSON data with answerCount and values.
        JSONObject counted = json((String) other.received("onPubMsg").get(other.received("onPubMsg").size() - 1)[9]);
        assertEquals(1, counted.optInt("answerCount"));
        assertEquals(1, counted.optJSONObject("values").optInt("C"));

        // The student starts to change the answer; the teacher closes the card first.
        click(button("修改答案"));
        click(button("A"));
        View commit = button("提交");
        // Deleting Answer_1 is the teacher closing the card while the student's changed answer is
        // still unsent.
        other.delMsg("Answer_1", "Answer", "__all", "");
        idle();
        assertEquals(null, cardInfo());
        assertFalse(commit.isShown());
        // The hidden commit button is clicked anyway; the next count is 0, so after the close
        // neither this commit nor the earlier vote for C is counted.
        click(commit);
        other.pubMsg("AnswerGetResult", "AnswerGetResult", "__none", "{}", "201", "Answer_1", false, "{\"type\":\"getCount\"}");
        // Nothing was counted for the closed answer.
        counted = json((String) other.received("onPubMsg").get(other.received("onPubMsg").size() - 1)[9]);
        assertEquals(0, counted.optInt("answerCount"));
    }
}
