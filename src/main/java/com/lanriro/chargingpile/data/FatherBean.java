/*
 * CommentsBean subtype that holds its own child comment list and reports type 0, against 1 for
 * ChildBean.
 */
package com.lanriro.chargingpile.data;

import java.util.List;

public class FatherBean  extends CommentsBean {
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
		return 0;
	}
}
