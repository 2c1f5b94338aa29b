/*
 * Error-state load hint whose layout id or prebuilt view comes from the LoadHintListenerRegister
 * singleton for a page type, LIST by default. After the view is created it either applies the SDK
 * default look (image, text, theme colours) or passes the view to the register's applyCustomStyle.
 * It registers with SkinChangeHelper while attached. On a skin change it re-styles the context and
 * view captured in onViewCreate.
 */
package com.gx.dfttsdk.sdk.news.common.loadhintimpl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.common.register.LoadHintListenerRegister;
import com.gx.dfttsdk.sdk.news.common.base.widget.loadhint.callback.Callback;
import com.gx.dfttsdk.sdk.news.common.skin.SkinChangeHelper;
import com.gx.dfttsdk.sdk.news.common.skin.SkinChangeable;
import com.gx.dfttsdk.sdk.news.common.utils.ThemeAttrUtils;
import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintPageType;
import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintType;

public class ErrorCallback extends Callback implements SkinChangeable {
    private Context ctx;
    private View view;
    /**
     * Fetched lazily by init(); every entry point calls init first because the base class may call
     * any of them before the others.
     */
    private LoadHintListenerRegister dfttSdkLoadHintListenerRegister;
    //默认为列表页
    private LoadHintPageType loadHintPageType = LoadHintPageType.LIST;

    public ErrorCallback(){}

    /**
     * A null argument is ignored and the LIST default is kept; setLoadHintPageType does no such
     * check.
     */
    public ErrorCallback(LoadHintPageType loadHintPageType){
        if (loadHintPageType != null){
            this.loadHintPageType = loadHintPageType;
        }
    }

    public void setLoadHintPageType(LoadHintPageType loadHintPageType){
        this.loadHintPageType = loadHintPageType;
    }

    /**
     * The register maps the page type to an error layout id for the base class to inflate.
     */
    @Override protected int onCreateView() {
        init();
        return dfttSdkLoadHintListenerRegister.getErrorLayoutId(getContext(),loadHintPageType);
    }

    @Override
    protected View onBuildView(Context context) {
        init();
        return dfttSdkLoadHintListenerRegister.getErrorView(context,loadHintPageType);
    }

    @Override protected void onViewCreate(Context context, View view) {
        // Stored for onSkinChanged, which receives no context or view.
        this.view = view;
        this.ctx = context;
        init();
        if (dfttSdkLoadHintListenerRegister.isDefaultErrorStyle()){
            changeSdkDefaultStyle(context,view);
        }else {
            dfttSdkLoadHintListenerRegister.applyCustomStyle(context,loadHintPageType, LoadHintType.ERROR,view);
        }
    }

    private void init(){
        if (EmptyUtils.isEmpty(dfttSdkLoadHintListenerRegister)){
            dfttSdkLoadHintListenerRegister = LoadHintListenerRegister.getInstance();
        }
    }

    private void changeSdkDefaultStyle(Context context, View view){
        if (context != null && view != null){
            init();
            TextView errorTextView = (TextView) view.findViewById(R.id.tv_tryagain);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            // 0 means no custom image is configured, so the SDK drawable is used; if setting the
            // configured resource throws, the catch falls back to the same drawable.
            int bgResId = dfttSdkLoadHintListenerRegister.getErrorImageResId();
            try {
                if (bgResId != 0){
                    imageView.setBackgroundResource(bgResId);
                }else {
                    imageView.setBackgroundResource(R.drawable.shdsn_ic_default_net_err);
                }
            }catch (Exception e){
                imageView.setBackgroundResource(R.drawable.shdsn_ic_default_net_err);
            }
            String txt = dfttSdkLoadHintListenerRegister.getErrorText();
            // A null or empty text from the register falls back to the SDK's request-error string.
            if (StringUtils.isEmpty(txt)){
                errorTextView.setText(context.getString(R.string.shdsn_request_error));
            }else {
                errorTextView.setText(txt);
            }
            // The background and the retry text take their colours from theme attributes, so they
            // follow the active theme.
            ThemeAttrUtils.applyAttrColor(context,view,R.attr.dftt_progress_bg_color);
            ThemeAttrUtils.applyAttrColor(context,errorTextView,R.attr.dftt_error_txt_color);
        }
    }

    @Override public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        // Registered only while attached, so detached error views get no skin callbacks.
        SkinChangeHelper.getInstance().register(this);
    }

    @Override public void onDetach() {
        super.onDetach();
        SkinChangeHelper.getInstance().unregister(this);
    }

    /**
     * On the default style only the background colour is re-applied; custom styles are fully
     * re-applied through the register.
     */
    @Override public void onSkinChanged() {
        init();
        if (!EmptyUtils.isEmpty(dfttSdkLoadHintListenerRegister)){
            if (dfttSdkLoadHintListenerRegister.isDefaultErrorStyle()){
                ThemeAttrUtils.applyAttrColor(ctx,view,R.attr.dftt_progress_bg_color);
            }else {
                dfttSdkLoadHintListenerRegister.applyCustomStyle(ctx,loadHintPageType, LoadHintType.ERROR,view);
            }
        }
    }
}
