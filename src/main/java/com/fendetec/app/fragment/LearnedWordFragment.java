/*
 * Screen listing learned words: it sets up a vertical RecyclerView backed by LearnedWordAdapter,
 * tints the heading and close label with the main colour on each resume, and goes back on close.
 * The QuestionListener given through setQuestionListener is handed to the adapter when the view is
 * built, so it must be set before the fragment's view is created for the adapter to receive it.
 */
package com.fendetec.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetec.app.R;
import com.fendetec.app.adapter.LearnedWordAdapter;
import com.fendetec.app.interfaces.QuestionListener;
import com.fendetec.app.util.SettingsHelper;

public class LearnedWordFragment extends Fragment {
    public static final String TAG = LearnedWordFragment.class.getSimpleName();
    private LearnedWordAdapter adapter;
    private RecyclerView recyclerView;
    private TextView listLearnedWord;
    private TextView close;
    /**
     * Only read by initView; a later call to setQuestionListener does not reach an adapter that
     * already exists.
     */
    private QuestionListener questionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colours are applied on every resume rather than once, so a main colour changed elsewhere
        // shows when the screen returns.
        setViewColors();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learned_words, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // LinearLayoutManager lays the items out in a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LearnedWordAdapter(getContext(), questionListener);
        recyclerView.setAdapter(adapter);
        listLearnedWord = view.findViewById(R.id.tvListLearnedWord);
        close = view.findViewById(R.id.tvClose);
        close.setOnClickListener(v -> {
            // Leaves through the activity's back handling, the same path as the system back
            // button.
            getActivity().onBackPressed();
        });
    }
    private void setViewColors(){
        int mainColor = SettingsHelper.getInstance().getMainColor();
        listLearnedWord.setTextColor(mainColor);
        close.setTextColor(mainColor);
    }
    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }
}
