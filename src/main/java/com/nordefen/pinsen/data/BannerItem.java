/*
 * One banner: the image shown on the home pager, and the title and link passed on when it is
 * tapped.
 */
package com.nordefen.pinsen.data;

/**
 * 首页广告
 */
public class BannerItem {
	private String title;//标题
	private String image;//图片地址
	private String link;//链接
	public String getTitle() {
		return title;
	}
	public String getImage() {
		return image;
	}
	public String getLink() {
		return link;
	}
}
