/*
 * Carries one advert's image address and link, and writes both to a Parcel and back so the object
 * can travel in Intent extras.
 */
package com.lanrono.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告（getadvert 的 Data 数组元素）：图片地址和点击链接。HrefUrl 为 ""、"null" 或 null 时不可点击。
 * 实现 Parcelable，可作为 BaseWebViewActivity 的 SHARE_AD 参数传递。
 */
public class AdMode implements Parcelable {
	private String ImgUrl;
	private String HrefUrl;

	public AdMode() {
	}

	/**
	 * Fields must be read in the order writeToParcel writes them: ImgUrl first, then HrefUrl.
	 */
	protected AdMode(Parcel in) {
		ImgUrl = in.readString();
		HrefUrl = in.readString();
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getHrefUrl() {
		return HrefUrl;
	}

	public void setHrefUrl(String hrefUrl) {
		HrefUrl = hrefUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ImgUrl);
		dest.writeString(HrefUrl);
	}

	/**
	 * Parcelable needs this static CREATOR to rebuild single objects and arrays of them from a
	 * Parcel.
	 */
	public static final Creator<AdMode> CREATOR = new Creator<AdMode>() {
		@Override
		public AdMode createFromParcel(Parcel in) {
			return new AdMode(in);
		}

		@Override
		public AdMode[] newArray(int size) {
			return new AdMode[size];
		}
	};
}
