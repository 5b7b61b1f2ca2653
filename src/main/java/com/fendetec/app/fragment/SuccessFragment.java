/*
 * Shows a success message built from a total count passed in the arguments, colored with the saved
 * main color. The count is read in onCreate, the text is set in onViewCreated, and onResume
 * recolors the text each time the fragment comes back to the foreground.
 */
package com.fendetec.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetec.app.R;
import com.fendetec.app.util.DatabaseAssetsHandler;
import com.fendetec.app.util.SettingsHelper;

public class SuccessFragment extends Fragment {

    public static final String TAG = SuccessFragment.class.getSimpleName();

    private int totalCount;
    private TextView success;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, totalCount stays 0 and the message shows zero.
            totalCount = bundle.getInt(DatabaseAssetsHandler.TOTAL_COUNT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setViewColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        success = view.findViewById(R.id.tvSuccess);

        // The count goes to the string resource as text, not as an int.
        String total = totalCount + "";
        success.setText(getString(R.string.success_text, total));
    }

    private void setViewColors() {
        SettingsHelper settings = SettingsHelper.getInstance();
        int mainColor = settings.getMainColor();

        // success is assigned in onViewCreated, which the lifecycle runs before onResume, so it is
        // set here.
        success.setTextColor(mainColor);
    }
}
