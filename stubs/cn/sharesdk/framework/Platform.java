/*
 * Stand-in for ShareSDK's Platform (Mob's social sharing SDK, which no registry here serves).
 * A platform has a name; ShareParams collects what is to be shared with it, in the order it is set.
 */
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Platform {
	public static final int SHARE_TEXT = 1;

	public abstract String getName();

	public static class ShareParams {
		private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

		public void setShareType(int shareType) {
			fields.put("shareType", shareType);
		}

		public void setTitle(String title) {
			fields.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			fields.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			fields.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			fields.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			fields.put("url", url);
		}

		@Override
		public String toString() {
			return fields.toString();
		}
	}
}
