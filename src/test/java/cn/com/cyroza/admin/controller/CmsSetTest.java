/*
 * Drives the CMS recommendation endpoints against the content stub data: the items of a recommend
 * type, recommend metadata, recommend data with its activation and key counts, and recommend
 * categories. Each test replays a sequence of calls whose later checks depend on the state left by
 * earlier ones, so the order of steps within a test matters.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.cyroza.admin.util.MD5Util;

import io.terminus.ecp.admin.AdminTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "stubs.data=classpath:data/content.json")
class CmsSetTest extends AdminTestBase {

    @Test
    void listsReplacesAndDeletesTheItemsOfARecommendType() throws Exception {
        // Type 1 starts with two items, with B listed first.
        call(get("/api/cms_set/cms_recommend_list").param("recommentType", "1"))
                .andExpect(jsonPath("$.title.total").value(2))
                .andExpect(jsonPath("$.data.list[0].name").value("B")).andExpect(jsonPath("$.data.list[0].pictureUrl").value("b.jpg"));
        // Deleting item 11 answers 1 and leaves only B, so item 11 is the other item.
        call(get("/api/cms_set/delete_cms").param("id", "11").param("recommentType", "1")).andExpect(content().string("1"));
        call(get("/api/cms_set/cms_recommend_list").param("recommentType", "1")).andExpect(jsonPath("$.data.list[*].name", contains("B")));
        // The posted items are out of sn order and only one carries an image. The listing then
        // returns id 21 before 22, with x.gif as the picture, so items are ordered by sn and image
        // feeds pictureUrl.
        call(post("/api/cms_set/cms_add_recommend").param("type", "2").param("data", "[{\"sn\":2,\"id\":22},{\"sn\":1,\"id\":21,\"image\":\"x.gif\"}]"))
                .andExpect(jsonPath("$.code").value("0"));
        call(get("/api/cms_set/cms_recommend_list").param("recommentType", "2"))
                .andExpect(jsonPath("$.data.list[*].id", contains(21, 22))).andExpect(jsonPath("$.data.list[0].pictureUrl").value("x.gif"));
    }

    @Test
    void refusesItemsWithoutSnOrOfAnUnknownTypeAndAMissingItem() throws Exception {
        // An item without sn is refused with code 1 and a message naming the field.
        call(post("/api/cms_set/cms_add_recommend").param("type", "3").param("data", "[{\"id\":1}]"))
                .andExpect(jsonPath("$.code").value("1")).andExpect(jsonPath("$.message").value("sn字段不能为空"));
        // Type 99 is not a known recommend type.
        call(post("/api/cms_set/cms_add_recommend").param("type", "99").param("data", "[{\"sn\":1}]"))
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("推荐位类型不存在"));
        // Deleting a missing id is not answered with an error code; the request itself throws, and
        // assertThrows accepts any Exception.
        assertThrows(Exception.class, () -> call(get("/api/cms_set/delete_cms").param("id", "404").param("recommentType", "3")));
    }

    @Test
    void createsUpdatesShowsAndDeletesMetadata() throws Exception {
        // Metadata ids come from the name through MD5Util.getMD5, so the test can predict the id
        // of the new entry.
        String id = MD5Util.getMD5("新位");
        call(post("/api/cms_set/cms_add_update_recommendmeta").param("jsondata", "{\"recommendName\":\"新位\"}"))
                .andExpect(jsonPath("$.code").value("0"));
        // Posting the same name again without an id is refused as a duplicate.
        call(post("/api/cms_set/cms_add_update_recommendmeta").param("jsondata", "{\"recommendName\":\"新位\"}"))
                .andExpect(jsonPath("$.message").value("推荐位元数据已存在"));
        // Passing the id makes the call an update. The renamed entry keeps its id and the creating
        // operator admin.
        call(post("/api/cms_set/cms_add_update_recommendmeta").param("id", id).param("jsondata", "{\"recommendName\":\"新位二\"}"));
        call(get("/api/cms_set/cms_query_recommendmeta").param("id", id)).andExpect(jsonPath("$.data.name").value("新位二"))
                .andExpect(jsonPath("$.data.createOperator").value("admin"));
        // The filter expression picks the entry out of the whole list by its numeric id.
        call(get("/api/cms_set/cms_query_recommendmeta_list")).andExpect(jsonPath("$.data[?(@.id==" + id + ")].name", contains("新位二")));
        // delType 0 removes the entry, after which a lookup by its id answers code 1.
        call(get("/api/cms_set/cms_del_recommendmeta").param("id", id).param("delType", "0")).andExpect(jsonPath("$.code").value("0"));
        call(get("/api/cms_set/cms_query_recommendmeta").param("id", id)).andExpect(jsonPath("$.code").value("1"));
    }

    @Test
    void savesResolvesActivatesAndCountsRecommendData() throws Exception {
        // keyPattern maps labels to recommend data keys. The answer gives a count per label, with
        // 0 for a key that has no active data, and leaves out a key it does not know, as RD_NONE
        // shows.
        String keys = "{\"home\":\"RD_HOME_001\",\"best\":\"RD_BEST_001\",\"none\":\"RD_NONE\"}";
        call(get("/api/cms_set/cms_key").param("keyPattern", keys))
                .andExpect(jsonPath("$.data.home").value(2)).andExpect(jsonPath("$.data.best").value(0)).andExpect(jsonPath("$.data.none").doesNotExist());
        // Three entries are saved under meta 1002, which the later count ties to RD_BEST_001: that
        // count goes from 0 to 3 only after activation.
        call(post("/api/cms_set/cms_add_recommend_data").param("type", "1002").param("data", "{\"list\":[{\"sn\":1},{\"sn\":2},{\"sn\":3}]}"))
                .andExpect(jsonPath("$.code").value("0"));
        call(get("/api/cms_set/cms_recommend_data_list").param("recommentType", "1002")).andExpect(jsonPath("$.data.list[*].sn", contains(1, 2, 3)));
        // activate 1 switches the saved data on; businessObj of 3 matches the three saved entries.
        call(post("/api/cms_set/cms_activate_recommend_data").param("metaId", "1002").param("activate", "1"))
                .andExpect(jsonPath("$.businessObj").value(3));
        call(get("/api/cms_set/cms_key").param("keyPattern", keys)).andExpect(jsonPath("$.data.best").value(3));
        // Resolving sn 2 fills productId from the ids JSON; the number 7 comes back as the string
        // "7".
        call(get("/api/cms_set/cms_resolve_recommend_data").param("metaId", "1002").param("ids", "{\"productId\":7}").param("sn", "2"))
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data.productId").value("7"));
        // sn 9 was never saved, so the reply is code 1.
        call(get("/api/cms_set/cms_resolve_recommend_data").param("metaId", "1002").param("ids", "{\"productId\":7}").param("sn", "9"))
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("推荐数据不存在"));
        // Saving data for the unknown meta id 404 is refused.
        call(post("/api/cms_set/cms_add_recommend_data").param("type", "404").param("data", "{\"list\":[{\"sn\":1}]}"))
                .andExpect(jsonPath("$.message").value("推荐位元数据不存在"));
    }

    @Test
    void managesRecommendCategoriesAndTheirMetadata() throws Exception {
        // The first category in the stub data is named 首页.
        call(get("/api/cms_set/cms_query_recommendcategory_list")).andExpect(jsonPath("$.data[0].name").value("首页"));
        // Meta 1003 is moved to category 2, and the next listing shows that as its pId while 1001
        // stays under category 1.
        call(get("/api/cms_set/cms_update_metacategory").param("metaId", "1003").param("cateId", "2")).andExpect(jsonPath("$.code").value("0"));
        call(get("/api/cms_set/cms_query_recommendcategorymeta_list"))
                .andExpect(jsonPath("$.data[?(@.id=='1001')].pId", contains("1"))).andExpect(jsonPath("$.data[?(@.id=='1003')].pId", contains("2")));
        // An existing id renames category 2; an empty id means create, and a name already in use
        // is refused.
        call(get("/api/cms_set/cms_add_update_recommendcategory").param("id", "2").param("name", "频道页")).andExpect(jsonPath("$.code").value("0"));
        call(get("/api/cms_set/cms_add_update_recommendcategory").param("id", "").param("name", "首页"))
                .andExpect(jsonPath("$.message").value("分类名称已存在"));
        // Deleting category 2 also detaches its metadata: afterwards no entry lists pId 2, and
        // moving meta 1003 there fails with code 1.
        call(get("/api/cms_set/cms_del_recommendcategory").param("id", "2")).andExpect(jsonPath("$.code").value("0"));
        call(get("/api/cms_set/cms_query_recommendcategorymeta_list")).andExpect(jsonPath("$.data[?(@.pId=='2')]", empty()));
        call(get("/api/cms_set/cms_update_metacategory").param("metaId", "1003").param("cateId", "2")).andExpect(jsonPath("$.code").value("1"));
    }
}
