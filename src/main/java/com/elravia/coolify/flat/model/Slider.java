package com.elravia.coolify.flat.model;

import java.io.Serializable;

/**
 * One banner: the image to show and the url a click opens. Two banners with the same urls are
 * equal, so repeats can be dropped.
 */
public final class Slider implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String imageUrl;
	private final String url;

	public Slider(String imageUrl, String url) {
		this.imageUrl = imageUrl;
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Slider)) {
			return false;
		}
		Slider other = (Slider) o;
		return (imageUrl == null ? other.imageUrl == null : imageUrl.equals(other.imageUrl))
				&& (url == null ? other.url == null : url.equals(other.url));
	}

	@Override
	public int hashCode() {
		return 31 * (imageUrl == null ? 0 : imageUrl.hashCode()) + (url == null ? 0 : url.hashCode());
	}
}
