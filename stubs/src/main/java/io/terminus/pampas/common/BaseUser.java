// Stand-in for the platform's logged-in user.
package io.terminus.pampas.common;

public interface BaseUser {
    Long getId();

    String getName();

    Integer getType();
}
