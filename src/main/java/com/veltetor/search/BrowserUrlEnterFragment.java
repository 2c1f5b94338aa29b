package com.veltetor.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.base.BaseFragment;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.search.searchengine.SearchEngineManager;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.search.view.AbsUrlInputView;
import com.veltetor.search.view.CustomListView;
import com.veltetor.search.view.UrlInputView;
import com.veltetor.utils.UrlLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * The address page: an address field with the current search engine's name, the suggestion list
 * under it (input history, bookmarks and the suggestion server's words), and a line for the
 * bookmark folder being browsed by the bookmark tab. Submitting text opens it as an address when
 * it looks like one, otherwise searches it with the current engine; both are kept in the input
 * history unless in incognito mode.
 */
public class BrowserUrlEnterFragment extends BaseFragment implements AbsUrlInputView.Callback {

    static final String ARG_URL = "url";
    static final String ARG_TITLE = "title";
    static final String ARG_IS_PAGE_LOADING = "is_page_loading";
    static final String ARG_HOT_WORD_ID = "hot_word_id";

    /**
     * Typed text counts as an address when it has a scheme, or a dot-separated host and no spaces.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "^(?:[a-zA-Z][a-zA-Z0-9+.-]*://\\S+|[^\\s/.]+(?:\\.[^\\s/.]+)+(?::\\d+)?(?:/\\S*)?)$");

    private UrlInputView inputView;
    private CustomListView suggestionList;
    private TextView engineView;
    private TextView folderTitleView;
    private boolean incognito;

    public static BrowserUrlEnterFragment newInstance(String url, String title, boolean isPageLoading, long hotWordId) {
        BrowserUrlEnterFragment fragment = new BrowserUrlEnterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_IS_PAGE_LOADING, isPageLoading);
        args.putLong(ARG_HOT_WORD_ID, hotWordId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        engineView = new TextView(getActivity());
        engineView.setPadding(16, 0, 16, 0);
        bar.addView(engineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputView = new UrlInputView(getActivity());
        inputView.setSingleLine(true);
        inputView.setImeOptions(EditorInfo.IME_ACTION_GO);
        inputView.setCallback(this);
        bar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        folderTitleView = new TextView(getActivity());
        folderTitleView.setVisibility(View.GONE);
        root.addView(folderTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        suggestionList = new CustomListView(getActivity());
        root.addView(suggestionList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        inputView.setListView(suggestionList);
        inputView.setIncognitoMode(incognito);

        SearchEngineBO engine = SearchEngineManager.getCurrentEngine(getActivity());
        engineView.setText(engine != null ? engine.name : "");

        Bundle args = getArguments();
        String url = args != null ? args.getString(ARG_URL) : null;
        if (!TextUtils.isEmpty(url)) {
            inputView.setText(url);
            inputView.selectAll();
        }
        return root;
    }

    /**
     * In incognito mode nothing typed is kept in the input history.
     */
    public void setIncognitoMode(boolean incognito) {
        this.incognito = incognito;
        if (inputView != null) {
            inputView.setIncognitoMode(incognito);
        }
    }

    public UrlInputView getInputView() {
        return inputView;
    }

    public CustomListView getSuggestionList() {
        return suggestionList;
    }

    public void hideInputMethod() {
        if (inputView != null) {
            inputView.hideInputMethod();
        } else if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            View focus = getActivity().getCurrentFocus();
            if (imm != null && focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * The bookmark tab went back to its top level (true) or into a folder (false).
     */
    public void showBookmarkRoot(boolean root) {
        if (folderTitleView != null && root) {
            folderTitleView.setVisibility(View.GONE);
        }
    }

    public void setBookmarkFolderTitle(String title) {
        if (folderTitleView == null) {
            return;
        }
        folderTitleView.setText(title);
        folderTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * The address a submitted text opens: the text itself when it looks like an address (http://
     * added when it has no scheme), else the current engine's search for it; null for blank text
     * or when no engine is known.
     */
    public static String toOpenUrl(String text, SearchEngineBO engine) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return null;
        }
        String t = text.trim();
        if (ADDRESS.matcher(t).matches()) {
            return t.contains("://") ? t : "http://" + t;
        }
        if (engine == null || TextUtils.isEmpty(engine.url)) {
            return null;
        }
        try {
            return engine.url.replace("%s", URLEncoder.encode(t, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private void open(String text, HistoryItem picked) {
        SearchEngineBO engine = SearchEngineManager.getCurrentEngine(getActivity());
        String target = picked != null && !TextUtils.isEmpty(picked.url) && ADDRESS.matcher(picked.url).matches()
                ? picked.url : toOpenUrl(text, engine);
        if (target == null) {
            return;
        }
        if (!incognito) {
            HistoryItem record = new HistoryItem();
            boolean address = ADDRESS.matcher(text.trim()).matches();
            record.title = text.trim();
            record.url = address ? target : text.trim();
            record.typeId = address ? 2 : 3;
            record.tag = picked != null ? picked.tag : null;
            UrlEnterInputDatabase.getInstance().addRecord(record);
        }
        hideInputMethod();
        UrlLauncher.openUrl(getActivity(), target);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSubmitItem(HistoryItem item) {
        String text = item.keyword != null ? item.keyword : item.getSuggestionTitle();
        open(text, item.keyword != null ? null : item);
    }

    @Override
    public void onSubmitQuery(String text) {
        // onEditorAction submits the typed text as an item first; a blank field opens nothing.
    }

    @Override
    public void onClickAssociationBtn(HistoryItem item) {
        if (item != null) {
            String url = !TextUtils.isEmpty(item.getAssociationUrl()) ? item.getAssociationUrl() : item.url;
            if (!TextUtils.isEmpty(url)) {
                UrlLauncher.openUrl(getActivity(), url);
            }
        }
    }

    @Override
    public void onCopySuggestion(String text) {
        if (inputView != null && text != null) {
            inputView.setText(text);
            inputView.setSelection(inputView.getText().length());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (inputView != null && inputView.getAdapter() != null) {
            inputView.getAdapter().release();
        }
    }
}
