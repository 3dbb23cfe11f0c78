package com.welnelor.zhxc.android.http;

/** The app's name for android-async-http's {@link com.loopj.android.http.TextHttpResponseHandler}. */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {
}
