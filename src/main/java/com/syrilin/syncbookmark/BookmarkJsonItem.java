/*
 * Holds one bookmark entry as public String fields with no checks or conversions, so values such
 * as isFolder, created and modified stay text; toString lists every field by name.
 */
package com.syrilin.syncbookmark;

public class BookmarkJsonItem {
	public String _id;
	public String id;
	public String isFolder;
	public String name;
	public String url;
	public String parent;
	public String created;
	public String modified;
	public String parentname;
	public String oldtitle;
	public String oldurl;
	
	@Override
	public String toString() {
		return "BookmarkJsonItem [_id=" + _id + ", id=" + id + ", isFolder="
				+ isFolder + ", name=" + name + ", url=" + url + ", parent="
				+ parent + ", created=" + created + ", modified=" + modified
				+ ", parentname=" + parentname + ", oldtitle=" + oldtitle
				+ ", oldurl=" + oldurl + "]";
	}
	
	
}
