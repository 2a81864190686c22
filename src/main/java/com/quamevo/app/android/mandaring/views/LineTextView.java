/*
 * Wraps one TextView inflated from R.layout.line_text_view so callers can set and read its text;
 * getText trims whitespace, and getTextView hands out the inner view for direct styling.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

public class LineTextView extends RelativeLayout{
	private Context context;
	private LayoutInflater inflater;
	private TextView text;
	private View view;
	private Activity activity;
	
	public LineTextView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}
	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	private void init(Context context){
		// Inflated without a parent, so the root's layout attributes are dropped and this
		// container's defaults apply when it is added.
		view = inflater.inflate(R.layout.line_text_view, null);
		text = (TextView)view.findViewById(R.id.text);
		this.addView(view);
	}
	
	public void setText(String text){
		this.text.setText(text);
	}
	
	public TextView getTextView(){
		return text;
	}
	
	public String getText(){
		return text.getText().toString().trim();
	}
}
