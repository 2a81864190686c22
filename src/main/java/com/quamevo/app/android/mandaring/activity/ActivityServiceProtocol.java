/*
 * Terms-of-service screen that shows a web page in a WebView, with JavaScript on. The
 * WebViewClient keeps link navigation inside the view and shows a progress dialog from page start
 * to page finish. readTextFile is a static helper that reads a stream into text line by line.
 */
package com.quamevo.app.android.mandaring.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ActivityServiceProtocol extends BaseActivity implements View.OnClickListener {
	
	private HeaderTitleView header_title;
	private WebView service_protocol;
	private CustomProgressDialog progDialog;
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED =2;
	private TextView protocol_content;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				
				
				break;
			case MSG_FAILED:
				 
				break;
			default:
				break;
			}

		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_protocol);
		
		header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
		header_title.setActivity(this);
		header_title.setTitle("服务条款");
		
		service_protocol = (WebView) findViewById(R.id.service_protocol);
		service_protocol.getSettings().setJavaScriptEnabled(true);
		service_protocol.loadUrl("http://www.app-terms.example/about/TermOfUse.html"); 
		service_protocol.setWebViewClient(new WebViewClient()  {  
		        // Loading the URL into the same view and returning true keeps links inside this
		        // WebView instead of handing them to another app.
		        public boolean shouldOverrideUrlLoading(WebView view, String url)   {  
		            view.loadUrl(url);  
		            return true;  
		        }  
		        @Override  
		        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
		            super.onPageStarted(view, url, favicon);  
		            // Shown on every page start, including redirects and followed links;
		            // onPageFinished dismisses it.
		            progDialog = Utils_6am.showProgressDialog(progDialog,ActivityServiceProtocol.this,ActivityServiceProtocol.this);
		        }  
		        @Override  
		        public void onPageFinished(WebView view, String url)  {  
		            super.onPageFinished(view, url);       
		            progDialog = Utils_6am.dissmissProgressDialog(progDialog,ActivityServiceProtocol.this);

		        }
		
		});
	}
	
	
	
	/**
	 * Decodes the stream with charset code and rebuilds the text with "\r\n" after every line, so
	 * "a\nb" becomes "a\r\nb\r\n". Any exception is swallowed and the text read so far, maybe "",
	 * is returned.
	 */
	public static String readTextFile(InputStream inputStream,String code) {

		StringBuffer sb = new StringBuffer();
		try {
			InputStreamReader inputReader;
			inputReader = new InputStreamReader(inputStream,code);
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				sb.append(line);
				sb.append("\r\n");
			}
			// The reader is closed only when reading finishes without an exception.
			bufReader.close();
		} catch (Exception e) {
		}
		return sb.toString();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		default:
			break;
		}
	}
}
