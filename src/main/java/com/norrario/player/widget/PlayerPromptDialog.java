/*
 * Shows a two-button prompt dialog, 80% of the screen wide with no window title, that the back key
 * and outside touches cannot close. Texts set beforehand are held in fields and applied when
 * onStart calls initViews. Both buttons share one handler that dismisses the dialog and then
 * passes the clicked view to the listener from setClickListener, which can tell the buttons apart
 * by the view's id.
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

public class PlayerPromptDialog extends Dialog implements android.view.View.OnClickListener
{
    private TextView titleView;
    private TextView firstButton;
    private TextView secondButton;
    
    private View.OnClickListener clickListener;
    
    private CharSequence titleText;
    private CharSequence firstButtonText;
    private CharSequence secondButtonText;
    
    public PlayerPromptDialog(Context context)
    {
        super(context);
    }
    
    private void initViews()
    {
        setContentView(LayoutIds.player_prompt_dialog);
        titleView = (TextView)findViewById(ViewIds.title);
        firstButton = (TextView)findViewById(ViewIds.first_button);
        secondButton = (TextView)findViewById(ViewIds.second_button);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        if (!StringUtils.isEmpty(titleText))
            titleView.setText(titleText);
        if (!StringUtils.isEmpty(firstButtonText))
            firstButton.setText(firstButtonText);
        if (!StringUtils.isEmpty(secondButtonText))
            secondButton.setText(secondButtonText);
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
        // Width is a fraction of the display width, e.g. 1080 px gives (int)(1080 * 0.8) = 864 px.
        lp.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        w.setAttributes(lp);
        super.onCreate(savedInstanceState);
        // With both turned off, the dialog ends only through a button click or a direct dismiss
        // call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    
    @Override
    protected void onStart()
    {
        initViews();
        super.onStart();
    }
    
    /**
     * Only stores the text; it reaches the title view on the next onStart, not while the dialog is
     * already showing.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        titleText = title;
    }
    
    public void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }
}
