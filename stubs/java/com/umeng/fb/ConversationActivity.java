// Stand-in for Umeng's feedback screen (ConversationActivity), written for this app.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field and a send button above the messages sent so far. There is no feedback service
 * here: sent messages are kept for the life of the process and logged.
 */
public class ConversationActivity extends Activity {
	static final List<String> sent = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		final TextView messages = new TextView(this);
		layout.addView(input);
		layout.addView(send);
		layout.addView(messages);
		setContentView(layout);
		showMessages(messages);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				synchronized (sent) {
					sent.add(text);
				}
				Log.i("FeedbackAgent", "feedback: " + text);
				input.setText("");
				showMessages(messages);
			}
		});
	}

	private static void showMessages(TextView view) {
		synchronized (sent) {
			view.setText(android.text.TextUtils.join("\n", sent));
		}
	}
}
