package com.draveno.music.game.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draveno.music.TestApp;
import com.draveno.music.game.Director;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Test
	public void valuesSurviveFlushAndNewData() throws Exception {
		// Data below reads and writes through the app that TestApp installs, so it has to be in
		// place first.
		TestApp.install();
		Data data = new Data("test");
		data.putInteger("num", 1);
		assertEquals(1, data.getInteger("num", 0));
		data.flush();
		// a second flush of the same key queued before the worker writes the first
		data.putInteger("num", 2);
		data.putBoolean("bool", true);
		// 1L << 40 is 1099511627776, beyond int range, so the long must be kept whole.
		data.putLong("long", 1L << 40);
		data.putString("str", "text");
		data.flush();
		// The new value reads back at once from memory, before any write reaches storage.
		assertEquals(2, data.getInteger("num", 0));

		// Nothing reaches storage until the game task runs on a thread of its own; this thread
		// plays that part.
		Thread worker = new Thread(Director.getGameTask());
		worker.start();
		while (!Director.getGameTask().noTask())
			Thread.sleep(10);
		// the worker ends once its queue is empty and it is interrupted
		worker.interrupt();
		// The 5 s bound keeps a worker that does not end from hanging the test.
		worker.join(5000);

		// A fresh Data of the same name reads only what the worker wrote, so each key must hold
		// its value from the last flush.
		Data again = new Data("test");
		assertEquals(2, again.getInteger("num", 0));
		assertTrue(again.getBoolean("bool", false));
		assertEquals(1L << 40, again.getLong("long", 0));
		assertEquals("text", again.getString("str", ""));
	}
}
