// Stand-in for the platform's marker of event-bus listeners; every such bean is registered on the bus.
package io.terminus.ecp.common.event;

public interface EventListener {
}
