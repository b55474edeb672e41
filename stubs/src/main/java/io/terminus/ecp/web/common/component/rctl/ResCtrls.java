// Stand-in for the platform's resource control: the resource tree, read from the settings file
// named by the property res.config (default: the classpath file res-ctrl.json).
package io.terminus.ecp.web.common.component.rctl;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class ResCtrls {
    @Value("${res.config:classpath:res-ctrl.json}")
    private Resource file;

    @Autowired
    private ObjectMapper mapper;

    public List<ResCfg.Res> getTree() throws IOException {
        try (InputStream in = file.getInputStream()) {
            return mapper.readValue(in, ResCfg.class).getResources();
        }
    }
}
