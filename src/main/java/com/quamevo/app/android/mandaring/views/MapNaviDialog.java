/*
 * Builds a bottom-anchored dialog of navigation buttons for external map apps, with a close button
 * and an optional custom content view. The Builder's setters store the title, the content view and
 * one DialogInterface.OnClickListener per button. create() inflates the layout, wires each button
 * to forward its click to the stored listener, and returns the dialog without showing it. A button
 * tap does not dismiss the dialog by itself; each listener receives the dialog so it can do so,
 * and a touch outside also closes it.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

public class MapNaviDialog extends Dialog {

	public MapNaviDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public MapNaviDialog(Context context) {
        super(context);
    }

	public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener negativeButtonClickListener,gaodeClickListener,baiduClickListener,tencentClickListender,googleClickListener;
        private String title;
        private View contentView;
        private ImageView btn_navi_gaode,btn_navi_baidu,btn_navi_tencent,btn_navi_google,close;
        private LinearLayout lay_gaode,lay_baidu,lay_tencent,lay_google;
        public Builder(Context context){
            this.context = context;
        }
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置取消键
         */
        public Builder setCloseButton(DialogInterface.OnClickListener listener) {
            negativeButtonClickListener = listener;
            return this;
        }
        
        /**
         * Listener fields are read when a button is tapped, not when create() runs, so a setter
         * called after create() still applies to that dialog.
         */
        public Builder setBaiduButton(DialogInterface.OnClickListener listener) {
        	baiduClickListener = listener;
            return this;
        }
        public Builder setGaodeButton(DialogInterface.OnClickListener listener) {
        	gaodeClickListener = listener;
            return this;
        }
        public Builder setGoogleButton(DialogInterface.OnClickListener listener) {
        	googleClickListener = listener;
            return this;
        }
        public Builder setTencentButton(DialogInterface.OnClickListener listener) {
        	tencentClickListender = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and dialog, so one Builder can produce several dialogs
         * that share its listeners; the view fields are overwritten with the latest dialog's
         * views.
         */
        public MapNaviDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化dialog
            final MapNaviDialog dialog = new MapNaviDialog(context, R.style.Dialog);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM); 
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.map_navi_dialog_layout, null);
            // The layout is added at full width and wrapped height, which together with bottom
            // gravity places it along the screen's lower edge.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            //设置导航选择按钮
            btn_navi_gaode = (ImageView)layout.findViewById(R.id.btn_navi_gaode);
            btn_navi_baidu = (ImageView)layout.findViewById(R.id.btn_navi_baidu);
            btn_navi_tencent = (ImageView)layout.findViewById(R.id.btn_navi_tencent);
            btn_navi_google = (ImageView)layout.findViewById(R.id.btn_navi_google);
            lay_gaode = (LinearLayout)layout.findViewById(R.id.lay_gaode);
            lay_baidu = (LinearLayout)layout.findViewById(R.id.lay_baidu);
            lay_tencent = (LinearLayout)layout.findViewById(R.id.lay_tencent);
            lay_google = (LinearLayout)layout.findViewById(R.id.lay_google);
            // Only lay_baidu and lay_gaode are shown or hidden, each by its own Utils_6am check;
            // lay_tencent and lay_google keep the visibility set in the layout.
            if(Utils_6am.isMapBaiduInstalled(context)){
                lay_baidu.setVisibility(View.VISIBLE);
            }else{
            	lay_baidu.setVisibility(View.GONE);
            }
            if(Utils_6am.isMapGaodeInstalled(context)){
                lay_gaode.setVisibility(View.VISIBLE);
            }else{
            	lay_gaode.setVisibility(View.GONE);
            }
            //Gaode nav button
            btn_navi_gaode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Every button, close included, passes DialogInterface.BUTTON_NEGATIVE as the
                	// which argument, so a listener shared between buttons cannot tell them apart
                	// by it.
                	gaodeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
          //Baidu nav button
            btn_navi_baidu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	baiduClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
          //tencent nav button
            btn_navi_tencent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	tencentClickListender.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
          //google nav button
            btn_navi_google.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	googleClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            //设置取消按钮
            close = (ImageView)layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            // 设置content
            if (contentView != null) {
                // 如果当前设置了对话框显示的内容,则移除
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                // 添加自己的内容,这样就可以丰富我们的场景
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } 
            // setContentView replaces whatever the window content holds with this same layout, so
            // the layout ends up there only once.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
