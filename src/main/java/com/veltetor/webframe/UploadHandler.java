package com.veltetor.webframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.veltetor.utils.AppHelper;

import java.io.File;

/**
 * A page's file input: a picker for the accepted type is started with request code 4, and the
 * Controller passes the result back through {@link #onResult}. Each handler answers its callback
 * exactly once (a null result when the pick was cancelled).
 */
public class UploadHandler {

    static final int FILE_SELECTED = 4;

    private final Controller controller;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    /** Where the camera saves a captured photo; camera apps given an output return no data. */
    private Uri captureUri;
    private boolean handled;

    public UploadHandler(Controller controller) {
        this.controller = controller;
    }

    public boolean isHandled() {
        return handled;
    }

    /** The pick result (or the captured photo); cancelled or empty results answer null. */
    public void onResult(int resultCode, Intent intent) {
        Uri result = resultCode != Activity.RESULT_OK ? null
                : intent != null && intent.getData() != null ? intent.getData() : captureUri;
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
        }
        uploadMessage = null;
        filePathCallback = null;
        handled = true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (uploadMessage != null) {
            // One pick at a time.
            return;
        }
        uploadMessage = uploadMsg;
        startPicker(acceptType, capture);
    }

    public void showFileChooser(ValueCallback<Uri[]> callback, String acceptType, String capture) {
        if (filePathCallback != null) {
            return;
        }
        filePathCallback = callback;
        startPicker(acceptType, capture);
    }

    private void startPicker(String acceptType, String capture) {
        String type = TextUtils.isEmpty(acceptType) ? "*/*" : acceptType.split(";")[0].trim();
        Intent intent;
        Activity activity = controller.getActivity();
        if (!TextUtils.isEmpty(capture) && type.startsWith("image/")) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureUri = FileProvider.getUriForFile(activity, AppHelper.getProviderAuthorities(),
                    new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (!TextUtils.isEmpty(capture) && type.startsWith("video/")) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.addCategory(Intent.CATEGORY_OPENABLE);
            content.setType(type);
            intent = Intent.createChooser(content, null);
        }
        try {
            activity.startActivityForResult(intent, FILE_SELECTED);
        } catch (ActivityNotFoundException e) {
            // Nothing can pick files: the page gets its answer at once.
            onResult(Activity.RESULT_CANCELED, null);
        }
    }
}
