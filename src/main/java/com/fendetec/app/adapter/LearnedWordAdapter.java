package com.fendetec.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetec.app.R;
import com.fendetec.app.interfaces.QuestionListener;
import com.fendetec.app.model.Word;
import com.fendetec.app.util.DatabaseAssetsHandler;

import java.util.List;

/**
 * The learned words, sorted by word. A tap opens the word's translation through the listener.
 */
public class LearnedWordAdapter extends RecyclerView.Adapter<LearnedWordAdapter.ViewHolder> {

    private final List<Word> words;
    private final QuestionListener questionListener;

    public LearnedWordAdapter(Context context, QuestionListener questionListener) {
        this.words = new DatabaseAssetsHandler(context).getLearnedWords();
        this.questionListener = questionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_learned_word, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Word word = words.get(position);
        holder.word.setText(word.getWord());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionListener.onShowTranslation(word.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView word;

        ViewHolder(View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.tvWord);
        }
    }
}
