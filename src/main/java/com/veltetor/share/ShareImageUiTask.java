/*
 * Posted to the UI thread by ShareImageThread, it finishes the link share using that thread's
 * platform and callback.
 */
package com.veltetor.share;

class ShareImageUiTask implements Runnable {
    final ShareImageThread thread;

    ShareImageUiTask(ShareImageThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.webSharePage.shareWebLink(thread.media, thread.callback);
    }
}
