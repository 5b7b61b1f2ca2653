/*
 * Shows a screen with an install action handled by TtsUtil and a close action that acts as a back
 * press. The install button is painted with the saved main color on each resume, so a color
 * changed elsewhere shows when the fragment returns.
 */
package com.fendetec.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetec.app.R;
import com.fendetec.app.util.SettingsHelper;
import com.fendetec.app.util.TtsUtil;

public class TtsFragment extends Fragment {

    public static final String TAG = TtsFragment.class.getSimpleName();

    private TextView install, close;

    @Override
    public void onResume() {
        super.onResume();

        setViewColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        install = view.findViewById(R.id.tvInstall);
        close = view.findViewById(R.id.tvClose);

        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the install step to TtsUtil, with the host activity as context.
                TtsUtil.installFromGooglePlay(getActivity());
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the host activity's back handling instead of removing itself.
                getActivity().onBackPressed();
            }
        });
    }

    private void setViewColors() {
        SettingsHelper settings = SettingsHelper.getInstance();
        int mainColor = settings.getMainColor();

        // Only the install background is recolored; close keeps the look from its layout.
        install.setBackgroundColor(mainColor);
    }
}
