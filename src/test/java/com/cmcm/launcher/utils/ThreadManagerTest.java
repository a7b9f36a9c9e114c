/*
 * Checks that ThreadManager.post runs tasks of one queue in posting order on a thread other than
 * the test thread, and that runningOn reports which queue's thread is current.
 */
package com.cmcm.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

	@Test
	public void aQueueRunsItsTasksInOrderOnItsOwnThread() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		// Counts down once per task, so the test waits up to five seconds for both tasks instead
		// of sleeping.
		final CountDownLatch done = new CountDownLatch(2);
		ThreadManager.post(4, new Runnable() {
			@Override
			public void run() {
				// Inside a task on queue 4, runningOn(4) should be true and runningOn(8) false.
				seen.add(ThreadManager.runningOn(4));
				seen.add(ThreadManager.runningOn(8));
				done.countDown();
			}
		});
		ThreadManager.post(4, new Runnable() {
			@Override
			public void run() {
				seen.add("second");
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(true, seen.get(0));
		assertEquals(false, seen.get(1));
		// The second task's mark comes after the first task's two marks, so tasks on one queue run
		// in posting order.
		assertEquals("second", seen.get(2));
		// the test thread is the main thread, queue 0
		assertTrue(ThreadManager.runningOn(0));
		assertFalse(ThreadManager.runningOn(4));
	}
}
