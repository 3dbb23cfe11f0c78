/* Stand-in for the Umeng update SDK's UmengUpdateListener. */
package com.umeng.update;

/** Hears the answer of an update check: status 0 with the newer version, 1 when there is none. */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
