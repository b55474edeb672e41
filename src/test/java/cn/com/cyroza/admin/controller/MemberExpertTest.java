/*
 * Exercises the expert, expert label, interest category and feedback endpoints with the member
 * helpers and fixture, checking JSON fields, numeric codes and one exported .xls. Answers come in
 * several shapes: most put data and a code under $.result, expert details use $.code with
 * $.businessObj, and one refusal arrives as an exception thrown out of the request. Tests that
 * write, such as audits, label edits and feedback updates, read their change back in the same
 * method, and they check that the logged-in admin is stored as operator.
 */
package cn.com.cyroza.admin.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/** Experts (MemberExpert), expert labels, interest points and member feedback. */
@TestPropertySource(properties = "stubs.data=classpath:data/members.json")
class MemberExpertTest extends MembersTestBase {
    private static final String I = "/api/interestCategories/";

    @Test
    void queriesExpertsByIdCardOrName() throws Exception {
        // An 18-digit query is taken as an ID card number and matches exactly one expert.
        doPost("/api/expert/query", "pageNo", "1", "query", "310101198502023456")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].realName", "Li"));
        // A partial query, Zha, is matched as a name and finds member 100.
        doPost("/api/expert/query", "pageNo", "1", "query", "Zha").andExpect(j("$.result.data[0].userId", 100));
        doPost("/api/expert/query", "query", "Zha").andExpect(j("$.result.data[0].userId", 100)); // first page by default
        // Seventeen digits is no ID card number, so it is looked up as a name.
        doPost("/api/expert/query", "pageNo", "1", "query", "31010119850202345").andExpect(j("$.result.total", 0));
    }

    @Test
    void showsAndAuditsAnExpert() throws Exception {
        // Expert details bundle the expert, the member's profile under userModel and its labels
        // under list, with code 0 for success.
        doGet("/api/expert/queryExpertDetails", "memberId", "100")
                .andExpect(j("$.code", 0)).andExpect(j("$.businessObj.expert.realName", "Zhang"))
                .andExpect(j("$.businessObj.userModel.nikeName", "alice")).andExpect(j("$.businessObj.list[0].name", "travel"));
        doGet("/api/expert/queryExpertDetails", "memberId", "102").andExpect(j("$.code", 881015));
        // Auditing member 103 with status 1 and type 1 sets both fields and stores admin as
        // auditOperator, as the next read shows.
        doGet("/api/expert/auditExpert", "memberId", "103", "auditStatus", "1", "expertType", "1").andExpect(j("$.code", 0));
        doGet("/api/expert/queryExpertDetails", "memberId", "103").andExpect(j("$.businessObj.expert.expertType", 1))
                .andExpect(j("$.businessObj.expert.auditStatus", 1)).andExpect(j("$.businessObj.expert.auditOperator", "admin"));
        // An unknown member ends with code 5001 rather than an exception.
        doGet("/api/expert/auditExpert", "memberId", "999", "auditStatus", "1").andExpect(j("$.code", 5001));
        doGet("/api/expert/getExpertLabels").andExpect(j("$.result[0].name", "travel"));
    }

    @Test
    void exportsExpertsLatestUpdatedFirst() throws Exception {
        // The export is taken as raw bytes and parsed with POI as an .xls workbook.
        byte[] xls = doGet("/api/expert/export").andReturn().getResponse().getContentAsByteArray();
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
        List<String> names = new ArrayList<>();
        // Data starts at row index 2, and column 2 holds the expert's real name; getLastRowNum is
        // the last index itself, hence the <=.
        for (int i = 2; i <= sheet.getLastRowNum(); i++) {
            names.add(sheet.getRow(i).getCell(2).getStringCellValue());
        }
        assertThat(names).contains("Li", "Zhang");
        // Only the relative order of the two experts is pinned, not their absolute rows.
        assertThat(names.indexOf("Li")).isLessThan(names.indexOf("Zhang"));
        // The first column of the first data row must be a text cell, as getStringCellValue throws
        // on a numeric one.
        assertThat(sheet.getRow(2).getCell(0).getStringCellValue()).isEqualTo("1");
        // An auditStatus that matches nothing yields the no-data text as UTF-8 bytes instead of a
        // workbook.
        doGet("/api/expert/export", "auditStatus", "9").andExpect(content().bytes("没有查询到数据！".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void enrolsAndEditsContractedExperts() throws Exception {
        // saveContracted answers an empty JSON object on success; the new expert reads back as
        // type 1 with audit status 0, and category id 2 shows as travel.
        doPost("/api/expert/saveContracted", "userId", "102", "expertCategoryId", "2", "realName", "Zhao")
                .andExpect(content().string("{}"));
        doGet("/api/expert/queryExpertDetails", "memberId", "102").andExpect(j("$.businessObj.expert.expertType", 1))
                .andExpect(j("$.businessObj.expert.auditStatus", 0)).andExpect(j("$.businessObj.expert.expertCategory", "travel"));
        // Enrolling the same member again fails inside the request, and the message arrives as the
        // root cause of the exception thrown out of doPost.
        assertThatThrownBy(() -> doPost("/api/expert/saveContracted", "userId", "102", "expertCategoryId", "2"))
                .hasRootCauseMessage("该会员已是达人");
        // signExpertEdit answers 1 after updating a member and 0 for an unknown one, as the call
        // for 999 shows; here it moves 102 to category 1, food, and sets the ID card number.
        doPost("/api/expert/signExpertEdit", "memberId", "102", "expertCategoryId", "1", "idCardNo", "110101199202023333")
                .andExpect(j("$.result", 1));
        doGet("/api/expert/queryExpertDetails", "memberId", "102").andExpect(j("$.businessObj.expert.expertCategory", "food"))
                .andExpect(j("$.businessObj.expert.idCardNo", "110101199202023333"));
        doPost("/api/expert/signExpertEdit", "memberId", "999", "expertCategoryId", "1").andExpect(j("$.result", 0));
    }

    @Test
    void managesExpertLabelsWithUniqueNames() throws Exception {
        // name filters by substring, so o finds food; leaving out pageNo gives the same first
        // entry.
        doPost("/api/expertLabel/getExpertLabelList", "pageNo", "1", "name", "o")
                .andExpect(j("$.result.data[0].name", "food"));
        doPost("/api/expertLabel/getExpertLabelList", "name", "o").andExpect(j("$.result.data[0].name", "food"));
        // Label names stay unique across insert and edit: a new name gives code 0, while an
        // existing one, whether inserted or given to label 4, gives 6002.
        doPost("/api/expertLabel/insertMemberExpertLabel", "name", "photo", "sort", "9").andExpect(j("$.result.code", 0));
        doPost("/api/expertLabel/insertMemberExpertLabel", "name", "food").andExpect(j("$.result.code", 6002));
        doPost("/api/expertLabel/editMemberExpertLabel", "id", "4", "name", "travel").andExpect(j("$.result.code", 6002));
        doPost("/api/expertLabel/editMemberExpertLabel", "id", "4", "name", "photos").andExpect(j("$.result.code", 0));
        // The label's createOperator is the logged-in admin.
        doPost("/api/expertLabel/getExpertLabelList", "pageNo", "1", "name", "photos")
                .andExpect(j("$.result.data[0].createOperator", "admin"));
        // A disabled label drops out of the list, so the search for photos then finds nothing.
        doPost("/api/expertLabel/updateExpertLabelStatus", "id", "4", "isDisabled", "1").andExpect(j("$.result.code", 0));
        doPost("/api/expertLabel/getExpertLabelList", "pageNo", "1", "name", "photos").andExpect(j("$.result.total", 0));
    }

    @Test
    void managesInterestPoints() throws Exception {
        // Several circle names are joined with 、, as the second entry's circleClassificationNames
        // show.
        doGet(I + "getInterestCategories", "pageNo", "1")
                .andExpect(j("$.result.list[0].itemClassificationNames", "home"))
                .andExpect(j("$.result.list[0].circleClassificationNames", "food circle"))
                // an item category that is gone leaves the names empty instead of failing the page
                .andExpect(jsonPath("$.result.list[1].itemClassificationNames").isEmpty())
                .andExpect(j("$.result.list[1].circleClassificationNames", "trip circle、food circle"));
        doGet(I + "getInterestCategories", "name", "cooking").andExpect(j("$.result.list[0].id", 1));
        // itemClassificationIds is an id list ending in a comma; id 11 resolves to the item
        // category name tech.
        doPost(I + "addInterestCategories", "name", "gadgets", "itemClassificationIds", "11,")
                .andExpect(j("$.result.code", 0));
        doGet(I + "getInterestCategories", "pageNo", "1", "name", "gadgets")
                .andExpect(j("$.result.list[0].itemClassificationNames", "tech")).andExpect(j("$.result.list[0].createOperator", "admin"));
        // An empty name is refused with code 8999, and updating the unknown id 99 gives 7001.
        doPost(I + "addInterestCategories", "name", "").andExpect(j("$.result.code", 8999));
        doPost(I + "updateInterestCategories", "id", "2", "name", "travels", "itemClassificationIds", "10,")
                .andExpect(j("$.result.code", 0));
        doPost(I + "updateInterestCategories", "id", "99", "name", "x").andExpect(j("$.result.code", 7001));
        // The count works as a name clash check: cooking is used once, and passing id 1 leaves
        // that record out, so an edit keeping its own name sees 0.
        doGet(I + "getInterestCategoryByParameter", "name", "cooking").andExpect(j("$.result.count", 1));
        doGet(I + "getInterestCategoryByParameter", "name", "cooking", "id", "1").andExpect(j("$.result.count", 0));
        // Item categories and circles come together in one object, with message Y.
        doGet(I + "getItemAndGroupCategorys")
                .andExpect(j("$.message", "Y")).andExpect(j("$.items.length()", 2)).andExpect(j("$.groups[1].name", "trip circle"));
        doGet(I + "getUpdateItemAndGroupCategorys", "id", "1")
                .andExpect(j("$.items[0].isChecked", true)).andExpect(j("$.items[1].isChecked", false))
                .andExpect(j("$.groups[0].isChecked", true));
    }

    @Test
    void handlesFeedback() throws Exception {
        // A closed-at range whose start and end are the same day, 2024-03-03, still finds feedback
        // 2 for operator 1, so the end date includes that day.
        doGet("/api/feedback/list", "pageNo", "1", "operator", "1", "closedAtBeginStr", "2024-03-03", "closedAtEndStr", "2024-03-03")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].id", 2));
        // Only an upper bound on the creation date is given here.
        doGet("/api/feedback/list", "pageNo", "1", "createdAtEndStr", "2024-03-01").andExpect(j("$.result.data[0].id", 1));
        // Updating feedback 1 with status 2 and a reply stores admin as operator and fills
        // closedAt, as the next read shows.
        doPost("/api/feedback/update", "id", "1", "status", "2", "reply", "done").andExpect(j("$.result.code", 0));
        doGet("/api/feedback/list", "pageNo", "1", "createdAtEndStr", "2024-03-01")
                .andExpect(j("$.result.data[0].operator", "admin")).andExpect(jsonPath("$.result.data[0].closedAt").isNotEmpty());
        // An unknown feedback id gives code 4001.
        doPost("/api/feedback/update", "id", "99").andExpect(j("$.result.code", 4001));
    }
}
