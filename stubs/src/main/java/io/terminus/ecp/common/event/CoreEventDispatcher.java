// Stand-in for the platform's event bus: a Guava EventBus with every EventListener bean registered.
package io.terminus.ecp.common.event;

import com.google.common.eventbus.EventBus;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CoreEventDispatcher {
    private final EventBus eventBus = new EventBus();

    @Autowired(required = false)
    public void setListeners(List<EventListener> listeners) {
        listeners.forEach(eventBus::register);
    }

    public void publish(Object event) {
        eventBus.post(event);
    }
}
