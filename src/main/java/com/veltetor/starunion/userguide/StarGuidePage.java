/*
 * Shows a guide image over a parent layout for four kinds of guide, and hides it again. show
 * stores the type and URL, inflates the container from a ViewStub, loads the cached picture into a
 * GifView and checks it against an MD5 from the remote switches. Only then is the container made
 * visible. Opening marks the newcomer and cash guides as seen in preferences, and hiding a visible
 * page deletes the cached picture. Tapping the image dismisses the page and calls UrlLauncher; the
 * close button only dismisses.
 */
package com.veltetor.starunion.userguide;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.GifView;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.starunion.adswitch.StarSwitchBean;
import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.starunion.taskcenter.StarPicCacheHelper;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.webframe.UrlUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class StarGuidePage implements View.OnClickListener{

    public static final int TYPE_GUIDE = 1; // 新手引导打开
    public static final int TYPE_CASH_GUIDE = 2; // 提现引导页打开
    public static final int TYPE_TASK_GUIDE = 3; // 任务中心引导打开
    public static final int TYPE_LOGIN_GUIDE = 4; // 任务中心登录引导
    private ImageView deleteButton;
    private View pageContainer;
    private GifView gifView;
    private String imageUrl;
    private int guideType;
    /**
     * Held weakly so a showing page does not keep its activity alive; it is checked before showing
     * and again before handling an image tap.
     */
    private WeakReference<Activity> activityRef;

    /**
     * The cached picture is deleted only when the page was visible, so dismissing after a failed
     * load keeps the file.
     */
    private void hideGuidePage(){
        if(pageContainer == null){
            return;
        }

        if(isPageVisible()){
            pageContainer.setVisibility(View.GONE);
            StarPicCacheHelper.deletePicFile(imageUrl);
        }
    }

    private boolean tryShowPage(){
        Activity activity = null;
        if(activityRef != null){
            activity = activityRef.get();
        }

        // A page is not shown for a collected activity or one that ActivityUtil reports as not
        // alive; show then returns false.
        if(!ActivityUtil.isActivityAlive(activity)){
            return false;
        }

        return showPage();
    }

    private boolean isPageEnabled(){
        return UrlUtil.isValidUrl(imageUrl);
    }

    private void onImageClicked(){
        Activity activity = null;
        if(activityRef != null){
            activity = activityRef.get();
        }

        if(!ActivityUtil.isActivityAlive(activity)){
            return;
        }

        // The pair of events differs by whether the task center is enabled; the dismiss and launch
        // happen either way.
        if(!TaskCenterManager2.getInstance().isTaskCenterEnabled()){
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
        }else {
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
        }

        dismiss();

        UrlLauncher.launch(false);
    }

    private void stopGif(){
        if(gifView != null){
            gifView.stop();
        }
    }

    private boolean showPage(){
        // Returns false when already visible, so the flags and events below are written once per
        // showing.
        if(pageContainer == null || isPageVisible()){
            return false;
        }

        if(guideType == TYPE_GUIDE){
            PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "star_guide_page_opened", true);
            TJUtils.trackEvent(new String[]{});
        }else if(guideType == TYPE_CASH_GUIDE){
            PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "star_cash_guide_page_opened", true);
        }

        if(guideType == TYPE_TASK_GUIDE){
            TJUtils.trackEvent(new String[]{});
        }

        if(guideType == TYPE_LOGIN_GUIDE){
            TJUtils.trackEvent(new String[]{});
        }

        pageContainer.setVisibility(View.VISIBLE);
        return true;
    }

    public boolean show(Activity activity, ViewGroup parent, String imgUrl,int guideType) {

        this.guideType = guideType;
        this.imageUrl = imgUrl;

        // Type and URL are stored before these checks, so a rejected call still replaces the
        // earlier values.
        if(!isPageEnabled() || isPageVisible()){
            return false;
        }

        if(parent == null){
            return false;
        }

        activityRef = new WeakReference<>(activity);

        // Inflation happens before the image is verified, so a failure below leaves an inflated
        // but hidden container.
        if(!initViews(parent)){
            return false;
        }

        boolean flag = false;
        try{
            File file = StarPicCacheHelper.getPicFile(imageUrl);
            // Both the MD5 check and the decode must pass; a thrown exception also leaves flag
            // false.
            if(isImageValid(file,guideType) && gifView.loadGif(file)){
                flag = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if(!flag){
            // Stops the GifView; the page is not visible yet, so no file is deleted.
            dismiss();
            return false;
        }

        return tryShowPage();
    }

    public boolean isPageVisible() {
        return pageContainer != null && pageContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.star_guide_page_delete:
                //关闭按钮
                dismiss();
                break;

            case R.id.star_guide_page_image_view:
                if(guideType == TYPE_GUIDE){
                    TJUtils.trackEvent(new String[]{});
                }
                onImageClicked();
                break;
        }
    }

    private boolean isImageValid(File file,int pageType){
        if(file == null || !file.exists()){
            return false;
        }

        String md5 = "";
        // Only the task, login and cash guides carry an expected MD5; the newcomer guide keeps the
        // empty string and is accepted unchecked.
        if(pageType == TYPE_TASK_GUIDE){
            StarSwitchBean.DataBean.FloatWindowSwitchBean switchBean = StarSwitches.getFloatWindowSwitch();
            // With no switch configuration the existing file is accepted without a hash check.
            if(switchBean == null){
                return true;
            }
            md5 = switchBean.loginGetGoldImgMd5;
        }else if(pageType == TYPE_LOGIN_GUIDE){
            StarSwitchBean.DataBean.FloatWindowSwitchBean switchBean = StarSwitches.getFloatWindowSwitch();
            if(switchBean == null){
                return true;
            }
            md5 = switchBean.loginGetGoldGuideImgMd5;
        }else if(pageType == TYPE_CASH_GUIDE){
            StarSwitchBean.DataBean.TaskGuidePageSwitch switchBean = StarSwitches.getTaskGuidePageSwitch();
            if(switchBean == null){
                return true;
            }
            md5 = switchBean.imgUrlMd5;
        }

        if(TextUtils.isEmpty(md5)){
            return true;
        }

        String fileMd5 = FileMd5Util.getFileMd5(file);

        // Exact string match, so the configured MD5 must use the same letter case that FileMd5Util
        // returns.
        return TextUtils.equals(fileMd5,md5);
    }

    private boolean initViews(ViewGroup container) {

        if(container == null){
            return false;
        }

        ViewStub containerStub = (ViewStub) container.findViewById(R.id.star_guide_container_stub);
        // A ViewStub loses its parent once inflated, so only the first call inflates and later
        // calls find the existing container.
        if (containerStub != null && containerStub.getParent() != null) {
            containerStub.inflate();
        }

        pageContainer = container.findViewById(R.id.star_guide_page_container);
        if(pageContainer == null){
            return false;
        }

        gifView = (GifView) pageContainer.findViewById(R.id.star_guide_page_image_view);
        deleteButton = (ImageView) pageContainer.findViewById(R.id.star_guide_page_delete);

        deleteButton.setOnClickListener(this);
        gifView.setOnClickListener(this);

        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //吃掉点击事件，防止 穿透到 下层的视图
            }
        });

        return true;
    }

    /**
     * Hides the page and deletes the picture only if it is visible, but always stops the GIF.
     */
    public void dismiss() {
        hideGuidePage();

        stopGif();
    }
}
