package com.welnelor.zhxc.myview;

/**
 * Action sheet callback. The car screens implement OnActionSheetSelected; nothing in the app opens
 * a sheet, so only the interface is here.
 */
public class ActionSheet {

	/** Receives the index of the button chosen in the sheet. */
	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}
}
