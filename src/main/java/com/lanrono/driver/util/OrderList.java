/*
 * Singleton list of Order objects kept in a static instance. Its methods act on that instance, not
 * on the receiver. addorderlist ignores orders once ten are held, getorderlast returns the first
 * element or a new Order when empty, and listmoveall swaps in a new empty instance.
 */
package com.lanrono.driver.util;

import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MySocket;

import java.util.ArrayList;

public class OrderList extends ArrayList<Order> {

	private static final long serialVersionUID = 1L;
	public static OrderList instance;
	public Order morder;

	public static OrderList getAppManager() {
		if (instance == null) {
			instance = new OrderList();
		}
		return instance;
	}

	public void addorderlist(Order morder) {
		if(instance.size()<10)
		instance.add(morder);
	}

	public void checkorder() {
		if (AppContext.mySocket != null) {
			if (instance.size() > 0) {
				if (AppContext.mySocket != null) {
					AppContext.mySocket.send("");
				}
			}
		}
	}

	public Order getorderlast() {
		if (instance.size() > 0) {
			return instance.get(0);
		} else {
			return new Order();
		}
	}

	public void listmoveall() {
		instance = new OrderList();
	}

	/**
	 * Returns the element at index type without removing it; an index out of range throws.
	 */
	public Order listremove(int type) {
		return instance.get(type);
	}

	private MySocket.MyMessage OrderMyMessage = new MySocket.MyMessage() {

		@Override
		public void onNetChange(boolean isNetConnected) {

		}

		@Override
		public void onMessage(int msgcode, ReturnMode message) {
		}

	};
}
