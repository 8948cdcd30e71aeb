/*
 * Buffers per-id integer slots in a shared static map and sends them as one batch about ten
 * seconds after the first change. Each setter writes one or two slots of a six-int array and then
 * calls scheduleFlush, which starts a single Timer. That timer's FlushTask hands a copy of the map
 * to a network task and clears it.
 */
package com.obneza.pro.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Timer;

public class ActionCounter {
	
	/**
	 * Slots per id are 0 value, 1 flag (1 true, -1 false, 0 unset), 2 viewed, 3 clicked, 4 range
	 * min and 5 range max; static, so every instance adds to the same batch.
	 */
	static final HashMap<Long, int[]> pendingCounts = new HashMap<Long, int[]>();
	final Context context;
	
	Timer flushTimer;
	
	public ActionCounter(Context ctx) {
		// The application context outlives any activity, so the waiting timer holds no activity.
		this.context = ctx.getApplicationContext();
	}
	
	public void setValue(long id, int val) {
		getCounters(id)[0] = val;
		scheduleFlush();
	}
	
	public void setFlag(long id, boolean val) {
		getCounters(id)[1] = val ? 1 : -1;
		scheduleFlush();
	}
	
	public void markViewed(long id) {
		getCounters(id)[2] = 1;
		scheduleFlush();
	}
	
	public void markClicked(long id) {
		getCounters(id)[3] = 1;
		scheduleFlush();
	}
	
	public void setRange(long id, int rangeMin, int rangeMax) {
		getCounters(id)[4] = rangeMin;
		getCounters(id)[5] = rangeMax;
		scheduleFlush();
	}
	
	private int[] getCounters(long id) {
		// An id seen for the first time gets a fresh array of six zeros.
		if(!pendingCounts.containsKey(id))
			pendingCounts.put(id, new int[6]);
		return pendingCounts.get(id);
	}
	
	private void scheduleFlush() {
		// Only the first change after a flush creates a timer; later changes join that batch until
		// FlushTask sets flushTimer back to null.
		if(flushTimer == null) {
			flushTimer = new Timer();
			flushTimer.schedule(new FlushTask(this), 10000);
		}
	}
}
