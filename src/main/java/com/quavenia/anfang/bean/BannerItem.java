/*
 * Plain holder for one banner entry: its id, image link, title and resoureId.
 */
package com.quavenia.anfang.bean;

public class BannerItem {
	public String id;// 资讯id
	public String imgUrl;// 图片链接
	public String title;// 标题
	public int resoureId;
}
