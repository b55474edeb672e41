/*
 * Tests the message push endpoints against the content fixture: adding, updating, reading, listing
 * and deleting a message, checking its dates and a mobile, and pushing one message to a RocketMQ
 * topic that the test reads back with a pull consumer. The message helper fills every form field,
 * so each call varies only the title and end date. Some refusals reach the test as exceptions
 * thrown out of call whose message carries the text, while successes come back as JSON.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.greaterThanOrEqualTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.cyroza.admin.LocalHosts;

import com.alibaba.rocketmq.client.consumer.DefaultMQPullConsumer;
import com.alibaba.rocketmq.client.consumer.PullResult;
import com.alibaba.rocketmq.client.consumer.PullStatus;
import com.alibaba.rocketmq.common.message.MessageQueue;

import io.terminus.ecp.admin.AdminTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@TestPropertySource(properties = "stubs.data=classpath:data/content.json")
class MessagePushTest extends AdminTestBase {

    @BeforeAll
    static void hosts() throws Exception {
        LocalHosts.startForTests();
    }

    /**
     * The start is fixed at 2024-05-01, so the endAt passed decides whether the dates are
     * accepted; versions are separated by a semicolon and mobile is sent empty.
     */
    private static MockHttpServletRequestBuilder message(MockHttpServletRequestBuilder request, String title, String endAt) {
        return request.param("messageType", "3").param("title", title).param("content", "c").param("userType", "1")
                .param("startAt", "2024-05-01").param("endAt", endAt).param("url", "u").param("icon", "i")
                .param("mobile", "").param("versions", "1.1.0;1.2.0");
    }

    @Test
    void addsEditsShowsAndDeletesAMessage() throws Exception {
        // The new id is taken by removing every non-digit from the response body, which works only
        // while the id is the body's only number.
        String id = call(message(post("/api/message_push/message_add"), "新品上架", "2024-05-02"))
                .andReturn().getResponse().getContentAsString().replaceAll("\\D", "");
        call(message(put("/api/message_push/message_update").param("msgId", id), "新品再上架", "2024-05-03"));
        // receiveVersions lists versions with a checked flag, and only the first two positions are
        // pinned here.
        call(get("/api/message_push/info").param("id", id))
                .andExpect(jsonPath("$.result.title").value("新品再上架"))
                .andExpect(jsonPath("$.result.pusher").value("admin"))
                .andExpect(jsonPath("$.result.receiveVersions[0].checked").value(false))
                .andExpect(jsonPath("$.result.receiveVersions[1].checked").value(true));
        call(get("/api/message_push/message_del").param("id", id)).andExpect(jsonPath("$.result").value(id));
        // A second delete of the same id throws out of call with the not-found text instead of
        // answering the id again.
        Exception gone = assertThrows(Exception.class, () -> call(get("/api/message_push/message_del").param("id", id)));
        assertTrue(gone.getMessage().contains("消息不存在"));
    }

    @Test
    void refusesAMessageEndingBeforeItStarts() {
        // An end of 2024-04-01 lies before the fixed start of 2024-05-01, so the add is refused.
        Exception refused = assertThrows(Exception.class, () -> call(message(post("/api/message_push/message_add"), "x", "2024-04-01")));
        assertTrue(refused.getMessage().contains("结束时间不能早于开始时间"));
    }

    @Test
    void listsMessagesWithOrWithoutAType() throws Exception {
        // Without messageType the count is only bounded below, at 2.
        call(get("/api/message_push/message_list").param("pageNo", "1"))
                .andExpect(jsonPath("$.total", greaterThanOrEqualTo(2)));
        // messageType 2 narrows the list to exactly one message.
        call(get("/api/message_push/message_list").param("pageNo", "1").param("messageType", "2"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].title").value("系统维护"));
    }

    @Test
    void listsTheVersionsAMessageCanTarget() throws Exception {
        // Only the third entry, index 2, is pinned to version 1.2.0.
        call(get("/api/message_push/available_versions"))
                .andExpect(jsonPath("$.versions[2].version").value("1.2.0"));
    }

    @Test
    void checksWhetherAMobileIsUnregistered() throws Exception {
        // The flag is false for 13800000001 and true for 13900000000, with the mobile as the only
        // input.
        call(post("/api/message_push/checkuser").param("mobile", "13800000001")).andExpect(jsonPath("$.flag").value(false));
        call(post("/api/message_push/checkuser").param("mobile", "13900000000")).andExpect(jsonPath("$.flag").value(true));
    }

    @Test
    void pushesTheMessageForTheMobilesMemberToTheMqTopic() throws Exception {
        // Pushing message 2 for the member of mobile 13800000002 answers a success text, and the
        // message itself goes to the content-test-push topic.
        call(post("/api/message_push/push").param("id", "2").param("mobile", "13800000002"))
                .andExpect(jsonPath("$.result").value("消息发送成功！"));
        DefaultMQPullConsumer consumer = new DefaultMQPullConsumer("content-test-consumer");
        consumer.setNamesrvAddr("127.0.0.1:19876");
        consumer.start();
        List<String> bodies = new ArrayList<>();
        for (MessageQueue queue : consumer.fetchSubscribeMessageQueues("content-test-push")) {
            // Each queue is pulled from offset 0 for up to 32 messages, so everything on the topic
            // is read; a queue with nothing is skipped by the FOUND check.
            PullResult pulled = consumer.pull(queue, "*", 0, 32);
            if (pulled.getPullStatus() == PullStatus.FOUND) {
                pulled.getMsgFoundList().forEach(m -> bodies.add(new String(m.getBody())));
            }
        }
        consumer.shutdown();
        // Exactly one body is expected, carrying message id 2 and user id 9002 as text, so the
        // topic must hold no other message.
        assertEquals(List.of("{\"messageId\":2,\"userId\":\"9002\"}"), bodies);
    }
}
