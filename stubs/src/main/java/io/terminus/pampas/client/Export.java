// Stand-in for the platform's marker of service methods exported to its page engine.
package io.terminus.pampas.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Export {
    String[] paramNames() default {};
}
