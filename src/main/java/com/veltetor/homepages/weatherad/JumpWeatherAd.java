/*
 * Shows an operator-configured weather ad whose click goes through JumpRouter with the JumpBean
 * carried in the ad data. bindAd stores that bean, creates a fresh message handler and starts
 * loading a Lottie zip or an image into the ad image view, unless the ad is not of the vip type
 * and the recommend_operate_ad preference is off. The ad view stays INVISIBLE while loading. Load
 * callbacks post MSG_LOAD_IMAGE or MSG_LOAD_FAILED, and handlerMessage then reveals the ad and
 * wires the click, or hides it. hideAd forgets the URL and drops the handler, so callbacks
 * arriving later post nothing.
 */
package com.veltetor.homepages.weatherad;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.weather.LottieUtils;
import com.veltetor.homepages.weatherad.model.WeatherADModel;
import com.veltetor.homepages.weatherad.model.WeatherADNetDataBean;
import com.veltetor.jump.JumpBean;
import com.veltetor.jump.JumpRouter;
import com.veltetor.utils.RecentUrlSet;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class JumpWeatherAd extends AbstractWeatherAdController implements HandlerUtils.OnReceiveMessageListener {

    /**
     * Ads with this adtype skip the recommend_operate_ad preference check in bindAd.
     */
    private static final String VIP_AD_TYPE = "vip";

    private static final int MSG_LOAD_IMAGE = 0;
    private static final int MSG_LOAD_FAILED = 1;
    /**
     * Set by bindAd and read when the click listener fires, so a click uses whatever bean was
     * bound last.
     */
    private JumpBean jumpBean;

    /**
     * Created anew in each bindAd and set to null in hideAd; load callbacks check it for null,
     * which is how they are dropped after a hide.
     */
    private HandlerUtils.DelayedMessageHandler handler;
    /**
     * URL currently loaded or loading; loadImage skips a request for the same URL, and hideAd
     * resets it so the same URL can load again.
     */
    private String imageUrl;

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_IMAGE:
                showOperateAd();
                break;
            case MSG_LOAD_FAILED:
                hideAd();
                break;
            default:
                break;
        }
    }

    @Override
    public void hideAd() {
        super.hideAd();
        imageUrl = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Runs on the handler after a successful load: reveals the ad, logs a show event keyed by jump
     * type and URL, then installs the click listener.
     */
    private void showOperateAd() {
        if (adView == null || jumpBean == null) return;
        adView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) adView.findViewById(R.id.homepage_weather_ad_iv);
        if (imageView == null) return;
        TJUtils.logEvent(new String[]{"weather_adshow_"+jumpBean.type+"_"+jumpBean.url});
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show").type("weatherad").adsource("operate"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recent URL is reset only when the router reports the jump happened and the
                // bean has a URL; the click events are logged either way.
                if (JumpRouter.jump(jumpBean, null, PropEvent.ofEventId("click").type("login").pageName("home").position("weatherad"))) {
                    if(!TextUtils.isEmpty(jumpBean.url)){
                        RecentUrlSet.resetRecentUrl(jumpBean.url);
                    }
                }
                TJUtils.logEvent(new String[]{"weather_adclick"});
                TJUtils.logEvent(new String[]{"weather_adclick_"+jumpBean.type+"_"+jumpBean.url});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("weatherad").adsource("operate"));
            }
        });
    }

    @Override
    public void bindAd(WeatherADNetDataBean adBean) {
        // Missing data at any level hides the ad rather than leaving an older one on screen.
        if (adBean == null || adBean.weather == null || adBean.weather.data == null) {
            hideAd();
            return;
        }
        WeatherADModel currentBean = adBean.weather.data;
        handler = new HandlerUtils.DelayedMessageHandler(this);
        jumpBean = currentBean.jump;
        if (TextUtils.equals(currentBean.adtype, VIP_AD_TYPE)) {
            //vip广告不判断开关
            loadImage(currentBean.img, currentBean.md5);
        } else {
            // The preference defaults to true, so when it was never written the ad loads.
            if (PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "recommend_operate_ad", true)) {
                loadImage(currentBean.img, currentBean.md5);
            } else {
                hideAd();
            }
        }
    }

    /**
     * Returns without loading unless the ad view is a RelativeLayout containing the ad image view.
     */
    private void loadImage(String imgUrl, String md5) {
        if (adView == null
                || !(adView instanceof RelativeLayout)) return;
        final ImageView imageView = (ImageView) adView.findViewById(R.id.homepage_weather_ad_iv);
        if (imageView == null) return;
        // An empty URL hides the ad, while a URL equal to the one already loading returns early,
        // so repeated binds of the same data neither restart the load nor change visibility.
        if (TextUtils.isEmpty(imgUrl)) {
            hideAd();
            return;
        }
        if (TextUtils.equals(imgUrl, imageUrl)) return;
        imageUrl = imgUrl;
        //加载成功前暂时不显示
        adView.setVisibility(View.INVISIBLE);
        // A .zip URL goes to Lottie only when the image view is a LottieAnimationView, otherwise
        // nothing loads and the view stays INVISIBLE; any other URL goes to the image loader,
        // which is told whether the URL ends in .gif.
        if (imgUrl.endsWith(".zip")) {
            //Lottie
            if (imageView instanceof LottieAnimationView) {
                LottieUtils.loadLottieAnim((LottieAnimationView) imageView, imgUrl, md5,
                        WEATHER_AD_KEY,
                        new LottieUtils.LoadLottieAnimCallBack() {
                            @Override
                            public void result(boolean succeed) {
                                // A failed Lottie load posts nothing, so the ad stays INVISIBLE
                                // rather than being hidden.
                                if (succeed && handler != null) {
                                    handler.sendEmptyMessage(MSG_LOAD_IMAGE);
                                }
                            }
                        });
            }
        } else {
            //图片
            ImageLoadUtil.getInstance(CompatBrowser.getApplication())
                    .displayWithListener(imgUrl, imageView, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // Hiding is posted to the handler rather than done here; returning
                            // false lets Glide go on with its own failure handling.
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_LOAD_FAILED);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Resizing before posting means the view already has its size when
                            // handlerMessage makes it visible.
                            fitImage(resource, imageView);
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_LOAD_IMAGE);
                            }
                            return false;
                        }
                    }, imgUrl.endsWith(".gif"));
        }
    }

    /**
     * Sizes the image view to the largest box with the drawable's aspect ratio that fits the ad
     * view. Example: container 300x100, drawable 200x200 gives 3.0 > 1.0, so width becomes
     * 100*200/200 = 100 and height stays 100.
     */
    private void fitImage(Drawable drawable, ImageView imageView) {
        if (drawable == null || imageView == null || adView == null) return;
        //宽高
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHigh = drawable.getIntrinsicHeight();
        int containerWidth = adView.getWidth();
        int containerHigh = adView.getHeight();
        // A zero size, such as an ad view not yet laid out, leaves the layout params unchanged and
        // avoids dividing by zero.
        if (drawableWidth == 0 || drawableHigh == 0
                || containerWidth == 0 || containerHigh == 0) return;
        //图片适应
        //容器宽高比大于原图宽高比
        if ((containerWidth * 1.0f / containerHigh) >
                (drawableWidth * 1.0f / drawableHigh)) {
            // Integer division truncates: a 70-high drawable 150 wide in a 100-high container
            // gives 100*150/70 = 214.
            containerWidth = containerHigh * drawableWidth / drawableHigh;
        } else {
            containerHigh = containerWidth * drawableHigh / drawableWidth;
        }
        // The cast needs the image view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.height = containerHigh;
        params.width = containerWidth;
        imageView.setLayoutParams(params);
    }

}
