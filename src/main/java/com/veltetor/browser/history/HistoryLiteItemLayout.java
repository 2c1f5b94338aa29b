/*
 * A simpler history row with only a favicon, title and url. bindEntry copies an entry in, cutting
 * the title and the display url to at most 80 characters. It falls back to a globe icon when there
 * are no favicon bytes or they fail to decode. The views are found in onFinishInflate, so the row
 * must be inflated from XML before binding.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.webframe.UrlUtil;

public class HistoryLiteItemLayout extends LinearLayout {
    /**
     * Limit in characters; a 95-character title shows its first 80 with no ellipsis.
     */
    static final int MAX_TEXT_LENGTH = 80;
    protected ImageView faviconView;
    protected TextView titleView;
    protected TextView urlView;

    private boolean checked = false;

    public HistoryLiteItemLayout(Context context) {
        super(context);
    }

    public HistoryLiteItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindEntry(HistoryEntry item){
        // A null entry leaves the row showing its previous content.
        if(item == null) return;
        setName(item.getTitle());
        setUrl(item.getUrl());

        byte[] data = item.getFavicon();
        if (data != null) {
            // Undecodable bytes give a null bitmap, which setFavicon(Bitmap) replaces with the
            // globe icon.
            setFavicon(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            setFavicon(R.drawable.public_globe);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        urlView = (TextView) findViewById(R.id.url);
        faviconView = (ImageView) findViewById(R.id.favicon);
    }

    public void setFavicon(Bitmap bm) {
        if (bm != null)
            faviconView.setImageBitmap(bm);
        else
            faviconView.setImageResource(R.drawable.public_globe);
    }

    public void setFavicon(int resId) {
        faviconView.setImageResource(resId);
    }

    void setName(String name) {
        // A null title leaves the previous text in place.
        if (name == null)
            return;
        if (name.length() > MAX_TEXT_LENGTH) {
            name = name.substring(0, MAX_TEXT_LENGTH);
        }
        titleView.setText(name);
    }

    void setUrl(String name) {
        if (name == null)
            return;
        // The url is formatted for display before it is cut, so the 80-character limit applies to
        // the formatted text.
        name = UrlUtil.formatDisplayUrl(name);
        if (name.length() > MAX_TEXT_LENGTH) {
            name = name.substring(0, MAX_TEXT_LENGTH);
        }
        urlView.setText(name);

    }

}
