/*
 * Compact news list block that loads its own content as soon as it is inflated. Once ButterKnife
 * has bound the views, it creates a presenter and calls loadNews. The presenter reports back
 * through onNewsLoaded, which hides the placeholder, appends a "view more" entry and shows the
 * items in the recycler view. The item listener must be set before the first result arrives,
 * because the adapter captures it when it is created.
 */
package com.veltetor.shortCuts.simplenews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.homepages.dftoutiao.model.DfToutiaoNewsItem;
import com.veltetor.module.news.child.compat.NewsItemAdapter;
import com.veltetor.module.news.viewholder.CommonViewHolderContainer;
import com.veltetor.shortCuts.simplenews.mvp.SimpleNewsPresenter;
import com.veltetor.shortCuts.simplenews.mvp.SimpleNewsContract;

import java.util.List;

public class SimpleNewsLayout extends LinearLayout implements SimpleNewsContract.NewsView{

    @BindView(R.id.recycler_view)
    MyRecyclerView mRecyclerView;
    @BindView(R.id.simple_news_placeholder)
    View mNewsPlaceholder;

    private SimpleNewsPresenter presenter;
    private NewsItemAdapter adapter;

    public SimpleNewsLayout(Context context) {
        super(context);
    }

    public SimpleNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleNewsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passed to the adapter only when the adapter is created. Setting it afterwards does not reach
     * an adapter that already exists.
     */
    private CommonViewHolderContainer.ListItemListener listItemListener;

    public void setListItemListener(CommonViewHolderContainer.ListItemListener listener) {
        listItemListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views must be bound first, because the recycler setup below dereferences
        // mRecyclerView.
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling turned off, this list does not take part in nested scrolling with
        // its parents.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);

        // Loading starts immediately, with no separate trigger.
        presenter = new SimpleNewsPresenter(this ,
                "http://2345api.dftoutiao.com/newsapi/newspool", "toutiao");
        presenter.loadNews();
    }

    /**
     * A null list is ignored. Otherwise the caller's list is changed in place by adding the "more"
     * item at its end.
     */
    private void showNews(List<DfToutiaoNewsItem> newsListModels) {
        if (newsListModels == null) {
            return;
        }
        // 增加一项“查看更多”
        newsListModels.add(DfToutiaoNewsItem.getMoreItemToNewsListModel());

        // The adapter is created once, from the first list received. Later calls reuse it and only
        // notify it.
        if (adapter == null) {
            adapter = new NewsItemAdapter(getContext(), newsListModels, listItemListener, false, "toutiao",null);
        }
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNewsLoaded(List<DfToutiaoNewsItem > news) {
        // The placeholder is hidden even when the list is null and nothing is shown.
        hidePlaceholder();
        showNews(news);
    }

    private void hidePlaceholder() {
        mNewsPlaceholder.setVisibility(View.GONE);
    }
}
