package com.veltetor.bottomnav;

import android.content.Context;

import com.veltetor.base.bus.BusProvider;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.update.FeedBackHintManager;
import com.veltetor.update.UpdateHintManager;
import com.veltetor.webframe.BrowserSettings;

import java.util.Observable;
import java.util.Observer;

/**
 * Base for bottom bar presenters. It listens to the bus, both hint managers and two settings;
 * subclasses supply the bar type, the night mode and the download hint refresh.
 */
public abstract class BottomNavPresenter implements Observer {
    protected BottomNavBarLayout layout;
    protected Context context;
    protected int barType;
    protected boolean privateMode;
    public BottomNavPresenter(Context context, BottomNavBarLayout layout) {
        init(context,layout);
    }
    public void init(Context context,BottomNavBarLayout layout){
        this.context = context;
        this.layout = layout;
        this.privateMode = BrowserSettings.getInstance().isPrivateMode();
        // Registration happens from every constructor. Unless unregister is called, the
        // singletons keep this presenter and its layout reachable.
        register();
    }

    public void register(){
        BusProvider.getInstance().register(this);
        UpdateHintManager.getInstance().addObserver(this);
        FeedBackHintManager.getInstance().addObserver(this);
        BrowserSettings.getInstance().addSettingListener("tag_private",privateModeListener);
        BrowserSettings.getInstance().addSettingListener("tag_download_hint",downloadHintListener);
    }

    /**
     * Removes exactly what register added. The listener fields are the same objects, so removal
     * by identity matches.
     */
    public void unregister(){
        UpdateHintManager.getInstance().deleteObserver(this);
        FeedBackHintManager.getInstance().deleteObserver(this);
        BusProvider.getInstance().unregister(this);
        BrowserSettings.getInstance().removeSettingListener("tag_private",privateModeListener);
        BrowserSettings.getInstance().removeSettingListener("tag_download_hint",downloadHintListener);
    }

    /** The presenter is done: what register added is removed. */
    public void release() {
        unregister();
    }

    public BottomNavPresenter(BottomNavBarLayout layout){
        // A null layout falls back to the application context.
        init(layout != null ? layout.getContext() : CompatBrowser.getApplication(),layout);
    }
    
    public abstract int getBarType();

    public abstract void setNightMode(boolean nightMode);

    public abstract void refreshDownloadHint();

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * register runs from init.
     */
    private BrowserSettings.OnSettingChangeListener privateModeListener = new BrowserSettings.OnSettingChangeListener() {
        @Override
        public void onSetChange(Boolean newValue) {
            // Reads the current setting rather than newValue.
            boolean visible = BrowserSettings.getInstance().shouldShowIncognitoIcon();
            if (layout != null) {
                layout.setIncognitoVisible(visible);
            }
        }
    };

    private BrowserSettings.OnSettingChangeListener downloadHintListener = new BrowserSettings.OnSettingChangeListener() {
        @Override
        public void onSetChange(Boolean newValue) {
            refreshDownloadHint();
        }
    };

    @Override
    public abstract void update(Observable o, final Object arg);

}
