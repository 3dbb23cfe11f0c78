/* Stand-in for the AMap map SDK's AMapOptions: options for a MapView built in code. The callers only
 * construct one and set nothing, and no MapView is built from it, so it holds nothing. */
package com.amap.api.maps;

/** Map options (none are set by any caller). */
public class AMapOptions {
}
