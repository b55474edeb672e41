// Stand-in for the platform's message texts: a message key's text, or the key itself when unknown.
package io.terminus.pampas.engine;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class MessageSources {
    @Autowired
    private MessageSource messageSource;

    public String get(String key, Object... args) {
        return key == null ? null : messageSource.getMessage(key, args, key, Locale.getDefault());
    }
}
