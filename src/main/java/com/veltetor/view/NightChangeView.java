/*
 * A view that plays a one-shot day/night switch animation as soon as it is built. The constructor
 * reads the stored night flag, inflates the layout, and orders the sun and moon pictures and
 * switcher animations by that flag. It then posts three steps on the switcher: show the other
 * picture at 600 ms, fade out and report the new mode at 1200 ms, and dismiss the popup given by
 * setPop at 1500 ms. The listener and popup are read only when those steps run, so anything set
 * later is skipped.
 */
package com.veltetor.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.veltetor.R;

public class NightChangeView extends RelativeLayout {

    private ViewSwitcher vs;
    private ImageView imgup;
    private ImageView imgdown;
    private boolean isNight;
    private OnSwitchNightModelListener listener;
    View nview;

    public NightChangeView(Context context) {
        super(context);
        iniView();
    }

    PopupWindow pw = null;

    private void iniView() {
        // False when the preference is unset; it decides which picture shows first and is inverted
        // when reported to the listener.
        isNight = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("reader_mode_night_53", false);
        LayoutInflater.from(getContext()).inflate(R.layout.nightchangelayout, this);
        imgup = (ImageView) findViewById(R.id.imgup);
        imgdown = (ImageView) findViewById(R.id.imgdown);
        vs = (ViewSwitcher) findViewById(R.id.change_night_switch);
        // The first image shows the current mode and the second the target mode, so showNext moves
        // from one to the other with the matching sun or moon animation.
        if (isNight) {
            vs.setInAnimation(getContext(), R.anim.translate_moon_in);
            vs.setOutAnimation(getContext(), R.anim.translate_moon_out);
            imgup.setImageResource(R.drawable.img_night_pic);
            imgdown.setImageResource(R.drawable.img_day_pic);
        } else {
            vs.setInAnimation(getContext(), R.anim.translate_sun_in);
            vs.setOutAnimation(getContext(), R.anim.translate_sun_out);
            imgup.setImageResource(R.drawable.img_day_pic);
            imgdown.setImageResource(R.drawable.img_night_pic);
        }
        final AlphaAnimation startAnimation = new AlphaAnimation(0f, 1.0f); //逐渐显示
        final AlphaAnimation endAnimation = new AlphaAnimation(1.0f, 0.0f); //逐渐消失

        endAnimation.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);
        endAnimation.setDuration(300);

        startAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        startAnimation.setDuration(300);
        // The three steps are posted together with delays of 600, 1200 and 1500 ms, so they run in
        // that order.
        vs.postDelayed(new Runnable() {
            @Override
            public void run() {
                vs.showNext();
            }
        }, 600);

        vs.postDelayed(new Runnable() {
            @Override
            public void run() {
                vs.startAnimation(endAnimation);
                if (listener != null) {
                    // Reports the opposite of the stored mode; this view does not write the
                    // preference itself.
                    listener.onSwitch(!isNight);
                }
            }
        }, 1200);

        vs.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismisses only when a popup was given through setPop.
                if (NightChangeView.this.pw != null) {
                    NightChangeView.this.pw.dismiss();
                }
            }
        }, 1500);
    }

    public void setOnSwitchNightModelListener(OnSwitchNightModelListener l) {
        this.listener = l;
    }

    public void setPop(PopupWindow pw) {
        this.pw = pw;
    }

    public interface OnSwitchNightModelListener {
        void onSwitch(boolean isNight);
    }
}
