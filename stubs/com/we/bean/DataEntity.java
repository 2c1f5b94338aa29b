// Stand-in for the "we" ad SDK's feed item (com.we.bean.DataEntity), not on Maven Central. No ads
// are served, so the SDK stand-in never delivers one; the class keeps the values and the show /
// click handling the browser calls.
package com.we.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.bean.AdClickListener;

import java.util.List;

public class DataEntity {
    private List<String> actUrls;
    private String adatabox;
    private List<String> clickUrls;
    private String deepLink;
    private List<String> impUrls;
    private List<String> lbimg;
    private List<String> minnimg;
    private List<String> dClickUrls;
    private List<String> dCompleteUrls;
    private List<String> dInstallUrls;
    private List<String> dStartUrls;
    private boolean clicked;
    private boolean download;
    private boolean initView;
    private boolean listenerIng;
    private boolean sendShow;
    private boolean sendSsp;
    private int adChannel;
    private int adType;
    private String date;
    private String downloadUrl;
    private int ggid;
    private int isAd;
    private int isHot;
    private int isNewsVideo;
    private int isRecommend;
    private int mid;
    private String packageName;
    private int position;
    private String reqId;
    private String source;
    private String title;
    private String type;
    private String url;
    private int itemType;
    private int page;
    private long commentNum;
    private long readNum;
    private int channelId;
    private String videoTime;
    private String videoUrl;
    private String appIcon;
    private int clientAdLogoResId;
    private String adSenseId;
    private View view;
    private AdClickListener adClickListener;

    public List<String> getActUrls() {
        return actUrls;
    }

    public String getAdatabox() {
        return adatabox;
    }

    public void setAdatabox(String adatabox) {
        this.adatabox = adatabox;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public List<String> getImpUrls() {
        return impUrls;
    }

    public List<String> getLbimg() {
        return lbimg;
    }

    public List<String> getMinnimg() {
        return minnimg;
    }

    public List<String> getdClickUrls() {
        return dClickUrls;
    }

    public List<String> getdCompleteUrls() {
        return dCompleteUrls;
    }

    public List<String> getdInstallUrls() {
        return dInstallUrls;
    }

    public List<String> getdStartUrls() {
        return dStartUrls;
    }

    public void handleClick(Activity activity, View container) {
        clicked = true;
        if (adClickListener != null) {
            adClickListener.onAdClicked(container);
        }
    }

    public void handleNativeShow(View handleView) {
        sendShow = true;
    }

    public void handleShow(View handleView) {
        sendShow = true;
    }

    public void postAdShow(View showView) {
        sendShow = true;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDownload() {
        return download;
    }

    public boolean isInitView() {
        return initView;
    }

    public boolean isListenerIng() {
        return listenerIng;
    }

    public boolean isSendShow() {
        return sendShow;
    }

    public boolean isSendSsp() {
        return sendSsp;
    }

    public int getAdChannel() {
        return adChannel;
    }

    public int getAdType() {
        return adType;
    }

    public String getDate() {
        return date;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getGgid() {
        return ggid;
    }

    public int getIsAd() {
        return isAd;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getIsNewsVideo() {
        return isNewsVideo;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getMid() {
        return mid;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    public String getReqId() {
        return reqId;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getItemType() {
        return itemType;
    }

    public int getPage() {
        return page;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public long getReadNum() {
        return readNum;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public int getClientAdLogoResId() {
        return clientAdLogoResId;
    }

    public String getAdSenseId() {
        return adSenseId;
    }

    public View getView() {
        return view;
    }

    /** Clicks on the container (outside the interception views) are reported to the listener. */
    public void registerAdClickListener(ViewGroup container, List<View> interceptions,
                                        FrameLayout.LayoutParams params, final AdClickListener listener) {
        this.adClickListener = listener;
        this.listenerIng = listener != null;
        if (container != null) {
            container.setOnClickListener(listener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked = true;
                    listener.onAdClicked(v);
                }
            });
        }
    }
}
