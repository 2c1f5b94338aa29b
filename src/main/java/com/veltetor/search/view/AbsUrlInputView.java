package com.veltetor.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.veltetor.search.suggest.SuggestionsAdapter;
import com.veltetor.search.suggest.model.HistoryItem;

/**
 * The address-bar text field: each change filters the suggestion list bound with
 * {@link #setListView}; what the user submits or picks goes to the {@link Callback}.
 */
public abstract class AbsUrlInputView extends EditText implements SuggestionsAdapter.SuggestListener,
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    /**
     * The page hosting the field.
     */
    public interface Callback {
        /** A suggestion or the typed text was submitted. */
        void onSubmitItem(HistoryItem item);

        /** The typed text was confirmed with the keyboard's action key. */
        void onSubmitQuery(String text);

        /** A suggestion's own button was pressed. */
        void onClickAssociationBtn(HistoryItem item);

        /** A suggestion's text should replace what is typed. */
        void onCopySuggestion(String text);
    }

    protected Context mContext;
    protected InputMethodManager inputMethodManager;
    protected SuggestionsAdapter adapter;
    protected CustomListView listView;
    protected Callback callback;
    protected boolean isSuggestionsShown;
    protected boolean incognitoMode;
    protected int lastSelection;

    public AbsUrlInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterSuggestions(s);
            }
        });
    }

    protected abstract void init(Context context);

    public abstract void setIncognitoMode(boolean incognito);

    public abstract void setListView(CustomListView listView);

    public abstract SuggestionsAdapter getAdapter();

    public abstract void filterSuggestions(Editable text);

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isIncognitoMode() {
        return incognitoMode;
    }

    /**
     * Shows the suggestions in the bound list and sends taps on its rows to onItemClick.
     */
    protected void bindListView() {
        if (listView == null) {
            return;
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        isSuggestionsShown = true;
    }

    protected void submitItem(HistoryItem item) {
        if (callback != null && item != null) {
            callback.onSubmitItem(item);
        }
    }

    protected void submitQuery(String text) {
        if (callback != null) {
            callback.onSubmitQuery(text);
        }
    }

    public void hideInputMethod() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
