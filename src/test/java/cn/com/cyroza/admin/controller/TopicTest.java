/*
 * Drives the topic admin endpoints through MockMvc in the admin session that AdminTestBase.call
 * sets up. The data comes from the content stub file rather than the base class's default file.
 * The tests cover list filters, batch status edits, topic creation in a virtual account's groups,
 * title checks, editing, lookups of linked records, and gif uploads. Inside each test the writes
 * come first and the later reads check their effect, so the calls must keep their order. The video
 * lookup reads a file that the test writes into the directory returned by
 * LocalHosts.startForTests.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.cyroza.admin.LocalHosts;

import io.terminus.ecp.admin.AdminTestBase;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;

/**
 * This replaces the base class's stubs.data value, so the groups, accounts, products and topics
 * asserted below all come from content.json. Spring builds this class a context of its own because
 * its property set differs.
 */
@TestPropertySource(properties = "stubs.data=classpath:data/content.json")
class TopicTest extends AdminTestBase {

    @BeforeAll
    static void hosts() throws Exception {
        // Runs once before any test in the class. The video test calls it again only to get the
        // root directory it returns.
        LocalHosts.startForTests();
    }

    @Test
    void pagesAllTopicsByPersonGroupDatesAndCategoryAndDeletesSome() throws Exception {
        // Person name and group name filter together. Hamcrest contains needs the whole result
        // list to equal exactly this one topic, so any extra match fails the test.
        call(get("/api/topic/topic_all").param("pageNo", "1").param("personName", "大熊").param("groupName", "吃货"))
                .andExpect(jsonPath("$.result[*].topicName", contains("火锅推荐")));
        // A start and end time combined with groupTypeTwo leaves one row. The test checks the
        // total as well as the row, so paging cannot hide extra matches.
        call(get("/api/topic/topic_all").param("pageNo", "1").param("startTime", "2024-03-01").param("endTime", "2024-04-01").param("groupTypeTwo", "5"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].topicName").value("新手机评测"));
        // Only an upper time bound is given, with no start, and groupType 1 still narrows the list
        // to exactly one topic.
        call(get("/api/topic/topic_all").param("pageNo", "1").param("endTime", "2024-03-09").param("groupType", "1"))
                .andExpect(jsonPath("$.result[*].topicName", contains("红烧肉做法")));
        // ids is one comma-separated string. Id 1 exists and 404 does not, so the batch reports
        // one success and one error instead of failing as a whole.
        call(post("/api/topic/editstates").param("status", "1").param("ids", "1,404"))
                .andExpect(jsonPath("$.result.successCount").value(1)).andExpect(jsonPath("$.result.errorCount").value(1));
        // The detail read confirms that the status change was stored for the existing id even
        // though the other id in the batch failed.
        call(get("/api/topic/topic_detail").param("id", "1")).andExpect(jsonPath("$.businessObj.status").value(1));
    }

    @Test
    void createsTopicsForAVirtualAccountInItsGroups() throws Exception {
        // Lists the groups that account 9001 can post in, in this exact order.
        call(get("/api/topic/create_topic").param("userId", "9001")).andExpect(jsonPath("$.result.create[*].groupName", contains("吃货圈", "背包客")));
        // save_topic takes form fields. circleType names the group, which is 2 here, the same
        // group read back below.
        call(post("/api/topic/save_topic").param("circleType", "2").param("vAccount", "9001").param("topicType", "1").param("product", "0")
                .param("name", "西藏游记").param("deployContent", "高原")).andExpect(jsonPath("$.code").value(0));
        // save_topic_new takes its whole input as one form parameter named body that holds JSON,
        // and components is itself a JSON string nested inside it.
        call(post("/api/topic/save_topic_new").param("body", "{\"userId\":\"9001\",\"name\":\"川西游记\",\"groupId\":\"2\",\"components\":\"[]\",\"style\":1}"))
                .andExpect(jsonPath("$.code").value(0));
        // Both new topics show up in group 2 in creation order. The first one's imId is built from
        // the vAccount value 9001.
        call(get("/api/group/topic_list").param("pageNo", "1").param("groupId", "2"))
                .andExpect(jsonPath("$.result[*].topicName", contains("西藏游记", "川西游记"))).andExpect(jsonPath("$.result[0].imId").value("b_9001"));
    }

    @Test
    void refusesANewTopicWithoutTitleOrWithTooLongATitle() throws Exception {
        // A body with no name is refused with the empty-title message.
        call(post("/api/topic/save_topic_new").param("body", "{\"userId\":\"9001\",\"groupId\":\"2\"}")).andExpect(jsonPath("$.message").value("标题不能为空"));
        // 51 repeated characters is one more than the 50-character limit in the message. The
        // refusal carries code 881001 rather than 0.
        call(post("/api/topic/save_topic_new").param("body", "{\"userId\":\"9001\",\"name\":\"" + "长".repeat(51) + "\",\"groupId\":\"2\"}"))
                .andExpect(jsonPath("$.code").value(881001)).andExpect(jsonPath("$.message").value("标题必须小于等于50个字符"));
        // An unknown circleType, 404, is refused with the group-not-found message.
        call(post("/api/topic/save_topic").param("circleType", "404").param("vAccount", "9001").param("topicType", "1").param("product", "0")
                .param("name", "x")).andExpect(jsonPath("$.message").value("圈子不存在"));
    }

    @Test
    void showsAndEditsATopic() throws Exception {
        // topic_edit also reads JSON from the body parameter. style is sent as the string "2".
        call(post("/api/topic/topic_edit").param("body", "{\"id\":\"3\",\"groupId\":\"3\",\"name\":\"评测（改）\",\"components\":\"[1]\",\"style\":\"2\"}"))
                .andExpect(jsonPath("$.code").value(0));
        // The detail returns style as the number 2 and shows the new name.
        call(get("/api/topic/topic_detail").param("id", "3"))
                .andExpect(jsonPath("$.businessObj.topicName").value("评测（改）")).andExpect(jsonPath("$.businessObj.style").value(2));
        // Moving a topic to group 404, which does not exist, is refused with the same
        // group-not-found message that save_topic gives.
        call(post("/api/topic/topic_edit").param("body", "{\"id\":\"3\",\"groupId\":\"404\",\"name\":\"x\"}")).andExpect(jsonPath("$.message").value("圈子不存在"));
        // An unknown topic id gives the generic service-error message, not a not-found message.
        call(get("/api/topic/topic_detail").param("id", "404")).andExpect(jsonPath("$.message").value("服务异常"));
    }

    @Test
    void looksUpTheItemsShopsAccountsGroupsAndVideosATopicLinksTo() throws Exception {
        // A fragment of the product name matches, and total confirms that exactly one product is
        // found.
        call(get("/api/topic/product_list").param("pageNo", "1").param("productName", "火锅"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].name").value("火锅底料"));
        call(get("/api/topic/getProductById").param("productId", "1")).andExpect(jsonPath("$.businessObj.name").value("红烧肉罐头"));
        // The shop-name fragment matches two shops, and the list must hold exactly these two in
        // this order.
        call(get("/api/topic/shop_list").param("pageNo", "1").param("shopName", "店"))
                .andExpect(jsonPath("$.result[*].shopName", contains("美食小店", "火锅专营店")));
        call(get("/api/topic/getVAccountById").param("vaccountId", "9001")).andExpect(jsonPath("$.businessObj.nikeName").value("小美"));
        call(get("/api/topic/getGroupById").param("groupId", "3")).andExpect(jsonPath("$.businessObj.groupName").value("机友会"));
        // Writes the video record as a file under the local hosts' directory, and the videoinfo
        // lookup then returns its fields.
        Files.writeString(LocalHosts.startForTests().resolve("video/42.json"), "{\"video_id\":\"42\",\"title\":\"火锅\"}");
        call(get("/api/topic/videoinfo").param("videoId", "42")).andExpect(jsonPath("$.title").value("火锅"));
        // A video with no file behind it gives an empty body rather than an error payload.
        call(get("/api/topic/videoinfo").param("videoId", "43")).andExpect(content().string(""));
    }

    @Test
    void uploadsAGifOnlyWithinTheSizeLimit() throws Exception {
        // These 12 bytes start with the GIF89a header text and serve as the small file that is
        // accepted.
        byte[] gif = "GIF89a-small".getBytes();
        call(multipart("/api/topic/upload").file(new MockMultipartFile("file", "a.gif", "image/gif", gif)))
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.businessObj", endsWith(".gif")));
        // The same bytes under a png name and type are refused with the image-format message.
        call(multipart("/api/topic/upload").file(new MockMultipartFile("file", "a.png", "image/png", gif)))
                .andExpect(jsonPath("$.businessObj").value("图片格式不正确！"));
        // 65 zero bytes under a gif name fail with code 881001 and the upload-failed message, not
        // the format message.
        call(multipart("/api/topic/upload").file(new MockMultipartFile("file", "big.gif", "image/gif", new byte[65])))
                .andExpect(jsonPath("$.code").value(881001)).andExpect(jsonPath("$.businessObj").value("上传失败！"));
    }
}
