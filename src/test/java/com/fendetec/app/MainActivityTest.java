package com.fendetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.fendetec.app.dialog.ReportBugDialog;
import com.fendetec.app.fragment.InstructionFragment;
import com.fendetec.app.fragment.LearnedWordFragment;
import com.fendetec.app.fragment.QuestionFragment;
import com.fendetec.app.fragment.SuccessFragment;
import com.fendetec.app.fragment.SuccessWordFragment;
import com.fendetec.app.fragment.TranslationFragment;
import com.fendetec.app.fragment.TtsFragment;
import com.fendetec.app.model.Question;
import com.fendetec.app.util.DatabaseAssetsHandler;
import com.fendetec.app.util.SettingsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MainActivityTest extends AppTestCase {

    private String subTitle() {
        return activity.getSupportActionBar().getSubtitle().toString();
    }

    private String subTitle(int learned) {
        return activity.getString(R.string.sub_title, learned, db().getAllData().size());
    }

    @Test
    public void firstStartShowsInstructionsOverTheQuizThenItsFirstQuestion() {
        start();
        assertTrue(screen() instanceof InstructionFragment);
        assertEquals(25, db().getQuestionsLearn().size());

        view(R.id.tvClose).performClick();
        idle();
        assertTrue(screen() instanceof QuestionFragment);
        Question question = shownQuestion();
        assertEquals(1, question.getId());
        assertEquals("[" + question.getTranscription() + "]", view(R.id.tvTranscription).getText().toString());
        Set<String> options = new HashSet<>();
        for (int id : ANSWERS) {
            options.add(view(id).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList(question.getCorrect(), question.getIncorrect1(),
                question.getIncorrect2(), question.getIncorrect3(), question.getIncorrect4())), options);
        assertEquals(subTitle(0), subTitle());

        start();
        assertTrue("instructions only on the first start", screen() instanceof QuestionFragment);
    }

    @Test
    public void rightAnswersCountUpUntilTheWordIsLearnedAndTheNextWordJoins() {
        startQuiz();
        settings().setNumCorrectAnswers("2");
        Question first = shownQuestion();
        TextView right = answerView(true);
        right.performClick();
        int green = activity.getResources().getColor(R.color.colorAnswerCorrect);
        assertEquals(green, ((GradientDrawable) right.getBackground()).getColor().getDefaultColor());
        right.performClick();
        view(R.id.tvKnowWord).performClick();
        waitOutAnswer();
        assertEquals("taps while the colour shows do nothing", 1,
                db().getQuestion(first.getId()).getCorrectAnswers());
        assertEquals(0, db().getQuestion(first.getId()).getLearned());

        settings().setNumCorrectAnswers("1");
        Question second = shownQuestion();
        assertEquals(first.getId() + 1, second.getId());
        answer(true);
        Question learned = db().getQuestion(second.getId());
        assertEquals(1, learned.getLearned());
        assertFalse(batchIds().contains(second.getId()));
        assertTrue(batchIds().contains(26));
        assertEquals(subTitle(1), subTitle());
    }

    @Test
    public void leavingWhileAnAnswerShowsItsColourDropsTheAnswer() {
        startQuiz();
        answerView(true).performClick();
        controller.pause().stop().destroy();
        waitOutAnswer();
        assertEquals(0, db().getQuestion(1).getCorrectAnswers());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void theFontSizeSettingSizesTheAnswersOnAnyDensity() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsHelper.FONT_SIZE, "14").apply();
        startQuiz();
        assertEquals((14 - 10 + 18) * 1.5f, view(R.id.tvAnswer1).getTextSize(), 0.01f);
    }

    @Test
    public void aWrongAnswerShowsTheTranslationOrTheNextQuestionWhenSetSo() {
        startQuiz();
        TextView wrong = answerView(false);
        wrong.performClick();
        int red = activity.getResources().getColor(R.color.colorAnswerIncorrect);
        assertEquals(red, ((GradientDrawable) wrong.getBackground()).getColor().getDefaultColor());
        waitOutAnswer();
        assertTrue(screen() instanceof TranslationFragment);

        view(R.id.tvClose).performClick();
        idle();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(SettingsHelper.ANSWER_IS_INCORRECT, true).apply();
        String word = shownQuestion().getWord();
        answer(false);
        assertTrue(screen() instanceof QuestionFragment);
        assertNotEquals(word, shownQuestion().getWord());
        assertEquals(subTitle(0), subTitle());
    }

    @Test
    public void iKnowThisWordLearnsItAtOnce() {
        startQuiz();
        Question question = shownQuestion();
        view(R.id.tvKnowWord).performClick();
        idle();
        assertEquals(1, db().getQuestion(question.getId()).getLearned());
        assertFalse(batchIds().contains(question.getId()));
        assertTrue(batchIds().contains(26));
        assertNotEquals(question.getWord(), shownQuestion().getWord());
        assertEquals(subTitle(1), subTitle());
    }

    @Test
    public void translationShowsTheWordAndItsVariantsAndCloseMovesOn() {
        startQuiz();
        TextToSpeech quizSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Question question = shownQuestion();
        view(R.id.tvShowTranslation).performClick();
        idle();
        assertTrue(screen() instanceof TranslationFragment);
        assertTrue("the quiz lets its speech engine go", shadowOf(quizSpeech).isShutdown());
        TextToSpeech translationSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(question.getWord(), view(R.id.tvWord).getText().toString());
        assertEquals(question.getCorrect(), view(R.id.tvCorrect).getText().toString());
        assertEquals(question.getCorrectFull().replace("|", "\n"), view(R.id.tvTranslation).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.tvLearn).getVisibility());

        view(R.id.tvClose).performClick();
        idle();
        assertTrue(screen() instanceof QuestionFragment);
        assertNotEquals(question.getWord(), shownQuestion().getWord());
        assertTrue(shadowOf(translationSpeech).isShutdown());
    }

    @Test
    public void withoutASpeechEngineThePlayIconOffersToInstallOne() {
        startQuiz();
        screen().getView().findViewById(R.id.ivPlayWord).performClick();
        idle();
        assertTrue(screen() instanceof TtsFragment);
        view(R.id.tvInstall).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.tts",
                intent.getDataString());
    }

    @Test
    public void thePlayIconSpeaksTheWordWithTheChosenVoice() {
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "tts.engine";
        engine.serviceInfo.name = "Engine";
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SettingsHelper.SPEECH_COUNTRY, "GB")
                .putString(SettingsHelper.SPEECH_RATE, "0.5")
                .putBoolean(SettingsHelper.AUTO_ARTICULATE_WORDS, true).apply();
        startQuiz();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("the first word, once the engine is up", shownQuestion().getWord(),
                shadowOf(tts).getLastSpokenText());
        assertEquals(new Locale("en", "GB"), shadowOf(tts).getCurrentLanguage());
        android.os.Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(50, params.getInt("rate"));

        answer(true);
        assertEquals("auto speech", shownQuestion().getWord(), shadowOf(tts).getLastSpokenText());
        shadowOf(tts).clearLastSpokenText();
        screen().getView().findViewById(R.id.ivPlayWord).performClick();
        assertEquals(shownQuestion().getWord(), shadowOf(tts).getLastSpokenText());

        view(R.id.tvShowTranslation).performClick();
        idle();
        view(R.id.tvClose).performClick();
        idle();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("the next word after the translation", shownQuestion().getWord(),
                shadowOf(tts).getLastSpokenText());

        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(activity.getString(R.string.err_init_tts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressOnTheWordReportsItByEmail() {
        startQuiz();
        String word = shownQuestion().getWord();
        view(R.id.tvWord).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof ReportBugDialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(activity.getString(R.string.app_name) + " 1.0 ru " + word,
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void learnedWordsAreListedByWordAndCanBeLearnedAgain() {
        startQuiz();
        view(R.id.tvKnowWord).performClick();
        idle();
        view(R.id.tvKnowWord).performClick();
        idle();
        List<String> learned = Arrays.asList(db().getQuestion(1).getWord(), db().getQuestion(2).getWord());
        learned.sort(null);

        shadowOf(activity).clickMenuItem(R.id.menuLearnedWords);
        idle();
        assertTrue(screen() instanceof LearnedWordFragment);
        RecyclerView list = screen().getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals(learned.get(0), ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(learned.get(1), ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(0).performClick();
        idle();
        assertTrue(screen() instanceof TranslationFragment);
        assertEquals(learned.get(0), view(R.id.tvWord).getText().toString());
        view(R.id.tvLearn).performClick();
        assertEquals(View.INVISIBLE, view(R.id.tvLearn).getVisibility());
        assertEquals(subTitle(1), subTitle());
        assertEquals(1, db().getLearnedWords().size());
        assertEquals(learned.get(1), db().getLearnedWords().get(0).getWord());
    }

    @Test
    public void instructionsOpenFromTheMenuAtAnyTime() {
        startQuiz();
        shadowOf(activity).clickMenuItem(R.id.menuInstruction);
        idle();
        assertTrue(screen() instanceof InstructionFragment);
        view(R.id.tvClose).performClick();
        idle();
        assertTrue(screen() instanceof QuestionFragment);
    }

    @Test
    public void everyFiftiethLearnedWordShowsTheMilestoneOnce() {
        startQuiz();
        settings().setNumCorrectAnswers("1");
        learnWordsOutsideBatch(49);
        answer(true);
        assertTrue(screen() instanceof SuccessWordFragment);
        assertEquals(activity.getString(R.string.success_word_text, 50), view(R.id.tvSuccess).getText().toString());

        view(R.id.tvSuccess).performClick();
        idle();
        assertTrue(screen() instanceof QuestionFragment);
        view(R.id.tvShowTranslation).performClick();
        idle();
        view(R.id.tvClose).performClick();
        idle();
        assertTrue("still 50 learned: no second milestone", screen() instanceof QuestionFragment);
    }

    @Test
    public void learningTheLastWordShowsCompletion() {
        startQuiz();
        settings().setNumCorrectAnswers("1");
        int shown = shownQuestion().getId();
        DatabaseAssetsHandler db = db();
        for (Question question : db.getAllData()) {
            if (question.getId() != shown) {
                question.setLearned(1);
                db.updateQuestion(question);
            }
        }
        answer(true);
        assertTrue(screen() instanceof SuccessFragment);
        int total = db.getAllData().size();
        assertEquals(activity.getString(R.string.success_text, total + ""), view(R.id.tvSuccess).getText().toString());
    }

    @Test
    public void theRatingPromptFollowsTheChainAndRatingEndsIt() {
        startQuiz();
        settings().setNumCorrectAnswers("1");
        learnWordsOutsideBatch(64);
        answer(true);
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(95, settings().getRatingNextCount());

        learnWordsOutsideBatch(29);
        answer(true);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(125, settings().getRatingNextCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.fendetec.app",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(settings().isShowRating());

        learnWordsOutsideBatch(29);
        answer(true);
        assertEquals("no prompt after rating", 125, settings().getRatingNextCount());
    }

    @Test
    public void theNativeAdShowsOnlyWithoutTheOffAdsPurchase() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        BillingClient.recordPurchase(activity, BillingClient.SkuType.INAPP, "off_ads");
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
