/*
 * Fallback tile that fills a circle or a 4dp rounded rectangle with a fixed color and draws the
 * name centered in white.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanrono.driver.app.UIHelper;

public class EnterpriseNameView extends View {

	private boolean round;
	private String enterpriseName = "喜";
	private Paint bgPaint;

	public EnterpriseNameView(Context context) {
		super(context);
	}

	public EnterpriseNameView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#f7725e"));
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAntiAlias(true);

		if (round) {
			// Uses the width for both center coordinates and the radius, so the circle fits only
			// when the view is square.
			int center = getWidth() / 2;
			int radius = getWidth() / 2;
			canvas.drawCircle(center, center, radius, bgPaint);
		} else {
			bgPaint.setStyle(Paint.Style.FILL);
			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, UIHelper.getDpNum(getContext(), 4),
					UIHelper.getDpNum(getContext(), 4), bgPaint);
		}

		// Round tiles get 10sp text, since EnterpriseGroupView gives them up to two characters;
		// rounded-rectangle tiles hold one character at 17sp.
		bgPaint.setTextSize(UIHelper.getSpNum(getContext(), round ? 10 : 17));
		Rect targetRect = new Rect(0, 0, getWidth(), getHeight());
		bgPaint.setColor(Color.WHITE);
		Paint.FontMetricsInt fontMetrics = bgPaint.getFontMetricsInt();
		// Centers the text vertically. E.g. height 100 with font top -40 and bottom 10 gives (100
		// + 40 - 10) / 2 = 65.
		int baseline = (targetRect.bottom + targetRect.top
				- fontMetrics.bottom - fontMetrics.top) / 2;
		bgPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(enterpriseName, targetRect.centerX(), baseline,
				bgPaint);
	}

	/**
	 * Does not call invalidate, so it must be set before the first draw, as EnterpriseGroupView
	 * does.
	 */
	public void setRound(boolean round) {
		this.round = round;
	}
}
