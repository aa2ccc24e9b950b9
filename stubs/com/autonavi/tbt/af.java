// Stand-in for the navigation SDK's task base (obfuscated name kept): a task the pool ad runs.
// The pool gives it hooks (k) that hear when it starts and when it ends.
package com.autonavi.tbt;

public abstract class af implements Runnable {

	/** The pool's hooks: a when the task starts, b when it has ended (also after a throw). */
	public interface a_2 {
		void a(af task);

		void b(af task);
	}

	a_2 k;

	/** 任务内容 */
	public abstract void a();

	@Override
	public final void run() {
		a_2 hooks = k;
		if (hooks != null) {
			hooks.a(this);
		}
		try {
			a();
		} finally {
			if (hooks != null) {
				hooks.b(this);
			}
		}
	}
}
