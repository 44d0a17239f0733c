/*
 * Holds one page of a follow list, with the rows of that page and the total page count. Both are
 * only read here.
 */
package com.calbetec.demo_one.entity;

import java.util.List;

/**
 * 粉丝或关注分页列表。pageCount is null when there are no rows.
 */
public class UFollowVo {

	//总页数
	private Integer pageCount;
	//本页的记录
	private List<UFollowCustom> ufollow;

	public Integer getPageCount() {
		return pageCount;
	}
	public List<UFollowCustom> getUfollow() {
		return ufollow;
	}
}
