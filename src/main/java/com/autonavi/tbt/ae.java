/*
 * Attached by ad to submitted tasks; b unregisters one without cancelling.
 */
package com.autonavi.tbt;

class ae implements af.a_2 {
	final ad a;

	ae(ad maps) {
		a = maps;
	}

	@Override
	public void a(af task) {
	}

	@Override
	public void b(af task) {
		a.a(task, false);
	}
}
