/*
 * Shows how many words were learned, and a tap on that message leads to an interstitial ad before
 * leaving. The ad is requested in onCreate so it can load while the message is on screen. A tap
 * shows the ad if it has loaded and otherwise leaves at once, and closing the ad also leaves, so
 * both paths end in close. The text color follows the saved main color on each resume.
 */
package com.fendetec.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fendetec.app.R;
import com.fendetec.app.util.DatabaseAssetsHandler;
import com.fendetec.app.util.SettingsHelper;

public class SuccessWordFragment extends Fragment {

    public static final String TAG = SuccessWordFragment.class.getSimpleName();

    private TextView success;
    private InterstitialAd mInterstitialAd;
    private int learnedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadInterstitialAd();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave learnedCount at 0.
            learnedCount = bundle.getInt(DatabaseAssetsHandler.LEARNED_COUNT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setViewColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_success_word, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        success = view.findViewById(R.id.tvSuccess);

        // The count is passed as an int format argument.
        success.setText(getString(R.string.success_word_text, learnedCount));

        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
            }
        });
    }

    private void setViewColors() {
        SettingsHelper settings = SettingsHelper.getInstance();
        int mainColor = settings.getMainColor();

        success.setTextColor(mainColor);
    }

    public void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd; it only has to be in place before show, which
        // happens on a later tap.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                close();
            }
        });
    }

    public void showInterstitialAd() {
        // If the ad has not loaded yet, the user is not kept waiting and the fragment leaves
        // directly.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            close();
        }
    }

    private void close() {
        // Leaves by simulating a back press, so whatever the host activity does on back decides
        // what happens next.
        getActivity().onBackPressed();
    }
}
