/*
 * Source-retained annotation whose string constants name content type values, from plain words
 * through several image-count variants to several video variants.
 */
package com.veltetor.reportwlb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ContentTypes {
    String WORDS_TYPE = "words";
    String ONE_MINI_TYPE = "one_mini";
    String THREE_BIG_TYPE = "three_big";
    String THREE_MINI_TYPE = "three_mini";
    String ONE_BIG_TYPE = "one_big";
    String VIDEO_TYPE = "video";
    String MINI_VIDEO_TYPE = "mini_video";
    String BIG_VIDEO_TYPE = "big_video";
    String SMALL_VIDEO_TYPE = "small_video";
}
