/*
 * Outermost holder of the parsed hot-words answer, one level above HotWordsDataModel in the
 * nesting.
 */
package com.veltetor.homepages.hotwords.model;

import com.veltetor.base.model.INoProGuard;

/**
 * The hot-words response: stat 1 means success, data holds the word lists and their version.
 */
public class HotWordsBean implements INoProGuard {
    public int stat;
    public HotWordsDataModel data;
}
