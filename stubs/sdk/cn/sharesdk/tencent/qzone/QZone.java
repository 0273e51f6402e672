/*
 * Stand-in for ShareSDK (see cn.sharesdk.framework.ShareSDK): the QZone share target.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
