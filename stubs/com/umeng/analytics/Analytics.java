// Stand-in for Umeng's analytics calls (obfuscated com.umeng.a.b_2): records the events it is given in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Analytics
{
	/** One recorded event: its id and its attributes (a label is kept under "label"). */
	public static final class Event
	{
		public final String id;
		public final Map<String, String> attributes;
		public final long time;

		Event(String id, Map<String, String> attributes)
		{
			this.id = id;
			this.attributes = attributes;
			this.time = System.currentTimeMillis();
		}
	}

	private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	private Analytics()
	{
	}

	/** The app's process starts: recorded as a "start" event. */
	public static void start()
	{
		record("start", Collections.<String, String>emptyMap());
	}

	/** When on, an uncaught exception is recorded as an "error" event before the old handler runs. */
	public static void reportErrors(boolean enabled)
	{
		if (!enabled)
			return;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread t, Throwable e)
			{
				record("error", Collections.singletonMap("label", String.valueOf(e)));
				if (previous != null)
					previous.uncaughtException(t, e);
			}
		});
	}

	/** A page (activity) comes to the front. */
	public static void onResume(Context context)
	{
		record("page_resume", Collections.singletonMap("label", context.getClass().getName()));
	}

	/** A page (activity) leaves the front. */
	public static void onPause(Context context)
	{
		record("page_pause", Collections.singletonMap("label", context.getClass().getName()));
	}

	public static void onEvent(Context context, String eventId, String label)
	{
		record(eventId, Collections.singletonMap("label", label));
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes)
	{
		record(eventId, attributes == null ? Collections.<String, String>emptyMap() : new HashMap<String, String>(attributes));
	}

	/** The events recorded so far, oldest first. */
	public static List<Event> events()
	{
		synchronized (events)
		{
			return new ArrayList<Event>(events);
		}
	}

	private static void record(String id, Map<String, String> attributes)
	{
		events.add(new Event(id, attributes));
	}
}
