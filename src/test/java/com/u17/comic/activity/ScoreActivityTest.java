package com.u17.comic.activity;

import static com.u17.comic.activity.G17TestSupport.text;
import static com.u17.comic.activity.G17TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import com.u17.comic.phone.comic68471.R;
import com.u17.stub.U17StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		server = U17StubServer.start();
		G17TestSupport.login();
	}

	@After
	public void tearDown() {
		G17TestSupport.logout();
		server.stop();
	}

	/**
	 * The people count stays empty until the score arrives from the server, so its text is used as
	 * the loaded signal.
	 */
	private ScoreActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class);
		intent.putExtra("comic_id", "101");
		final ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
		waitFor(() -> text(activity.getWindow().getDecorView(), R.id.pepole_count).length() > 0);
		return activity;
	}

	@Test
	public void givenScoreShowsInTheCount() throws Exception {
		ScoreActivity first = open();
		assertEquals("0人", text(first.getWindow().getDecorView(), R.id.pepole_count));

		((RatingBar) first.findViewById(R.id.ratingbar)).setRating(4f);
		first.findViewById(R.id.send_button).performClick();
		final ScoreActivity sent = first;
		// The screen finishes itself only after the score was sent.
		waitFor(() -> sent.isFinishing());

		ScoreActivity again = open();
		// Reopening reads the server again: one rater, with the rating of 4 shown as "4.0".
		assertEquals("1人", text(again.getWindow().getDecorView(), R.id.pepole_count));
		assertEquals("4.0", text(again.getWindow().getDecorView(), R.id.exponent));
	}

	@Test
	public void submitWithoutStarsIsRefused() throws Exception {
		ScoreActivity activity = open();
		// With no stars set (rating 0), sending is refused. The screen stays open and the server's
		// count stays at 0.
		activity.findViewById(R.id.send_button).performClick();
		assertTrue(!activity.isFinishing());
		assertEquals("0人", text(open().getWindow().getDecorView(), R.id.pepole_count));
	}
}
