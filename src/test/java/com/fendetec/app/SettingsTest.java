/*
 * Drives the settings screen under Robolectric. Each test opens the quiz, clicks its Settings menu
 * item and builds SettingsActivity from the intent that click started. It then feeds values
 * straight to the SettingsFragment preference listeners and checks the database, the stored
 * settings and the quiz's word batch. AsyncTask work is held back in a list until a test calls
 * runBackground, so dialogs can be checked before the work happens. backToQuiz hands the settings
 * result back to the quiz, which is how changed values reach it.
 */
package com.fendetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetec.app.activity.SettingsActivity;
import com.fendetec.app.fragment.QuestionFragment;
import com.fendetec.app.fragment.SettingsFragment;
import com.fendetec.app.util.DatabaseAssetsHandler;
import com.flask.colorpicker.ColorPickerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTestCase {

    private Intent settingsIntent;
    private SettingsActivity settingsActivity;
    private SettingsFragment settingsFragment;
    /**
     * Tasks queued through AsyncTask after openSettings, in the order they were started; they run
     * only inside runBackground.
     */
    private final List<Runnable> background = new ArrayList<>();

    @After
    public void tearDown() {
        // Drops the executor override made in openSettings, so captured tasks do not leak into the
        // next test.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The quiz, then Settings from its menu.
     */
    private void openSettings() {
        startQuiz();
        shadowOf(activity).clickMenuItem(R.id.menuSettings);
        // The quiz starts Settings for a result; this intent is kept so backToQuiz can answer that
        // same request.
        settingsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // setup() takes the activity through create, start and resume, so its fragment is attached
        // before it is looked up.
        settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // The fragment is a framework fragment placed in the content view, so it is found through
        // getFragmentManager by android.R.id.content, not through a support manager.
        settingsFragment = (SettingsFragment) settingsActivity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        // From here on, each AsyncTask that is started is only added to background. For example,
        // the progress dialog for marking words is showing while its work has not yet run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private Preference pref(String key) {
        return settingsFragment.findPreference(key);
    }

    /**
     * What the text preference's dialog does with what the user typed.
     */
    private boolean type(String key, String text) {
        EditTextPreference preference = (EditTextPreference) pref(key);
        // As the preference's own dialog does, only an accepted value is written with setText, so
        // a rejected entry such as "" leaves the stored text as it was.
        boolean accepted = change(key, text);
        if (accepted) {
            preference.setText(text);
        }
        return accepted;
    }

    /**
     * What a preference does with a new value before it stores it.
     */
    private boolean change(String key, Object value) {
        // The listener is called directly, so nothing is stored here, but its own side effects,
        // such as a new summary, still take place.
        return pref(key).getOnPreferenceChangeListener().onPreferenceChange(pref(key), value);
    }

    private void click(String key) {
        pref(key).getOnPreferenceClickListener().onPreferenceClick(pref(key));
        idle();
    }

    private void runBackground() {
        // Runs the background parts in queue order, then idles so the results posted to the main
        // thread apply; the list is cleared so no task runs twice.
        for (Runnable runnable : background) {
            runnable.run();
        }
        background.clear();
        idle();
    }

    private void backToQuiz() {
        // Answers the saved request with no data, using whatever code the settings screen set:
        // RESULT_OK once a value has changed.
        shadowOf(activity).receiveResult(settingsIntent, shadowOf(settingsActivity).getResultCode(), null);
        idle();
    }

    @Test
    public void aLearnedWordLeavesTheBatchForGood() {
        openSettings();
        assertTrue(type("numberWordSimultaneousStudy", "3"));
        assertTrue(type("numberCorrectAnswers", "2"));
        assertEquals(Activity.RESULT_OK, shadowOf(settingsActivity).getResultCode());
        backToQuiz();
        // With a batch of 3 and 2 correct answers needed, four correct answers make word 1
        // learned, and word 4 takes its place.
        assertEquals(1, shownQuestion().getId());
        for (int i = 0; i < 4; i++) {
            answer(true);
        }
        assertEquals(1, db().getQuestion(1).getLearned());
        assertEquals(List.of(2, 3, 4), batchIds());

        // Widening to 5 tops the batch up with words 5 and 6; narrowing to 1 keeps only word 2,
        // yet word 3 keeps its stored answer count.
        assertTrue(type("numberWordSimultaneousStudy", "5"));
        assertEquals(List.of(2, 3, 4, 5, 6), batchIds());
        assertTrue(type("numberWordSimultaneousStudy", "1"));
        assertEquals(List.of(2), batchIds());
        assertEquals(1, db().getQuestion(3).getCorrectAnswers());

        click("resetLearningOutcomes");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming only queues the reset, so the assertions below wait until runBackground has
        // run it.
        runBackground();
        assertEquals(0, db().getCounts().getInt(DatabaseAssetsHandler.LEARNED_COUNT));
        assertEquals("also a word with progress outside the batch", 0,
                db().getQuestion(3).getCorrectAnswers());
        // With no word learned any more, the one-word batch starts again at word 1.
        assertEquals(List.of(1), batchIds());
    }

    @Test
    public void numbersAreCleanedAndEmptyInputIsRejected() {
        openSettings();
        assertFalse(type("numberWordSimultaneousStudy", ""));
        // A lone "." is rejected because no digits remain once it is cleaned. "1.5" below keeps
        // its digits and is stored as 15.
        assertFalse(type("numberCorrectAnswers", "."));
        // Neither rejected entry changed the batch, which still holds 25 words.
        assertEquals(25, batchIds().size());
        type("numberCorrectAnswers", "1.5");
        assertEquals("15", pref("numberCorrectAnswers").getSummary());
        assertEquals(15, settings().getNumCorrectAnswers());

        change("answerIsIncorrect", true);
        assertEquals(settingsActivity.getString(R.string.answer_is_incorrect_show_next_word),
                pref("answerIsIncorrect").getSummary());
        change("speechCountry", "US");
        // The stored value is the country code, while the summary shows that country's entry text.
        assertEquals("Американское", pref("speechCountry").getSummary());
        assertEquals("US", settings().getSpeechLocale().getCountry());
        change("fontSize", "16");
        assertEquals("16", pref("fontSize").getSummary());
    }

    @Test
    public void markingWordsLearnedShowsProgressAndTheQuizReloads() {
        openSettings();
        type("markFewWordsLearned", "5");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The dialog is checked as showing before the task runs; running it moves progress to 5 of
        // 5, closes the dialog and moves the batch on to start at word 6.
        runBackground();
        assertEquals(5, progress.getMax());
        assertEquals(5, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(5, db().getCounts().getInt(DatabaseAssetsHandler.LEARNED_COUNT));
        assertEquals(6, batchIds().get(0).intValue());
        assertEquals(Activity.RESULT_OK, shadowOf(settingsActivity).getResultCode());

        backToQuiz();
        assertTrue(screen() instanceof QuestionFragment);
        // After the result the quiz reloads into a question screen, whose first word is 6.
        assertEquals(6, shownQuestion().getId());
    }

    @Test
    public void aCancelledTaskStopsBeforeTheNextWord() {
        openSettings();
        type("markFewWordsLearned", "5");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Cancelling before the queued task has run means that, when runBackground later runs it,
        // it marks no word.
        progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        idle();
        runBackground();
        assertEquals(0, db().getCounts().getInt(DatabaseAssetsHandler.LEARNED_COUNT));
        assertFalse(progress.isShowing());
    }

    @Test
    public void resetAlsoRestartsTheMilestoneCount() {
        openSettings();
        settings().setLastLearnedCount(50);
        click("resetLearningOutcomes");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining the confirmation starts nothing, so background stays empty.
        assertTrue("cancel runs no task", background.isEmpty());

        click("resetLearningOutcomes");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        runBackground();
        // Only the confirmed reset sets the stored count of 50 back to 0.
        assertEquals(0, settings().getLastLearnedCount());
    }

    @Test
    public void thePickedColourPaintsTheActionBar() {
        openSettings();
        click("colorDesign");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = (ColorPickerView) shadowOf(dialog).getView();
        // The settings screen asks the picker for 13 colours. Tapping swatch 4 and then OK must
        // both store that colour and repaint the action bar.
        assertEquals(13, picker.getChildCount());
        picker.getChildAt(4).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        int colour = picker.getAllColors()[4];
        assertEquals(colour, settings().getMainColor());
        View actionBar = settingsActivity.getWindow().getDecorView()
                .findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The bar's colour is read by reflection from its private mBackground field.
        ColorDrawable background = ReflectionHelpers.getField(actionBar, "mBackground");
        assertEquals(colour, background.getColor());
    }

    @Test
    public void disablingAdsStaysUnpaidWithTheStandIn() {
        openSettings();
        click("disableAds");
        start();
        // The purchase flow ends with BILLING_UNAVAILABLE and no purchase, so after start() the
        // quiz still shows its ad view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void feedbackOpensAnEmailWithoutAWord() {
        openSettings();
        click("feedback");
        Intent chooser = shadowOf(settingsActivity).getNextStartedActivity();
        // The chooser wraps the email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settingsActivity.getString(R.string.app_name) + " 1.0",
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theVoiceDialogLinksToTheSpeechEngine() {
        openSettings();
        click("problemsWithVoice");
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup scroll = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        // The message sits in the first child of the dialog's custom panel, and its text holds a
        // ClickableSpan; clicking the first span must open the speech engine's store page.
        TextView message = (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        Spanned text = (Spanned) message.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.tts",
                shadowOf(settingsActivity).getNextStartedActivity().getDataString());
    }
}
