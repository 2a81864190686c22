/*
 * Shows the service agreement text bundled as the asset serve.txt, with a back button that closes
 * the screen. onCreate decodes the asset as GBK through readStream; if opening the asset fails,
 * the exception is printed and the view keeps its layout text.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ActivityServiceProtocol extends Activity implements
		View.OnClickListener {
	private ImageButton backButton;
	private TextView contentView;
	private Handler handler = new ProtocolHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_protocol);
		backButton = (ImageButton) findViewById(R.id.iv_protocol_back);
		backButton.setOnClickListener(this);
		
		contentView = (TextView) findViewById(R.id.tv_protocol_content);
		// Needed for the TextView to scroll its own content when the agreement is longer than the
		// view.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		try {
			InputStream s = getAssets().open("serve.txt");
			String content = readStream(s, "GBK");
			contentView.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readStream(InputStream inStream, String encode) {
		StringBuffer buffer = new StringBuffer();
		try {
			// An encoding name the platform does not know makes this constructor throw, and the
			// catch below then returns an empty string.
			InputStreamReader inputStreamReader = new InputStreamReader(inStream, encode);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
				// Every line gets "\r\n" appended, the last one included, so lines "a" and "b"
				// come back as "a\r\nb\r\n" whatever endings the asset used.
				buffer.append("\r\n");
			}
			reader.close();
		} catch (Exception e) {
			// whatever was read before the failure is returned
		}
		return buffer.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_protocol_back:
			finish();
			break;
		}
	}

}
