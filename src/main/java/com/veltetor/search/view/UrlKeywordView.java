package com.veltetor.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A keyword field whose suggestions are shown in a list bound with {@link #setSuggestionListView}.
 * Each change of the text asks for the suggestions again; the list can carry a footer button that
 * clears the search history through the {@link HistoryCallback}.
 */
public abstract class UrlKeywordView extends EditText {

    /**
     * The page that owns the search history.
     */
    public interface HistoryCallback {
        /** The user confirmed clearing the search history. */
        void onCleanHistory();
    }

    protected Context mContext;
    protected ListView mSuggestionListView;
    protected TextView mCleanHistoryButton;
    protected HistoryCallback mHistoryCallback;

    public UrlKeywordView(Context context) {
        super(context);
        init(context);
    }

    public UrlKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UrlKeywordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                reloadSuggestions();
            }
        });
    }

    public void setSuggestionListView(ListView listView) {
        mSuggestionListView = listView;
    }

    public void setHistoryCallback(HistoryCallback callback) {
        mHistoryCallback = callback;
    }

    /** Loads the suggestions for the current text again. */
    public abstract void reloadSuggestions();

    /** The footer button of the suggestion list that clears the search history. */
    public abstract TextView getCleanHistoryButton();
}
