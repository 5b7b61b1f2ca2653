/*
 * Shows one question's word, transcription, short answer and full translation, loaded from the
 * database by an id passed in the arguments. The screen also offers speech playback through a
 * TextToSpeech engine tied to resume and pause, a bug report on long press, a close action, and a
 * learn button that resets the word's progress. Click handlers report to a QuestionListener, which
 * the host must supply with setQuestionListener before close, play or learn is tapped. The
 * long-press and learn handlers reload the question through getQuestion, while playWord speaks the
 * copy loaded once by showData.
 */
package com.fendetec.app.fragment;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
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

public class TranslationFragment extends Fragment implements TextToSpeech.OnInitListener {

    public static final String TAG = TranslationFragment.class.getSimpleName();
    /**
     * Argument key for the question id; callers must put an int under it.
     */
    public static final String ID_QUESTION_BUNDLE_KEY = "idQuestion";

    private TextView word, transcription, correct, translation, close, learn;
    private ImageView playWord;

    private Question question;
    private DatabaseAssetsHandler db;

    private QuestionListener questionListener;

    /**
     * Stays 0 when no arguments are given.
     */
    private int idQuestion;

    private TextToSpeech tts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new DatabaseAssetsHandler(getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            idQuestion = bundle.getInt(ID_QUESTION_BUNDLE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new engine is created on each resume and shut down in onPause, and onInit is called
        // back later. playWord uses this field.
        tts = new TextToSpeech(getActivity(), this);
        setViewColors();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the engine built in onResume; the next resume creates a new one instead of reusing
        // this instance.
        tts.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_translation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        // showData writes into the views found by initView, so this order is needed.
        showData();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // TtsUtil configures the engine only on success; on failure a short toast is shown
            // instead.
            TtsUtil.init(tts);
        } else {
            Toast.makeText(getActivity(), R.string.err_init_tts, Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(View view) {
        word = view.findViewById(R.id.tvWord);
        transcription = view.findViewById(R.id.tvTranscription);
        correct = view.findViewById(R.id.tvCorrect);
        translation = view.findViewById(R.id.tvTranslation);
        close = view.findViewById(R.id.tvClose);
        playWord = view.findViewById(R.id.ivPlayWord);
        learn = view.findViewById(R.id.tvLearn);

        word.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ReportBugDialog(getContext(), getQuestion().getWord()).show();
                return true;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                // The listener is notified after the back press has been handed to the activity.
                questionListener.onTranslationClosed();
            }
        });

        playWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no speech engine is installed, the host handles it through onTts instead of
                // the word being spoken.
                if (TtsUtil.isInstalled(getActivity())) {
                    playWord();
                } else {
                    questionListener.onTts();
                }
            }
        });

        learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the stored progress to zero correct answers, learned 0 and a null show
                // value, then writes the question back.
                Question question = getQuestion();
                question.setCorrectAnswers(0);
                question.setLearned(0);
                question.setShow(null);

                db.updateQuestion(question);

                // The counts are read again after the update so the subtitle reflects this change.
                Bundle bundle = db.getCounts();
                int learnedCount = bundle.getInt(DatabaseAssetsHandler.LEARNED_COUNT);
                int totalCount = bundle.getInt(DatabaseAssetsHandler.TOTAL_COUNT);

                String subTitle = getString(R.string.sub_title, learnedCount, totalCount);
                questionListener.updateSubTitle(subTitle);

                // INVISIBLE keeps the button's space in the layout, so nothing shifts when it
                // disappears.
                learn.setVisibility(View.INVISIBLE);
            }
        });

        final Question question = getQuestion();
        // Only a learned value of exactly 1 shows the learn button; any other value hides it.
        int learned = question.getLearned();
        if (learned == 1)
            learn.setVisibility(View.VISIBLE);
        else
            learn.setVisibility(View.INVISIBLE);

        word.setTypeface(TypefaceUtil.getArial(getActivity().getAssets()));
        transcription.setTypeface(TypefaceUtil.getForTranscription(getActivity().getAssets()));
    }

    private Question getQuestion() {
        return db.getQuestion(idQuestion);
    }

    private void setViewColors() {
        SettingsHelper settings = SettingsHelper.getInstance();
        int mainColor = settings.getMainColor();

        word.setTextColor(mainColor);
        close.setTextColor(mainColor);
    }

    private void showData() {
        // Uses its own handler instance rather than db, and keeps the result in the question field
        // that playWord reads.
        question = new DatabaseAssetsHandler(getContext()).getQuestion(idQuestion);

        String wordText = question.getWord();
        String transcriptionText = getString(R.string.transcription, question.getTranscription());
        String correctText = question.getCorrect();
        // Parts of the full translation separated by "|" go on separate lines, e.g. "a|b" shows as
        // two lines.
        String translationText = question.getCorrectFull().replace("|", "\n");

        word.setText(wordText);
        transcription.setText(transcriptionText);
        correct.setText(correctText);
        translation.setText(translationText);
    }

    private void playWord() {
        String wordText = question.getWord();
        // QUEUE_FLUSH drops any utterance still playing, so repeated taps restart the word.
        tts.speak(wordText, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }
}
