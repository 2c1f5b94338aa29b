/*
 * Loading-state load hint whose layout id or view comes from the LoadHintListenerRegister
 * singleton for a page type, LIST by default. Once the view exists it either sets the progress
 * image for the SDK default style or hands the view to the register's applyCustomStyle. It listens
 * for skin changes while attached and re-styles the stored view when one arrives.
 */
package com.gx.dfttsdk.sdk.news.common.loadhintimpl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.common.register.LoadHintListenerRegister;
import com.gx.dfttsdk.sdk.news.common.base.widget.loadhint.callback.Callback;
import com.gx.dfttsdk.sdk.news.common.skin.SkinChangeHelper;
import com.gx.dfttsdk.sdk.news.common.skin.SkinChangeable;
import com.gx.dfttsdk.sdk.news.common.utils.ThemeAttrUtils;
import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintPageType;
import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintType;

public class LoadingCallback extends Callback implements SkinChangeable {
    private Context ctx;
    private View view;
    /**
     * Obtained lazily through init(), which each entry point calls first.
     */
    private LoadHintListenerRegister dfttSdkLoadHintListenerRegister;
    //默认为列表页
    private LoadHintPageType loadHintPageType = LoadHintPageType.LIST;

    public LoadingCallback(){}

    /**
     * null keeps the LIST default; the setter below accepts null as is.
     */
    public LoadingCallback(LoadHintPageType loadHintPageType){
        if (loadHintPageType != null){
            this.loadHintPageType = loadHintPageType;
        }
    }

    public void setLoadHintPageType(LoadHintPageType loadHintPageType){
        this.loadHintPageType = loadHintPageType;
    }

    @Override
    protected int onCreateView() {
        init();
        return dfttSdkLoadHintListenerRegister.getLoadingLayoutId(getContext(),loadHintPageType);
    }

    @Override
    protected View onBuildView(Context context) {
        init();
        return dfttSdkLoadHintListenerRegister.getLoadingView(context,loadHintPageType);
    }

    private void init(){
        if (EmptyUtils.isEmpty(dfttSdkLoadHintListenerRegister)){
            dfttSdkLoadHintListenerRegister = LoadHintListenerRegister.getInstance();
        }
    }

    @Override protected void onViewCreate(Context context, View view) {
        // Kept so onSkinChanged can re-style the same view later.
        this.view = view;
        this.ctx = context;
        init();
        if (dfttSdkLoadHintListenerRegister.isDefaultLoadingStyle()){
            changeSdkDefaultStyle(context,view);
        }else {
            dfttSdkLoadHintListenerRegister.applyCustomStyle(context,loadHintPageType,LoadHintType.LOADING,view);
        }
    }

    private void changeSdkDefaultStyle(Context context, View view){
        if (context != null && view != null){
            init();
            ImageView progressView = (ImageView) view.findViewById(R.id.iv_progress);
            // A resource id of 0 means none is configured and the SDK progress drawable is used;
            // an exception from setBackgroundResource also falls back to it.
            int bgResId = dfttSdkLoadHintListenerRegister.getLoadingImageResId();
            try {
                if (bgResId != 0){
                    progressView.setBackgroundResource(bgResId);
                }else {
                    progressView.setBackgroundResource(R.drawable.shdsn_ic_default_progress);
                }
            }catch (Exception e){
                progressView.setBackgroundResource(R.drawable.shdsn_ic_default_progress);
            }
        }
    }


    /**
     * Registered with SkinChangeHelper on attach and unregistered on detach, so only an attached
     * loading view is re-themed.
     */
    @Override public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        SkinChangeHelper.getInstance().register(this);
    }

    @Override public void onDetach() {
        super.onDetach();
        SkinChangeHelper.getInstance().unregister(this);
    }

    /**
     * The default style only re-applies the theme background colour; a custom style is re-applied
     * through the register.
     */
    @Override public void onSkinChanged() {
        init();
        if (!EmptyUtils.isEmpty(dfttSdkLoadHintListenerRegister)){
            if (dfttSdkLoadHintListenerRegister.isDefaultLoadingStyle()){
                ThemeAttrUtils.applyAttrColor(ctx,view,R.attr.dftt_progress_bg_color);
            }else {
                dfttSdkLoadHintListenerRegister.applyCustomStyle(ctx,loadHintPageType,LoadHintType.LOADING,view);
            }
        }
    }
}
