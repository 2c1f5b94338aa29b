/*
 * onCreateView builds the address page; onViewCreated, which runs afterwards, adds the bookmark
 * and history pages as child fragments, so bookmarkFragment is null until then. Every text change
 * goes through showPage, which switches between the suggestion list when the field has text and
 * the tabs with their chosen page when it is empty. Submissions arrive from the UrlInputView
 * through the AbsUrlInputView.Callback methods and end in open. open picks the target, records it
 * in UrlEnterInputDatabase unless incognito, launches it through UrlLauncher and finishes the
 * activity. Long-press deletions come back through doDeleteRecord.
 */
package com.veltetor.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.BaseFragment;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.search.searchengine.SearchEngineManager;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.search.view.AbsUrlInputView;
import com.veltetor.search.view.CustomListView;
import com.veltetor.search.view.DeletePopupWindow;
import com.veltetor.search.view.UrlEnterListHeadView;
import com.veltetor.search.view.UrlInputView;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.widget.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * The address page: an address field with the current search engine's name, the suggestion list
 * under it while text is typed (input history, bookmarks and the suggestion server's words), and
 * with an empty field three tabs: the input history under the page's head, the bookmarks (with a
 * line for the folder being browsed; a tap on it goes back up) and the history. Submitting text opens it as an address when
 * it looks like one, otherwise searches it with the current engine; both are kept in the input
 * history unless in incognito mode.
 */
