/*
 * Instruction screen: it inflates the info layout, tints the title and close label with the main
 * colour from SettingsHelper on each resume, and goes back when close is tapped. Creating it
 * clears the first-start flag, which QuestionFragment.loadNextQuestion checks before it picks any
 * question.
 */
package com.fendetec.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetec.app.R;
import com.fendetec.app.util.SettingsHelper;

public class InstructionFragment extends Fragment {
    public static final String TAG = InstructionFragment.class.getSimpleName();
    private TextView instructionTitle;
    private TextView instruction;
    private TextView close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done once per creation, so the instructions count as seen even if the user leaves
        // without tapping close.
        SettingsHelper.getInstance().setFirstStart(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated in the lifecycle, so the views bound in initView already exist;
        // each resume picks up a changed main colour.
        setViewColors();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
    private void initView(View view) {
        instructionTitle = view.findViewById(R.id.tvInstructionTitle);
        instruction = view.findViewById(R.id.tvInstruction);
        close = view.findViewById(R.id.tvClose);
        close.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
    }
    private void setViewColors(){
        int mainColor = SettingsHelper.getInstance().getMainColor();
        instructionTitle.setTextColor(mainColor);
        close.setTextColor(mainColor);
    }
}
