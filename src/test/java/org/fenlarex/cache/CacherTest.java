package org.fenlarex.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CacherTest {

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
		Thread.sleep(400);
		assertEquals(2, (int) Cacher.Caches("user", "1", 300, counter()));
		Cacher.Clear("user", "1");
		assertEquals(3, (int) Cacher.Caches("user", "1", 300, counter()));
	}

	@Test
	public void dropsTheOldestEntryPastTheLimit() {
		Cacher cacher = new Cacher();
		Cacher.LimitCount = 1;
		cacher.Cache("a", 10000, counter());
		cacher.Cache("b", 10000, counter());
		cacher.Cache("c", 10000, counter());
		assertEquals(null, cacher.GotValue("a"));
		assertEquals(2, cacher.keywordMap.size());
	}
}
