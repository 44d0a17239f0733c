/*
 * user has a setter and newsCustom only a getter, so callers must expect a null list.
 */
package com.calbetec.demo_one.entity;

import java.util.List;

/**
 * 消息列表（findNews 的返回体）：客服用户和消息。
 */
public class NewsVo {

	//客服用户
	private User user;
	//消息，没有消息时为 null
	private List<NewsCustom> newsCustom;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public List<NewsCustom> getNewsCustom() {
		return newsCustom;
	}
}
