/*
 * Quiz screen that drills words from DatabaseAssetsHandler in batches: loadNextQuestion reads
 * progress counts, fetches a batch when the counter reaches the study size or the batch end, picks
 * a question and shuffles its five answers for showCurrentQuestion. A tapped answer is coloured
 * and other taps blocked; one second later the success is recorded and the quiz moves on, or, by
 * setting, it moves on or asks the host for the translation. Progress, completion, milestone and
 * rating events go to the QuestionListener host. A TextToSpeech engine lives from onResume to
 * onPause, and speech requested without one waits for onInit.
 */
package com.fendetec.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetec.app.R;
import com.fendetec.app.dialog.ReportBugDialog;
import com.fendetec.app.interfaces.QuestionListener;
import com.fendetec.app.model.Question;
import com.fendetec.app.util.DatabaseAssetsHandler;
import com.fendetec.app.util.SettingsHelper;
import com.fendetec.app.util.TtsUtil;
import com.fendetec.app.util.TypefaceUtil;

import java.util.List;

public class QuestionFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener {
    public static final String TAG = QuestionFragment.class.getSimpleName();

    private TextToSpeech tts;
    private SettingsHelper mSettings;
    private DatabaseAssetsHandler db;
    private QuestionListener questionListener;

    private TextView word;
    private TextView transcription;
    private TextView answer1;
    private TextView answer2;
    private TextView answer3;
    private TextView answer4;
    private TextView answer5;
    private TextView showTranslation;
    private TextView knowWord;
    private ImageView playWord;

    /**
     * Current batch from getQuestionsLearn; answerCounter indexes into it.
     */
    private List<Question> questions;
    private Question curQuestion;
    /**
     * Starts at numWordSimStudy - 1 so the first loadNextQuestion meets the threshold and fetches
     * a batch: with a setting of 5 it starts at 4, fetches, and resets to 0.
     */
    private int answerCounter;
    /**
     * Set when the host is asked for the translation; when the view is rebuilt afterwards,
     * onViewCreated moves to a new question instead of reshowing this one.
     */
    private boolean translationIsShow;
    /**
     * True for the one-second window after an answer tap; onClick ignores everything but the play
     * icon meanwhile.
     */
    private boolean answerPending;
    /**
     * Set by playWord when no engine exists, so the next successful onInit speaks the current word
     * once.
     */
    private boolean speakOnInit;
    /**
     * Created with the fragment, so its posts run on the looper of the constructing thread;
     * onDestroy clears them.
     */
    private final Handler handler = new Handler();
    /**
     * Answer strings in display order for curQuestion; showCurrentQuestion reads indices 0 to 4,
     * so it needs at least five. The list is kept across view rebuilds, so the order stays the
     * same.
     */
    List<String> shuffleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DatabaseAssetsHandler(getContext());
        mSettings = SettingsHelper.getInstance();
        answerCounter = mSettings.getNumWordSimStudy() - 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new engine is made on every resume and shut down in onPause. onInit passes it to
        // TtsUtil only when initialisation succeeds.
        tts = new TextToSpeech(getActivity(), this);

        setFontSize();
        setViewColors();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the engine; clearing the field makes playWord defer speech until the next
        // resume's engine is ready.
        tts.shutdown();
        tts = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An answer still showing its colour is dropped with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        // Views are bound here, before onViewCreated fills them in.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null question means nothing was picked yet; a shown translation means the user has
        // left this question, so a new one loads; otherwise the same question and answer order are
        // shown again in the rebuilt views.
        if (curQuestion == null) {
            loadNextQuestion();
        }else if (translationIsShow) {
            loadNextQuestion();
            translationIsShow = false;
        }
        else {
            showCurrentQuestion();
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement QuestionListener, or the cast throws
        // ClassCastException; setQuestionListener can replace it later.
        questionListener = (QuestionListener) context;
    }

