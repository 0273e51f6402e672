/*
 * Stand-in for ShareSDK (see ShareSDK): one share target. share() records the parameters with
 * ShareSDK and, like the SDK, answers on a worker thread: complete.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each share() records its parameters with ShareSDK, then calls the listener's onComplete on a
 * fresh thread named after the platform.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /** No client app to check on the host: the SDK's own web share is always usable. */
    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        ShareSDK.record(getName(), params.values);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Every share completes with an empty result map, unlike the real SDK, which
                    // reports failures through onError and cancels through onCancel.
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        }, "ShareSDK-" + getName()).start();
    }

    public static class ShareParams {
        final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setExtInfo(String extInfo) {
            values.put("extInfo", extInfo);
        }
    }
}
