/*
 * Guesses whether the system notification background is dark by finding the color of the default
 * notification title text and comparing it with opaque black. It builds a throwaway notification
 * with a marker title and renders its content view. It then finds the title TextView by its id, by
 * the marker text, or as the view with the largest text found in a depth-first walk. The found
 * color is kept in a static field shared by every call, so the rendering is repeated on later
 * calls until one lookup yields a color other than NO_COLOR.
 */
package com.veltetor.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class NotifyColorManager {
    /**
     * Sentinel for "no color found". As an int it is 0xFFFFFFFF, opaque white, so isColorSimilar
     * treats an unresolved lookup as far from black.
     */
    private static final int NO_COLOR = -1;
    /**
     * Marker title set on the probe notification, so the title view can be recognised by its text
     * when it lacks the android.R.id.title id.
     */
    private static final String NOTIFICATION_TITLE_TEXT = "notification_title";

    private interface Filter {
        void filter(View view);
    }

    private static int cachedTitleColor = NO_COLOR;

    /**
     * Fallback for when applying the content view fails. It inflates the bare layout without a
     * parent, and since no title is set, the view with the largest text size stands in for the
     * title.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static int getTitleColorByInflate(Context context) {
        if (context == null) {
            return NO_COLOR;
        }

        try {
            Notification result = new Notification.Builder(context).build();
            int layoutId;
            layoutId = result.contentView.getLayoutId();
            ViewGroup localView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
            TextView title = localView.findViewById(android.R.id.title);
            if (title == null) {
                return getTitleColorFromViews(localView);
            } else {
                return title.getCurrentTextColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NO_COLOR;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    static boolean isDarkBackground(Context context) {
        if (context == null) {
            return false;
        }

        // The default title is taken to be dark text on a light background, so a title color far
        // from this black means a dark background. Example: a white title is about 441.7 away,
        // which is not similar, so the result is true.
        int buildApkTargetTextColor = 0xFF000000;
        int curTextColor = getCachedTitleColor(context);

        return !isColorSimilar(buildApkTargetTextColor, curTextColor);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static int getTitleColorFromNotification(Context context) {
        if (context == null) {
            return NO_COLOR;
        }

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(NOTIFICATION_TITLE_TEXT);
        Notification notification = builder.build();
        try {
            // Renders against a throwaway FrameLayout parent. Any exception here, including from
            // the ViewGroup cast, falls back to getTitleColorByInflate.
            ViewGroup localView = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
            TextView title = localView.findViewById(android.R.id.title);
            if (title == null) {
                // No view has the title id, so each TextView's text is matched against the marker.
                // A match writes the cache directly, and the last match wins.
                traverseViews(localView, new Filter() {
                    @Override
                    public void filter(View tartgetView) {
                        if (tartgetView instanceof TextView) {
                            TextView textView = (TextView) tartgetView;
                            if (NOTIFICATION_TITLE_TEXT.equals(textView.getText().toString())) {
                                cachedTitleColor = textView.getCurrentTextColor();
                            }
                        }
                    }
                });

                return cachedTitleColor;
            } else {
                return title.getCurrentTextColor();
            }
        } catch (Exception e) {
            return getTitleColorByInflate(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static int getCachedTitleColor(Context context) {
        try {
            // A lookup runs only while the cache holds NO_COLOR, so a failed lookup is retried on
            // a later call and a found color is reused.
            if (cachedTitleColor == NO_COLOR) {
                cachedTitleColor = getTitleColorFromNotification(context);
            }
        } catch (Exception e2) {
        }
        return cachedTitleColor;
    }

    private static boolean isColorSimilar(int color1, int color2) {
        // Alpha is forced to opaque so transparency never affects the result; only the RGB
        // channels are compared.
        color1 |= 0xFF000000;
        color2 |= 0xFF000000;
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        int diffRed = r1 - r2;
        int diffGreen = g1 - g2;
        int diffBlue = b1 - b2;
        // Euclidean distance in RGB, from 0 up to about 441.7. Example: black against 0x555555
        // gives sqrt(3*85*85), about 147.2, which is below 180, so similar. Against 0x808080 it
        // gives about 221.7, so not similar.
        double sqrt = Math.sqrt(((diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue)));
        if (sqrt < 180.0) {
            return true;
        }
        return false;
    }


    private static int getTitleColorFromViews(View theView) {
        if (theView == null) {
            return NO_COLOR;
        }

        try {
            //收集所有子child中的TextView 视图
            List<TextView> titles = collectTextViews(theView);
            //查找文字尺寸最大的TextView(也就是标题)
            int targetViewIndex = indexOfLargestText(titles);
            // An empty list makes indexOfLargestText return Integer.MIN_VALUE, which this check
            // turns into NO_COLOR.
            if (targetViewIndex != Integer.MIN_VALUE) {
                TextView title = titles.get(targetViewIndex);
                //获取标题的颜色
                return title.getCurrentTextColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NO_COLOR;
    }

    private static void traverseViews(View view, Filter filter) {
        if (view == null
                || filter == null) {
            return;
        }

        // Pre-order depth-first walk: the filter sees each parent before its children, and the
        // children in index order.
        filter.filter(view);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, size = group.getChildCount(); i < size; i++) {
                View gChild = group.getChildAt(i);
                traverseViews(gChild, filter);
            }
        }
    }

    //Text尺寸最大的TextView的索引
    private static int indexOfLargestText(List<TextView> theViews) {
        if (theViews == null) {
            return 0;
        }
        //Text尺寸最大
        float max = -Integer.MAX_VALUE;
        int index = 0;
        // Stays Integer.MIN_VALUE when the list is empty, marking that there is no result.
        int result = Integer.MIN_VALUE;
        for (TextView view : theViews) {
            if (max < view.getTextSize()) {
                max = view.getTextSize();
                result = index;
            }
            index++;
        }

        return result;
    }

    private static List<TextView> collectTextViews(View theView) {
        final List<TextView> textViews = new ArrayList<>();
        if (theView == null) {
            return textViews;
        }

        traverseViews(theView, new Filter() {
            @Override
            public void filter(View tartgetView) {
                if (tartgetView instanceof TextView) {
                    textViews.add((TextView) tartgetView);
                }
            }
        });

        return textViews;
    }

}
