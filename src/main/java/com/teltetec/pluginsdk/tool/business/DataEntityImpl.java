/*
 * Puts an ad-feed entity behind the IDataEntityDelegator interface: almost every method forwards
 * one call to the wrapped DataEntity, and two methods read an ExpressDrawFeedEntity instead. Each
 * forward runs inside a try/catch that prints the stack trace and returns a fallback rather than
 * letting the exception reach the caller. The fallbacks are null for lists and most strings, an
 * empty string for getAdatabox and getAppIcon, false for booleans, -1 for int and long values and
 * 0 for the logo resource id. The two constructors share no state: each sets one field and leaves
 * the other null, and that choice decides which methods can return real data. Click callbacks
 * registered through registerAdClickListener are passed on by reflection to an untyped listener's
 * onClickAd method.
 */
package com.teltetec.pluginsdk.tool.business;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.interactive.tool.mod.IDataEntityDelegator;
import com.galdetix.ads.bean.ExpressDrawFeedEntity;
import com.teltetec.pluginsdk.annotation.KeepClass;
import com.teltetec.pluginsdk.utils.Reflect;
import com.we.bean.DataEntity;
import com.we.sdk.bean.AdClickListener;

import java.util.List;

/**
 * The instance holds nothing beyond the two entity references and caches nothing, so every getter
 * re-reads the wrapped object on each call.
 */
@KeepClass
public class DataEntityImpl implements IDataEntityDelegator {
    /**
     * Set only by the DataEntity constructor and read by every method except getExpressDrawAdView
     * and getExpressDrawFeedEntity, so it is null for instances built from an
     * ExpressDrawFeedEntity.
     */
    @NonNull
    public DataEntity mEntity;
    /**
     * Set only by the ExpressDrawFeedEntity constructor and read only by getExpressDrawAdView and
     * getExpressDrawFeedEntity; null when the DataEntity constructor was used.
     */
    @NonNull
    public ExpressDrawFeedEntity mExpressDrawFeedEntity;

    public DataEntityImpl(@NonNull DataEntity entity) {
        mEntity = entity;
    }

    /**
     * With this constructor mEntity stays null, so each mEntity-based call throws a
     * NullPointerException inside its try block and returns its fallback: getAdType gives -1,
     * isClicked gives false, getTitle gives null, and void methods such as handleClick do nothing.
     */
    public DataEntityImpl(@NonNull ExpressDrawFeedEntity expressDrawFeedEntity) {
        mExpressDrawFeedEntity = expressDrawFeedEntity;
    }

