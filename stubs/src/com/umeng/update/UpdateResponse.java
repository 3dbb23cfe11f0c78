/* Stand-in for the Umeng update SDK's UpdateResponse: what an update check found. */
package com.umeng.update;

/** The newer version an update check found. */
public class UpdateResponse {
	/** The latest version code, as text. */
	public String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
