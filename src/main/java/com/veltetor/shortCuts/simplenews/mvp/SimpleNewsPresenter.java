/*
 * Fetches page 1 of the configured feed type from the given url. It passes the envelope's data to
 * the view only if the view still exists and a body was parsed. The view is looked up again when
 * the answer arrives, so a view collected in the meantime simply receives nothing.
 */
package com.veltetor.shortCuts.simplenews.mvp;

import com.lzy.okgo.model.Response;
import com.okhttp.manager.HttpManager;
import com.okhttp.manager.callback.HttpCallback;
import com.veltetor.homepages.dftoutiao.model.DfToutiaoEnvelop;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests the first page of a DfToutiao feed and hands its entries to the view. A failed request
 * leaves the view as it was. The view is held weakly, so a closed page is not kept alive.
 */
public class SimpleNewsPresenter implements SimpleNewsContract.Presenter {
    private final WeakReference<SimpleNewsContract.NewsView> viewRef;
    private final String url;
    private final String newsType;

    public SimpleNewsPresenter(SimpleNewsContract.NewsView view, String url, String newsType) {
        this.viewRef = new WeakReference<>(view);
        this.url = url;
        this.newsType = newsType;
    }

    @Override
    public void loadNews() {
        Map<String, String> params = new HashMap<>();
        params.put("type", newsType);
        // Always page 1; there is no paging state, so repeated loadNews calls fetch the same page
        // again.
        params.put("pgnum", "1");
        HttpManager.request(url, params, new HttpCallback<DfToutiaoEnvelop>() {
            @Override
            public void onSuccess(Response<DfToutiaoEnvelop> response) {
                SimpleNewsContract.NewsView view = viewRef.get();
                // A null response or body is ignored; envelop.data itself may be null and is
                // passed on as is.
                DfToutiaoEnvelop envelop = response == null ? null : response.body();
                if (view != null && envelop != null) {
                    view.onNewsLoaded(envelop.data);
                }
            }
        });
    }
}
