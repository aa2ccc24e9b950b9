/*
 * Square logo tile for an enterprise. initName stacks a name tile from EnterpriseNameView, showing
 * one or two characters, under an image view that Picasso fills from the URL. The name tile is
 * hidden once the image loads and shown again on error. With a non-empty URL, onDraw also strokes
 * a light rounded border around the whole view. The isRound attribute chooses a circle or a
 * rounded-corner shape.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.RoundAngleImageView;
import com.lanrono.driver.view.CircleImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class EnterpriseGroupView extends RelativeLayout {

	/**
	 * Read only by the attribute constructor; the other constructors leave it false, which gives
	 * the rounded-rectangle style.
	 */
	private boolean isRound;
	private Paint bgPaint;
	private int circular;
	private EnterpriseNameView enterpriseNameView;
	private String enterpriserName, enterpriserUrl;
	private int width;

	public EnterpriseGroupView(Context context) {
		super(context);
		// A ViewGroup skips onDraw by default; this turns it on so the border gets drawn.
		setWillNotDraw(false);
	}

	public EnterpriseGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TextImgView, 0, 0);
		// Indices 0 and 1 of the TextImgView styleable give the round flag and a corner size that
		// defaults to 4 pixels.
		isRound = typedArray.getBoolean(0, false);
		circular = typedArray.getDimensionPixelOffset(1, 4);

		typedArray.recycle();
	}

	public EnterpriseGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// No border is drawn without an image URL, so a tile that shows only the name has no
		// outline.
		if (enterpriserUrl == null || enterpriserUrl.equals("")) {
			return;
		}

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(Color.parseColor("#eeeeee"));
		bgPaint.setStrokeWidth(2);
		bgPaint.setStyle(Paint.Style.STROKE);
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, UIHelper.getDpNum(getContext(), 4),
				UIHelper.getDpNum(getContext(), 4), bgPaint);

	}

	/**
	 * Rebuilds the children from scratch. The name field must be set before addTextView, because
	 * the round style reads it back through getName.
	 */
	public void initName(String enterpriserName, String enterpriserUrl) {
		removeAllViews();
		width = UIHelper.getDpNum(getContext(), 46);

		this.enterpriserName = enterpriserName;
		this.enterpriserUrl = enterpriserUrl;

		LayoutParams layoutParams = new LayoutParams(width, width);

		// Added first, so the image view added after it sits above it in the RelativeLayout.
		addTextView(enterpriserName);

		try {
			ImageView circleImageView;
			if (isRound) {
				circleImageView = new CircleImageView(getContext());
				circleImageView.setLayoutParams(layoutParams);
			} else {
				circleImageView = new RoundAngleImageView(getContext());
				circleImageView.setLayoutParams(layoutParams);
				((RoundAngleImageView) circleImageView).setRoundWidth(
						UIHelper.getDpNum(getContext(), 4),
						UIHelper.getDpNum(getContext(), 4));
			}

			// With no URL the image view is never added, so only the name tile shows.
			if (enterpriserUrl == null || enterpriserUrl.equals("")) {
				circleImageView.setVisibility(View.VISIBLE);
			} else {

				// The downloaded image is cropped to one pixel less than the tile size and decoded
				// as RGB_565.
				Picasso.with(getContext()).load(enterpriserUrl).centerCrop()
						.resize(width - 1, width - 1).centerCrop()
						.config(Bitmap.Config.RGB_565)
						.into(circleImageView, new Callback() {
							@Override
							public void onSuccess() {
								if (enterpriseNameView != null) {
									enterpriseNameView
											.setVisibility(View.GONE);
								}
							}

							@Override
							public void onError() {
								if (enterpriseNameView != null) {
									enterpriseNameView
											.setVisibility(View.VISIBLE);
								}
							}
						});
				addView(circleImageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		invalidate();
	}

	/**
	 * Shows the first character, or in round style up to the last two; an empty name makes
	 * substring throw, and this call is outside initName's try block.
	 */
	private void addTextView(String enterpriserName) {
		LayoutParams layoutParams = new LayoutParams(width, width);

		enterpriseNameView = new EnterpriseNameView(getContext());
		enterpriseNameView.setLayoutParams(layoutParams);

		String name = enterpriserName.substring(0, 1);
		if (isRound) {
			name = getName(this.enterpriserName);
		}
		enterpriseNameView.setRound(isRound);
		enterpriseNameView.setEnterpriseName(name);

		addView(enterpriseNameView);
	}

	/**
	 * A name of three or more characters gives its last two; a shorter one is returned whole. E.g.
	 * "ABCD" gives "CD" and "AB" stays "AB".
	 */
	private String getName(String name) {
		boolean islen = name.length() >= 3;
		return this.enterpriserName.substring(islen ? name.length() - 2 : 0,
				islen ? name.length() : name.length());

	}

	/**
	 * These setters only store the value and redraw; they do not rebuild the children, which only
	 * initName does.
	 */
	public void setEnterpriserName(String enterpriserName) {
		this.enterpriserName = enterpriserName;
		invalidate();
	}

	public void setEnterpriserUrl(String enterpriserUrl) {
		this.enterpriserUrl = enterpriserUrl;
		invalidate();
	}

}