public class BrowserUrlEnterFragment extends BaseFragment implements AbsUrlInputView.Callback,
        DeletePopupWindow.IDeleteAction {

    /**
     * Argument keys written by newInstance; onCreateView reads back the url to prefill and the
     * hot-word id it passes to the list head.
     */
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
    private View tabs;
    private View[] tabViews;
    private View[] pages;
    /**
     * Index into both pages and tabViews: 0 is the input history, 1 the bookmarks, 2 the history.
     * showPage keeps this value while text is typed, so clearing the field returns to the same
     * tab.
     */
    private int currentPage;
    private UrlEnterBookmarkFragment bookmarkFragment;
    private ArrayAdapter<HistoryItem> inputAdapter;
    private TextView clearInputView;
    private boolean incognito;

    /**
     * All values go into the argument Bundle, so they survive the system recreating the fragment.
     */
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
        View root = inflater.inflate(R.layout.url_enter_page, container, false);
        engineView = (TextView) root.findViewById(R.id.url_enter_engine);
        inputView = (UrlInputView) root.findViewById(R.id.url_enter_input);
        inputView.setCallback(this);
        folderTitleView = (TextView) root.findViewById(R.id.url_enter_folder_title);
        folderTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarkFragment.goBack();
            }
        });
        suggestionList = (CustomListView) root.findViewById(R.id.url_enter_suggestions);
        inputView.setListView(suggestionList);
        // Set here because setIncognitoMode reaches the input view only once it exists. The mode
        // comes from the browser settings, and this replaces any value set earlier.
        setIncognitoMode(BrowserSettings.getInstance().isPrivateMode());
        tabs = root.findViewById(R.id.url_enter_tabs);
        // pages and tabViews must stay in the same order: showPage pairs them by index, and the
        // listener of tab i shows page i.
        pages = new View[]{root.findViewById(R.id.url_enter_input_list),
                root.findViewById(R.id.url_enter_bookmark_page), root.findViewById(R.id.url_enter_history_page)};
        tabViews = new View[]{root.findViewById(R.id.url_enter_tab_input),
                root.findViewById(R.id.url_enter_tab_bookmark), root.findViewById(R.id.url_enter_tab_history)};
        for (int i = 0; i < tabViews.length; i++) {
            final int page = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        Bundle args = getArguments();
        initInputList(inflater, (ListView) pages[0], args != null ? args.getLong(ARG_HOT_WORD_ID) : 0);
        // Added only after pages and tabs exist, because afterTextChanged calls showPage, which
        // uses them. It keeps the chosen tab but flips between suggestions and tabs as the field
        // fills or empties.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPage(currentPage);
            }
        });

        SearchEngineBO engine = SearchEngineManager.getCurrentEngine(getActivity());
        engineView.setText(engine != null ? engine.name : "");

        // A passed-in address is put in the field and selected, so the first keystroke replaces
        // it. setText fires the watcher, and showPage(0) below then settles on the input-history
        // tab.
        String url = args != null ? args.getString(ARG_URL) : null;
        if (!TextUtils.isEmpty(url)) {
            inputView.setText(url);
            inputView.selectAll();
        }
        showPage(0);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child pages are added here, once onCreateView has built their containers; nightMode
        // is inherited from BaseFragment.
        bookmarkFragment = new UrlEnterBookmarkFragment(this, nightMode);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.url_enter_bookmark_page, bookmarkFragment)
                .replace(R.id.url_enter_history_page, new UrlEnterHistoryFragment(this, nightMode))
                .commitAllowingStateLoss();
    }

    /**
     * The input history under the page's head (copied address, hot search, hot words): a tap
     * opens a record again, a long press offers its deletion, the last row clears them all.
     */
    private void initInputList(LayoutInflater inflater, final ListView list, long hotWordId) {
        // The head view gets only a weak reference to this fragment, so holding the head does not
        // keep the fragment alive.
        list.addHeaderView(new UrlEnterListHeadView(new WeakReference<>(this), getActivity(), hotWordId, nightMode));
        clearInputView = (TextView) inflater.inflate(R.layout.urlenter_clean_layout, list, false);
        clearInputView.setText(R.string.url_enter_clear_input);
        clearInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearInputDialog();
            }
        });
        list.addFooterView(clearInputView, null, false);
        inputAdapter = new ArrayAdapter<HistoryItem>(getActivity(), R.layout.urlenter_input_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).title);
                return row;
            }
        };
        list.setAdapter(inputAdapter);
        final DeletePopupWindow deletePopup = new DeletePopupWindow(getActivity(), this);
        list.setOnTouchListener(deletePopup.touchListener);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer positions give no HistoryItem, so the instanceof check stops
                // taps on them from opening anything.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof HistoryItem) {
                    open(((HistoryItem) item).title, (HistoryItem) item);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof HistoryItem) {
                    deletePopup.setRecordId(((HistoryItem) item).id);
                    deletePopup.showOnList(list);
                }
                // Returns true even on the head or footer, so a long press there is always
                // consumed and never also acts as a click.
                return true;
            }
        });
        reloadInputList();
    }

    private void reloadInputList() {
        // The list is rebuilt from the database after every change; the clear row shows only while
        // at least one record exists.
        inputAdapter.clear();
        inputAdapter.addAll(UrlEnterInputDatabase.getInstance().getInputList());
        clearInputView.setVisibility(inputAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void doDeleteRecord(String id) {
        UrlEnterInputDatabase.getInstance().deleteById(id);
        reloadInputList();
    }

    private void showClearInputDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.layout.dialog_clearhistory);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.dialog_clearhistory_text)).setText(R.string.url_enter_clear_input_message);
        // Only the confirm button is wired here. Confirming deletes every input record, and
        // reloadInputList then hides the clear row because the list is empty.
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UrlEnterInputDatabase.getInstance().clearAll();
                reloadInputList();
            }
        });
    }

    /**
     * While text is typed the suggestions show; with an empty field, the tabs and the chosen page.
     */
    private void showPage(int page) {
        currentPage = page;
        // Example: with "ab" in the field and page 1, the suggestions are visible and the tabs and
        // every page are hidden, but tab 1 stays marked selected. Once the field is cleared, the
        // tabs and page 1 show, plus the folder line if it holds a title.
        boolean typing = inputView.getText().length() > 0;
        suggestionList.setVisibility(typing ? View.VISIBLE : View.GONE);
        tabs.setVisibility(typing ? View.GONE : View.VISIBLE);
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(!typing && i == page ? View.VISIBLE : View.GONE);
            tabViews[i].setSelected(i == page);
        }
        // The folder line belongs to the bookmark page (index 1), so it stays hidden on the other
        // tabs and while typing, even when a title is set.
        folderTitleView.setVisibility(!typing && page == 1 && !TextUtils.isEmpty(folderTitleView.getText()) ? View.VISIBLE : View.GONE);
    }

    /**
     * In incognito mode nothing typed is kept in the input history.
     */
    public void setIncognitoMode(boolean incognito) {
        // A value set before the view exists is kept only until onCreateView replaces it with the
        // browser setting.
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

    /**
     * Without an input view, it falls back to whichever window has focus in the activity; with no
     * activity it does nothing.
     */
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
        // Only a return to the top level does anything: it clears the title so that showPage no
        // longer shows the line. A false argument changes nothing.
        if (folderTitleView != null && root) {
            folderTitleView.setText(null);
            folderTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty title hides the line and any other title shows it; showPage checks the page
     * and the typing state again on its next call.
     */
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
        // Text that is only whitespace counts as blank and gives null.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return null;
        }
        String t = text.trim();
        if (ADDRESS.matcher(t).matches()) {
            return t.contains("://") ? t : "http://" + t;
        }
        // An engine is needed only from here on, so an address opens even with no engine or an
        // engine that has no template.
        if (engine == null || TextUtils.isEmpty(engine.url)) {
            return null;
        }
        try {
            // Every "%s" in the template is replaced by the form-encoded text, for example "cats
            // and dogs" becomes "cats+and+dogs". Java always supports UTF-8, so the catch is not
            // reached in practice.
            return engine.url.replace("%s", URLEncoder.encode(t, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private void open(String text, HistoryItem picked) {
        SearchEngineBO engine = SearchEngineManager.getCurrentEngine(getActivity());
        // A picked item opens its own url when that looks like an address, so its title is not
        // searched; otherwise the text goes through toOpenUrl.
        String target = picked != null && !TextUtils.isEmpty(picked.url) && ADDRESS.matcher(picked.url).matches()
                ? picked.url : toOpenUrl(text, engine);
        if (target == null) {
            return;
        }
        if (!incognito) {
            HistoryItem record = new HistoryItem();
            // The entry counts as an address when the text itself matches or the picked url was
            // used. Addresses are stored with the target and type 2, searches with the trimmed
            // text and type 3; both keep the picked item's tag.
            boolean address = ADDRESS.matcher(text.trim()).matches()
                    || (picked != null && target.equals(picked.url));
            record.title = text.trim();
            record.url = address ? target : text.trim();
            record.type = address ? 2 : 3;
            record.tag = picked != null ? picked.tag : null;
            UrlEnterInputDatabase.getInstance().addRecord(record);
        }
        // The keyboard is hidden before the launch, and the activity is finished afterwards, so
        // the address page does not stay behind the opened page.
        hideInputMethod();
        UrlLauncher.openUrl(getActivity(), target);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSubmitItem(HistoryItem item) {
        // An item with a keyword is treated as typed text with nothing picked, so toOpenUrl alone
        // decides. Otherwise its suggestion title is the text and the item itself is the pick.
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
            // The association url is preferred over the item's own url. Unlike open, this records
            // nothing and leaves the activity open.
            String url = !TextUtils.isEmpty(item.getAssociationUrl()) ? item.getAssociationUrl() : item.url;
            if (!TextUtils.isEmpty(url)) {
                UrlLauncher.openUrl(getActivity(), url);
            }
        }
    }

    @Override
    public void onCopySuggestion(String text) {
        if (inputView != null && text != null) {
            // Setting the text fires the watcher, so the suggestion list stays in view; the caret
            // goes to the end for further typing.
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
