/*
 * Holds one bookmark record, either a link or a folder, as plain mutable fields, with getters and
 * setters for most of them. Every field is a String except the favicon, which is raw image bytes.
 * `isFolder` carries one of the two type constants, and `sort` carries the record's ordering
 * value. `clone` builds a new entity by copying fields one at a time through the setters, so list
 * code can snapshot the records before it reorders them.
 */
package com.veltetor.browser.bookmark;

import java.util.Arrays;

public class BookmarkEntity implements Cloneable {
	/**
	 * These values are the ones `isFolder` is compared against: "0" marks a link and "1" marks a
	 * folder, matching the literals the list adapter checks.
	 */
	public static final String LINK_TYPE = "0";
	public static final String FOLDER_TYPE = "1";
	String id;
	String title;
	String url;
	byte[] favIcon;
	String sourceId;
	String parent;
	String isFolder;
	String sort;
	String folderName;
	public String category;
	public String previousSourceId;

	public byte[] getFavIcon() {
		return favIcon;
	}

	public void setId(String id) {
		this.id = id;
	}

    public String getIsFolder() {
        return isFolder;
    }

    public String getId() {
    	return id;
    }

	public String getParent() {
		return parent;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getUrl() {
		return url;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSort() {
		return sort;
	}

    public String getSourceId(){
        return sourceId;
    }

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "BookmarkEntity{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", url='" + url + '\'' +
				", favIcon=" + Arrays.toString(favIcon) +
				", sourceID='" + sourceId + '\'' +
				", parent='" + parent + '\'' +
				", isFolder='" + isFolder + '\'' +
				", sort='" + sort + '\'' +
				", folderName='" + folderName + '\'' +
				", category='" + category + '\'' +
				'}';
	}

	public void setFavIcon(byte[] favIcon) {
		this.favIcon = favIcon;
	}

	public void setParent(final String parent) {
		this.parent = parent;
	}

	public void setIsFolder(String isFolder) {
		this.isFolder = isFolder;
	}

	@Override
	public BookmarkEntity clone(){
		BookmarkEntity result = new BookmarkEntity();
		result.setSort(getSort());
		result.setTitle(getTitle());
		result.setFolderName(getFolderName());
		result.setParent(getParent());
		result.setFavIcon(getFavIcon());
		result.setId(getId());
		result.setSourceId(getSourceId());
		result.setUrl(getUrl());
		result.setIsFolder(getIsFolder());
		result.category = category;
		return result;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
}
