package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.entity;

/**
 * One ad of an ad bar: the image's URL and the link it opens.
 */
public class AdEntity {

	private String imageAdd;
	private String linkAdd;

	public String getImageAdd() {
		return imageAdd;
	}

	public void setImageAdd(String imageAdd) {
		this.imageAdd = imageAdd;
	}

	public void setLinkAdd(String linkAdd) {
		this.linkAdd = linkAdd;
	}
}
