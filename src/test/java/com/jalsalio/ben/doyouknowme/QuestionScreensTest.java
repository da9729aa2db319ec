/*
 * Covers the create screen and the bank screen. The create screen stores a question only once all
 * five fields are filled, placing the answer into one option slot. The bank screen requires a
 * chosen option, stores it as the answer, and shrinks the bank until it is empty. The last test
 * checks getRandomWithExclusion's range and exclusions with a seeded Random.
 */
package com.jalsalio.ben.doyouknowme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class QuestionScreensTest extends AppTest {

    private static void type(CreateQuestionActivity screen, String... texts) {
        // There is no fourth option field. The answer fills the remaining slot, as the create test
        // shows.
        EditText[] fields = {screen.questionEt, screen.answerEt, screen.option1Et, screen.option2Et, screen.option3Et};
        // Fields beyond the given texts keep their earlier contents.
        for (int i = 0; i < texts.length; i++) fields[i].setText(texts[i]);
    }

    @Test
    public void createStoresQuestionWithAnswerInOneOptionSlotOnceAllFieldsAreFilled() {
        String me = signIn("Writer");
        CreateQuestionActivity screen = open(R.id.main_create_btn, CreateQuestionActivity.class);
        // The blank second option blocks the save, so nothing is stored and the screen stays open.
        type(screen, "Best food?", "Pizza", "Soup", "", "Salad");
        screen.createBtn.performClick();
        idle();
        assertNull(read(me + "/MyQuestion"));
        assertEquals(screen.getString(R.string.must_fill_fields_question), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, "Best food?", "Pizza", "Soup", "Rice", "Salad");
        screen.createBtn.performClick();
        idle();
        Map<?, ?> stored = (Map<?, ?>) read(me + "/MyQuestion/question10");
        assertEquals("Best food?", stored.get("question"));
        assertEquals("Pizza", stored.get("answer"));
        // Removing "Pizza" must succeed, and the other three options must remain in typed order.
        // Which slot holds the answer is not fixed.
        List<Object> options = new ArrayList<>(Arrays.asList(stored.get("option1"), stored.get("option2"), stored.get("option3"), stored.get("option4")));
        assertTrue(options.remove("Pizza"));
        assertEquals(Arrays.asList("Soup", "Rice", "Salad"), options);
        // One question stored in slot 10 moves the size to 11.
        assertEquals(11L, read(me + "/QuestionSize"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bankQuestionsAreAddedWithThePickedAnswerUntilTheBankIsEmpty() {
        String me = signIn("Picker");
        RandomQuestionActivity screen = open(R.id.main_bank_btn, RandomQuestionActivity.class);

        // Nothing picked: nothing stored.
        screen.btnAdd.performClick();
        idle();
        assertEquals("To add a question you must select an answer.", ShadowToast.getTextOfLatestToast());
        assertNull(read(me + "/MyQuestion"));

        Set<String> skipped = new HashSet<>();
        // Forty skips should show more than one question, so skipping really changes it.
        for (int i = 0; i < 40; i++) {
            screen.btnSkip.performClick();
            skipped.add(screen.questionTv.getText().toString());
        }
        assertTrue(skipped.size() > 1);

        // Six adds empty the six-question bank, filling slots 10 to 15 and leaving the size at 16.
        for (int n = 0; n < 6; n++) {
            String question = screen.questionTv.getText().toString();
            RadioButton picked = n % 2 == 0 ? screen.option2 : screen.option4;
            String answer = picked.getText().toString();
            picked.setChecked(true);
            screen.btnAdd.performClick();
            idle();
            assertEquals(question, read(me + "/MyQuestion/question" + (10 + n) + "/question"));
            assertEquals(answer, read(me + "/MyQuestion/question" + (10 + n) + "/answer"));
            assertEquals(5 - n, MainActivity.questionsBank.size());
            // After the last add, no question is left to change to, so the text check is skipped
            // there.
            if (n < 5) assertNotEquals(question, screen.questionTv.getText().toString());
        }
        assertEquals(16L, read(me + "/QuestionSize"));
        assertEquals("Congratulations, you used all of our questions!", screen.questionTv.getText().toString());
        assertEquals(View.INVISIBLE, screen.option1.getVisibility());
    }

    @Test
    public void randomWithExclusionStaysInRangeAndSkipsExcluded() {
        RandomQuestionActivity screen = new RandomQuestionActivity();
        Random random = new Random(7);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            // The bounds are inclusive: 3 to 9 minus the excluded 4, 6 and 9 leaves exactly {3, 5,
            // 7, 8}.
            int drawn = screen.getRandomWithExclusion(random, 3, 9, 4, 6, 9);
            assertTrue(drawn >= 3 && drawn <= 8);
            seen.add(drawn);
        }
        assertEquals(new HashSet<>(Arrays.asList(3, 5, 7, 8)), seen);
        // 0 to 2 with 0 and 1 excluded can only return 2, which confirms the upper bound is
        // inclusive.
        for (int i = 0; i < 50; i++) assertEquals(2, screen.getRandomWithExclusion(random, 0, 2, 0, 1));
    }
}
