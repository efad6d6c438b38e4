/*
 * CommentsBean subtype that holds its own child comment list and reports type 1, against 0 for
 * FatherBean.
 */
package com.lanriro.chargingpile.data;

import java.util.List;

public class ChildBean  extends CommentsBean {
	List<CommentsBean> childs;

	@Override
	public List<CommentsBean> getChilds() {
		return childs;
	}

	@Override
	public void setChilds(List childs) {
		this.childs = childs;
	}

	@Override
	public int getType() {
		return 1;
	}
}
