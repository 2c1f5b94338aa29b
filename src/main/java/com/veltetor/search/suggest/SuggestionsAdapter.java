/*
 * Shows the suggestion rows from a SuggestionsHelper.SuggestionList, trimmed by truncateList and
 * capped at SuggestConfig.MAX_ITEMS by getCount. The helper and filter are built together on the
 * first getFilter and dropped together by release. getItem hands rows out as HistoryItem, copying
 * those of other types. A tap reports only the row's position to ClickItemCallBack, and a long
 * press sends the row's title to SuggestListener.onSearch.
 */
package com.veltetor.search.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.search.suggest.model.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestion list under the address bar. Typing filters it through {@link SuggestionsFilter};
 * rows show the suggestion's title and, when it has one, its address. Items are handed out as
 * {@link HistoryItem}s, the form the input view records.
 */
public class SuggestionsAdapter extends BaseAdapter implements Filterable {

    /**
     * What the input view does with a picked suggestion.
     */
    public interface SuggestListener {
        void onSelect(HistoryItem historyItem);

        void onSearch(String text);

        void onClickConfirmBtn(HistoryItem historyItem);
    }

    public interface ClickItemCallBack {
        void clickItem(int position);
    }

    private final Context context;
    private final SuggestListener listener;
    private final LayoutInflater inflater;
    private ClickItemCallBack clickItemCallBack;
    private SuggestionsHelper helper;
    private SuggestionsFilter filter;
    private List<SuggestionItem> items = new ArrayList<>();
    private CharSequence query;
    private boolean incognitoMode;
    private int suggestScene;

    public SuggestionsAdapter(Context context, SuggestListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public int getSuggestScene() {
        return suggestScene;
    }

    public void setSuggestScene(int suggestScene) {
        this.suggestScene = suggestScene;
    }

    public void setClickItemCallBack(ClickItemCallBack callBack) {
        this.clickItemCallBack = callBack;
    }

    public void setIncognitoMode(boolean incognitoMode) {
        this.incognitoMode = incognitoMode;
    }

    public boolean isIncognitoMode() {
        return incognitoMode;
    }

    public CharSequence getQuery() {
        return query;
    }

    public void setQuery(CharSequence query) {
        this.query = query;
    }

    /**
     * How many of size rows are shown.
     */
    public int getDisplayCount(int size) {
        // A list of any size shows at most MAX_ITEMS rows; a smaller list is shown whole.
        return Math.min(size, SuggestConfig.MAX_ITEMS);
    }

    public void setSuggestions(SuggestionsHelper.SuggestionList list) {
        // A null list, or one with null items, clears the rows instead of keeping the old ones;
        // either way the list view is told to redraw.
        items = list != null && list.items != null
                ? SuggestionsHelper.truncateList(list.items) : new ArrayList<SuggestionItem>();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Built once and kept as a pair; after release nulls both, the next call builds a fresh
        // helper and filter.
        if (filter == null) {
            helper = new SuggestionsHelper(this);
            filter = new SuggestionsFilter(this, helper);
        }
        return filter;
    }

    /**
     * Stops server requests; the adapter filters nothing afterwards until getFilter builds anew.
     */
    public void release() {
        if (helper != null) {
            helper.release();
        }
        // Both references are cleared even when helper was already null, so release can be called
        // more than once.
        helper = null;
        filter = null;
    }

    @Override
    public int getCount() {
        // The count can be smaller than items.size(), so getView is never asked for rows past the
        // cap.
        return getDisplayCount(items.size());
    }

    @Override
    public HistoryItem getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        SuggestionItem item = items.get(position);
        if (item instanceof HistoryItem) {
            return (HistoryItem) item;
        }
        // Each call builds a new copy with title, url, type, tag, extra and the button fields.
        // HistoryItem's own fields such as keyword and clickType keep their defaults, and changes
        // to the copy do not reach the stored row.
        HistoryItem history = new HistoryItem(item.title, item.url, item.type, item.tag);
        history.extra = item.extra;
        history.associationUrl = item.associationUrl;
        history.recomBtnOpenRule = item.recomBtnOpenRule;
        return history;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows use the platform's two-line layout. A recycled view keeps its old listeners and
            // visibility until they are set again below.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final SuggestionItem item = items.get(position);
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView url = (TextView) convertView.findViewById(android.R.id.text2);
        title.setText(item.getSuggestionTitle());
        // The address line is shown only when it adds something; it is hidden for an empty url or
        // one equal to the title. Both branches set visibility because the view may be recycled.
        if (!TextUtils.isEmpty(item.url) && !TextUtils.equals(item.url, item.title)) {
            url.setVisibility(View.VISIBLE);
            url.setText(item.url);
        } else {
            url.setVisibility(View.GONE);
        }
        // Long-pressing a row copies its text into the address bar instead of opening it.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onSearch(item.getSuggestionTitle());
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
        // The listener is replaced on every bind because position changes when the view is
        // recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItemCallBack != null) {
                    clickItemCallBack.clickItem(position);
                }
            }
        });
        return convertView;
    }
}
