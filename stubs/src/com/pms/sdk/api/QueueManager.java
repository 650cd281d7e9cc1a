// Stand-in for the push SDK: one started Volley request queue (no disk cache).
package com.pms.sdk.api;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class QueueManager {
	private static QueueManager instance;
	private final RequestQueue mQueue;

	private QueueManager() {
		mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		mQueue.start();
	}

	public static synchronized QueueManager getInstance() {
		if (instance == null) {
			instance = new QueueManager();
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return mQueue;
	}
}
