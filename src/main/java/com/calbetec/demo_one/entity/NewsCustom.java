/*
 * Wraps a single News behind a getter and a setter.
 */
package com.calbetec.demo_one.entity;

/**
 * 消息列表的一项。
 */
public class NewsCustom {

	//消息
	private News news;

	public News getNews() {
		return news;
	}
	public void setNews(News news) {
		this.news = news;
	}
}
