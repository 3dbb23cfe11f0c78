package com.welnelor.zhxc.myview;

import android.app.Dialog;
import android.content.Context;

import com.welnelor.zhxc.utils.DialogUtil;

/**
 * The loading dialog as the screens of this package name it; built by DialogUtil.
 */
public class CustomDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		return DialogUtil.createLoadingDialog(context, msg);
	}
}
