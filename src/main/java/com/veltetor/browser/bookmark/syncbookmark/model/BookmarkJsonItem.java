/*
 * A mutable record for one bookmark or folder, with every field held as a String and no checks on
 * any value.
 */
package com.veltetor.browser.bookmark.syncbookmark.model;

public class BookmarkJsonItem {

	public String reserved;
	public String rowId;
	public String serverId;
	public String parentId;
	public String parentName;
	public String folder;
	public String title;
	public String url;
	public String category;
	public String sort;
	public String createdTime;
	public String modifiedTime;
	public String oldTitle;
	public String oldUrl;
	public String toIndex;

	@Override
	public String toString() {
		// The labels differ from the field names (rowId prints as _id, serverId as id, folder as
		// isFolder, title as name, parentId as parent), and reserved is left out.
		return "BookmarkJsonItem{" + "_id='" + rowId + '\'' + ", id='" + serverId + '\'' + ", isFolder='" + folder
				+ '\'' + ", name='" + title + '\'' + ", url='" + url + '\'' + ", parent='" + parentId + '\''
				+ ", created='" + createdTime + '\'' + ", modified='" + modifiedTime + '\'' + ", parentname='"
				+ parentName + '\'' + ", oldtitle='" + oldTitle + '\'' + ", oldurl='" + oldUrl + '\'' + ", sort='" + sort
				+ '\'' + ", to_index='" + toIndex + '\'' + ", category='" + category + '\'' + '}';
	}
}
