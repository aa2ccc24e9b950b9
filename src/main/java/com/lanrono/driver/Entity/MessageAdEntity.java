/*
 * Bundles two lists, activity items and notices, with two int indicators, IsNotReaderMsg and
 * IsActive. Each nested type is a flat record with an ID, text fields, an IsRead int and a
 * CreateTime string, so both kinds of item carry their own read state. The list getters return the
 * stored list itself, or null if the setter was never called.
 */
package com.lanrono.driver.Entity;

import java.util.List;

public class MessageAdEntity {
	private List<ActiveListEntity> ActiveList;
	private int IsNotReaderMsg;
	private int IsActive;
	/**
	 * The field and its element class share the name NoticeList. Inside this class, a bare
	 * NoticeList in an expression means the field, while in a type position such as
	 * List<NoticeList> it means the nested class.
	 */
	private List<NoticeList> NoticeList;
	
	public List<NoticeList> getNoticeList() {
		return NoticeList;
	}

	public void setNoticeList(List<NoticeList> noticeList) {
		NoticeList = noticeList;
	}

	public void setIsNotReaderMsg(int IsNotReaderMsg) {
		this.IsNotReaderMsg = IsNotReaderMsg;
	}

	public void setIsActive(int IsActive) {
		this.IsActive = IsActive;
	}

	public void setActiveList(List<ActiveListEntity> ActiveList) {
		this.ActiveList = ActiveList;
	}

	public int getIsNotReaderMsg() {
		return IsNotReaderMsg;
	}

	public int getIsActive() {
		return IsActive;
	}

	public List<ActiveListEntity> getActiveList() {
		return ActiveList;
	}

	public static class ActiveListEntity {
		private int ID;
		private String ActivityImg;
		private String Title;
		private String Description;
		private String HrefUrl;
		/**
		 * IsRead is an int rather than a boolean, so any integer is stored as given.
		 */
		private int IsRead;
		private String  CreateTime;

		
		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public void setID(int ID) {
			this.ID = ID;
		}

		public void setActivityImg(String ActivityImg) {
			this.ActivityImg = ActivityImg;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public void setDescription(String Description) {
			this.Description = Description;
		}

		public void setHrefUrl(String HrefUrl) {
			this.HrefUrl = HrefUrl;
		}

		public void setIsRead(int IsRead) {
			this.IsRead = IsRead;
		}

		public int getID() {
			return ID;
		}

		public String getActivityImg() {
			return ActivityImg;
		}

		public String getTitle() {
			return Title;
		}

		public String getDescription() {
			return Description;
		}

		public String getHrefUrl() {
			return HrefUrl;
		}

		public int getIsRead() {
			return IsRead;
		}
	}
	
	/**
	 * Static nested, so a notice can be built and filled on its own. CreateTime stays an unparsed
	 * string.
	 */
	public static class NoticeList{
		private int ID;
		private int UserId;
		private int Type;
		private String Content;
		private int IsRead;
		private String CreateTime;
		
		public void setID(int ID) {
			this.ID = ID;
		}

		public void setUserId(int UserId) {
			this.UserId = UserId;
		}

		public void setType(int Type) {
			this.Type = Type;
		}

		public void setContent(String Content) {
			this.Content = Content;
		}

		public void setIsRead(int IsRead) {
			this.IsRead = IsRead;
		}

		public void setCreateTime(String CreateTime) {
			this.CreateTime = CreateTime;
		}

		public int getID() {
			return ID;
		}

		public int getUserId() {
			return UserId;
		}

		public int getType() {
			return Type;
		}

		public String getContent() {
			return Content;
		}

		public int getIsRead() {
			return IsRead;
		}

		public String getCreateTime() {
			return CreateTime;
		}
		
	}
}
