/*
 * Supplies the tab switcher's OverviewView with card views and data. createViewHolder builds each
 * card in code, bindViewHolder fills it from a TabInfoModel, and the update methods restyle it as
 * the stack moves, enters and exits. The TabInfoModel list is the one shared state: it is held by
 * reference, may be null until data arrives, and every change ends in a notify call so the stack
 * redraws. Card clicks and the stack's animation events go to a single OnItemClickCallback, which
 * may be unset.
 */
package com.veltetor.view.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantanix.overview.misc.OverviewConfiguration;
import com.lantanix.overview.model.CardHolder;
import com.lantanix.overview.model.OverviewAdapter;
import com.lantanix.overview.views.OverviewCard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cards of the tab switcher, one per tab: title strip (icon, title, close button) over the tab's
 * screenshot, with a cover that darkens cards pushed to the top of the stack.
 */
public class StackOverViewAdapter extends OverviewAdapter {

    /**
     * Single listener for card taps and stack animation events; every call to it is skipped while
     * none is set.
     */
    public interface OnItemClickCallback {
        void onCardClicked(int position);

        void onCardCloseBtnClicked(View card, int position);

        void onCardRemovedAnimationEnd(boolean hasRemovedAll);

        void onEnterAnimationEnd();

        void onExitAnimationEnd(int position);

        void onExitAnimationStart(int position);

        void onUpdateBottomAnim();

        void onCardShow(int position, ImageView imageView);
    }

    /**
     * Held by reference, not copied; null means there are no cards.
     */
    private List<TabInfoModel> data;
    private OnItemClickCallback clickCallback;
    /**
     * Read by updateTitleColor at every bind, so changing it through setNightMode rebinds all
     * cards.
     */
    private boolean nightMode;

    /**
     * Keeps the card's views so that bind and update calls can restyle them without lookups.
     */
    static class TabCardHolder extends CardHolder {
        LinearLayout titleBar;
        ImageView icon;
        TextView title;
        ImageView close;
        ImageView screenshot;
        View cover;

        TabCardHolder(OverviewCard container) {
            super(container);
        }
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        this.clickCallback = callback;
    }

    public List<TabInfoModel> getData() {
        return data;
    }

    public void setData(List<TabInfoModel> data) {
        // The caller's list itself is kept, so later changes to it show at the next rebind.
        this.data = data;
        notifyDataSetChanged();
    }

