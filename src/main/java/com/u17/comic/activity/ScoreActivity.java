/*
 * Android screen where a logged-in user rates a comic with stars. Each time the screen starts, it
 * checks for a current user and then fetches the comic's existing score data. Pressing send calls
 * submitScore, which posts the chosen score. The package-private fields hold state that the
 * listener objects, each given this activity, can reach.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;

public class ScoreActivity extends BaseActivity {

	// Sends the chosen score, or asks the user to rate first
	static void submitScore(ScoreActivity activity) {
		// A score of zero or less counts as no star chosen, so nothing is sent.
		if (activity.score <= 0) {
			Toast.makeText(activity, "请您评星后,再进行提交", Toast.LENGTH_LONG).show();
		} else {
			activity.showProgressDialog("评分", "发送数据,请稍等...");
			JsonVisitor jsonvisitor = new JsonVisitor(activity);
			// The score goes into the URL as a decimal string, for example 4 becomes "4", together
			// with the "add" action and the comic id.
			jsonvisitor.setUrl(NetAccessURL.getScoreURL(activity, "add", activity.comicId, String.valueOf(activity.score)));
			jsonvisitor.setVisitorListener(new ScoreSubmitResultListener(activity));
			U17Comic.getDataStratey().startVisitor(jsonvisitor);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		Intent itt = getIntent();

		 // This is null if the intent carries no "comic_id" extra.
		 comicId = itt.getStringExtra("comic_id");
		exponentView = (TextView) findViewById(R.id.exponent);
		pepoleCountView = (TextView) findViewById(R.id.pepole_count);

		TextView evaluate = (TextView) findViewById(R.id.evaluate);
		RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(new ScoreRatingChangeListener(this, evaluate ));

		Button sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(new ScoreSubmitClickListener(this));
		TopBar topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setClickListner(new ScoreTopBarClickListener(this));
	}


	@Override
	protected void onStart() {
		super.onStart();

		// onStart runs on every return to the foreground, so both the login check and the fetch
		// repeat each time.
		if (U17Comic.getCurrentUser() == null) {
			AppUtil.loginRemind(this, "评分", "请先登录,再进行操作", null);
			return;
		}

		showProgressDialog("评分", "正在获取本漫画评分数据,请稍等...");
		JsonVisitor jsonvisitor = new JsonVisitor(this);
		String url = NetAccessURL.getScoreCountURL(this, "get",comicId );
		jsonvisitor.setUrl(url);
		jsonvisitor.setVisitorListener(new ScoreLoadListener(this));
		U17Comic.getDataStratey().startVisitor(jsonvisitor);
	}


	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * This starts at 0, which submitScore treats as unrated.
	 */
	int score;
	TextView pepoleCountView;
	TextView exponentView;
	String comicId;
}
