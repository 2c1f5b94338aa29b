/*
 * Builds the tab switcher panel in code: an OverviewView card stack fills the space above a 48dp
 * bottom bar of three buttons. User actions and OverviewView callbacks are forwarded to the
 * OnTabSwitchListener. The blockTouchEvent flag, checked in dispatchTouchEvent, swallows all
 * touches while an animation or a chosen action is in progress. The panel starts blocked and only
 * clears the flag through setBlockTouchEvent(false), including when OverviewView calls
 * onBlockTouchEvent. Night mode colors the panel and bar and is mirrored into the adapter.
 */
package com.veltetor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantanix.overview.views.OverviewView;
import com.veltetor.view.tab.StackOverViewAdapter;

/**
 * The tab switcher screen: the card stack above a bar with back, new tab and close all.
 * While touch is blocked (animations running) every touch is swallowed.
 */
public class TabSwitcherPanelLayout extends FrameLayout implements OverviewView.OverviewCallbacks {

    /**
     * Receives the panel's outcomes. After onBackEvent, onNewTabCreate and onCloseAllTab, the
     * panel stays touch-blocked until setBlockTouchEvent(false) is called, directly or through
     * onBlockTouchEvent.
     */
    public interface OnTabSwitchListener {
        void onErrorExit();

        void onNewTabCreate();

        void onCloseAllTab();

        void onCardDismissed(int position);

        void onAllCardsDismissed();

        void onBackEvent();
    }

    private final OnTabSwitchListener listener;
    private final StackOverViewAdapter adapter;
    private OverviewView overviewView;
    private LinearLayout bottomBar;
    TextView backButton;
    TextView newTabButton;
    TextView closeAllButton;
    private AlertDialog closeAllDialog;
    /**
     * True while touches are swallowed. It is set by the back and new tab buttons, the close-all
     * confirmation, the entering animation and OverviewView.
     */
    private boolean blockTouchEvent;
    private boolean nightMode;

    public TabSwitcherPanelLayout(Context context, StackOverViewAdapter adapter, OnTabSwitchListener listener) {
        super(context);
        this.adapter = adapter;
        this.listener = listener;
        // On this early return no child views exist and bottomBar stays null, which is why later
        // methods check it.
        if (adapter == null) {
            // Without cards there is nothing to show.
            if (listener != null) {
                listener.onErrorExit();
            }
            return;
        }
        // 48dp in pixels, for example 96 at density 2. The stack's bottom margin uses the same
        // value, so the cards end where the bar begins.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        overviewView = new OverviewView(context, adapter);
        overviewView.setCallbacks(this);
        LayoutParams stackParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        stackParams.bottomMargin = barHeight;
        addView(overviewView, stackParams);

        // The bar must exist before makeButton runs, because each button is added to it.
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        backButton = makeButton(context, "\u8fd4\u56de");
        newTabButton = makeButton(context, "+");
        closeAllButton = makeButton(context, "\u5168\u90e8\u5173\u95ed");
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM);
        addView(bottomBar, barParams);

        // Back and new tab block touches before calling the listener, so a second quick tap cannot
        // fire the action twice.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blockTouchEvent) {
                    return;
                }
                setBlockTouchEvent(true);
                if (TabSwitcherPanelLayout.this.listener != null) {
                    TabSwitcherPanelLayout.this.listener.onBackEvent();
                }
            }
        });
        newTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blockTouchEvent) {
                    return;
                }
                setBlockTouchEvent(true);
                if (TabSwitcherPanelLayout.this.listener != null) {
                    TabSwitcherPanelLayout.this.listener.onNewTabCreate();
                }
            }
        });
        closeAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialog does not block touches; blocking waits until the user
                // confirms.
                if (!blockTouchEvent) {
                    showCloseAllTabsDialog();
                }
            }
        });
        // Colors are applied from the adapter's current mode, and since the modes already match,
        // the adapter is not refreshed.
        onSetNightMode(adapter.isNightMode());
        // Touch stays blocked until the cards have entered; the adapter reports the end.
        setBlockTouchEvent(true);
        // The runnable passes the end of the enter animation to the adapter, which forwards it to
        // its OnItemClickCallback.
        overviewView.animateEnter(new Runnable() {
            @Override
            public void run() {
                TabSwitcherPanelLayout.this.adapter.notifyEnterAnimationEnd();
            }
        });
    }

    /**
     * Each button gets width 0 with weight 1, so the three share the bar width equally.
     */
    private TextView makeButton(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        bottomBar.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        return tv;
    }

    void showCloseAllTabsDialog() {
        // Any earlier dialog is dismissed first, so only one exists and its reference is not lost.
        destroyCloseAllTabsDialog();
        closeAllDialog = new AlertDialog.Builder(getContext())
                .setMessage("\u786e\u5b9a\u5173\u95ed\u5168\u90e8\u6807\u7b7e\u9875\uff1f")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming blocks touches before onCloseAllTab, like the other bar
                        // actions; cancel has no listener and only closes the dialog.
                        setBlockTouchEvent(true);
                        if (listener != null) {
                            listener.onCloseAllTab();
                        }
                    }
                })
                .create();
        closeAllDialog.show();
    }

    /**
     * Dismisses a showing dialog and drops the reference. With no dialog it does nothing, so it
     * can be called any number of times.
     */
    public void destroyCloseAllTabsDialog() {
        if (closeAllDialog != null) {
            if (closeAllDialog.isShowing()) {
                closeAllDialog.dismiss();
            }
            closeAllDialog = null;
        }
    }

    public void setBlockTouchEvent(boolean block) {
        this.blockTouchEvent = block;
    }

    public boolean isBlockTouchEvent() {
        return blockTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so neither the stack nor the bar buttons see it; the
        // checks inside the click listeners are a second guard.
        if (blockTouchEvent) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void fadeOutBottomBar() {
        if (bottomBar != null) {
            // Only alpha is animated, over 200 ms; the bar keeps its size and place in the layout.
            bottomBar.animate().alpha(0f).setDuration(200).start();
        }
    }

    public void onSetNightMode(boolean isNightMode) {
        this.nightMode = isNightMode;
        // With no adapter the background still changes, but there are no buttons to color.
        setBackgroundColor(isNightMode ? 0xFF1B1D21 : 0xFFE9ECF0);
        if (bottomBar != null) {
            bottomBar.setBackgroundColor(isNightMode ? 0xFF262A30 : Color.WHITE);
            int text = isNightMode ? 0xFF8A9099 : 0xFF333333;
            backButton.setTextColor(text);
            newTabButton.setTextColor(text);
            closeAllButton.setTextColor(text);
        }
        // The adapter is told only on a change, because its setNightMode rebinds every card
        // through notifyDataSetChanged.
        if (adapter != null && adapter.isNightMode() != isNightMode) {
            adapter.setNightMode(isNightMode);
        }
    }

    /* OverviewView callbacks */

    @Override
    public void onErrorExit() {
        if (listener != null) {
            listener.onErrorExit();
        }
    }

    @Override
    public void onAllCardsDismissed() {
        if (listener != null) {
            listener.onAllCardsDismissed();
        }
    }

    @Override
    public void onBlockTouchEvent(boolean isBlock) {
        // OverviewView sets or clears the same flag the buttons use.
        setBlockTouchEvent(isBlock);
    }

    @Override
    public void onCardDismissed(int position) {
        if (listener != null) {
            listener.onCardDismissed(position);
        }
    }
}
