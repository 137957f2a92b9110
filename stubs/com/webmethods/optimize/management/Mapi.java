// Stand-in for the host (process-monitoring API): one connection to the monitoring server at the
// JMS URL in env "mapi.jms.provider.url". Its collectors keep what they receive in memory, in
// order; a running connection is found by its URL until it is stopped.
package com.webmethods.optimize.management;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.webmethods.common.mapi.ControlOperation;
import com.webmethods.common.mapi.Dimension;
import com.webmethods.common.mapi.Event;
import com.webmethods.common.mapi.ExecutionError;
import com.webmethods.common.mapi.IMonitorDataCollector;
import com.webmethods.common.mapi.IProcessDataCollector;
import com.webmethods.common.mapi.ProcessControlOperation;
import com.webmethods.common.mapi.StepControlOperation;
import com.wm.optimize.webservicedca.InvalidProcessEvent;

public class Mapi {
	private static final Map<String, Mapi> RUNNING = new ConcurrentHashMap<String, Mapi>();

	private final Properties env;
	private final List<Object> received = new ArrayList<Object>();
	private boolean stopped;

	public Mapi(Properties env) {
		this.env = (Properties) env.clone();
		RUNNING.put(env.getProperty("mapi.jms.provider.url"), this);
	}

	public static Mapi getRunning(String jmsUrl) {
		return RUNNING.get(jmsUrl);
	}

	public Properties getEnvironment() {
		return env;
	}

	public synchronized List<Object> getReceived() {
		return new ArrayList<Object>(received);
	}

	private synchronized void receive(List<?> items) {
		if (stopped) {
			throw new IllegalStateException("The monitoring connection has been stopped.");
		}
		received.addAll(items);
	}

	private void receiveProcessEvent(ControlOperation operation) throws InvalidProcessEvent {
		if (operation.getProcessInstanceId() == null || operation.getProcessName() == null) {
			throw new InvalidProcessEvent("A process event needs a process instance ID and a process name.");
		}
		receive(Arrays.asList(operation));
	}

	public IMonitorDataCollector getMonitorDC() {
		return new IMonitorDataCollector() {
			@Override
			public void addEvent(Event event) {
				receive(Arrays.asList(event));
			}

			@Override
			public void addEvents(Event[] events) {
				receive(Arrays.asList(events));
			}

			@Override
			public void addDimension(Dimension dimension) {
				receive(Arrays.asList(dimension));
			}

			@Override
			public void addDimensions(Dimension[] dimensions) {
				receive(Arrays.asList(dimensions));
			}
		};
	}

	public IProcessDataCollector getProcessDC() {
		return new IProcessDataCollector() {
			@Override
			public void pushProcessControlOperation(ProcessControlOperation operation) throws InvalidProcessEvent {
				receiveProcessEvent(operation);
			}

			@Override
			public void pushStepControlOperation(StepControlOperation operation) throws InvalidProcessEvent {
				if (operation.getStepName() == null) {
					throw new InvalidProcessEvent("A step event needs a step name.");
				}
				receiveProcessEvent(operation);
			}

			@Override
			public void pushExecutionError(ExecutionError error) throws InvalidProcessEvent {
				if (error.getProcessInstanceId() == null || error.getProcessName() == null) {
					throw new InvalidProcessEvent("An execution error needs a process instance ID and a process name.");
				}
				receive(Arrays.asList(error));
			}
		};
	}

	public synchronized void stop(boolean now) {
		stopped = true;
		RUNNING.remove(env.getProperty("mapi.jms.provider.url"), this);
	}
}
