/*
 * Address-bar text field that sends typed text to a SuggestionsAdapter and turns editor actions,
 * list clicks and suggestion buttons into submitted HistoryItem entries or callback calls.
 * setListView hands over the list and calls bindListView. The adapter's click callback replays an
 * adapter position as a click on that list, which reaches onItemClick. filterSuggestions runs the
 * adapter's filter on edited text.
 */
package com.veltetor.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veltetor.assoc.AssocStatsHelper;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.search.suggest.SuggestionsAdapter;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.utils.ClipboardUtil;
import com.veltetor.utils.ListViewUtil;

public class UrlInputView extends AbsUrlInputView {

    public UrlInputView(Context context) {
        // The shorter constructors only chain to the three-argument one, which alone calls init.
        // The one-argument form passes no attributes, and the two-argument form uses the platform
        // autocomplete text view style.
        this(context, null);
        this.mContext = context;
    }

    public UrlInputView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.autoCompleteTextViewStyle);
        this.mContext = context;
    }

    public UrlInputView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    @Override
    protected void init(Context context) {
        // With a null context no adapter is created, so setIncognitoMode and getAdapter depend on
        // a non-null context reaching this point.
        if (context != null) {
            this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            setOnEditorActionListener(this);
            this.adapter = new SuggestionsAdapter(context, this);
            this.adapter.setClickItemCallBack(new SuggestionsAdapter.ClickItemCallBack() {
                @Override
                public void clickItem(int position) {
                    // Relies on setListView having supplied listView before the adapter reports a
                    // click.
                    ListViewUtil.performItemClick(UrlInputView.this.listView, position);
                }
            });
            this.isSuggestionsShown = false;
            this.lastSelection = 0;
        }
    }

    @Override
    public void onClickConfirmBtn(HistoryItem historyItem) {
        this.callback.onClickAssociationBtn(historyItem);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        HistoryItem historyItem = new HistoryItem();
        // Worked case: text "  news " is trimmed to "news" and submitted as a type 3 item before
        // the query goes out. Blank text skips the item and only submits the query.
        String keyword = getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            historyItem.keyword = keyword;
            historyItem.type = 3;
            submitItem(historyItem);
        }
        // The query uses the untrimmed text, and returning true consumes the editor action.
        submitQuery(getText().toString());
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HistoryItem historyItem = (HistoryItem) this.adapter.getItem(position);
        if (historyItem != null) {
            // Marks the item with click type 1 before it is submitted through onSelect.
            historyItem.clickType = 1;
            onSelect(historyItem);
            // Only items whose open rule is "download" report their association URL. If that URL
            // is empty, or the rule differs, the item's own URL is sent as the present link.
            String url = TextUtils.equals(historyItem.getRecomBtnOpenRule(), "download") ? historyItem.getAssociationUrl() : "";
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("search").pageName("assoc").position("item").picId(AssocStatsHelper.sInstance.getPicId(historyItem.getType())).adsource(AssocStatsHelper.sInstance.getAdSource(historyItem.getType())).presentLink(TextUtils.isEmpty(url) ? historyItem.getUrl() : url));
        }
        // This event is logged for every click, including positions whose item is null.
        TJUtils.logEvent(new String[]{"urlenterhistoryfragment_suggestion"});
    }

    @Override
    public void onSearch(String suggestion) {
        this.callback.onCopySuggestion(suggestion);
    }

    @Override
    public void onSelect(HistoryItem historyItem) {
        submitItem(historyItem);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.copy) {
            ClipboardUtil.saveClipboardUrl(getText().toString());
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void setIncognitoMode(boolean incognito) {
        this.incognitoMode = incognito;
        this.adapter.setIncognitoMode(this.incognitoMode);
    }

    @Override
    public void setListView(CustomListView lv) {
        this.listView = lv;
        bindListView();
    }

    @Override
    public SuggestionsAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void filterSuggestions(Editable editPostText) {
        if (this.adapter != null) {
            this.adapter.getFilter().filter(editPostText);
        }
    }
}
