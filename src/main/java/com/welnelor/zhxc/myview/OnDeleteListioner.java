/*
 * Callbacks to delete a row by position, to check whether it may be deleted, and to go back.
 */
package com.welnelor.zhxc.myview;

public interface OnDeleteListioner {
	public void onDelete(int position);
	public boolean isCandelete(int position);
	public void onBack();
}
