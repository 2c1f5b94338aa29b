// Stand-in for the "we" ad SDK (com.we.protocal.splash.SplashAdOptions), not on Maven Central.
package com.we.protocal.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SplashAdOptions {
    private Activity activity;
    private ViewGroup adContainer;
    private View skipContainer;
    private boolean hotStart;
    private ISplashAdListener adListener;
    private long timeoutMillis;

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public View getSkipContainer() {
        return skipContainer;
    }

    public boolean isHotStart() {
        return hotStart;
    }

    public ISplashAdListener getAdListener() {
        return adListener;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public static class Builder {
        private final SplashAdOptions options = new SplashAdOptions();

        public Builder activity(Activity activity) {
            options.activity = activity;
            return this;
        }

        public Builder adContainer(ViewGroup container) {
            options.adContainer = container;
            return this;
        }

        public Builder skipContainer(View skip) {
            options.skipContainer = skip;
            return this;
        }

        public Builder hotStart(boolean hot) {
            options.hotStart = hot;
            return this;
        }

        public Builder adListener(ISplashAdListener listener) {
            options.adListener = listener;
            return this;
        }

        public Builder timeoutMillis(long millis) {
            options.timeoutMillis = millis;
            return this;
        }

        public SplashAdOptions build() {
            return options;
        }
    }
}
