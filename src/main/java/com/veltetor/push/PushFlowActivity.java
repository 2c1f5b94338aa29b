/*
 * Shows one desktop push, whose content arrives in the starting intent, and finishes after any
 * button is tapped. The display is reported, and the cached item is cleared right after it is
 * shown, whether or not the user taps anything.
 */
package com.veltetor.push;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.push.desktop.PushContentCache;
import com.veltetor.push.model.PushContent;

/**
 * 桌面推送的浮层：展示缓存的推送内容（PushHelper.startDesktopPush 把 PushContent 放在 Intent 里），
 * 点击图片或“查看”打开落地页，“关闭”直接关掉。内容只展示一次，展示后清掉缓存。
 */
public class PushFlowActivity extends Activity implements View.OnClickListener {

    private PushContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (PushContent) getIntent().getSerializableExtra(PushHelper.PUSH_CONTENT);
        // Without content there is nothing to show, so the screen closes before any layout is set.
        if (content == null) {
            finish();
            return;
        }
        setContentView(R.layout.push_flow_layout);
        ImageView image = (ImageView) findViewById(R.id.push_flow_img);
        // decodeFile returns null when the file is missing or unreadable; the image view then
        // keeps its layout default.
        Bitmap bitmap = BitmapFactory.decodeFile(content.localPath);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        ((TextView) findViewById(R.id.push_flow_title)).setText(content.priTitle);
        ((TextView) findViewById(R.id.push_flow_text)).setText(content.secTitle);
        image.setOnClickListener(this);
        findViewById(R.id.push_flow_open).setOnClickListener(this);
        findViewById(R.id.push_flow_close).setOnClickListener(this);

        if (PushHelper.getIPushEvent() != null) {
            PushHelper.getIPushEvent().sendDisplayEvent(content.localId);
        }
        PushContentCache.clearCache(content);
    }

    @Override
    public void onClick(View v) {
        // The image and the open button both open landUrl; only the close button skips it, and
        // every click finishes the screen.
        if (v.getId() != R.id.push_flow_close) {
            PushHelper.onCallbackClick(getApplicationContext(), content.landUrl);
        }
        finish();
    }
}
