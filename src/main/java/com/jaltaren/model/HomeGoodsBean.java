/*
 * Holds one listed goods as strings, plus the thumbnail's pixel size. GoodsListPage's loader fills
 * every field, and its adapter reads back the title, prices, discount, num_iid and pic_url. url,
 * soldQuantity, currentQuantity, total_love_number, imgheight and imgwidth have setters only.
 */
package com.jaltaren.model;

/**
 * One goods of a home list or of a similar-goods list.
 */
public class HomeGoodsBean {
	private String num_iid;
	private String title;
	/**
	 * As GoodsListPage fills it, it already ends in a size suffix such as "_200x200.jpg", so it is
	 * used as is.
	 */
	private String pic_url;
	private String origin_price;
	private String now_price;
	private String url;
	private String soldQuantity;
	private String discount;
	private String currentQuantity;
	private String total_love_number;
	/**
	 * Set equal to imgwidth: the square side GoodsListPage computes from the screen width.
	 */
	private int imgheight;
	private int imgwidth;

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(String origin_price) {
		this.origin_price = origin_price;
	}

	public String getNow_price() {
		return now_price;
	}

	public void setNow_price(String now_price) {
		this.now_price = now_price;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSoldQuantity(String soldQuantity) {
		this.soldQuantity = soldQuantity;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setCurrentQuantity(String currentQuantity) {
		this.currentQuantity = currentQuantity;
	}

	public void setTotal_love_number(String total_love_number) {
		this.total_love_number = total_love_number;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}
}
