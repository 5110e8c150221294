package com.u17.core.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreAsynVisitorStrategyTest {

	/**
	 * One strategy per test instance, destroyed in tearDown so its threads end.
	 */
	private final AsynVisitorStrategy strategy = new AsynVisitorStrategy(1, "test", 2);

	@After
	public void tearDown() {
		strategy.destroy();
	}

	/** A visitor whose work waits for a gate and records the thread it ran on. */
	private static final class GateVisitor extends BaseVisitor {
		final CountDownLatch gate = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		volatile Thread ranOn;

		GateVisitor(String tag) {
			setTag(tag);
		}

		@Override
		protected VisitResult onVisitor() {
			try {
				// Bounded wait, so a missed countDown fails the test instead of hanging it.
				gate.await(5, TimeUnit.SECONDS);
				ranOn = Thread.currentThread();
				setResult("result of " + getTag());
				return sendCompleteMsg();
			} catch (InterruptedException e) {
				return sendErrorMsg(-1, "interrupted");
			} finally {
				// Counted down in finally, so the test can wait on it even after an interrupt.
				done.countDown();
			}
		}
	}

	private static final class Recorder implements Visitor.VisitorListener {
		Object result;
		Thread calledOn;

		public void onCompelete(Object tag, Object result) {
			this.result = result;
			this.calledOn = Thread.currentThread();
		}

		public void onError(Object tag, int code, String message) {
			this.result = "error " + message;
		}

		public void onProgress(Object tag, long max, long current) {
		}
	}

	@Test
	public void resultIsDeliveredOnMainThread() throws Exception {
		GateVisitor visitor = new GateVisitor("a");
		Recorder recorder = new Recorder();
		visitor.setVisitorListener(recorder);

		// An asynchronous start returns null. The result arrives later through the listener.
		assertNull(strategy.startVisitor(visitor));
		assertTrue(strategy.isExists("a"));
		visitor.gate.countDown();
		assertTrue(visitor.done.await(5, TimeUnit.SECONDS));
		// Short pause so any post to the main looper has been made before checking that nothing
		// was delivered yet.
		Thread.sleep(50);

		assertNull("not delivered before the main looper runs", recorder.result);
		assertTrue("kept until delivered", strategy.isExists("a"));
		// Robolectric's main looper is paused, and idle() runs the queued delivery.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("result of a", recorder.result);
		assertFalse(strategy.isExists("a"));
		assertSame(Looper.getMainLooper().getThread(), recorder.calledOn);
		// The work itself ran on a worker thread, not the main one.
		assertNotSame(recorder.calledOn, visitor.ranOn);
	}

	@Test
	public void stoppedVisitorDeliversNothing() throws Exception {
		GateVisitor visitor = new GateVisitor("b");
		Recorder recorder = new Recorder();
		visitor.setVisitorListener(recorder);
		strategy.startVisitor(visitor);
		// stopVisitor cancels and unregisters at once, even while onVisitor still waits at the
		// gate.
		strategy.stopVisitor("b");
		assertFalse(strategy.isExists("b"));
		assertTrue(visitor.isCancel());
		visitor.gate.countDown();
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(recorder.result);

		// finished on its thread, result waiting for the main thread: clear() still stops it
		GateVisitor finished = new GateVisitor("d");
		Recorder late = new Recorder();
		finished.setVisitorListener(late);
		strategy.startVisitor(finished);
		finished.gate.countDown();
		assertTrue(finished.done.await(5, TimeUnit.SECONDS));
		Thread.sleep(50);
		// clear() also drops a result that is already posted but not yet delivered.
		strategy.clear();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(late.result);

		strategy.destroy();
		assertTrue(strategy.isDestroy());
		// After destroy, startVisitor returns null and registers nothing.
		assertNull(strategy.startVisitor(new GateVisitor("c")));
		assertFalse(strategy.isExists("c"));
	}
}
