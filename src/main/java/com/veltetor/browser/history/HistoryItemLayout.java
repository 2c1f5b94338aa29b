/*
 * A history list row that shows a title, url, favicon and a star toggle, and slides sideways in
 * edit mode. onFinishInflate looks up the child views, so the row must be inflated from XML before
 * setSlideParams or bind is used. bind fills text and icons and tags the star layout with the
 * entry so one shared click listener can recover it. It then animates translationX to
 * slideDistance in edit mode or to 0 otherwise, and when the animation ends the star is hidden or
 * shown to match. updateStarIcon redraws the star as the opposite of the state it receives.
 */
package com.veltetor.browser.history;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

public class HistoryItemLayout extends RelativeLayout  {
    ImageView faviconView;
    ImageView starView;
    TextView titleView;
    TextView urlView;
    View bottomSplitBar;
    LinearLayout starLayout;

    /**
     * The last entry passed to bind, returned by getEntity.
     */
    HistoryEntry entity;
    /**
     * Horizontal offset in pixels reached in edit mode; it stays zero until setSlideParams is
     * called.
     */
    private float slideDistance;
    private long animationDuration = 200;

    public HistoryItemLayout(Context context) {
        super(context);
    }

    public HistoryItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        faviconView = (ImageView) findViewById(R.id.favicon);
        titleView = (TextView) findViewById(R.id.title);
        urlView = (TextView) findViewById(R.id.url);
        starLayout = (LinearLayout) findViewById(R.id.star_right_layout);
        starView = (ImageView) findViewById(R.id.star_right);
        bottomSplitBar = (View)findViewById(R.id.bottom_split_bar);
    }

    public HistoryEntry getEntity() {
        return entity;
    }

    public void setBottomSplitBarShow(boolean show) {
        // GONE rather than INVISIBLE, so a hidden bar takes no space in the row.
        bottomSplitBar.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * Sets the distance the item slides in edit mode and the duration of
     * the slide animation. Should be set before bind is called.
     */
    public void setSlideParams(float slideDistance, long animationDuration) {
        this.slideDistance = slideDistance;
        this.animationDuration = animationDuration;
    }

    public void bind(HistoryEntry entry, boolean isStarred, boolean isEditMode, boolean nightMode, View.OnClickListener starIconClickListener) {
        // A null entry leaves the row showing its previous content.
        if (entry == null) return;

        // Keep a reference to the bound entry
        entity = entry;

        // Show the favicon
        faviconView.setVisibility(VISIBLE);
        titleView.setText(entry.getTitle());
        urlView.setText(entry.getUrl());
        // Records the star state as a Boolean under a keyed tag next to the drawable;
        // updateStarIcon flips it.
        starView.setTag(R.id.bookmarkandhistoryiv, isStarred);

        // The starred drawable is the same in both modes; only the unstarred outline has a night
        // variant.
        if (isStarred) {
            starView.setBackgroundResource(R.drawable.list_collect_selected);
        }else{
            starView.setBackgroundResource(nightMode?R.drawable.list_collect_normal_night:R.drawable.list_collect_normal);
        }

        starLayout.setTag(entry);
        starLayout.setOnClickListener(starIconClickListener);

        // Decode the favicon data.
        if (entry.getFavicon() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(entry.getFavicon(), 0, entry.getFavicon().length);
            // decodeByteArray returns null for bytes it cannot decode, so those entries fall back
            // to the globe icon like entries with no favicon.
            if (bitmap != null) {
                faviconView.setImageBitmap(bitmap);
            } else {
                faviconView.setImageResource(R.drawable.public_globe_selector);
            }
        } else {
            faviconView.setImageResource(R.drawable.public_globe_selector);
        }

        // The slide always starts from translationX 0, so rebinding a row already in edit mode
        // jumps back and slides out again. Outside edit mode the star is shown at once, and the
        // 0-to-0 animation only confirms that visibility when it ends.
        if (isEditMode) {
            faviconView.setVisibility(View.VISIBLE);
            animateSlide(this, slideDistance, animationDuration, isEditMode);
        } else {
            starView.setVisibility(View.VISIBLE);
            starLayout.setVisibility(View.VISIBLE);
            animateSlide(this, 0, animationDuration, isEditMode);
        }

        // Night styling is applied here only when nightMode is true; day binds set none of these
        // values.
        if (nightMode) {
            this.setBackgroundResource(R.drawable.item_bg_night_selector);

            titleView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C011));
            urlView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C031));
			
            bottomSplitBar.setSelected(true);
            faviconView.setSelected(true);
		}
    }

    private void animateSlide(View view, float amountToSlideX, long animationDuration, final boolean isEditMode) {
        if (view == null) return;
        // Animates the view's translationX property from a fixed start of 0 to the target over the
        // given duration.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, amountToSlideX).setDuration(animationDuration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also reports end after a cancel, so the star visibility is applied even
                // when the slide is interrupted.
                setStarHidden(isEditMode);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }
    /**
     * INVISIBLE keeps the star's space, so the title and url do not reflow when it hides.
     */
    private void setStarHidden(boolean hidden) {
        if (!hidden) {
            starView.setVisibility(View.VISIBLE);
            starLayout.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.INVISIBLE);
            starLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes the state before the toggle: false draws the selected star and tags true; true draws
     * the normal star (or its night variant) and tags false.
     */
    public void updateStarIcon(boolean isStarred, boolean nightMode) {
        if (!isStarred) {
            starView.setBackgroundResource(R.drawable.list_collect_selected);
            starView.setTag(R.id.bookmarkandhistoryiv, true);
        }else{
            starView.setBackgroundResource(nightMode?R.drawable.list_collect_normal_night:R.drawable.list_collect_normal);
            starView.setTag(R.id.bookmarkandhistoryiv, false);
        }
    }
}
