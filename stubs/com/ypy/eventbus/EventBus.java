// Stand-in for com.ypy.eventbus.EventBus (a repackaged event bus): hands every call on to the default
// de.greenrobot.event.EventBus 2.4, which delivers to the subscribers' public onEvent* methods
// (onEventMainThread on the main thread).
package com.ypy.eventbus;

public class EventBus {
	private static final EventBus defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());

	private final de.greenrobot.event.EventBus bus;

	private EventBus(de.greenrobot.event.EventBus bus) {
		this.bus = bus;
	}

	public static EventBus getDefault() {
		return defaultInstance;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
