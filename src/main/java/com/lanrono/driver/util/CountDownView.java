/*
 * Draws a ring centred in the view's largest square: a grey full circle, with a red arc on top
 * whose sweep is set through updateView. The sweep is clamped to 0–360 degrees, and each update
 * forces a redraw.
 */
package com.lanrono.driver.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 等待支付的倒计时圆环：灰色底环上用红色画出已经过去的角度（360 度为走完）。
 */
public class CountDownView extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float strokeWidth;
	/** 已走过的角度，0 到 360 */
	private float angle = 0;

	public CountDownView(Context context) {
		super(context);
		// The stroke is 4 dp converted to pixels, for example 8 px at density 2.
		strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setColor(Color.rgb(0xf0, 0x50, 0x3c));
	}

	/** 更新已走过的角度并重画 */
	public void updateView(double angle) {
		// Clamps the input, so 400 draws a full ring and -5 draws no arc.
		this.angle = (float) Math.max(0, Math.min(360, angle));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= strokeWidth) {
			return;
		}
		// Insetting by half the stroke keeps the line inside the view: a 100x80 view with an 8 px
		// stroke gets the oval (14, 4)-(86, 76).
		float left = (getWidth() - size) / 2 + strokeWidth / 2;
		float top = (getHeight() - size) / 2 + strokeWidth / 2;
		oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// 从 12 点方向顺时针画
		canvas.drawArc(oval, -90, angle, false, arcPaint);
	}
}
