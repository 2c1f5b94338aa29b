/*
 * Shows the popup that confirms the gold earned and fills its lower area with one of three
 * contents: the server's jump content, a fetched ad, or a built-in default. initViews inflates the
 * layout at construction with the ad buttons disabled. onCreate then registers on the event bus
 * and shows whatever RewardGoldAdController has cached; if the fetch has not finished,
 * processAdEvent fills the area when the RewardGoldAdEvent arrives. Jump info in popUp takes
 * priority and makes both paths skip ads. Clicks follow the jump, open the ad in its container or
 * reset the floating state, then dismiss; dismissal clears the shared ad cache and onStop
 * unregisters from the bus.
 */
package com.veltetor.starunion.integralgold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.adhome.ads.model.AdItem;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.structure.Callback;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.jump.JumpBean;
import com.veltetor.jump.JumpRouter;
import com.veltetor.starunion.reward.model.StarTaskBean;
import com.veltetor.starunion.taskcenter.StarTaskCenterListBean;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.utils.eventmodel.RewardGoldAdEvent;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.otto.Subscribe;

/**
 * 领取金币结果弹窗
 */
@SuppressLint("ValidFragment")
public class RewardGoldResultDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = "RewardGoldResultDialog";

    private ImageView closeView;
    private TextView goldNumText;
    private ImageView adImage;
    private TextView adTagText;
    private TextView adTitleText;
    private TextView adTitlePlaceholder;
    private TextView adFromText;
    private TextView adFromPlaceholder;
    private TextView actionText;
    private RelativeLayout container;
    private int goldAmount;

    /**
     * Set only after an ad image has loaded, and reset to null by the default, jump and dismiss
     * paths; onClick opens an ad only while this is non-null.
     */
    private AdItem adModel;
    private Context context;
    private ViewGroup adImageLayout;

    /**
     * Server popup data; when it carries a jumpBean the dialog shows jump content and ignores ads.
     */
    private StarTaskBean.RewardBean.PopUp popUp;

    public RewardGoldResultDialog(@NonNull Context context, int goldAmount, StarTaskBean.RewardBean.PopUp popUp) {
        super(context, R.style.dialog);
        this.context = context;
        this.goldAmount = goldAmount;
        this.popUp = popUp;

        // Back can close the dialog but touches outside cannot; every way of closing runs
        // onDismiss.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);

        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.ad_title_text:
            case R.id.action_text:
            case R.id.ad_img:
                //展示跳转信息
                if (popUp != null && popUp.jumpBean != null) {
                    // Jump content is checked first, in the same order as showContent, so a click
                    // acts on what is on screen.
                    JumpRouter.route(popUp.jumpBean, null, PropEvent.ofEventId("click").type("login").pageName("clock"));
                    TJUtils.trackEvent(new String[]{});
                    //展示广告
                } else {
                    //有广告且上下文为Activity时展示广告
                    if (adModel != null && context instanceof Activity) {
                        // showInContainer needs an Activity, so a dialog built with any other
                        // context never opens the ad and takes the else branch.
                        adModel.showInContainer((Activity) context, container);
                        TJUtils.trackEvent(new String[]{});
                        //广告未展示
                    } else {
                        //重置浮标状态
                        resetFloatingState();
                        TJUtils.trackEvent(new String[]{});
                    }
                }

                // Each of the three clickable views closes the dialog after whichever branch ran.
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are received only between this call and onStop. An event posted before onCreate
        // is missed, and the cache read in showContent covers that case.
        BusProvider.getInstance().register(this);
        //PV上报
        //不论展示默认广告还是第三方广告，都上报
        TJUtils.trackEvent(new String[]{});
        showContent();
    }

    /**
     * Clearing the shared cache means the next dialog shows no ad until a new fetchAd result
     * arrives.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        //弹窗消失时，销毁广告缓存
        RewardGoldAdController.clearCache();
        adModel = null;
    }

    @Override
    protected void onStop() {
        BusProvider.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void processAdEvent(RewardGoldAdEvent event) {
        // Events are ignored once the dialog is hidden or while jump content is shown, so an ad
        // never replaces the jump view. An ad without an image URL is treated like no ad.
        if (event != null && isShowing() && (popUp == null || popUp.jumpBean == null)) {
            LogUtil.debug(TAG, "process ad event");
            //如果广告存在，且图片不为空，显示广告，否则展示默认广告
            if (event.adModel != null && !TextUtils.isEmpty(event.adModel.getImageUrl())) {
                showAd(event.adModel);
            } else {
                showDefaultAd();
            }
        }
    }

    /**
     * 重置网页浮标可用状态
     */
    private void resetFloatingState() {
        // Floating is switched off only when ActivityUtil reports no live activity; otherwise its
        // state is left unchanged.
        if (context != null) {
            boolean activityAlive = ActivityUtil.isActivityAlive();

            if (!activityAlive) {
                UrlLauncher.setFloatingEnabled(false);
            }
        }
    }

    /**
     * 显示弹窗
     */
    private void showContent() {
        // There are three outcomes: jump content, the cached result (default content when it is
        // null), or nothing yet. In the last case the buttons stay disabled until processAdEvent
        // delivers the fetch result.
        if (popUp != null && popUp.jumpBean != null) {//有跳转信息时不展示广告
            showJumpContent(popUp);
        } else if (RewardGoldAdController.isCacheValid()) {
            //缓存可用，读取缓存
            AdItem ad = RewardGoldAdController.getCachedAd();

            //如果缓存为null，展示默认图
            if (ad != null) {
                LogUtil.debug(TAG, "read ad-cache");
                showAd(ad);
            } else {
                showDefaultAd();
            }

        } else {
            //否则无缓存，不展示内容
            LogUtil.debug(TAG, "the ad-cache cannot use");
        }
    }

    /**
     * 展示默认信息
     */
    private void showDefaultAd() {
        LogUtil.debug(TAG, "show default");
        // Enables the buttons but clears adModel, so a click on the default content goes to the
        // resetFloatingState branch in onClick.
        setButtonsEnabled(true);
        ImageLoadUtil.getInstance(context)
                .displayResourceRounded(
                        R.drawable.star_integral_gold_ad_default, adImage, R.dimen.dimen_2dp);
        adModel = null;
        adImage.setBackground(null);
        adTagText.setVisibility(View.GONE);
        adTitlePlaceholder.setVisibility(View.GONE);
        adFromPlaceholder.setVisibility(View.GONE);
        adTitleText.setVisibility(View.VISIBLE);
        adTitleText.setText(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.star_integral_ad_default_text));
        adFromText.setVisibility(View.GONE);
        actionText.setText(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.star_integral_ad_action_earn_more));

        TJUtils.trackEvent(new String[]{});
    }

    /**
     * 初始化视图内容
     */
    private void initViews() {
        // Inflated with no parent and set as the content at the end; every show method works on
        // the view fields found here.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_reward_gold_result, null);
        if (contentView == null) return;

        container = contentView.findViewById(R.id.container_rl);
        closeView = contentView.findViewById(R.id.close_img);
        goldNumText = contentView.findViewById(R.id.gold_num_text);
        adImage = contentView.findViewById(R.id.ad_img);
        adTagText = contentView.findViewById(R.id.ad_tag_text);
        adTitleText = contentView.findViewById(R.id.ad_title_text);
        adTitlePlaceholder = contentView.findViewById(R.id.ad_title_placeholder);
        adFromText = contentView.findViewById(R.id.ad_from_text);
        adFromPlaceholder = contentView.findViewById(R.id.ad_from_placeholder);
        actionText = contentView.findViewById(R.id.action_text);
        adImageLayout = contentView.findViewById(R.id.ad_img_layout);
        ImageView topImg = contentView.findViewById(R.id.reward_gold_top_img);

        String addText =
                ResourceUtils.getFormattedString(CompatBrowser.getApplication(), R.string.star_integral_gain_gold_add, goldAmount);
        goldNumText.setText(addText);

        // Task info supplies only the header image. Without a URL the bundled head image is used,
        // and that image is also the placeholder and error image of the remote load.
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo taskInfo = TaskCenterManager2.getInstance().getTaskInfo(8);
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.popupHeadImgUrl)) {
            ImageLoadUtil.getInstance(context).displayWithPlaceholderError(taskInfo.popupHeadImgUrl, R.drawable.reward_gold_popup_head, topImg);
        } else {
            topImg.setImageResource(R.drawable.reward_gold_popup_head);
        }

        closeView.setOnClickListener(this);
        adImage.setOnClickListener(this);
        adTitleText.setOnClickListener(this);
        actionText.setOnClickListener(this);

        // The buttons stay disabled until a show method runs, so clicks before any content arrives
        // do nothing.
        setButtonsEnabled(false);

        setContentView(contentView);
    }

    /**
     * 设置按钮可用性
     *
     * @param enabled 可用性
     */
    private void setButtonsEnabled(boolean enabled) {
        adImage.setEnabled(enabled);
        adTitleText.setEnabled(enabled);
        actionText.setEnabled(enabled);
    }

    /**
     * Hides every ad text view and shows only the server's picture and button image; without a
     * picture the whole image area is hidden.
     */
    private void showJumpContent(@NonNull StarTaskBean.RewardBean.PopUp popUp) {
        LogUtil.debug(TAG, "showJumpView");
        setButtonsEnabled(true);

        adModel = null;
        adImage.setBackground(null);

        adTagText.setVisibility(View.GONE);
        adTitlePlaceholder.setVisibility(View.GONE);
        adFromPlaceholder.setVisibility(View.GONE);
        adTitleText.setVisibility(View.GONE);
        adFromText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(popUp.pic)) {
            ImageLoadUtil.getInstance(context).loadRoundedWithCallback(popUp.pic, adImage, R.dimen.dimen_2dp, null);
        } else {
            adImageLayout.setVisibility(View.GONE);
        }

        // The button image becomes the background of actionText and its text is cleared, so the
        // image is the only thing the button shows.
        if (!TextUtils.isEmpty(popUp.buttonPic)) {
            actionText.setBackground(null);
            actionText.setText("");
            ImageLoadUtil.getInstance(context).loadBitmapIntoTarget(popUp.buttonPic, new CustomViewTarget<TextView, Bitmap>(actionText) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    actionText.setBackground(new BitmapDrawable(actionText.getResources(), resource));
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {

                }
            }, R.drawable.transparent);
        }

        //跳转页面 pv 统计
        TJUtils.trackEvent(new String[]{});
    }

    /**
     * 显示广告
     *
     * @param ad 广告model
     */
    private void showAd(final AdItem ad) {
        // A null ad falls back to the default content.
        if (ad == null) {
            showDefaultAd();
            return;
        }

        LogUtil.debug(TAG, "show ad：" + ad.getImageUrl());
        // The texts, adModel and the container binding are set only in onSuccess, so an ad's title
        // and source appear only together with its loaded picture.
        ImageLoadUtil.getInstance(context).loadRoundedWithCallback(ad.getImageUrl(), adImage, R.dimen.dimen_2dp,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        // The load can finish after dismissal; returning here keeps a closed
                        // dialog from binding the ad or counting a show.
                        if (!isShowing()) return;

                        setButtonsEnabled(true);
                        adModel = ad;
                        adImage.setBackground(null);
                        adTagText.setVisibility(View.VISIBLE);
                        adTitlePlaceholder.setVisibility(View.GONE);
                        adFromPlaceholder.setVisibility(View.GONE);
                        adTitleText.setVisibility(View.VISIBLE);
                        adTitleText.setText(ad.getTitle());
                        adFromText.setVisibility(View.VISIBLE);
                        adFromText.setText(ad.getSourceName());
                        actionText.setText(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.star_integral_ad_action_read_now));

                        // The ad is bound to the same container that onClick later passes to
                        // showInContainer.
                        ad.bindContainer(container);

                        //广告成功显示，记录显示次数
                        RewardGoldAdController.recordAdShown();

                        //pv展示上报
                        TJUtils.trackEvent(new String[]{});
                    }

                    @Override
                    public void onError() {
                        LogUtil.debug(TAG, "ad image load failed");
                        //切换到主线程展示默认图
                        if (!isShowing()) return;
                        // A Handler on the main looper is created for this error, so showDefaultAd
                        // changes the views on the UI thread whatever thread reported the failure.
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDefaultAd();
                            }
                        });
                    }
                });
    }
}
