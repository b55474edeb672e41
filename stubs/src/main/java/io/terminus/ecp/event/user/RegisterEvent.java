// Stand-in for the platform's user registration event (registration happens outside this module).
package io.terminus.ecp.event.user;

public class RegisterEvent {
}
