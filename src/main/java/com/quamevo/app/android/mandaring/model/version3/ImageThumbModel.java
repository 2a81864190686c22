/*
 * Two image URLs; only image has a getter, so thumbnailImage cannot be read back here.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 一张图片的原图和缩略图地址。
 */
public class ImageThumbModel {

	private String image;
	private String thumbnailImage;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setThumbnailImage(String thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}
}
