/*
 * Plain data holder for one book of a home book list; all fields are public and filled from the
 * response.
 */
package com.veltetor.module.novel.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 书单中的一本书。isSerial 为 "0" 时已完结；tags 以逗号分隔；latelyFollower 为人气。
 */
public class NovelHomeNodesBookModel implements INoProGuard {
    public String child_title;
    public String child_img;
    public String child_url;
    public String author;
    public String shortIntro;
    public String isSerial;
    public String tags;
    public long latelyFollower;
}
