/*
 * Tests Cacher's expiry, clearing, concurrency and size limit. counter returns a value source that
 * increments calls, so the number a cache call returns shows how many times a value was computed
 * rather than served from the cache. Cacher.LimitCount is static, so each test that depends on it
 * sets it first.
 */
package org.fenlarex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.fenlarex.util.DateUtil;

import org.junit.Test;

public class CacherTest {

	/**
	 * JUnit makes a new instance for each test, so this starts at 0 in every test.
	 */
	private int calls;

	private CacheRunnable counter() {
		return new CacheRunnable() {
			@Override
			public Object GotValue() {
				return ++calls;
			}
		};
	}

	@Test
	public void servesTheLocalEntryUntilItExpires() throws InterruptedException {
		assertEquals(1, (int) Cacher.Caches("user", "1", 300, counter()));
		assertEquals(1, (int) Cacher.Caches("user", "1", 300, counter()));
		// Expiry here is in milliseconds: after 400 ms the 300 ms entry is gone and counter runs
		// again, giving 2. Clear then forces a third computation.
		Thread.sleep(400);
		assertEquals(2, (int) Cacher.Caches("user", "1", 300, counter()));
		Cacher.Clear("user", "1");
		assertEquals(3, (int) Cacher.Caches("user", "1", 300, counter()));
	}

	@Test
	public void keepsAnEntryForAYear() {
		Cacher cacher = new Cacher();
		cacher.Cache("year", Expire.oneyear, counter());
		// Expiry times are stored as DateUtil.FORMAT text, so a plain string comparison against
		// now plus 364 days shows the one-year entry outlives that point.
		String in364Days = new SimpleDateFormat(DateUtil.FORMAT).format(new Date(System.currentTimeMillis() + 364L * 24 * 3600 * 1000));
		assertTrue(((String) cacher.keyexpiress.get("year")).compareTo(in364Days) > 0);
	}

	@Test(timeout = 20000)
	public void keepsBothMapsWholeUnderConcurrentCalls() throws InterruptedException {
		final Cacher cacher = new Cacher();
		Cacher.LimitCount = 10000;
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final int base = t * 2000;
			threads[t] = new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < 2000; i++) {
						// Each thread writes its own 2000 keys, k0 to k7999 in all, with
						// LimitCount at 10000 so nothing is evicted. Both maps must end with all
						// 8000 entries, which shows no write was lost.
						cacher.Cache("k" + (base + i), 10000, counter());
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(8000, cacher.keywordMap.size());
		assertEquals(8000, cacher.keyexpiress.size());
	}

	@Test
	public void dropsTheOldestEntryPastTheLimit() {
		Cacher cacher = new Cacher();
		// With a limit of 1, three inserts leave two entries, and the first-inserted key a is
		// gone.
		Cacher.LimitCount = 1;
		cacher.Cache("a", 10000, counter());
		cacher.Cache("b", 10000, counter());
		cacher.Cache("c", 10000, counter());
		assertEquals(null, cacher.GotValue("a"));
		assertEquals(2, cacher.keywordMap.size());
	}
}
