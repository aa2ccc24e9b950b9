/*
 * Shows recommended enterprises on a Label. setRecommendNames replaces all children with one
 * clickable tile per entry, each holding an EnterpriseGroupView logo with the name below it. Each
 * tile's tag carries its entry. A tap reads that tag back and hands the entry to the registered
 * EnterpriseOnSelectLister.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.EnterpriseName;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.view.Label;
import com.example.lanrono_driver.R;

import java.util.List;

public class EnterpriseRecommendedView extends Label implements
		View.OnClickListener {

	private List<EnterpriseName> recommendNames;
	private EnterpriseOnSelectLister enterpriseOnSelectLister;

	public void setEnterpriseOnSelectLister(
			EnterpriseOnSelectLister enterpriseOnSelectLister) {
		this.enterpriseOnSelectLister = enterpriseOnSelectLister;
	}

	public EnterpriseRecommendedView(Context context) {
		super(context);
	}

	public EnterpriseRecommendedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnterpriseRecommendedView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clears the old tiles first, so repeated calls replace them rather than add to them; a null
	 * list throws at the loop.
	 */
	public void setRecommendNames(List<EnterpriseName> recommendNames) {
		removeAllViews();
		setBackgroundColor(getResources().getColor(R.color.white));

		this.recommendNames = recommendNames;
		for (EnterpriseName enterpriseName : recommendNames) {
			LinearLayout enterprise = new LinearLayout(getContext());
			// The tag is how onClick learns which entry a tile stands for.
			enterprise.setTag(enterpriseName);
			enterprise.setBackgroundResource(R.drawable.select_item_list_bg);
			enterprise.setOnClickListener(this);
			enterprise.setOrientation(LinearLayout.VERTICAL);

			// Each tile is a quarter of the window width and 75dp tall, e.g. 270 pixels wide on a
			// 1080-pixel window.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					UIHelper.getWindowWidth(getContext()) / 4,
					UIHelper.getDpNum(getContext(), 75));
			layoutParams.gravity = Gravity.CENTER;
			enterprise.setLayoutParams(layoutParams);
			enterprise.setGravity(Gravity.CENTER);

			enterprise.setPadding(0, UIHelper.getDpNum(getContext(), 5), 0,
					UIHelper.getDpNum(getContext(), 5));

			EnterpriseGroupView enterpriseGroupView = new EnterpriseGroupView(
					getContext());
			// An entry with an empty name throws while initName builds the name tile.
			enterpriseGroupView.initName(enterpriseName.getName(),
					enterpriseName.getHead());
			LinearLayout.LayoutParams enterpriseGroupViewlp = new LinearLayout.LayoutParams(
					UIHelper.getDpNum(getContext(), 37), UIHelper.getDpNum(
							getContext(), 37));
			enterpriseGroupView.setLayoutParams(enterpriseGroupViewlp);
			enterprise.addView(enterpriseGroupView);

			TextView enterpriseNameText = new TextView(getContext());
			enterpriseNameText.setTextSize(12);
			enterpriseNameText.setLines(1);
			enterpriseNameText.setTextColor(getContext().getResources().getColor(
					R.color.text_black));
			// One line and at most 5 ems keep long names from widening the tile.
			enterpriseNameText.setMaxEms(5);
			enterpriseNameText.setGravity(Gravity.CENTER);
			enterpriseNameText.setText(enterpriseName.getName());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = UIHelper.getDpNum(getContext(), 5);
			enterpriseNameText.setLayoutParams(lp);
			enterprise.addView(enterpriseNameText);

			addView(enterprise);

		}

	}

	@Override
	public void onClick(View v) {

		if (enterpriseOnSelectLister != null) {
			enterpriseOnSelectLister
					.setSelectName((EnterpriseName) (v.getTag()));
		}
	}

	/**
	 * Callback that receives the entry of the tapped tile.
	 */
	public interface EnterpriseOnSelectLister {

		void setSelectName(EnterpriseName enterpriseName);
	}
}