    @Override
    public void onClick(View v) {
        // While an answer shows its colour, only the play icon works.
        if (answerPending && v.getId() != R.id.ivPlayWord)
            return;
        switch (v.getId()) {
            case R.id.tvShowTranslation:
                showTranslation();
                break;
            case R.id.tvAnswer1:
                validateAnswer(answer1);
                break;
            case R.id.tvAnswer2:
                validateAnswer(answer2);
                break;
            case R.id.tvAnswer3:
                validateAnswer(answer3);
                break;
            case R.id.tvAnswer4:
                validateAnswer(answer4);
                break;
            case R.id.tvAnswer5:
                validateAnswer(answer5);
                break;
            case R.id.tvKnowWord:
                // Marks the word learned at once, whatever its correct-answer count, and takes it
                // out of the batch.
                curQuestion.setLearned(1);
                curQuestion.setShow(DatabaseAssetsHandler.NOT_NEED_SHOW);
                db.updateQuestion(curQuestion);
                db.setNeedShowLastQuestion();
                loadNextQuestion();
                break;
            case R.id.ivPlayWord:
                // Without an installed TTS engine the host is told through onTts instead of the
                // word being spoken.
                if (TtsUtil.isInstalled(getActivity())) {
                    playWord();
                } else {
                    // TTS отсутствует
                    questionListener.onTts();
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tvWord:
                // Opens a report dialog for the shown word. Only the word view registers this
                // listener, and the long click is consumed in every case.
                new ReportBugDialog(getContext(), curQuestion.getWord()).show();
        }
        return true;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The ready engine is handed to TtsUtil, then any speech requested before
            // initialisation is played.
            TtsUtil.init(tts);
            if (speakOnInit) {
                speakOnInit = false;
                playWord();
            }
        } else {
            // On failure speakOnInit stays set, so a later engine that initialises successfully
            // still speaks the word.
            Toast.makeText(getActivity(), R.string.err_init_tts, Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(View view) {
        word = view.findViewById(R.id.tvWord);
        transcription = view.findViewById(R.id.tvTranscription);
        answer1 = view.findViewById(R.id.tvAnswer1);
        answer2 = view.findViewById(R.id.tvAnswer2);
        answer3 = view.findViewById(R.id.tvAnswer3);
        answer4 = view.findViewById(R.id.tvAnswer4);
        answer5 = view.findViewById(R.id.tvAnswer5);
        showTranslation = view.findViewById(R.id.tvShowTranslation);
        knowWord = view.findViewById(R.id.tvKnowWord);
        playWord = view.findViewById(R.id.ivPlayWord);

        // Answers start gray on the normal background before any answer colours them.
        resetAnswerViews();
        word.setOnLongClickListener(this);
        answer1.setOnClickListener(this);
        answer2.setOnClickListener(this);
        answer3.setOnClickListener(this);
        answer4.setOnClickListener(this);
        answer5.setOnClickListener(this);
        showTranslation.setOnClickListener(this);
        knowWord.setOnClickListener(this);
        playWord.setOnClickListener(this);

        word.setTypeface(TypefaceUtil.getArial(getActivity().getAssets()));
        transcription.setTypeface(TypefaceUtil.getForTranscription(getActivity().getAssets()));
        answer1.setTypeface(TypefaceUtil.getArial(getActivity().getAssets()));
        answer2.setTypeface(TypefaceUtil.getArial(getActivity().getAssets()));
        answer3.setTypeface(TypefaceUtil.getArial(getActivity().getAssets()));
        answer4.setTypeface(TypefaceUtil.getArial(getActivity().getAssets()));
        answer5.setTypeface(TypefaceUtil.getArial(getActivity().getAssets()));
    }

    private void setFontSize() {
        Resources r = getResources();
        // With a density of 2, a 36 px answer size and a font setting of "14", the answers get
        // 18 + 4 = 22 sp.
        final float density = r.getDisplayMetrics().density;
        // The stored font size is a numeric string, and Integer.valueOf throws
        // NumberFormatException if it is not; the setting becomes an offset from 10.
        int fontSize = Integer.valueOf(mSettings.getFontSize()) - 10;
        // getDimension gives pixels; dividing by density turns them back into the sp unit
        // setTextSize expects, and the cast drops any fraction.
        int fontSizeAnswer = fontSize + (int)(r.getDimension(R.dimen.text_size_answer) / density);
        answer1.setTextSize(fontSizeAnswer);
        answer2.setTextSize(fontSizeAnswer);
        answer3.setTextSize(fontSizeAnswer);
        answer4.setTextSize(fontSizeAnswer);
        answer5.setTextSize(fontSizeAnswer);
    }

    private void resetAnswerViews() {
        // Undoes the white text and correct or incorrect background that validateAnswer left on
        // the previous question.
        int gray = ContextCompat.getColor(getContext(), R.color.colorGray);
        answer1.setTextColor(gray);
        answer2.setTextColor(gray);
        answer3.setTextColor(gray);
        answer4.setTextColor(gray);
        answer5.setTextColor(gray);

        answer1.setBackgroundResource(R.drawable.answer_background_normal);
        answer2.setBackgroundResource(R.drawable.answer_background_normal);
        answer3.setBackgroundResource(R.drawable.answer_background_normal);
        answer4.setBackgroundResource(R.drawable.answer_background_normal);
        answer5.setBackgroundResource(R.drawable.answer_background_normal);
    }

    private void loadNextQuestion() {
        resetAnswerViews();

        // Counts are read fresh each time, so the subtitle and the completion test see answers
        // saved just before.
        Bundle counts = db.getCounts();
        int learnedCount = counts.getInt(DatabaseAssetsHandler.LEARNED_COUNT);
        int totalCount = counts.getInt(DatabaseAssetsHandler.TOTAL_COUNT);
        updateSubTitle(learnedCount, totalCount);

        // Once every word is learned the host is told and no question is picked.
        if (learnedCount == totalCount) {//Завершение приложения
            questionListener.onSuccess(totalCount);
            return;
        }
        // While the first-start flag is set only the subtitle is updated; InstructionFragment
        // clears the flag when it is created.
        if (mSettings.isFirstStart()) {
            return;
        }
        int numWordSimStudy = mSettings.getNumWordSimStudy();

        //Получение списка вопросов для повышения уровня "знания"
        if (answerCounter == numWordSimStudy - 1) { // Достигли ли мы порога изучения текущих вопросов?
            questions = db.getQuestionsLearn();
            answerCounter = 0;
        } else {
            answerCounter++;
            // A batch shorter than the setting ends early: with 3 questions the counter reaches 3,
            // equal to the size, and a new batch is fetched.
            if (answerCounter == questions.size()) { // Если счетчик не меньше количества вопросов,
                questions = db.getQuestionsLearn();  // то перезаполним его словами
                answerCounter = 0;
            }
        }
        // Выбор вопроса
        curQuestion = questions.get(answerCounter);
        // Перемешивание вариантов ответов
        shuffleList = Question.shuffle(curQuestion);
        showCurrentQuestion();

        // Auto-speak goes through playWord, so with no engine yet it waits for onInit.
        if (mSettings.isAutoArticulateWords()) {
            playWord();
        }
        int lastLearnedCount = mSettings.getLastLearnedCount();
        // Fires once per multiple of 50: with 100 learned and 50 stored, onSuccessWord(100) runs
        // and 100 is stored, so later loads at 100 stay silent.
        if (learnedCount % 50 == 0 && learnedCount != lastLearnedCount) {
            questionListener.onSuccessWord(learnedCount);
            mSettings.setLastLearnedCount(learnedCount);
        }
        boolean isRatingTime = false;

        if (learnedCount == 65 || learnedCount == 95 || learnedCount == 125 || learnedCount == 165) {
            isRatingTime = true;
        }
        boolean showRating = mSettings.isShowRating();
        int ratingNextCount = mSettings.getRatingNextCount();
        // A prompt shows only when learnedCount equals the stored next count, which then moves
        // along 65, 95, 125, 165; at 165 it is left unchanged.
        if (showRating && isRatingTime && learnedCount == ratingNextCount) {
            if (learnedCount == 65) {
                mSettings.setRatingNextCount(95);
            } else if (learnedCount == 95) {
                mSettings.setRatingNextCount(125);
            } else if (learnedCount == 125) {
                mSettings.setRatingNextCount(165);
            }

            questionListener.onShowRating();
        }
    }

    private void showCurrentQuestion() {
        String w = curQuestion.getWord();
        // The transcription is inserted into the transcription format string.
        String t = getString(R.string.transcription, curQuestion.getTranscription());

        word.setText(w);
        transcription.setText(t);

        answer1.setText(shuffleList.get(0));
        answer2.setText(shuffleList.get(1));
        answer3.setText(shuffleList.get(2));
        answer4.setText(shuffleList.get(3));
        answer5.setText(shuffleList.get(4));
    }

    private void validateAnswer(final TextView tv) {
        String correct = curQuestion.getCorrect();
        String value = tv.getText().toString();
        // The tapped answer turns white on a correct or incorrect background; the other answers
        // keep their look until resetAnswerViews.
        tv.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

        // Matching is exact string equality between the shown text and getCorrect.
        final boolean status = correct.equals(value);
        final int bgResId = status ? R.drawable.answer_background_correct : R.drawable.answer_background_incorrect;
        tv.setBackgroundResource(bgResId);
        // Blocks further answer taps until the delayed task below clears it.
        answerPending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answerPending = false;
                if (status) { // Правильный ответ
                    successAnswer();
                    loadNextQuestion();
                } else {
                    // Если выставлена настройка "При неправильном ответе
                    // показывать вопрос повторно пока ответ не будет верным"
                    if (mSettings.getAnswerIsIncorrect()) {
                        // Генерируем следующий вопрос
                        loadNextQuestion();
                    } else {
                        // Сразу отображаем перевод
                        showTranslation();
                    }
                }
            }
        }, 1000);
    }

