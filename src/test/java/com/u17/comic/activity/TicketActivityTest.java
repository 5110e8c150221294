package com.u17.comic.activity;

import static com.u17.comic.activity.G17TestSupport.text;
import static com.u17.comic.activity.G17TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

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
public class TicketActivityTest {

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server. tearDown logs out before stopping it, so the next test
		// starts with no user.
		server = U17StubServer.start();
		G17TestSupport.login();
	}

	@After
	public void tearDown() {
		G17TestSupport.logout();
		server.stop();
	}

	@Test
	public void castTicketIsCounted() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class);
		intent.putExtra("comic_id", "104");
		final TicketActivity activity = Robolectric.buildActivity(TicketActivity.class, intent).setup().get();
		// The count loads asynchronously. Comic 104 starts at 3 tickets, so clicks must wait until
		// "3" is shown.
		waitFor(() -> "3".equals(text(activity.getWindow().getDecorView(), R.id.ticket_count)));

		activity.findViewById(R.id.two_button).performClick();
		((EditText) activity.findViewById(R.id.ticket_edit)).setText("加油");
		activity.findViewById(R.id.commit_button).performClick();
		// After two_button and commit, the count must read 1, that is 3 minus 2.
		waitFor(() -> "1".equals(text(activity.getWindow().getDecorView(), R.id.ticket_count)));

		// an empty message is refused before anything is sent
		((EditText) activity.findViewById(R.id.ticket_edit)).setText("");
		activity.findViewById(R.id.commit_button).performClick();
		// The pause gives any request the click might have started time to finish before the
		// unchanged "1" is read.
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals("1", text(activity.getWindow().getDecorView(), R.id.ticket_count));
	}
}
