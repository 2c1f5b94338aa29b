/*
 * A placeholder load-hint state built in code rather than from a layout (onCreateView returns 0).
 * It returns a vertical, centred LinearLayout holding a ListView with no dividers, backed by a
 * PreloadAdapter over preloadList.
 */
package com.gx.dfttsdk.sdk.news.common.loadhintimpl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gx.dfttsdk.sdk.news.business.adapter.PreloadAdapter;
import com.gx.dfttsdk.sdk.news.common.base.widget.loadhint.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderCallback extends Callback {
    /**
     * Starts empty with capacity 10; nothing in this class adds entries, so the adapter shows only
     * what it is given.
     */
    private List<String> preloadList = new ArrayList<>(10);
    private PreloadAdapter dfttPreloadAdapter;

    @Override protected int onCreateView() {
        return 0;
    }

    @Override
    protected View onBuildView(Context context) {
        return getBuildView(context);
    }

    /**
     * Each call creates a new ListView and replaces dfttPreloadAdapter, so the field always refers
     * to the adapter of the most recently built view.
     */
    private View getBuildView(Context context){
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_param.gravity = Gravity.CENTER;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams listview_param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ListView newsShaddowListView = new ListView(context);
        newsShaddowListView.setDividerHeight(0);
        newsShaddowListView.setLayoutParams(listview_param);
        // The params passed to addView become the ListView's layout params, replacing the
        // MATCH_PARENT params set just above.
        layout.addView(newsShaddowListView, layout_param);
        dfttPreloadAdapter = new PreloadAdapter(context,preloadList);
        newsShaddowListView.setAdapter(dfttPreloadAdapter);
        return layout;
    }

}
