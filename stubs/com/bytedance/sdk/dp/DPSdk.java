// Stand-in for the ByteDance content SDK entry (com.bytedance.sdk.dp.DPSdk), not on Maven Central.
// No content is served: each widget's fragment is an empty page, and refreshing one only reports
// the refresh as finished to its listener.
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

public class DPSdk {

    public interface IDPWidgetFactory {
        IDPWidget createNewsTabs(DPWidgetNewsParams params);

        IDPWidget createGrid(DPWidgetGridParams params);

        IDPWidget createDraw(DPWidgetDrawParams params);
    }

    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
        @Override
        public IDPWidget createNewsTabs(final DPWidgetNewsParams params) {
            return new EmptyWidget(new Runnable() {
                @Override
                public void run() {
                    if (params != null && params.mListener != null) {
                        params.mListener.onDPRefreshFinish();
                    }
                }
            });
        }

        @Override
        public IDPWidget createGrid(final DPWidgetGridParams params) {
            return new EmptyWidget(new Runnable() {
                @Override
                public void run() {
                    if (params != null && params.mListener != null) {
                        params.mListener.onDPRefreshFinish();
                    }
                }
            });
        }

        @Override
        public IDPWidget createDraw(final DPWidgetDrawParams params) {
            return new EmptyWidget(new Runnable() {
                @Override
                public void run() {
                    if (params != null && params.mListener != null) {
                        params.mListener.onDPRefreshFinish();
                    }
                }
            });
        }
    };

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }

    private static class EmptyWidget implements IDPWidget {
        private final Runnable onRefresh;
        private Fragment fragment = new Fragment();

        EmptyWidget(Runnable onRefresh) {
            this.onRefresh = onRefresh;
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public void refresh() {
            onRefresh.run();
        }

        @Override
        public void destroy() {
            fragment = null;
        }
    }
}
