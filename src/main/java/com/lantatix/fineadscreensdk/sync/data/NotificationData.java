/*
 * Holds one notification's image URL, contents text and app-name text color, built only through
 * the nested builder because the constructor is private. The builder's setters each return the
 * builder, so they can be chained before build().
 */
package com.lantatix.fineadscreensdk.sync.data;

import com.lantatix.fineadscreensdk.data.GSONData;

public class NotificationData extends GSONData {
	private String image_url;
	private String contents_text;
	private int app_name_text_color;
	
	public int getAppNameTextColor() {
		return app_name_text_color;
	}
	
	public String getContentsText() {
		return contents_text;
	}
	
	public String getImageURL() {
		return image_url;
	}
	
	/**
	 * Copies the builder's values at build time, so later setter calls on the same builder do not
	 * change an already built instance.
	 */
	private NotificationData(NotificationDataBuilder builder) {
		this.image_url = builder.imageUrl;
		this.contents_text = builder.contentsText;
		this.app_name_text_color = builder.appNameTextColor;
	}
	
	public static class NotificationDataBuilder {
		private String imageUrl;
		private String contentsText;
		private int appNameTextColor;
		
		/**
		 * A builder left untouched yields null text and image URL and a color of 0.
		 */
		public NotificationDataBuilder() {
			this.imageUrl = null;
			this.contentsText = null;
			this.appNameTextColor = 0;
		}
		
		/**
		 * Each call makes a new instance from the builder's current values, so one builder can
		 * produce several objects.
		 */
		public NotificationData build() {
			return new NotificationData(this);
		}
		
		public NotificationDataBuilder setAppNameTextColor(int appNameTextColor) {
			this.appNameTextColor = appNameTextColor;
			return this;
		}
		
		public NotificationDataBuilder setContentsText(String contentsText) {
			this.contentsText = contentsText;
			return this;
		}
		
		public NotificationDataBuilder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}
	}
}
