package com.u17.comic.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.waitFor;

import com.u17.comic.U17Comic;
import com.u17.comic.model.Image;
import com.u17.comic.model.TucaoEntity;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.stub.U17StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TucaoLoadAdapterTest {

	private U17StubServer server;

	@Before
	public void setUp() {
		server = U17StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Image image(int imageId) {
		Image image = new Image();
		image.setImageId(imageId);
		image.setWidth(600);
		image.setHeight(800);
		return image;
	}

	@Test
	public void staleReplyOfThePreviousImageDoesNotDropTheNewImagesTucaos() throws Exception {
		final TucaoLoadAdapter adapter = new TucaoLoadAdapter(RuntimeEnvironment.getApplication(), 101, 1, 0);
		// one thread: the replies come back in the order the pages were asked
		final AsynVisitorStrategy strategy = U17Comic.getSingleDataStrategy();
		adapter.setJsonStrategy(strategy);
		TucaoEntity tucao = new TucaoEntity();
		tucao.setImageId(10113);
		tucao.setContent("好吐槽");
		tucao.setX(100);
		tucao.setY(100);
		tucao.setWidth(80);
		tucao.setHeight(40);
		final int[] published = { 0 };
		adapter.addNewTucao(tucao, (result, msg) -> published[0] = result);
		assertTrue("tucao published", waitFor(() -> published[0] == 1, 10000));

		adapter.setImage(image(10111));
		// turned to the next image while the first image's page is still loading
		adapter.setImage(image(10113));
		final String pending = adapter.pendingUrl;
		// the reply of 10111 arrives first, then the one of 10113
		assertTrue("page of 10113 answered", waitFor(() -> !strategy.isExists(pending), 10000));
		assertNotNull("the tucaos of 10113 were not taken in", adapter.getItem(0));
		assertEquals("好吐槽", ((TucaoEntity) adapter.getItem(0)).getContent());
	}
}