    @Override
    public List<String> getActUrls() {
        // A null result can come from the entity itself or from a caught exception, so callers
        // cannot tell an absent list from a failed read and should treat null as empty.
        try {
            return mEntity.getActUrls();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getAdatabox() {
        // Unlike most String getters, a caught failure here yields an empty string rather than
        // null.
        try {
            return mEntity.getAdatabox();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public List<String> getClickUrls() {
        try {
            return mEntity.getClickUrls();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getDeepLink() {
        try {
            return mEntity.getDeepLink();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> getImpUrls() {
        try {
            return mEntity.getImpUrls();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> getLbimg() {
        try {
            return mEntity.getLbimg();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> getMinnimg() {
        try {
            return mEntity.getMinnimg();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> getdClickUrls() {
        try {
            return mEntity.getdClickUrls();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> getdCompleteUrls() {
        try {
            return mEntity.getdCompleteUrls();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> getdInstallUrls() {
        try {
            return mEntity.getdInstallUrls();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> getdStartUrls() {
        try {
            return mEntity.getdStartUrls();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void handleClick(Activity activity, View container) {
        // Failures in the entity's click handling are printed and swallowed, so the caller gets no
        // signal that the click was not processed.
        try {
            mEntity.handleClick(activity, container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleNativeShow(View handleView) {
        try {
            mEntity.handleNativeShow(handleView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handleShow and handleNativeShow forward to separate entity methods and add no logic of their
     * own, so the choice between them decides which entity behaviour runs.
     */
    @Override
    public void handleShow(View handleView) {
        try {
            mEntity.handleShow(handleView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClicked() {
        // A caught failure returns false, the same value as a genuine not-clicked state; the
        // boolean getters below follow the same rule.
        try {
            return mEntity.isClicked();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isDownload() {
        try {
            return mEntity.isDownload();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isInitView() {
        try {
            return mEntity.isInitView();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isListenerIng() {
        try {
            return mEntity.isListenerIng();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isSendShow() {
        try {
            return mEntity.isSendShow();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isSendSsp() {
        try {
            return mEntity.isSendSsp();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same print-and-swallow handling as handleShow; the view is passed to the entity as given.
     */
    public void postAdShow(View showView) {
        try {
            mEntity.postAdShow(showView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAdatabox(String adatabox) {
        try {
            mEntity.setAdatabox(adatabox);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAdChannel() {
        // Int getters return -1 on failure, so -1 marks an unreadable value only if the entity
        // itself never reports -1 for a real channel or type.
        try {
            return mEntity.getAdChannel();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getAdType() {
        try {
            return mEntity.getAdType();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public String getDate() {
        try {
            return mEntity.getDate();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getDownloadUrl() {
        try {
            return mEntity.getDownloadUrl();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGgid() {
        try {
            return mEntity.getGgid();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getIsAd() {
        try {
            return mEntity.getIsAd();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getIsHot() {
        try {
            return mEntity.getIsHot();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getIsNewsVideo() {
        try {
            return mEntity.getIsNewsVideo();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getIsRecommend() {
        try {
            return mEntity.getIsRecommend();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getMid() {
        try {
            return mEntity.getMid();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public String getPackageName() {
        try {
            return mEntity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getPosition() {
        try {
            return mEntity.getPosition();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public String getReqId() {
        try {
            return mEntity.getReqId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getSource() {
        try {
            return mEntity.getSource();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getTitle() {
        try {
            return mEntity.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getType() {
        try {
            return mEntity.getType();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getUrl() {
        try {
            return mEntity.getUrl();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getItemType() {
        try {
            return mEntity.getItemType();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getPage() {
        try {
            return mEntity.getPage();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public long getCommentNum() {
        // The long counters also fall back to -1, the int literal widened to long, so a caller
        // sees -1 comments rather than 0 when the entity could not be read.
        try {
            return mEntity.getCommentNum();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public long getReadNum() {
        try {
            return mEntity.getReadNum();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getChannelId() {
        try {
            return mEntity.getChannelId();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public String getVideoTime() {
        try {
            return mEntity.getVideoTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getVideoUrl() {
        try {
            return mEntity.getVideoUrl();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @KeepClass
    public String getAppIcon() {
        // Falls back to an empty string rather than null, matching getAdatabox.
        try {
            return mEntity.getAppIcon();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @KeepClass
    public int getClientAdLogoResId() {
        // Falls back to 0 instead of -1; 0 is not a valid Android resource id, so a caller can
        // test for it before setting a logo.
        try {
            return mEntity.getClientAdLogoResId();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @KeepClass
    public View getExpressDrawAdView() {
        // Reads the express-draw entity, so it only returns a view for instances built with the
        // second constructor; for a DataEntity-based instance the null field throws inside the try
        // and null is returned.
        try {
            return mExpressDrawFeedEntity.getAdView();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @KeepClass
    public Object getExpressDrawFeedEntity() {
        // Returns the wrapped express-draw entity typed as Object, or null for instances built
        // from a DataEntity.
        try {
            return mExpressDrawFeedEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getAdSenseId() {
        try {
            return mEntity.getAdSenseId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public View getView() {
        try {
            // Can return null when the DataEntity read fails, including for instances built from
            // an ExpressDrawFeedEntity.
            return mEntity.getView();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Registers a click listener on the entity for the given container and interception views,
     * then relays both click callbacks to the caller's listener. The listener is untyped and
     * reached by reflection, so it only needs a no-argument method named onClickAd; if that method
     * is missing, the reflective call throws and is printed on each click.
     */
    public void registerAdClickListener(ViewGroup container, List<View> interceptions, final Object listener) {
        try {
            // The layout params ask for a width and height of 0 pixels; how they are used is left
            // to the entity's registerAdClickListener.
            mEntity.registerAdClickListener(container, interceptions, new FrameLayout.LayoutParams(0, 0),
                    new AdClickListener() {
                        @Override
                        public void onAdClicked(View view) {
                            // Checked on every callback rather than once at registration, so a
                            // null listener still lets the entity register and each click is just
                            // dropped.
                            if (listener != null) {
                                try {
                                    // forwards the click to the listener's onClickAd() by reflection
                                    Reflect.on(listener)
                                            .method("onClickAd", new Class[]{})
                                            .invoke();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view) {
                            // A creative click is reported through the same onClickAd call as a
                            // plain ad click, so the listener cannot tell the two apart.
                            if (listener != null) {
                                try {
                                    Reflect.on(listener)
                                            .method("onClickAd", new Class[]{})
                                            .invoke();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The download-listener hook has an empty body, so nothing is forwarded
                        // for it.
                        @Override
                        public void onRegisterDownloadListener() {

                        }
                    });
        } catch (Exception e) {
            // Failures while registering, including a null mEntity, are printed and swallowed, so
            // no clicks are delivered and the caller is not told.
            e.printStackTrace();
        }
    }
}
