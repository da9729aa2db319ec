/*
 * Drives the my-questions and favorites lists. Data is written straight into the database, the
 * screen is opened from the main buttons, and the tests then check the rows, the answer-edit
 * dialog and swipe deletion. A deletion takes effect only when the positive dialog button is
 * pressed.
 */
package com.jalsalio.ben.doyouknowme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListScreensTest extends AppTest {

    private static String rowText(RecyclerView list, int position, int viewId) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
        // positions are kept within the visible rows.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    /**
     * Swipes the row away and answers the dialog.
     */
    private static void swipe(ItemTouchHelper.SimpleCallback callback, RecyclerView list, int position, int button) {
        // Calls the callback directly with LEFT. The screens treat both directions the same, so
        // the direction does not matter here.
        callback.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        // The latest dialog is the one onSwiped has just shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Lets the database writes triggered by the button land before the assertions read them.
        idle();
    }

    private static void storeQuestion(String me, int slot, String question) {
        // Example: slot 10 writes under me/MyQuestion/question10/.
        String at = me + "/MyQuestion/question" + slot + "/";
        ref(at + "question").setValue(question);
        // Gives answer "Q2 a" and options "Q2 1" to "Q2 4", so choosing list item 2 later stores
        // "Q2 3".
        ref(at + "answer").setValue(question + " a");
        for (int i = 1; i <= 4; i++) ref(at + "option" + i).setValue(question + " " + i);
    }

    @Test
    public void myQuestionsListsAndSavesANewAnswer() {
        String me = signIn("Lister");
        storeQuestion(me, 10, "Q1");
        storeQuestion(me, 11, "Q2");
        // 12 is the next free slot after 10 and 11.
        ref(me + "/QuestionSize").setValue(12);
        MyQuestionsRCVActivity screen = open(R.id.main_my_questions_btn, MyQuestionsRCVActivity.class);
        RecyclerView list = screen.findViewById(R.id.my_questions_recycler_view);

        assertEquals(2, list.getAdapter().getItemCount());
        // The row label counts from 1, so position 1 reads "Question 2:".
        assertEquals("Question 2:", rowText(list, 1, R.id.rcv_item_number));
        assertEquals("Q2", rowText(list, 1, R.id.rcv_item_question));
        assertEquals("Q2 a", rowText(list, 1, R.id.rcv_item_answer));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parent_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 is the third option, "Q2 3".
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Q2 3", read(me + "/MyQuestion/question11/answer"));
        // The edit touches only the chosen slot. Slot 10 keeps its answer.
        assertEquals("Q1 a", read(me + "/MyQuestion/question10/answer"));
        assertEquals("Q2 3", rowText(list, 1, R.id.rcv_item_answer));

        // Saving without picking an option keeps the question's answer.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Q1 a", read(me + "/MyQuestion/question10/answer"));
    }

    @Test
    public void swipingAQuestionDeletesItOnlyOnYes() {
        String me = signIn("Deleter");
        // Q1 to Q4 go into slots 10 to 13, and the stored size is 14.
        for (int i = 0; i < 4; i++) storeQuestion(me, 10 + i, "Q" + (i + 1));
        ref(me + "/QuestionSize").setValue(14);
        MyQuestionsRCVActivity screen = open(R.id.main_my_questions_btn, MyQuestionsRCVActivity.class);
        RecyclerView list = screen.findViewById(R.id.my_questions_recycler_view);

        // Cancel leaves both the row count and the stored question unchanged.
        swipe(screen.swipeCallback, list, 1, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Q2", read(me + "/MyQuestion/question11/question"));

        // Deleting position 1 removes Q2 from slot 11. Q3 and Q4 move to slots 11 and 12, slot 13
        // is cleared, and the size drops from 14 to 13. The static counter follows.
        swipe(screen.swipeCallback, list, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Q3", rowText(list, 1, R.id.rcv_item_question));
        assertEquals("Q1", read(me + "/MyQuestion/question10/question"));
        assertEquals("Q3", read(me + "/MyQuestion/question11/question"));
        assertEquals("Q3 a", read(me + "/MyQuestion/question11/answer"));
        assertEquals("Q4 4", read(me + "/MyQuestion/question12/option4"));
        assertNull(read(me + "/MyQuestion/question13"));
        assertEquals(13L, read(me + "/QuestionSize"));
        assertEquals(13, MainActivity.questionCounter);
    }

    @Test
    public void favoritesListPlayAndRemoveOnYes() {
        String me = signIn("Fan");
        // Each friend's key serves as both its node name and its Email value.
        String[][] friends = {{"annaaexampledcom", "Anna"}, {"benaexampledcom", "Ben"}};
        for (String[] friend : friends) {
            ref(me + "/Friends/" + friend[0] + "/Email").setValue(friend[0]);
            ref(me + "/Friends/" + friend[0] + "/Name").setValue(friend[1]);
            ref(me + "/Friends/" + friend[0] + "/Image").setValue("http://localhost/" + friend[1]);
        }
        FavoriteRCVActivity screen = open(R.id.main_favorites_btn, FavoriteRCVActivity.class);
        RecyclerView list = screen.findViewById(R.id.favorite_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Anna", rowText(list, 0, R.id.favorite_name_tv));
        assertEquals("Ben", rowText(list, 1, R.id.favorite_name_tv));

        // The tap comes from the row's view and should start StartGameActivity with Ben's key.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals("benaexampledcom", play.getStringExtra("emailId"));
        // The game is built from the captured intent. Its first question must equal what the
        // database holds for Ben's slot 10, which this test did not write.
        StartGameActivity game = Robolectric.buildActivity(StartGameActivity.class, play).setup().get();
        idle();
        assertEquals(read("benaexampledcom/MyQuestion/question10/question"), game.questionTv.getText().toString());

        swipe(screen.swipeCallback, list, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Anna", read(me + "/Friends/annaaexampledcom/Name"));

        // Confirming at position 0 removes Anna's whole friend node and leaves Ben's.
        swipe(screen.swipeCallback, list, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(read(me + "/Friends/annaaexampledcom"));
        assertEquals("Ben", read(me + "/Friends/benaexampledcom/Name"));
    }
}
