package com.syrilin;

/**
 * Base of the old version's fragment-hosting screens (bookmarks and history, add to favourites).
 * The current version's activities are all fragment activities, so this is
 * {@link com.veltetor.base.BaseActivity} under the old name.
 */
public class BaseFragmentActivity extends com.veltetor.base.BaseActivity {
}
