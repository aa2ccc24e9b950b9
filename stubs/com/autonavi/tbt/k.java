// Stand-in for the navigation SDK's exception (obfuscated name kept): a task, request or build failed.
package com.autonavi.tbt;

public class k extends Exception {
	public k(String message) {
		super(message);
	}
}
