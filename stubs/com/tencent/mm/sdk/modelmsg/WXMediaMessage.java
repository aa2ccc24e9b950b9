// Stand-in for the WeChat SDK's shared message (com.tencent.mm.sdk.modelmsg.WXMediaMessage): title,
// description, thumbnail and the shared object (e.g. a web page).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/** What a message shares, e.g. WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
