/*
 * Floating button that the user drags around its FrameLayout parent and taps to fire
 * ToggleListener.onToggleClick. getDragViewLayoutParams builds its first position from margins
 * saved in the "fullscreen_preference" store, rescales the saved top when the saved orientation
 * differs, and saves the result. onTouchEvent moves it inside the parent, snaps it to the left or
 * right edge on release and saves that spot. A move of more than 5 pixels stops the tap from
 * counting as a click. On a configuration change, resizeView reloads the screen size and
 * recomputes the margins.
 */
package com.veltetor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltetor.Browser;
import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;

public class FullScreenToggleView extends ImageView implements OnClickListener {
    private Context mContext;
    private float mDownX;
    private float mDownY;
    private boolean mMoveEnough = false;
    private boolean mFirstTouch = true;
    private ToggleListener mToggleListener;
    private int mDisX;
    private int mDisY;
    /**
     * 1 means portrait (height greater than width) and 2 landscape; it is saved with the margins
     * so the next layout can tell a rotation happened.
     */
    private int mScreenOrientation = 1;
    private SharedPreferences mSPF;
    private int mScreenWidth;
    private int mScreenHeight;
    private int size = 0;

    public FullScreenToggleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FullScreenToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        init();
    }

    public FullScreenToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void setToggleListener(ToggleListener listener) {
        mToggleListener = listener;
    }

    public static interface ToggleListener {
        public void onToggleClick();
    }

    /**
     * A nonzero saved left means the button sat on the right edge, so it is put at the new right
     * edge; e.g. right 1080 and size 120 give 960. A zero left stays at 0.
     */
    private int getRightWidth(int left, int right, int size) {
        if (left != 0) {
            return right   - size;
        }
        return 0;
    }

    private int getTopHeight() {
        return ScreenUtil.getScreenWidth(CompatBrowser.getApplication());
    }

    private int getTopOffset(Activity activity) {
        return ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.webview_progress_height) + ScreenUtil.getStatusBarHeight((Context) activity);
    }

    public FrameLayout.LayoutParams getDragViewLayoutParams(Activity activity, ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        int size = ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.drag_view_size);
        int progressPadding = ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.webview_progress_height) + + ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.title_bar_padding);
        int padding = ResourceUtils.getDimensionPixelOffset(CompatBrowser.getApplication(), R.dimen.top_title_bar_hight) - progressPadding;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                size, size);
        SharedPreferences PREF = null;
        if (activity != null) {
            PREF = activity.getSharedPreferences("fullscreen_preference", Activity.MODE_PRIVATE);
        } else {
            PREF = CompatBrowser.getApplication().getSharedPreferences("fullscreen_preference", Activity.MODE_PRIVATE);
        }
        int right = parent.getRight() == 0 ? ScreenUtil.getScreenWidth(CompatBrowser.getApplication()) : parent.getRight();
        // With nothing saved the button defaults to the right edge and to the bottom of the parent
        // or, before layout, of the screen minus the status bar and progress area.
        int last_l = PREF.getInt("octopus_left_marg", right - size);
        int last_t = PREF.getInt("octopus_top_marg",
                parent.getBottom()==0? ScreenUtil.getScreenHeight(CompatBrowser.getApplication())- size - ScreenUtil.getStatusBarHeight((Context) activity) - progressPadding:
                        parent.getBottom() - size);
        // 0 means no orientation was saved, so the rescale below is skipped on the first run.
        int orientation = PREF.getInt("octopus_screen_port", 0);
        int newOrientation = ScreenUtil.isPortrait(activity) ? 1 : 2;


        if (newOrientation != orientation && orientation != 0) {
            int bottom = parent.getBottom() == 0 ? ScreenUtil.getScreenHeight(CompatBrowser.getApplication()) : parent.getBottom();
            int right2 = right;
            // Keeps the top at the same fraction of the available height; e.g. a saved top of 430
            // in an old range of 860, with bottom 1080, size 120 and padding 50, gives (1080 - 120
            // + 50) * 0.5 = 505.
            last_t = (int) ((bottom - size + padding) * ((float) last_t / (getTopHeight() - size - ScreenUtil.getStatusBarHeight((Context) activity) - progressPadding)));
            last_l = getRightWidth(last_l, right2, size);
            mScreenOrientation = newOrientation;
        }

        // The padding shift happens only once: the flag is cleared with a synchronous commit, so
        // it stays false even if the next launch still counts as first.
        boolean puffer = PREF.getBoolean("first_time", true);

        if (Browser.isFirstLaunch() && Browser.isFirstLaunchSinceUpdate()) {
            if (puffer) {
                last_t += padding;
                PREF.edit().putBoolean("first_time", false).commit();
            }
        }

        if (parent.getBottom() > 0 ) {
            last_t = Math.min(last_t, ScreenUtil.getScreenHeight(CompatBrowser.getApplication())- size - ScreenUtil.getStatusBarHeight((Context) activity) - progressPadding);
        }

        LogUtil.i("", last_l + "" + last_t + "  isFirst:" + Browser.isFirstLaunchSinceUpdate() + "  " + Browser.isFirstLaunch());
        params.gravity = Gravity.NO_GRAVITY;
        params.setMargins(last_l, last_t, 0, 0);
        recordParams(last_l, last_t);
        return params;
    }

    private void recordParams(int last_l, int last_t) {
        if (mSPF == null) {
            mSPF = getContext().getSharedPreferences("fullscreen_preference", Activity.MODE_PRIVATE);
        }
        mSPF.edit().putInt("octopus_left_marg", last_l).apply();
        mSPF.edit().putInt("octopus_top_marg", last_t).apply();
        mSPF.edit().putInt("octopus_screen_port", mScreenOrientation).apply();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent data) {
        if (mFirstTouch) {
            mFirstTouch = false;
            setImageResource(R.drawable.dra_fullscreen_key_bg);

        }

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();
        // Uses the finger offset stored at the last down event, so the button keeps the same spot
        // under the finger while it moves.
        int x = Math.round(data.getRawX()) - mDisX;
        int y = Math.round(data.getRawY()) - mDisY  - 0;
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            int limitR = parent.getRight();
            int limitL = parent.getLeft();
            int limitT = ((ViewGroup) this.getParent()).getTop();
            int limitB = parent.getBottom();
            int width = this.getWidth();
            int height = this.getHeight();

            // Limits x to 0 through parent width minus button width; e.g. with a parent from 0 to
            // 1080 and width 120, x 1000 becomes 960. The y clamp works the same on the parent
            // height.
            if (x < limitL) {
                x = 0;
            } else if (x + width > limitR - limitL) {
                x = limitR - width - limitL;
            }
            if (y < limitT) {
                y = 0;
            } else if (y + height > limitB - limitT) {
                y = limitB - height - limitT;
            }
            switch (data.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = data.getRawX();
                    mDownY = data.getRawY();
                    mMoveEnough = false;
                    mDisX = Math.round(data.getRawX()) - this.getLeft();
                    mDisY = Math.round(data.getRawY()) - getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    param.setMargins(x , y , 0, 0);
                    setLayoutParams(param);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    TJUtils.logEvent("fullscreenEventMove");
                    // More than 5 pixels of travel from the down point marks the gesture as a
                    // drag; the flag is cleared again only at the next down.
                    if (Math.abs(mDownX-data.getRawX()) > 5 ||  Math.abs(mDownY-data.getRawY())  > 5) {
                        mMoveEnough = true;
                    }
                    // snap to the nearer horizontal edge
                    x = (int) (data.getRawX() > (mScreenWidth/2)? (limitR - width - limitL) : 0);

                    // E.g. a release at raw X 700 on a 1080-wide screen, with a parent from 0 to
                    // 1080 and width 120, gives x = 960; y keeps its clamped value.
                    param.setMargins(x , y , 0, 0);
                    setLayoutParams(param);
                    recordParams(x , y);


                    break;
            }
        }

        // After a drag the event is consumed without the parent handler and the pressed state is
        // cleared, so no click fires; until the release, moves still go to the parent handler.
        if (mMoveEnough) {
            this.setPressed(false);
            return true;
        }
        return super.onTouchEvent(data);
    }

    @Override
    public void onClick(View v) {
        if (mToggleListener != null) {
            mToggleListener.onToggleClick();
        }
    }

    void init() {
        size = getResources().getDimensionPixelSize(R.dimen.drag_view_size);
        mScreenWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication());
        mScreenHeight = ScreenUtil.getScreenHeight(CompatBrowser.getApplication());
        mScreenOrientation = mScreenHeight > mScreenWidth ? 1 : 2;
        setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeView();
    }

    /**
     * Needs an attached parent and an Activity context, since both are used without checks; the
     * margins are changed on the existing layout params object.
     */
    private void resizeView() {
        init();
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();

        ViewGroup parent = (ViewGroup) this.getParent();

        // A positive left margin means the button was on the right, so it is moved to the new
        // right edge using the display size for the new orientation.
        if (param.leftMargin > 0) {
            int left = parent.getWidth();
            if (mScreenOrientation == 1) {
                left = ScreenUtil.getDisplayWidth((Activity) mContext);
            } else if (mScreenOrientation == 2) {
                left = ScreenUtil.getDisplayHeight((Activity) mContext);
            }
            param.leftMargin = mScreenWidth - mScreenHeight + left - size;
        }

        int limitB = parent.getHeight();
        if (mScreenOrientation == 1) {
            limitB = ScreenUtil.getDisplayHeight((Activity) mContext);
        } else if (mScreenOrientation == 2) {
            limitB = ScreenUtil.getDisplayWidth((Activity) mContext);
        }

        int height = limitB  - getTopOffset((Activity) mContext);
        // A top at or past the bottom limit stays at the bottom; otherwise it keeps its fraction
        // of height minus size, scaled onto that range shifted by the screen height minus width.
        if(param.topMargin >= height - size){
            param.topMargin = mScreenHeight - mScreenWidth + height - size;
        }else{

            param.topMargin = (int)Math.floor(param.topMargin/(float)(height - size)*(mScreenHeight - mScreenWidth + height - size));
        }
        LogUtil.i("", "onConfigchanged l:" + param.leftMargin + param.topMargin);

    }
}
