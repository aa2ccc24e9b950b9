// Stand-in for q.mlb.bff, an unknown outside library that the splash screen (Welcom) calls once with
// itself. Nothing is known of what it does, so the stand-in does nothing.
package q.mlb;

import android.content.Context;

public class bff {
	private bff() {
	}

	public static void a(Context context) {
	}
}
