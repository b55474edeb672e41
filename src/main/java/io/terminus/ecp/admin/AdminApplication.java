/*
 * Boots the admin Spring Boot application, scanning four package roots for components and enabling
 * scheduled tasks. It declares three beans: the app properties, the IM message producer and a
 * request logging filter.
 */
package io.terminus.ecp.admin;

import cn.com.cyroza.admin.mq.PushMessageToImProducer;
import cn.com.cyroza.admin.util.RequestLoggingFilter;

import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 运营后台启动类
 */
@SpringBootApplication(scanBasePackages = {"io.terminus", "cn.com", "com.gomeo2o", "com.gomeplus"})
@EnableScheduling
public class AdminApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdminApplication.class, args);
    }

    /**
     * 应用配置, 供 #{app.xxx} 读取
     */
    @Bean(name = "app")
    public PropertiesFactoryBean app() {
        PropertiesFactoryBean app = new PropertiesFactoryBean();
        app.setLocation(new ClassPathResource("app.properties"));
        // Without this encoding, a properties file read from a stream is decoded as ISO-8859-1,
        // which would garble non-Latin values.
        app.setFileEncoding("UTF-8");
        return app;
    }

    /**
     * 推送IM消息的MQ生产者, 启动时从配置中心读取地址、生产者组和主题
     */
    @Bean(name = "pushMessageMq", initMethod = "start")
    public PushMessageToImProducer pushMessageMq() {
        // Through initMethod the container calls start after construction, so other beans receive
        // a producer that is already started.
        return new PushMessageToImProducer();
    }

    @Bean
    public FilterRegistrationBean<RequestLoggingFilter> requestLoggingFilter() {
        FilterRegistrationBean<RequestLoggingFilter> registration = new FilterRegistrationBean<>(new RequestLoggingFilter());
        registration.addUrlPatterns("/*");
        return registration;
    }
}
