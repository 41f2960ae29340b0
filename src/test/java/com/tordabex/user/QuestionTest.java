package com.tordabex.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.tordabex.AppTestCase;
import com.tordabex.myapplication.R;
import com.tordabex.user.activity.QuestionActivity;
import com.tordabex.user.activity.SaveQuestionActivity;
import com.tordabex.widget.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WebStandIn;

import static com.tordabex.user.HomeworkTest.picture;
import static com.tordabex.user.HomeworkTest.pick;
import static com.tordabex.user.HomeworkTest.row;
import static com.tordabex.user.HomeworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My questions from the me tab: the list page by page with replies, and asking a new one. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest extends AppTestCase {

    private QuestionActivity questions;

    @Before
    public void openMyQuestions() {
        signedIn("13800000001");
        // As the me tab opens it (QuestionActivity.show).
        questions = (QuestionActivity) start(new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class));
        waitFor("the first page", () -> list().getAdapter().getItemCount() == 11);
    }

    @Test
    public void questionsLoadPageByPageWithReplies() {
        assertEquals("第11个问题：课后练习在哪里下载？", text(row(list(), 0), R.id.fabucontent1));
        assertEquals(View.GONE, row(list(), 0).findViewById(R.id.huifukuang).getVisibility());
        // Scrolling far past the end brings the last row into view, which should pull the second
        // page. The count then goes from 11 to 12.
        list().scrollBy(0, 100000);
        waitFor("the second page", () -> list().getAdapter().getItemCount() == 12);
        // Index 10 is checked after the second page arrives. Its question carries a reply text,
        // while row 0 above had its reply box hidden.
        View oldest = row(list(), 10);
        assertEquals("下周的课可以调到周六吗？", text(oldest, R.id.fabucontent1));
        assertEquals("可以，已为你调到周六上午。", text(oldest, R.id.huifu));
    }

    @Test
    public void askWithTypeAndPictureThenTheListShowsIt() throws Exception {
        SaveQuestionActivity ask = openAsk();
        GridView types = ask.findViewById(R.id.typeList);
        types.performItemClick(types.getChildAt(1), 1, 1);
        ((EditText) ask.findViewById(R.id.liyou)).setText("作业本丢了怎么办？");
        RecyclerView grid = ask.findViewById(R.id.recycler);
        pick(ask, grid.getChildAt(0), "image/jpeg", picture("page.jpg"));
        // The grid holding two cells is the sign that the upload came back.
        waitFor("the uploaded picture", () -> grid.getAdapter().getItemCount() == 2);
        click(ask.findViewById(R.id.bt_login_submit));
        waitFor("the save", ask::isFinishing);
        assertEquals(100, shadowOf(ask).getResultCode());
        JsonArray stored = WebStandIn.data().getAsJsonArray("questions");
        assertEquals("2", stored.get(stored.size() - 1).getAsJsonObject().get("type_id").getAsString());

        // The result is handed to the list activity by hand, as if the ask screen had returned to
        // it, so the list reloads.
        shadowOf(questions).receiveResult(new Intent(questions, SaveQuestionActivity.class), 100, null);
        waitFor("the new question", () -> list().getAdapter().getItemCount() == 11
                && "作业本丢了怎么办？".equals(text(row(list(), 0), R.id.fabucontent1)));
        // The new first row's own picture grid shows the one uploaded picture.
        assertEquals(1, ((RecyclerView) row(list(), 0).findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void askRefusesEmptyContentOrPhone() {
        SaveQuestionActivity ask = openAsk();
        // With every field left as opened, the content check is the first to refuse.
        click(ask.findViewById(R.id.bt_login_submit));
        assertEquals("请输入问题内容", lastToast());
        ((EditText) ask.findViewById(R.id.liyou)).setText("作业本丢了怎么办？");
        ((EditText) ask.findViewById(R.id.contact)).setText("");
        click(ask.findViewById(R.id.bt_login_submit));
        assertEquals("请输入联系电话", lastToast());
        // Neither refusal closes the ask screen.
        assertFalse(ask.isFinishing());
    }

    private RecyclerView list() {
        return questions.findViewById(R.id.recyclerView);
    }

    /** The title bar's right icon, with the question types loaded. */
    private SaveQuestionActivity openAsk() {
        click(((TitleBar) questions.findViewById(R.id.nav_title_bar)).getRightIcon());
        SaveQuestionActivity ask = next(questions, SaveQuestionActivity.class);
        // The wait ends when three question types are loaded, the count the type tests rely on.
        waitFor("the types", () -> ((GridView) ask.findViewById(R.id.typeList)).getCount() == 3);
        return ask;
    }
}
