/*
 * Pairs a search text with a creation time held as a long.
 */
package com.lanriro.chargingpile.data;

/**
 * 文字搜索
 */
public class TextSearch {
	private String text;
	private long creat_time;
	public TextSearch(String text,long creat_time) {
		super();
		this.text=text;
		this.creat_time=creat_time;
	}
	/**
	 * The no-arg constructor leaves text null and creat_time 0, so a caller using it must set
	 * both.
	 */
	public TextSearch(){}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public long getCreat_time() {
		return creat_time;
	}
	public void setCreat_time(long creat_time) {
		this.creat_time = creat_time;
	}
	
	
}
