package com.veltetor;

/**
 * The browser's activity base under its older name; everything lives in
 * {@link com.veltetor.base.BaseActivity}.
 */
public class BaseActivity extends com.veltetor.base.BaseActivity {
}
