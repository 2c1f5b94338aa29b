/*
 * Turns a parsed novel response into one flat list for display, where each non-empty section
 * contributes a NovelCategory heading followed by its usable NovelData entries. Sections are
 * emitted in a fixed order: hot, free, full, girl, boy; banner, fresh and mNovelDatas are not read
 * here. Each kept entry is tagged in place with a per-section umengTag, so the caller's objects
 * are changed.
 */
package com.syrilin.module.novel.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NovelBean {
	public List<NovelBanner> banner;
	public List<NovelData> hot;
	public List<NovelData> free;
	public List<NovelData> full;
	public List<NovelData> girl;
	public List<NovelData> boy;
	public List<NovelData> fresh;
	public List<NovelData> mNovelDatas;

	/**
	 * 分类转换
	 */
	public static List<Object> changData(NovelBean novelBean) {
		// Stays null for a null bean; otherwise the result is an empty list if every section is
		// null or empty. For example, hot with three entries, one lacking an image, and all other
		// sections null gives [hot heading, entry, entry].
		List<Object> listsData = null;
		if (novelBean != null) {
			listsData = new ArrayList<Object>();
			// The heading is added whenever the section list is non-empty, before filtering, so a
			// section whose entries all fail the checks still yields a lone heading.
			if (novelBean.hot != null && novelBean.hot.size() > 0) {
				NovelCategory category = new NovelCategory();
				category.mCategoryText = "热门推荐";
				// Only the hot section has an empty URL; the other headings carry a fixed address.
				category.mCategoryUrl = "";
				listsData.add(category);
				for (NovelData data : novelBean.hot) {
					// An entry is kept only if it is non-null and all seven text fields (author,
					// category, image, link, mobile_link, comment, title) are non-empty; each
					// section below repeats the same test.
					if (data != null && !TextUtils.isEmpty(data.author)
							&& !TextUtils.isEmpty(data.category)
							&& !TextUtils.isEmpty(data.image)
							&& !TextUtils.isEmpty(data.link)
							&& !TextUtils.isEmpty(data.mobile_link)
							&& !TextUtils.isEmpty(data.comment)
							&& !TextUtils.isEmpty(data.title)
							) {
						// The tag is written onto the shared object, so an entry that appears in
						// two sections ends up with the tag of the later one at both list
						// positions.
						data.umengTag="xiaoshuoremen";
						listsData.add(data);
					}
				}
			}
			if (novelBean.free != null && novelBean.free.size() > 0) {
				NovelCategory category = new NovelCategory();
				category.mCategoryText = "免费专区";
				category.mCategoryUrl = "http://book.portal.example/app/index.php/c/bookStore/a/beatBoard/";
				listsData.add(category);
				for (NovelData data : novelBean.free) {
					if (data != null && !TextUtils.isEmpty(data.author)
							&& !TextUtils.isEmpty(data.category)
							&& !TextUtils.isEmpty(data.image)
							&& !TextUtils.isEmpty(data.link)
							&& !TextUtils.isEmpty(data.mobile_link)
							&& !TextUtils.isEmpty(data.comment)
							&& !TextUtils.isEmpty(data.title)
							) {
						data.umengTag="xiaoshuomianfei";
						listsData.add(data);
					}
				}
			}

			if (novelBean.full != null && novelBean.full.size() > 0) {
				NovelCategory category = new NovelCategory();
				category.mCategoryText = "全本推荐";
				category.mCategoryUrl = "http://book.portal.example/app/index.php/c/detail/a/category/pinyin/over/";
				listsData.add(category);
				for (NovelData data : novelBean.full) {
					if (data != null && !TextUtils.isEmpty(data.author)
							&& !TextUtils.isEmpty(data.category)
							&& !TextUtils.isEmpty(data.image)
							&& !TextUtils.isEmpty(data.link)
							&& !TextUtils.isEmpty(data.mobile_link)
							&& !TextUtils.isEmpty(data.comment)
							&& !TextUtils.isEmpty(data.title)
							) {
						data.umengTag="xiaoshuoquanben";
						listsData.add(data);
					}
				}
			}
			if (novelBean.girl != null && novelBean.girl.size() > 0) {
				NovelCategory category = new NovelCategory();
				category.mCategoryText = "女生最爱";
				category.mCategoryUrl = "http://book.portal.example/app/index.php/c/bookStore/a/girl/";
				listsData.add(category);
				for (NovelData data : novelBean.girl) {
					if (data != null && !TextUtils.isEmpty(data.author)
							&& !TextUtils.isEmpty(data.category)
							&& !TextUtils.isEmpty(data.image)
							&& !TextUtils.isEmpty(data.link)
							&& !TextUtils.isEmpty(data.mobile_link)
							&& !TextUtils.isEmpty(data.comment)
							&& !TextUtils.isEmpty(data.title)
							) {
						data.umengTag="xiaoshuonvsheng";
						listsData.add(data);
					}
				}
			}
			if (novelBean.boy != null && novelBean.boy.size() > 0) {
				NovelCategory category = new NovelCategory();
				category.mCategoryText = "男生必读";
				category.mCategoryUrl = "http://book.portal.example/app/index.php/c/bookStore/a/boy/";
				listsData.add(category);
				for (NovelData data : novelBean.boy) {
					if (data != null && !TextUtils.isEmpty(data.author)
							&& !TextUtils.isEmpty(data.category)
							&& !TextUtils.isEmpty(data.image)
							&& !TextUtils.isEmpty(data.link)
							&& !TextUtils.isEmpty(data.mobile_link)
							&& !TextUtils.isEmpty(data.comment)
							&& !TextUtils.isEmpty(data.title)
							) {
						data.umengTag="xiaoshuonansheng";
						listsData.add(data);
					}
				}
			}
		}
		return listsData;
	}

}
