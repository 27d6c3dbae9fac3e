/*
 * Holds one category-list goods as plain strings, with no checks or conversion, each null until
 * its setter runs. Prices are kept as the text received, so any arithmetic needs parsing first.
 * url and soldQuantity have setters only, so nothing reads them back through this class.
 */
package com.jaltaren.model;

/**
 * One goods of a category list; state is its discount.
 */
public class GuangBean {
	private String num_iid;
	private String title;
	private String pic_url;
	private String origin_price;
	private String now_price;
	private String url;
	private String soldQuantity;
	private String state;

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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
