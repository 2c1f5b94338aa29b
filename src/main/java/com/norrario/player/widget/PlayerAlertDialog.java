/*
 * Shows a one-button alert dialog built from the player_alert_dialog layout, 80% of the screen
 * wide and without a window title. Title and button text are kept in fields and only copied into
 * the views when onStart runs initViews, so stored values take effect each time the dialog is
 * shown. A click on the button dismisses the dialog first and then passes the clicked view to
 * clickListener when one is set.
 */
package com.norrario.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrario.player.LayoutIds;
import com.norrario.player.ViewIds;

import io.vov.vitamio.utils.StringUtils;

public class PlayerAlertDialog extends Dialog implements android.view.View.OnClickListener
{
    private TextView titleView;
    private TextView confirmButton;
    
    private View.OnClickListener clickListener;
    
    private CharSequence titleText;
    private CharSequence buttonText;
    
    public PlayerAlertDialog(Context context)
    {
        super(context);
    }
    
    /**
     * Runs on every onStart and sets the content view again, so a null or empty text leaves the
     * layout's own default text in place.
     */
    private void initViews()
    {
        setContentView(LayoutIds.player_alert_dialog);
        titleView = (TextView)findViewById(ViewIds.title);
        confirmButton = (TextView)findViewById(ViewIds.first_button);
        confirmButton.setOnClickListener(this);
        if (!StringUtils.isEmpty(titleText))
            titleView.setText(titleText);
        if (!StringUtils.isEmpty(buttonText))
            confirmButton.setText(buttonText);
    }
    
    @Override
    public void onClick(View v)
    {
        dismiss();
        if (clickListener != null)
            clickListener.onClick(v);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Window w = getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        w.setAttributes(lp);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onStart()
    {
        initViews();
        super.onStart();
    }
    
    @Override
    public void setTitle(CharSequence title)
    {
        titleText = title;
    }
}
