/*
 * Plays a whole quiz against an owner written straight into the database. The tests check friend
 * adding, the owner's picture served from a local HTTP server, scoring and the play counter.
 * Further tests cover the wrong-answer text and the top-ten list, including its ordering, tapping
 * a row, and owners without a play counter.
 */
package com.jalsalio.ben.doyouknowme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class StartGameActivityTest extends AppTest {

    private static void storeOwner(String owner, String image) {
        ref(owner + "/UserDetails/Name").setValue("Owner");
        ref(owner + "/UserDetails/Image").setValue(image);
        // The owner starts at 2 plays. A finished game should raise this to 3.
        ref(owner + "/UserDetails/PlayCounter").setValue(2);
        // Q1's answer A1 is in option2 and Q2's answer A2 is in option1. So option2 then option4
        // scores 1 of 2, and option1 on Q1 is wrong.
        String[][] questions = {{"Q1", "A1", "x", "A1", "y", "z"}, {"Q2", "A2", "A2", "x", "y", "z"}};
        for (int i = 0; i < questions.length; i++) {
            String at = owner + "/MyQuestion/question" + (10 + i) + "/";
            ref(at + "question").setValue(questions[i][0]);
            ref(at + "answer").setValue(questions[i][1]);
            for (int o = 1; o <= 4; o++) ref(at + "option" + o).setValue(questions[i][1 + o]);
        }
    }

    private static void confirm(StartGameActivity game, RadioButton option) {
        option.setChecked(true);
        game.confirmBtn.performClick();
        idle();
    }

    private static int width(StartGameActivity game) {
        return ((BitmapDrawable) game.friendCircleIv.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aWholeGameIsScoredCountedAndTheOwnerAdded() throws Exception {
        // The owner's picture, served from this machine.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7-by-5 PNG. A width of 7 proves the view shows the downloaded picture.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is then read back into the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/owner.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                png.writeTo(body);
            }
        });
        server.start();
        try {
            storeOwner("gameownaexampledcom", "http://127.0.0.1:" + server.getAddress().getPort() + "/owner.png");
            String me = signIn("Player");
            StartGameActivity game = open(R.id.main_play_btn, StartGameActivity.class);
            // An email with no account adds no friend.
            game.emailEt.setText("nobody@example.com");
            game.searchBtn.performClick();
            game.addFriendBtn.performClick();
            idle();
            assertNull(read(me + "/Friends"));

            // The mixed-case email still reaches the lowercase key gameownaexampledcom.
            game.emailEt.setText("GameOwn@example.com");
            game.searchBtn.performClick();
            idle();
            assertEquals("Q1", game.questionTv.getText().toString());
            assertEquals(View.VISIBLE, game.confirmBtn.getVisibility());
            // The download runs off the main thread, so this polls for up to 100 × 50 ms before
            // asserting.
            for (int i = 0; i < 100 && width(game) != 7; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(7, width(game));

            // Nothing picked: the question stays.
            game.confirmBtn.performClick();
            assertEquals("Please select your answer", ShadowToast.getTextOfLatestToast());
            assertEquals("Q1", game.questionTv.getText().toString());

            game.addFriendBtn.performClick();
            idle();
            Map<?, ?> friend = (Map<?, ?>) read(me + "/Friends/gameownaexampledcom");
            assertEquals("gameownaexampledcom", friend.get("Email"));
            assertEquals("Owner", friend.get("Name"));

            confirm(game, game.option2);
            assertEquals("Correct!", game.answerTv.getText().toString());
            assertEquals("Q2", game.questionTv.getText().toString());
            confirm(game, game.option4);
            // Advancing 1300 ms lets the delayed final score and counter update run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            assertEquals("Your score is: 1/2", game.scoreTv.getText().toString());
            assertEquals(3L, read("gameownaexampledcom/UserDetails/PlayCounter"));
            assertEquals(View.GONE, game.confirmBtn.getVisibility());

        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wrongAnswerShowsTheRightOne() {
        // A null picture URL makes the loader fail, which leaves the view unchanged.
        storeOwner("wrongownaexampledcom", null);
        signIn("Guesser");
        StartGameActivity game = open(R.id.main_play_btn, StartGameActivity.class);
        game.startGame("wrongOwn@example.com");
        idle();
        confirm(game, game.option1);
        assertEquals("Wrong, the answer is: A1", game.answerTv.getText().toString());
    }

    @Test
    public void topTenListsMostPlayedFirstAndATapStartsThatQuiz() {
        signIn("Ranker");
        StartGameActivity game = open(R.id.main_play_btn, StartGameActivity.class);
        game.listViewLayout.performClick();
        ListView list = game.listView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, list.getAdapter().getCount());
        // The top row is the owner with the most plays.
        assertEquals("1) Eva\n played 25 times ! !", list.getAdapter().getItem(0));
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < 10; i++) {
            String row = (String) list.getAdapter().getItem(i);
            // Pulls the number out of "played N times" so the test can check the counts never rise
            // down the list.
            int count = Integer.parseInt(row.replaceAll("(?s).*played (\\d+) times.*", "$1"));
            assertTrue(count <= previous);
            previous = count;
        }

        // Tapping position 1 should start the second-ranked owner's quiz.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals(read("hanaaexampledcom/MyQuestion/question10/question"), game.questionTv.getText().toString());
    }

    @Test
    public void topTenCountsOwnersWithoutAPlayCounterAsZero() {
        // Only Eva keeps a play count; the others are put back afterwards.
        Map<String, Object> counters = new HashMap<>();
        // Reading the empty path returns the whole database root, whose keys are the user nodes.
        for (Object node : ((Map<?, ?>) read("")).keySet()) {
            String at = node + "/UserDetails/PlayCounter";
            Object counter = read(at);
            // Eva's counter is kept, so she should stay on top while everyone else reads as 0.
            if (counter != null && !node.equals("evaaexampledcom")) counters.put(at, counter);
        }
        try {
            for (String at : counters.keySet()) ref(at).removeValue();
            signIn("Newcomer");
            StartGameActivity game = open(R.id.main_play_btn, StartGameActivity.class);
            game.listViewLayout.performClick();
            assertEquals("1) Eva\n played 25 times ! !", game.listView.getAdapter().getItem(0));
            assertTrue(((String) game.listView.getAdapter().getItem(9)).endsWith("played 0 times"));
        } finally {
            // The database lasts for the whole run, so the removed counters are written back for
            // the other tests.
            for (Map.Entry<String, Object> counter : counters.entrySet()) ref(counter.getKey()).setValue(counter.getValue());
        }
    }
}
