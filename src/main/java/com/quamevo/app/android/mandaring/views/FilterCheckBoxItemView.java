/*
 * Builds a filter row with a name, a UISwitchButton and a hint panel that can open and close.
 * Callers set the name, hint text, type id and switch state, and read the choice back through
 * isSelected or getStatus. Tapping the row, the name or the hint icon opens or closes the hint
 * panel with a show or hide animation, and expandFlag tracks which state it is in.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

public class FilterCheckBoxItemView extends RelativeLayout implements
		View.OnClickListener {
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private View view;

	private RelativeLayout itemRl;
	private TextView itemName;
	private LinearLayout llHint;
	private ImageView itemHint;
	private TextView itemHintText;
	private UISwitchButton itemCheckBox;

	/**
	 * 0 means the hint panel is collapsed and 1 means expanded; it starts at 0 as the int default.
	 */
	private int expandFlag;

	private String typeId;

	private ArrayList<SelectTypeCodeModel> items;

	private SelectItemDialog itemDialog;

	public FilterCheckBoxItemView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	public FilterCheckBoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	public FilterCheckBoxItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	/**
	 * The switch starts unchecked and gets no click listener here, so toggling it never changes
	 * expandFlag or the hint panel.
	 */
	private void init(Context context) {

		view = inflater.inflate(R.layout.item_filter_checkbox, null);

		itemRl = (RelativeLayout) view.findViewById(R.id.itemRl);
		itemRl.setOnClickListener(this);

		itemName = (TextView) view.findViewById(R.id.itemName);
		itemName.setOnClickListener(this);

		llHint = (LinearLayout) view.findViewById(R.id.llHint);

		itemHint = (ImageView) view.findViewById(R.id.itemHint);
		itemHint.setOnClickListener(this);

		itemHintText = (TextView) view.findViewById(R.id.itemHintText);
		itemCheckBox = (UISwitchButton) view.findViewById(R.id.itemCheckBox);
		itemCheckBox.setChecked(false);

		addView(view);
	}

	public void setName(String name) {
		itemName.setText(name);
	}

	public void setHintText(String hint) {
		itemHintText.setText(hint);
	}

	public void setChecked(boolean check) {
		itemCheckBox.setChecked(check);
	}

	/**
	 * Overrides View.isSelected to report the switch state instead of the view's own selected
	 * state.
	 */
	public boolean isSelected() {
		return itemCheckBox.isChecked();
	}

	public void setTypeId(String id) {
		this.typeId = id;
	}

	public String getTypeId() {
		return this.typeId;
	}

	/**
	 * Turns the switch into a code: checked gives 1, unchecked gives 2.
	 */
	public int getStatus() {
		return itemCheckBox.isChecked() ? 1 : 2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemName:
		case R.id.itemRl:
		case R.id.itemHint:
			// Expanding makes the panel visible before the show animation starts, so it is drawn
			// while the animation runs.
			if (expandFlag == 0) {

				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.filter_item_show);
				llHint.setVisibility(VISIBLE);
				llHint.startAnimation(anim);

				expandFlag = 1;

			} else {

				// Collapsing keeps the panel visible during the hide animation and sets it GONE
				// only in onAnimationEnd, so the hide is seen before the space is freed.
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.filter_item_gone);

				llHint.startAnimation(anim);

				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						llHint.setVisibility(GONE);

					}

				});

				// The flag flips at once, not when the animation ends, so the next tap expands
				// again even while the hide animation is still running.
				expandFlag = 0;

			}

			break;
		default:
			break;
		}
	}
}
