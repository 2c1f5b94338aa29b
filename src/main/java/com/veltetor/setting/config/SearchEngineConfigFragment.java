/*
 * Shows the bundled default search-engine configuration as a text summary plus a list of engines.
 * onViewCreated finds the two views, creates the message handler with this fragment as its
 * listener, then starts loadEngineData. That method parses the default JSON on a worker thread
 * into engineBean and sends MSG_LOAD_DATA. handlerMessage then reads engineBean, writes version
 * and type lines for the suggest interface, the default engine and the engine list, and attaches a
 * SearchEngineAdapter when list data exists.
 */
package com.veltetor.setting.config;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veltetor.BrowserDefaultData;
import com.veltetor.R;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.search.searchengine.model.SearchEngineBean;
import com.veltetor.search.suggest.SuggestConfig;

public class SearchEngineConfigFragment extends Fragment implements HandlerUtils.OnReceiveMessageListener {

    /**
     * Code sent by the worker thread once parsing has finished or failed; handlerMessage ignores
     * any other code.
     */
    private static final int MSG_LOAD_DATA = 0;

    private HandlerUtils.DelayedMessageHandler handler;

    private TextView infoText;

    private ListView engineList;

    @Override
    public void handlerMessage(Message msg) {
        if (msg.what == MSG_LOAD_DATA) {
            // A null bean means parsing threw or produced nothing, so only the no-data message is
            // shown and no list adapter is set.
            if(null == engineBean) {
                if(null != infoText){
                    infoText.setText("搜索引擎无默认数据");
                }
                return;
            }
            StringBuilder builder = new StringBuilder();
            // 搜索联想
            if(null != engineBean.searchSuggestType) {
                builder.append("搜索联想version：" + engineBean.searchSuggestType.version);
                builder.append("\n");
                builder.append("搜索联想接口：" + getSuggestTypeName(engineBean.searchSuggestType.type));
                builder.append("\n");
            } else {
                builder.append("搜索联想version：无数据");
                builder.append("\n");
                builder.append("搜索联想接口：");
                String suggestKey = SuggestConfig.getSourceKey();
                if (TextUtils.isEmpty(suggestKey)) {
                    builder.append("无数据");
                } else {
                    builder.append(suggestKey);
                }
                builder.append("\n");
            }
            builder.append("==================");
            builder.append("\n");
            // 默认搜索引擎
            if (null != engineBean.defaultSearchEngine) {
                builder.append("默认搜索引擎version：" + engineBean.defaultSearchEngine.version);
                builder.append("\n");
                builder.append("默认搜索引擎：" + engineBean.defaultSearchEngine.code);
                builder.append("\n");
            } else {
                builder.append("默认搜索引擎version：无数据");
                builder.append("\n");
                builder.append("默认搜索引擎：无数据");
                builder.append("\n");
            }
            builder.append("==================");
            builder.append("\n");
            // 备选搜索引擎
            if(null != engineBean.searchContent) {
                builder.append("搜索引擎列表version：" + engineBean.searchContent.version);
                builder.append("\n");
                builder.append("搜索引擎列表：");
                builder.append("\n");
            } else {
                builder.append("搜索引擎列表version：无数据");
                builder.append("\n");
            }
            if(null != infoText){
                infoText.setText(builder.toString());
            }
            // The adapter is set only when list data exists and both the list view and the host
            // activity are still present, since the adapter is built from getActivity().
            if(engineBean.searchContent != null && engineBean.searchContent.data != null && null != engineList && null != getActivity()){
                SearchEngineAdapter adapter;
                adapter = new SearchEngineAdapter(getActivity(), engineBean.searchContent.data, false);
                engineList.setAdapter(adapter);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_config_search_engine, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoText = (TextView) view.findViewById(R.id.search_engine);
        engineList = (ListView) view.findViewById(R.id.search_engine_list);
        // The handler must exist before loadEngineData starts, because the worker thread sends its
        // message only when handler is non-null.
        handler = new HandlerUtils.DelayedMessageHandler(this);
        loadEngineData();

    }

    /**
     * Written by the worker thread in loadEngineData and read in handlerMessage after the load
     * message arrives; it stays null until a parse succeeds.
     */
    SearchEngineBean engineBean;
    private void loadEngineData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = BrowserDefaultData.getSearchEngineJson();
                    // If reading or parsing throws, the exception is only printed and engineBean
                    // keeps its previous value. The message below is still sent, so the screen is
                    // updated either way.
                    engineBean = JSON.parseObject(json, SearchEngineBean.class);
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(null != handler) {
                    handler.sendEmptyMessage(MSG_LOAD_DATA);
                }
            }
        }).start();
    }


    /**
     * Maps suggest type codes 1, 2 and 3 to display labels; any other code, including 0, gives the
     * "none" label.
     */
    public String getSuggestTypeName(int suggestType) {
        switch (suggestType) {
            case 1:
                return "百度搜索联想接口";
            case 2:
                return "360移动版搜索联想接口";
            case 3:
                return "360PC版搜索联想接口";
            default:
                return "无";
        }
    }
}
