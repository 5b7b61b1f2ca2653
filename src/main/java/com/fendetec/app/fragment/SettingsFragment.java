/*
 * Shows the settings screen from an XML preference resource and reacts to edits and taps on its
 * entries. initView looks up each entry by key, seeds summaries from stored values and registers
 * this fragment as both change and click listener, so onPreferenceChange and onPreferenceClick
 * dispatch on the same keys. Numeric text entries are cleaned by getCorrectValue before being
 * shown, saved or handed to background tasks, while click entries open dialogs, start a purchase
 * or send feedback. A BillingManager lives from onCreate to onDestroy and serves the disableAds
 * purchase.
 */
package com.fendetec.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.fendetec.app.R;
import com.fendetec.app.activity.SettingsActivity;
import com.fendetec.app.asynctask.ProcessAsyncTask;
import com.fendetec.app.billing.BillingManager;
import com.fendetec.app.util.DatabaseAssetsHandler;
import com.fendetec.app.util.ReportUtil;
import com.fendetec.app.util.SettingsHelper;

public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Handles to entries in the preference XML, filled by initView; each key must exist there with
     * the matching type, or the casts and later calls fail.
     */
    private EditTextPreference numberWordSimStudy, numberCorrectAnswers, markFewWordsLearned;
    private CheckBoxPreference answerIsIncorrect, autoArticulateWords;
    private ListPreference fontSize, speedReadingText, speechCountry;
    private PreferenceScreen colorDesign, resetLearningOutcomes, disableAds, feedback, problemsWithVoice;

    /**
     * Created in onCreate and released in onDestroy; besides that it is used only for the
     * disableAds click.
     */
    private BillingManager mBillingManager;
    /**
     * Shared settings singleton, read for the initial summaries and the color picker and written
     * when a color is chosen.
     */
    private SettingsHelper mSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, since findPreference only finds entries that have been added
        // from the resource.
        addPreferencesFromResource(R.xml.settings);

        mBillingManager = new BillingManager(getActivity());
        // Assigned before initView because initView reads stored values from it for the summaries.
        mSettings = SettingsHelper.getInstance();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the construction in onCreate, so each fragment instance releases its own
        // manager.
        mBillingManager.destroy();
    }

    /**
     * Returning false rejects the new value, and the framework then does not persist it. For the
     * numeric fields, a cleaned value of "0" means rejection, and a cleaned value that differs from
     * the input is stored here instead of the input.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String correctValue;

        switch (preference.getKey()) {
            case "numberWordSimultaneousStudy":
                // getCorrectValue strips dots, so "1.5" becomes "15". Empty input or input of only
                // dots becomes "0" and is rejected.
                correctValue = getCorrectValue(newValue);
                if (!correctValue.equals("0")) {
                    numberWordSimStudy.setSummary(correctValue);

                    // The new count goes to the database as well as the preference, and setResult
                    // makes the activity that started this screen receive RESULT_OK when it
                    // finishes.
                    DatabaseAssetsHandler dah = new DatabaseAssetsHandler(getActivity());
                    dah.changeNumWordSimStudy(correctValue);

                    getActivity().setResult(Activity.RESULT_OK);
                } else return false;
                // Here the summary and database already hold the cleaned value; setText stores it
                // in the preference and returning false keeps the framework from overwriting it
                // with the raw input, e.g. "2.0" is saved as "20".
                if (!correctValue.equals(newValue)) {
                    numberWordSimStudy.setText(correctValue);
                    return false;
                }
                break;

            case "numberCorrectAnswers":
                correctValue = getCorrectValue(newValue);
                // Same cleaning as above, but only the summary and the preference are updated;
                // nothing goes to the database.
                if (!correctValue.equals("0"))
                    numberCorrectAnswers.setSummary(correctValue);
                else return false;
                if (!correctValue.equals(newValue)) {
                    numberCorrectAnswers.setText(correctValue);
                    return false;
                }
                break;

            case "markFewWordsLearned":
                correctValue = getCorrectValue(newValue);
                // The cleaned count is handed to a background task. There is no rejection branch,
                // so the method ends with true and the framework stores the raw input, even when
                // it cleaned to "0".
                if (!correctValue.equals("0"))
                    new ProcessAsyncTask(getActivity(), 1)
                            .execute(correctValue);
                break;

            case "answerIsIncorrect":
                // A checkbox delivers a Boolean, which setSummary requires for this key.
                setSummary("answerIsIncorrect", newValue);
                break;

            case "fontSize":
                // The list value goes through the same dot stripping, so the summary shows the
                // cleaned string, while returning true lets the framework store the unchanged
                // value.
                correctValue = getCorrectValue(newValue);
                fontSize.setSummary(correctValue);
                break;

            case "speedReadingText":
                // setValue stores the choice at once so getEntry returns the label for it; false
                // then stops the framework from storing the same value a second time. The
                // speechCountry case below works the same way.
                speedReadingText.setValue(newValue.toString());
                preference.setSummary(speedReadingText.getEntry());
                return false;

            case "speechCountry":
                speechCountry.setValue(newValue.toString());
                preference.setSummary(speechCountry.getEntry());
                return false;
        }

        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Local constants map each key to an action so the second switch can run it; unlisted keys
        // fall to -1 and the click is reported as unhandled by returning false.
        final int COLOR = 0, RESET_LEARNING = 1, DISABLE_ADS = 2, PROBLEMS_WITH_VOICE = 3, FEEDBACK = 4;
        int key;

        switch (preference.getKey()) {
            case "colorDesign":
                key = COLOR;
                break;

            case "resetLearningOutcomes":
                key = RESET_LEARNING;
                break;

            case "disableAds":
                key = DISABLE_ADS;
                break;

            case "feedback":
                key = FEEDBACK;
                break;

            case "problemsWithVoice":
                key = PROBLEMS_WITH_VOICE;
                break;

            default:
                key = -1;
        }

        switch (key) {
            case COLOR:
                showColorPickerDialog();
                break;

            case RESET_LEARNING:
                showResetLearningDialog();
                break;

            case DISABLE_ADS:
                // Starts the in-app purchase of the "off_ads" item through the manager created in
                // onCreate.
                mBillingManager.startPurchaseFlow("off_ads", BillingClient.SkuType.INAPP);
                break;

            case FEEDBACK:
                ReportUtil.sendEmail(getActivity());
                break;

            case PROBLEMS_WITH_VOICE:
                showProblemsWithVoiceDialog();
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * findPreference returns null for a key missing from the XML, which would fail at the first
     * use below.
     */
    private void initView() {
        numberWordSimStudy = (EditTextPreference) findPreference("numberWordSimultaneousStudy");
        numberCorrectAnswers = (EditTextPreference) findPreference("numberCorrectAnswers");
        markFewWordsLearned = (EditTextPreference) findPreference("markFewWordsLearned");
        answerIsIncorrect = (CheckBoxPreference) findPreference("answerIsIncorrect");
        autoArticulateWords = (CheckBoxPreference) findPreference("autoArticulateWords");
        speedReadingText = (ListPreference) findPreference("speedReadingText");
        speechCountry = (ListPreference) findPreference("speechCountry");
        problemsWithVoice = (PreferenceScreen) findPreference("problemsWithVoice");
        colorDesign = (PreferenceScreen) findPreference("colorDesign");
        resetLearningOutcomes = (PreferenceScreen) findPreference("resetLearningOutcomes");
        fontSize = (ListPreference) findPreference("fontSize");
        disableAds = (PreferenceScreen) findPreference("disableAds");
        feedback = (PreferenceScreen) findPreference("feedback");

        // Seeds summaries from stored values so they show before any edit; markFewWordsLearned and
        // autoArticulateWords get no summary here.
        numberWordSimStudy.setSummary(numberWordSimStudy.getText());
        numberCorrectAnswers.setSummary(numberCorrectAnswers.getText());
        setSummary(answerIsIncorrect.getKey(), mSettings.getAnswerIsIncorrect());
        setSummary(fontSize.getKey(), mSettings.getFontSize());
        setSummary(speedReadingText.getKey(), speedReadingText.getEntry());
        setSummary(speechCountry.getKey(), speechCountry.getEntry());

        // Only these seven entries report changes; autoArticulateWords is saved by the framework
        // without passing through onPreferenceChange.
        numberWordSimStudy.setOnPreferenceChangeListener(this);
        numberCorrectAnswers.setOnPreferenceChangeListener(this);
        markFewWordsLearned.setOnPreferenceChangeListener(this);
        answerIsIncorrect.setOnPreferenceChangeListener(this);
        fontSize.setOnPreferenceChangeListener(this);
        speedReadingText.setOnPreferenceChangeListener(this);
        speechCountry.setOnPreferenceChangeListener(this);

        colorDesign.setOnPreferenceClickListener(this);
        resetLearningOutcomes.setOnPreferenceClickListener(this);
        disableAds.setOnPreferenceClickListener(this);
        feedback.setOnPreferenceClickListener(this);
        problemsWithVoice.setOnPreferenceClickListener(this);
    }

    /**
     * Keys not listed are ignored. The casts make the value type a precondition: a Boolean for
     * answerIsIncorrect and a String for fontSize, otherwise a ClassCastException is thrown.
     */
    private void setSummary(String preference, Object value) {
        switch (preference) {
            case "answerIsIncorrect":
                if ((boolean) value)
                    answerIsIncorrect.setSummary(R.string.answer_is_incorrect_show_next_word);
                else
                    answerIsIncorrect.setSummary(R.string.answer_is_incorrect_show_translation);
                break;

            case "fontSize":
                fontSize.setSummary((String) value);
                break;

            case "speedReadingText":
                // getEntry returns null when the stored value matches no entry, and in that case
                // the old summary is kept.
                if (value != null) speedReadingText.setSummary(value.toString());
                break;

            case "speechCountry":
                if (value != null) speechCountry.setSummary(value.toString());
                break;
        }
    }

    /**
     * Returns "0" as a shared rejection marker for null, empty or dots-only input, otherwise the
     * input with every dot removed, e.g. "1.2.3" gives "123" and ".." gives "0". An input of "0"
     * also yields "0" and is rejected by the callers that check for it; other characters pass
     * through unchanged.
     */
    private String getCorrectValue(Object newValue) {
        // The callers pass values of text and list preferences, which are Strings; any other type
        // would throw here.
        String value = (String) newValue;
        if (value != null && !value.isEmpty()) {
            value = value.replace(".","");
            if (value.isEmpty()) return "0";
        } else return "0";

        return value;
    }

    private void showResetLearningDialog() {
        // Not cancelable, so back presses and outside taps do not dismiss it; only the two buttons
        // close it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.title_reset_dialog))
                .setMessage(getString(R.string.text_reset_dialog))
                .setPositiveButton(R.string.btn_ok_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The background task starts only after the user confirms, and it gets no
                        // arguments.
                        new ProcessAsyncTask(getActivity(), 2)
                                .execute();
                    }
                })
                .setNegativeButton(R.string.btn_cancel_dialog, new DialogInterface.OnClickListener() {
                    // Empty listener: the button only dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .create();

        dialog.show();
    }

    private void showProblemsWithVoiceDialog() {
        TextView message = new TextView(getActivity());

        // Converts 24 dp to pixels with rounding, e.g. density 2.0 gives 48 + 0.5 = 48.5,
        // truncated to 48, and density 1.5 gives 36.5, truncated to 36.
        final int paddingPx = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        String fullText = getString(R.string.problem_with_voice);

        SpannableString ss = new SpannableString(fullText);
        String linkText = getString(R.string.problem_with_voice_clickable_text);

        // The clickable text must occur inside the full text in every locale; otherwise indexOf
        // yields -1 and setSpan throws on the negative start. Only the first occurrence becomes a
        // link.
        int startLinkPosition = fullText.indexOf(linkText);
        // The end is exclusive, so start plus length covers exactly the linked text.
        int endLinkPosition = linkText.length() + startLinkPosition;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens a fixed web address with ACTION_VIEW and lets the system pick an app that
                // handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link color with the app's primary color and keeps the
                // underline so the span still reads as a link.
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(true);
            }
        };

        ss.setSpan(clickableSpan, startLinkPosition, endLinkPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight hides
        // the selection flash on tap.
        message.setHighlightColor(Color.TRANSPARENT);
        message.setLinksClickable(true);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(ss, TextView.BufferType.SPANNABLE);
        message.setTextSize(16f);
        // The sides and bottom use the converted pixel value, while the top uses 12 raw pixels.
        message.setPadding(paddingPx, 12, paddingPx, paddingPx);

        // Wrapping the text in a ScrollView lets long text scroll inside the dialog.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(message);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.elimination_problems_with_voice))
                .setView(scrollView)
                .setPositiveButton(R.string.btn_ok_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .create();

        dialog.show();
    }

    private void showColorPickerDialog() {
        ColorPickerDialogBuilder.with(getActivity())
                .setTitle(R.string.choose_color)
                .initialColor(mSettings.getMainColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(13)
                .setPositiveButton(R.string.btn_ok_dialog, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                       // The color is saved before the host activity is asked to repaint its
                       // action bar; the cast requires the host to be a SettingsActivity.
                       mSettings.setMainColor(selectedColor);
                        ((SettingsActivity) getActivity()).setBackgroundActionBar();
                    }
                })
                .setNegativeButton(R.string.btn_cancel_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .build()
                .show(); }
}