    /**
     * With numCorrectAnswers 3, the third correct answer marks the word learned and takes it out of
     * the batch. The last-question flag is set after saving, as in the know-word branch.
     */
    private void successAnswer() {
        // The incremented count is kept on the Question and reaches the database through
        // updateQuestion, even while it is below the threshold.
        int correctAnswers = curQuestion.getCorrectAnswers() + 1;
        curQuestion.setCorrectAnswers(correctAnswers);
        int numCorrectAnswers = mSettings.getNumCorrectAnswers();
        if (correctAnswers >= numCorrectAnswers) {
            curQuestion.setLearned(1);
            curQuestion.setShow(DatabaseAssetsHandler.NOT_NEED_SHOW);
        }
        db.updateQuestion(curQuestion);
        if (correctAnswers >= numCorrectAnswers) {
            db.setNeedShowLastQuestion();
        }
    }

    private void updateSubTitle(int learnedCount, int totalCount) {
        String info = getString(R.string.sub_title, learnedCount, totalCount);
        // The listener may still be null here, in which case the subtitle is not sent.
        if (questionListener != null) {
            questionListener.updateSubTitle(info);
        }
    }

    private void setViewColors() {
        int mainColor = mSettings.getMainColor();

        word.setTextColor(mainColor);
        showTranslation.setTextColor(mainColor);
        knowWord.setTextColor(mainColor);

        // Each answer background must be a GradientDrawable or the cast throws; the stroke is 5
        // pixels wide in the main colour.
        GradientDrawable gd = (GradientDrawable) answer1.getBackground();
        gd.setStroke(5, mainColor);

        gd = (GradientDrawable) answer2.getBackground();
        gd.setStroke(5, mainColor);

        gd = (GradientDrawable) answer3.getBackground();
        gd.setStroke(5, mainColor);

        gd = (GradientDrawable) answer3.getBackground();
        gd.setStroke(5, mainColor);

        gd = (GradientDrawable) answer4.getBackground();
        gd.setStroke(5, mainColor);

        gd = (GradientDrawable) answer5.getBackground();
        gd.setStroke(5, mainColor);
    }

    private void showTranslation() {
        // The host receives the question id to show its translation; the flag makes onViewCreated
        // load a new question when this view is rebuilt.
        questionListener.onShowTranslation(curQuestion.getId());
        translationIsShow = true;
    }

    private void playWord() {
        if (tts == null) {
            // No engine while the screen is not resumed: the next engine's onInit speaks the word.
            speakOnInit = true;
            return;
        }
        String w = curQuestion.getWord();
        // QUEUE_FLUSH drops anything still being spoken, so repeated taps restart the word.
        tts.speak(w, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void setQuestionListener(QuestionListener questionListener) {
        // Replaces the listener set in onAttach.
        this.questionListener = questionListener;
    }
}
