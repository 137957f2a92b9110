// Stand-in for the host (Integration Server): hands out the journal log producer.
package com.wm.app.b2b.server;

import com.wm.app.log.JournalLogProducer;

public final class JournalLog {
	private JournalLog() {
	}

	public static JournalLogProducer newProducer() {
		return new JournalLogProducer();
	}
}
