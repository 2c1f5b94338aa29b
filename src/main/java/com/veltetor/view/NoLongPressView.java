package com.veltetor.view;

/**
 * Marks a view whose long press must not open the browser's link and image menu (see
 * Controller.onCreateContextMenu), e.g. a WebView showing the browser's own pages.
 */
public interface NoLongPressView {
}
