/*
 * Runs on the timer thread. It sends a snapshot of the pending counts, clears the shared map and
 * releases the owner's timer, so the next change schedules a new flush.
 */
package com.obneza.pro.util;

import com.obneza.pro.network.callback.NullMessageCallback;
import com.obneza.pro.network.deal.SendSizeSelectionsTask;

import java.util.HashMap;
import java.util.TimerTask;

class FlushTask extends TimerTask {

	FlushTask(ActionCounter owner) {
		this.owner = owner;
	}
	
	final ActionCounter owner;
	
	@Override
	public void run() {
		// The map is copied before the clear below, so the network task keeps its batch.
		new SendSizeSelectionsTask(owner.context, new HashMap<Long, int[]>(ActionCounter.pendingCounts), new NullMessageCallback(owner.context)).execute();
		ActionCounter.pendingCounts.clear();
		owner.flushTimer.cancel();
		owner.flushTimer = null;
	}

}
