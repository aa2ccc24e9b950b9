/*
 * Compound view that inflates view_exponent_circle and exposes its ring, score text, name text and
 * hint. setScore starts the ring toward a target and updates the number text from progress
 * callbacks; stop() forwards to the ring.
 */
package com.lanrono.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

public class UserCircleView extends RelativeLayout {

	private ProgressCirclePercentageView progressCirclePercentageView;
	private float score = 0;
	private TextView userCircleNumberView;
	private TextView userCircleName;
	private TextView userNumber;

	/**
	 * Both constructors inflate the layout, so the child views are set before any setter runs.
	 */
	public UserCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UserCircleView(Context context) {
		super(context);
		init();
	}

	public void setScore(final float finallyProgress) {
		progressCirclePercentageView.setProgress(finallyProgress, new OnProgressScore() {

			@Override
			public void setProgressScore(float instantProgress) {
				// Text changes only on steps of at least 1 or on the final value: progress 0.3,
				// 1.2, 1.9, 2.4, 4.5 toward 4.5 shows 1.20, 2.40 and 4.50. score persists between
				// calls, so a lower later target shows only its final value.
				if (instantProgress - score >= 1 || finallyProgress == instantProgress) {
					score = instantProgress;
					userCircleNumberView.setText(String.format("%.2f", instantProgress));
				}
			};
		});

		// Shows the unformatted target at once, e.g. "4.5"; callbacks that run later replace it.
		userCircleNumberView.setText(finallyProgress + "");
	}

	public void setProgressCirclePercentageView(String score) {

		userCircleNumberView.setText(score);
	}

	public void setuserCircleName(String userName) {
		userCircleName.setText(userName);

	}

	public void setuserNumber(boolean flag) {
		userNumber.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	private void init() {
		// A null root drops the layout's own root params, so addView then applies default ones.
		View view = View.inflate(getContext(), R.layout.view_exponent_circle, null);
		progressCirclePercentageView = (ProgressCirclePercentageView) view.findViewById(R.id.view_circle_percentaget);
		userCircleNumberView = (TextView) view.findViewById(R.id.expand_credit_score);
		userCircleName = (TextView) view.findViewById(R.id.expand_credit_score_name);
		userNumber = (TextView) view.findViewById(R.id.expand_credit_score_num_hint);
		addView(view);
	}

	public void stop() {
		progressCirclePercentageView.stop();
	}

	public interface OnProgressScore {

		public void setProgressScore(float instantProgress);

	}
}
