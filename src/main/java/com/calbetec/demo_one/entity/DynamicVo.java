/*
 * Only getters exist, and nothing in this class sets either field.
 */
package com.calbetec.demo_one.entity;

import java.util.List;

/**
 * 动态分页列表（findDynamic / findDynamicByUid 的返回体）。
 * pageCount is boxed and unboxed by the callers, so a reply without it throws there.
 */
public class DynamicVo {

	//总页数
	private Integer pageCount;
	//本页的动态
	private List<DynamicCustom> dynamicCustom;

	public Integer getPageCount() {
		return pageCount;
	}
	public List<DynamicCustom> getDynamicCustom() {
		return dynamicCustom;
	}
}
