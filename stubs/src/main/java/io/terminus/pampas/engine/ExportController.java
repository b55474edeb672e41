// Stand-in for the platform's page engine, only the part that reaches exported services: it called a
// service method marked @Export with the page's request parameters (by its paramNames) and the
// current user, and answered the method's result.
package io.terminus.pampas.engine;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.client.Export;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ExportController {
    @Autowired
    private ApplicationContext context;

    @RequestMapping(value = "/api/export/{service}/{method}", method = RequestMethod.GET)
    @ResponseBody
    public Object call(@PathVariable String service, @PathVariable String method, HttpServletRequest request) throws Exception {
        for (String name : context.getBeanDefinitionNames()) {
            Class<?> type = context.getType(name);
            if (type == null) {
                continue;
            }
            for (Class<?> face : ClassUtils.getAllInterfacesForClass(type)) {
                if (!service.equals(StringUtils.uncapitalize(face.getSimpleName()))) {
                    continue;
                }
                for (Method exported : face.getMethods()) {
                    Export export = exported.getAnnotation(Export.class);
                    if (export != null && exported.getName().equals(method)) {
                        return invoke(context.getBean(name), exported, export.paramNames(), request);
                    }
                }
            }
        }
        throw new JsonResponseException(404, "export.not.found");
    }

    private static Object invoke(Object bean, Method method, String[] paramNames, HttpServletRequest request) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = BaseUser.class.isAssignableFrom(types[i]) ? UserUtil.getCurrentUser()
                    : DefaultConversionService.getSharedInstance().convert(request.getParameter(paramNames[i]), types[i]);
        }
        Response<?> response = (Response<?>) method.invoke(bean, args);
        if (!response.isSuccess()) {
            throw new JsonResponseException(response.getError());
        }
        return response.getResult();
    }
}
