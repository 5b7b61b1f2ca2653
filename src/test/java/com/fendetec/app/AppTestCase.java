package com.fendetec.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fendetec.app.activity.MainActivity;
import com.fendetec.app.model.Question;
import com.fendetec.app.util.DatabaseAssetsHandler;
import com.fendetec.app.util.SettingsHelper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user does, from its launcher activity, and reads its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final int[] ANSWERS = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3,
            R.id.tvAnswer4, R.id.tvAnswer5};

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * First start, then the instructions' Close: the quiz shows its first question.
     */
    protected MainActivity startQuiz() {
        start();
        view(R.id.tvClose).performClick();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static DatabaseAssetsHandler db() {
        return new DatabaseAssetsHandler(RuntimeEnvironment.getApplication());
    }

    protected static SettingsHelper settings() {
        return SettingsHelper.getInstance();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected TextView view(int id) {
        return screen().getView().findViewById(id);
    }

    /**
     * The question whose word the screen shows.
     */
    protected Question shownQuestion() {
        String word = view(R.id.tvWord).getText().toString();
        for (Question question : db().getAllData()) {
            if (question.getWord().equals(word)) {
                return question;
            }
        }
        throw new AssertionError("no question for " + word);
    }

    protected TextView answerView(boolean right) {
        String correct = shownQuestion().getCorrect();
        for (int id : ANSWERS) {
            if (view(id).getText().toString().equals(correct) == right) {
                return view(id);
            }
        }
        throw new AssertionError("no such answer");
    }

    /**
     * Taps an option and waits out the second the quiz shows its colour.
     */
    protected void answer(boolean right) {
        answerView(right).performClick();
        waitOutAnswer();
    }

    protected static void waitOutAnswer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * The nums of the study batch, in order.
     */
    protected static List<Integer> batchIds() {
        List<Integer> ids = new ArrayList<>();
        for (Question question : db().getQuestionsLearn()) {
            ids.add(question.getId());
        }
        return ids;
    }

    /**
     * Marks count words that are not in the batch learned, as the quiz does.
     */
    protected static void learnWordsOutsideBatch(int count) {
        DatabaseAssetsHandler db = db();
        for (Question question : db.getAllData()) {
            if (count > 0 && question.getShow() == null) {
                question.setLearned(1);
                question.setShow(DatabaseAssetsHandler.NOT_NEED_SHOW);
                db.updateQuestion(question);
                count--;
            }
        }
    }
}
