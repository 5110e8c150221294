/*
 * Stand-in for com.umeng.fb.ui.SendFeedback, the umeng feedback SDK's "send feedback" screen,
 * opened by UMFeedbackService.openUmengFeedbackSDK. A plain form built in code: the feedback text,
 * the contact field (id R.id.contact_info, which the app's FeedBackListener reads and fills) and
 * a send button. umeng's server can't be reached from this build, so a sent feedback is kept in
 * the SharedPreferences "feedback" with state "fail" (the SDK's own record of an unsent message,
 * which com.umeng.fb.a.d retries).
 */
package com.umeng.fb.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.u17.comic.phone.comic68471.R;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedback extends Activity {

	private EditText content;

	private EditText contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		content = new EditText(this);
		content.setHint("请输入您的反馈意见");
		contact = new EditText(this);
		contact.setId(R.id.contact_info);
		contact.setHint("联系方式");
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		root.addView(content);
		root.addView(contact);
		root.addView(send);
		setContentView(root);

		FeedBackListener listener = UMFeedbackService.getFeedBackListener();
		if (listener != null) {
			Map<String, String> devinfo = new HashMap<String, String>();
			devinfo.put("model", Build.MODEL);
			devinfo.put("os_version", Build.VERSION.RELEASE);
			listener.onResetFB(this, UMFeedbackService.getContactMap(), devinfo);
		}
	}

	private void submit() {
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		FeedBackListener listener = UMFeedbackService.getFeedBackListener();
		if (listener != null) {
			listener.onSubmitFB(this);
		}
		String key = "fb_" + System.currentTimeMillis();
		try {
			JSONObject atom = new JSONObject();
			atom.put("feedback_id", key);
			atom.put("sequence_num", 0);
			atom.put("type", "new_feedback");
			atom.put("content", text);
			Map<String, String> contactMap = UMFeedbackService.getContactMap();
			if (contactMap != null) {
				atom.put("contact", new JSONObject(contactMap));
			}
			atom.put("datetime", System.currentTimeMillis());
			atom.put("state", "fail");
			getSharedPreferences("feedback", Context.MODE_PRIVATE).edit()
					.putString(key, new JSONArray().put(atom).toString()).commit();
		} catch (JSONException e) {
			// 忽略
		}
		finish();
	}
}
