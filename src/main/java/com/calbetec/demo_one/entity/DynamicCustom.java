/*
 * A plain holder with one getter and one setter per field and no logic: the dynamic itself, its
 * like and review lists, and two lists of maps that pair a liking or reviewing user with a head
 * picture.
 */
package com.calbetec.demo_one.entity;

import java.util.List;
import java.util.Map;

/**
 * 一条动态及其赞、评论和头像列表（动态列表和动态详情的返回体）。
 * Gson reads it from the server and Jackson writes and reads it back when the detail screen
 * returns to the feed, so every property has a getter and a setter. The lists start null.
 */
public class DynamicCustom {

	//动态本身
	private Dynamic dynamic;
	//动态的赞
	private List<DynamicZambia> zambia;
	//动态的评论
	private List<DynamicReview> review;
	//点赞用户的头像，键为 uid 和 uhead
	private List<Map<String, String>> mapList;
	//评论用户的头像，键为 uid 和 uhead
	private List<Map<String, String>> reviewHeads;

	public Dynamic getDynamic() {
		return dynamic;
	}
	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}
	/**
	 * Returns the stored list itself rather than a copy, so changes made through it show in this
	 * object.
	 */
	public List<DynamicZambia> getZambia() {
		return zambia;
	}
	public void setZambia(List<DynamicZambia> zambia) {
		this.zambia = zambia;
	}
	public List<DynamicReview> getReview() {
		return review;
	}
	public void setReview(List<DynamicReview> review) {
		this.review = review;
	}
	public List<Map<String, String>> getMapList() {
		return mapList;
	}
	public void setMapList(List<Map<String, String>> mapList) {
		this.mapList = mapList;
	}
	public List<Map<String, String>> getReviewHeads() {
		return reviewHeads;
	}
	public void setReviewHeads(List<Map<String, String>> reviewHeads) {
		this.reviewHeads = reviewHeads;
	}
}
