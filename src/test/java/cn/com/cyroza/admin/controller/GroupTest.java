/*
 * Covers the group ("circle") admin endpoints against the content fixture. It pages groups,
 * members and topics; creates groups for virtual accounts under the per-account quota; and
 * maintains the two-level category tree. Ids created in one step are read from the JSON response
 * with JsonPath and fed into later requests. The tests rely on categories being shared, so a
 * rename made through /api/group shows up under /api/topic/category.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import io.terminus.ecp.admin.AdminTestBase;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "stubs.data=classpath:data/content.json")
class GroupTest extends AdminTestBase {

    @Test
    void pagesGroupsTheirMembersAndTheirTopics() throws Exception {
        // contains checks both names and their order.
        call(get("/api/group/group_list").param("pageNo", "1").param("groupType", "1"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.result[*].groupName", contains("吃货圈", "背包客")));
        // The member filter matches by member name and returns userId as a string.
        call(get("/api/group/member_list").param("pageNo", "1").param("groupId", "1").param("memberName", "大熊"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].userId").value("9002"));
        call(get("/api/group/topic_list").param("pageNo", "1").param("groupId", "1").param("issuerName", "小美"))
                .andExpect(jsonPath("$.result[*].topicName", contains("红烧肉做法")));
    }

    @Test
    void createsAGroupForAVirtualAccount() throws Exception {
        call(get("/api/group/couldcreategroup").param("userId", "9002")).andExpect(jsonPath("$.result").value(true));
        // The response wraps the new group in businessObj, where groupId is a string and so can be
        // passed straight back as a request parameter.
        String created = call(post("/api/group/save_group").param("vAccount", "9002").param("groupName", "摄影").param("groupTypeTwo", "5"))
                .andExpect(jsonPath("$.code").value(0)).andReturn().getResponse().getContentAsString();
        String groupId = JsonPath.read(created, "$.businessObj.groupId");
        // The account that creates a group becomes its first member, with role 1.
        call(get("/api/group/member_list").param("pageNo", "1").param("groupId", groupId))
                .andExpect(jsonPath("$.result[0].nickName").value("大熊")).andExpect(jsonPath("$.result[0].role").value(1));
        // groupTypeTwo may be omitted; the group is still saved with code 0.
        call(post("/api/group/save_group").param("vAccount", "9002").param("groupName", "无分类")).andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void refusesAGroupPastTheQuotaOrInAFirstLevelCategory() throws Exception {
        // Account 9001 can still create this group, which brings it to the quota of 3.
        call(post("/api/group/save_group").param("vAccount", "9001").param("groupName", "第三个").param("groupTypeTwo", "5"))
                .andExpect(jsonPath("$.code").value(0));
        // Once at the quota, couldcreategroup answers false with a message naming the limit of 3.
        call(get("/api/group/couldcreategroup").param("userId", "9001"))
                .andExpect(jsonPath("$.result").value(false)).andExpect(jsonPath("$.chart").value("已达到可创建圈子数上限3"));
        // The save endpoint enforces the same quota itself and refuses with code 1.
        call(post("/api/group/save_group").param("vAccount", "9001").param("groupName", "第四个").param("groupTypeTwo", "5"))
                .andExpect(jsonPath("$.code").value(1));
        // Category 1 is a first-level category, and a group in it is refused with the "category
        // does not exist" message.
        call(post("/api/group/save_group").param("vAccount", "9002").param("groupName", "x").param("groupTypeTwo", "1"))
                .andExpect(jsonPath("$.message").value("圈子分类不存在"));
    }

    @Test
    void createsListsAndRenamesGroupCategories() throws Exception {
        // The filter keeps ids up to 4, which leaves the two first-level categories of the fixture
        // in order.
        call(get("/api/group/category")).andExpect(jsonPath("$.result[?(@.categoryId<=4)].name", contains("生活", "数码")));
        call(get("/api/topic/catchild").param("catId", "4")).andExpect(jsonPath("$.result[*].name", contains("手机")));
        // create_groupcategory returns the new id in result as a number, so it reads straight into
        // an int.
        int parent = JsonPath.read(call(post("/api/group/create_groupcategory").param("name", "宠物"))
                .andReturn().getResponse().getContentAsString(), "$.result");
        // Passing pid makes this category a child of the one just created.
        call(post("/api/group/create_groupcategory").param("name", "猫").param("pid", String.valueOf(parent)));
        call(post("/api/group/update_groupcategory").param("categoryId", String.valueOf(parent)).param("name", "萌宠").param("groupClassIcon", "p.png"))
                .andExpect(jsonPath("$.result").value(true));
        // The rename is visible through the topic category list, so both APIs read one category
        // table.
        call(get("/api/topic/category")).andExpect(jsonPath("$.result[?(@.categoryId==" + parent + ")].name", contains("萌宠")));
        call(get("/api/group/catchild").param("catId", String.valueOf(parent))).andExpect(jsonPath("$.result[*].name", contains("猫")));
        // A name that already exists under parent 1 is refused with result false and a message.
        call(post("/api/group/create_groupcategory").param("name", "美食").param("pid", "1"))
                .andExpect(jsonPath("$.result").value(false)).andExpect(jsonPath("$.chart").value("分类名称已存在"));
        // Updating a category id that does not exist returns a message rather than an error
        // status.
        call(post("/api/group/update_groupcategory").param("categoryId", "404").param("name", "x")).andExpect(jsonPath("$.chart").value("分类不存在"));
    }
}
