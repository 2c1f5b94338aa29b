package com.syrilin.module.game.model;

import java.io.Serializable;
import java.util.Date;

public class SoftCategory implements Serializable{

	private static final long serialVersionUID = 1L;
	public int sid;//软件id
	public String packageName;//包名
	public int type_id;//项目类型
	public int category_id;//分类id
	public String title;//标题
	public float mark;//评分
	public String icon;//图标
	public String oneword;//一句话描述
	public String summary;//简介
	public String url;//下载地址
	/**
	 * totaldowns and totalDowns are separate fields; nothing here copies one into the other.
	 */
	public String totaldowns;//下载量
	public String totalDowns;//下载量
	public String fileLength;//文件大小
	public String version;//版本
	public String category_title;//分类标题
	/**
	 * A second download address field, separate from url.
	 */
	public String downUrl;//下载地址
	public String versionCode;//更新版本号
	public String sysIng;//系统要求
	public String sLabel;//标签,如热门，最新等
	public int minSDK;//最小SDK
	public int recomIco;//热，最新
	public int ishot;//是否热门
	public int downloadState;
	public String certMd5;//压缩包md5

	public String detailUrl;//详情链接
	public Date publicDate;
}
