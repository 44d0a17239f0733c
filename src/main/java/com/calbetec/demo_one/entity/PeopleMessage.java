/*
 * The list has a setter but no getter, so it is only ever read from the field itself.
 */
package com.calbetec.demo_one.entity;

import java.util.List;
import java.util.Map;

/**
 * 发布项目时核心成员的请求体，Gson 写成 {"list":[...]}。
 */
public class PeopleMessage {

	//核心成员，键为 post、cdescription、abstract、cid、pid
	private List<Map<String, String>> list;

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
}
