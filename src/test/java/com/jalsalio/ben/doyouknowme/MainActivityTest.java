/*
 * Checks what MainActivity does on start: it stores the user's name and picture URL, the question
 * counter starts at 10, the bank has six questions, every button opens its screen, and the title
 * ends near the bottom-right corner. A second test checks that the counter follows later changes
 * to the stored QuestionSize.
 */
package com.jalsalio.ben.doyouknowme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    @Test
    public void startStoresUserLoadsBankAndOpensEveryScreen() {
        String me = signIn("Starter");
        MainActivity main = startApp();

        assertEquals("Starter", read(me + "/UserDetails/Name"));
        // The stored picture is the signed-in user's photo URL with "/picture?type=large"
        // appended.
        assertEquals("http://localhost/Starter/picture?type=large", read(me + "/UserDetails/Image"));
        // With no stored QuestionSize, the counter is 10, the first slot number.
        assertEquals(10, MainActivity.questionCounter);
        assertEquals(6, MainActivity.questionsBank.size());

        int[] buttons = {R.id.main_play_btn, R.id.main_create_btn, R.id.main_bank_btn, R.id.main_my_questions_btn, R.id.main_favorites_btn};
        Class<?>[] screens = {StartGameActivity.class, CreateQuestionActivity.class, RandomQuestionActivity.class, MyQuestionsRCVActivity.class, FavoriteRCVActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each click queues one intent, and getNextStartedActivity takes them in click order.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The title moves from the center to the bottom right corner of the root layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View title = main.findViewById(R.id.main_title_tv);
        View root = main.findViewById(R.id.main_layout);
        assertTrue(root.getWidth() > 0);
        // Expected offset is half the root width minus half the title width (integer division)
        // minus 4. For example, root 480 and title 101 give 240 - 50 - 4 = 186.
        assertEquals(root.getWidth() / 2f - title.getWidth() / 2 - 4, title.getTranslationX(), 0.5f);
        assertEquals(root.getHeight() / 2f - title.getHeight() / 2 - 4, title.getTranslationY(), 0.5f);
    }

    @Test
    public void questionCounterFollowsStoredQuestionSize() {
        String me = signIn("Counted");
        ref(me + "/QuestionSize").setValue(13);
        startApp();
        assertEquals(13, MainActivity.questionCounter);

        ref(me + "/QuestionSize").setValue(14);
        idle();
        // The counter keeps listening after start, so a later write from 13 to 14 is picked up.
        assertEquals(14, MainActivity.questionCounter);
    }
}
