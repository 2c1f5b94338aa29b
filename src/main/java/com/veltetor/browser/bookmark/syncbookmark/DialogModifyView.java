/*
 * Builds the edit-bookmark dialog body in code as a vertical stack: the name field, the address
 * field, then a row of two equal-width buttons. Callers fill the fields through setTitleText and
 * setUrlText and call setFolderMode for a folder. They read the edited values back through the two
 * field getters, and give each button its label and listener with setConfirmButton and
 * setCancelButton. Until those two are called, the buttons have no text and no click listener.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.widget.MyEditText;

/**
 * Content of the edit-bookmark dialog: a name field, an address field (hidden for folders) and
 * confirm / cancel buttons, whose ids are R.id.confirm and R.id.btn_cancel so one click listener
 * can serve both.
 */
public class DialogModifyView extends LinearLayout {

    private final MyEditText nameEditText;
    private final MyEditText urlEditText;
    private final TextView confirmButton;
    private final TextView cancelButton;

    public DialogModifyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 density-independent pixels converted to pixels for this screen, e.g. 32 at density
        // 2.0; half of it pads the buttons vertically.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        nameEditText = new MyEditText(context);
        nameEditText.setSingleLine(true);
        addView(nameEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        urlEditText = new MyEditText(context);
        urlEditText.setSingleLine(true);
        // TEXT_VARIATION_URI asks the keyboard for an address layout.
        urlEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        addView(urlEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new TextView(context);
        cancelButton.setId(R.id.btn_cancel);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(0, pad / 2, 0, pad / 2);
        // Width 0 with weight 1 on both buttons splits the row into two equal halves, with cancel
        // on the left and confirm on the right.
        buttons.addView(cancelButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        confirmButton = new TextView(context);
        confirmButton.setId(R.id.confirm);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(0, pad / 2, 0, pad / 2);
        buttons.addView(confirmButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A folder has a name only: the address field is hidden.
     */
    public void setFolderMode() {
        // GONE rather than INVISIBLE, so the field takes no space and the buttons move up; nothing
        // in this class shows it again.
        urlEditText.setVisibility(View.GONE);
    }

    public MyEditText getNameEditText() {
        return nameEditText;
    }

    public MyEditText getUrlEditText() {
        return urlEditText;
    }

    public void setUrlText(String url) {
        urlEditText.setText(url);
    }

    public void setTitleText(String title) {
        nameEditText.setText(title);
        // Puts the cursor after the last character, e.g. at 5 for "Inbox"; a null title leaves no
        // text, so there is no selection to set.
        if (title != null) {
            nameEditText.setSelection(title.length());
        }
    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        confirmButton.setText(textId);
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        cancelButton.setText(textId);
        cancelButton.setOnClickListener(listener);
    }
}