    public TabInfoModel getItem(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public void addItem(TabInfoModel model) {
        // A null list is created on the first add, and notifyCardAdded is used instead of a full
        // refresh.
        if (data == null) {
            data = new ArrayList<TabInfoModel>();
        }
        data.add(model);
        notifyCardAdded();
    }

    public void removeItem(int position) {
        // Out-of-range positions and a null list are ignored without notifying.
        if (data != null && position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeItemByTabId(long tabId) {
        if (data == null) {
            return;
        }
        // The iterator's remove avoids a ConcurrentModificationException and drops every tab with
        // that id, not just the first. The stack is refreshed even when nothing matched.
        Iterator<TabInfoModel> it = data.iterator();
        while (it.hasNext()) {
            if (it.next().tabId == tabId) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    @Override
    public int getNumberOfItems() {
        return data == null ? 0 : data.size();
    }

    @Override
    protected void onRemoveData(int position) {
        // Expects a non-null list and an in-range position; nothing is checked here.
        data.remove(position);
    }

    @Override
    public CardHolder createViewHolder(Context context, OverviewConfiguration config) {
        OverviewCard card = new OverviewCard(context);
        final TabCardHolder holder = new TabCardHolder(card);
        // Layers of the card, from bottom to top: screenshot, title strip, cover. For a
        // cardTitleHeight of 80 px, pad is 20, the icon is 40 x 40 and the close button is 80 x
        // 80.
        FrameLayout content = new FrameLayout(context);
        holder.screenshot = new ImageView(context);
        holder.screenshot.setScaleType(ImageView.ScaleType.MATRIX);
        FrameLayout.LayoutParams shotParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin starts the screenshot below the title strip instead of behind it.
        shotParams.topMargin = config.cardTitleHeight;
        content.addView(holder.screenshot, shotParams);

        holder.titleBar = new LinearLayout(context);
        holder.titleBar.setOrientation(LinearLayout.HORIZONTAL);
        holder.titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = config.cardTitleHeight / 4;
        holder.titleBar.setPadding(pad, 0, 0, 0);
        holder.icon = new ImageView(context);
        holder.titleBar.addView(holder.icon, new LinearLayout.LayoutParams(config.cardTitleHeight / 2,
                config.cardTitleHeight / 2));
        holder.title = new TextView(context);
        holder.title.setSingleLine(true);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.title.setPadding(pad, 0, pad, 0);
        holder.titleBar.addView(holder.title, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        holder.close = new ImageView(context);
        holder.close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        holder.close.setPadding(pad, pad, pad, pad);
        holder.titleBar.addView(holder.close, new LinearLayout.LayoutParams(config.cardTitleHeight,
                config.cardTitleHeight));
        content.addView(holder.titleBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, config.cardTitleHeight));

        holder.cover = new View(context);
        holder.cover.setBackgroundColor(Color.BLACK);
        // The cover starts invisible and, not being clickable, passes taps through to the strip,
        // the close button and the content beneath it.
        holder.cover.setAlpha(0f);
        holder.cover.setClickable(false);
        content.addView(holder.cover, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        card.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The holder's position is read at click time, so recycled cards report their new one.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative holder position is not passed on to the callback.
                if (clickCallback != null && holder.getPosition() >= 0) {
                    clickCallback.onCardClicked(holder.getPosition());
                }
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null && holder.getPosition() >= 0) {
                    clickCallback.onCardCloseBtnClicked(holder.getContainer(), holder.getPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void bindViewHolder(CardHolder cardHolder, int position) {
        if (!(cardHolder instanceof TabCardHolder)) {
            return;
        }
        TabCardHolder holder = (TabCardHolder) cardHolder;
        // getItem returns null for positions outside the list, so such binds leave the card as it
        // was.
        TabInfoModel model = getItem(position);
        if (model == null) {
            return;
        }
        holder.title.setText(model.title != null ? model.title : "");
        // With no icon the view is GONE, so the title moves left into its space.
        if (model.icon != null) {
            holder.icon.setImageBitmap(model.icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageDrawable(null);
            holder.icon.setVisibility(View.GONE);
        }
        // A recycled bitmap cannot be drawn, so it is treated like a missing screenshot.
        if (model.screenshot != null && !model.screenshot.isRecycled()) {
            holder.screenshot.setImageBitmap(model.screenshot);
        } else {
            holder.screenshot.setImageDrawable(null);
        }
        // Restores the strip's visibility and colors, which updateViewsWhileExit may have changed
        // on a reused card.
        updateTitleColor(holder);
        if (clickCallback != null) {
            // The callback gets the screenshot view each time a card is bound.
            clickCallback.onCardShow(position, holder.screenshot);
        }
    }

    @Override
    public Bitmap getScreenshot(int position) {
        TabInfoModel model = getItem(position);
        return model == null ? null : model.screenshot;
    }

    @Override
    public void updateViewsWhileExit(CardHolder holder) {
        if (holder instanceof TabCardHolder) {
            // The expanding card shows only its page.
            ((TabCardHolder) holder).titleBar.setVisibility(View.INVISIBLE);
            ((TabCardHolder) holder).cover.setAlpha(0f);
        }
        if (clickCallback != null) {
            clickCallback.onUpdateBottomAnim();
        }
    }

    /** The current tab's strip is highlighted; night mode uses dark strips. */
    @Override
    public void updateTitleColor(CardHolder cardHolder) {
        if (!(cardHolder instanceof TabCardHolder)) {
            return;
        }
        TabCardHolder holder = (TabCardHolder) cardHolder;
        // current compares the holder's position with the stack's current position, so the
        // highlighted strip follows the current tab.
        boolean current = holder.getPosition() == getCurrentPosition();
        int bg;
        int text;
        if (nightMode) {
            bg = current ? 0xFF2F3B4A : 0xFF262A30;
            text = 0xFF8A9099;
        } else {
            bg = current ? 0xFF3D8AF7 : 0xFFF5F5F5;
            text = current ? Color.WHITE : 0xFF333333;
        }
        // The strip is made visible again here because updateViewsWhileExit hides it.
        holder.titleBar.setVisibility(View.VISIBLE);
        holder.titleBar.setBackgroundColor(bg);
        holder.title.setTextColor(text);
        holder.screenshot.setBackgroundColor(nightMode ? 0xFF1B1D21 : Color.WHITE);
    }

    @Override
    public void updateCoverAlpha(CardHolder cardHolder, float alpha) {
        // The cover darkens to at most 30%: an alpha of 1 gives 0.3, and 0.5 gives 0.15.
        if (cardHolder instanceof TabCardHolder) {
            ((TabCardHolder) cardHolder).cover.setAlpha(alpha * 0.3f);
        }
    }

    @Override
    public void onExitAnimationStart(int position) {
        if (clickCallback != null) {
            clickCallback.onExitAnimationStart(position);
        }
    }

    @Override
    public void onExitAnimationEnd(int position) {
        if (clickCallback != null) {
            clickCallback.onExitAnimationEnd(position);
        }
    }

    @Override
    public void onCardRemovedAnimationEnd(boolean hasRemovedAll) {
        if (clickCallback != null) {
            clickCallback.onCardRemovedAnimationEnd(hasRemovedAll);
        }
    }

    /** Called by the switcher panel when the cards have settled after entering. */
    public void notifyEnterAnimationEnd() {
        // Reached from the panel's enter-animation runnable; the callback hears of the end only if
        // it is set by then.
        if (clickCallback != null) {
            clickCallback.onEnterAnimationEnd();
        }
    }
}
