/*
 * Drives the member admin endpoints under /api/user/ and /api/gome-user/ through MockMvc and
 * checks their JSON answers against the members fixture named by the stubs.data property. Each
 * test sends name/value pairs through the doGet and doPost helpers of MembersTestBase and checks
 * fields with its j matchers. Successes usually answer true in $.result, and refusals usually put
 * their message text in the same field. Many tests change a member and read it back within the
 * same method, so each read depends on the write before it. Some members, such as 103, are changed
 * by more than one test.
 */
package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasLength;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;

/** Member detail (GomeUserDetail) and member management (GomeUser). */
@TestPropertySource(properties = "stubs.data=classpath:data/members.json")
class MemberDetailTest extends MembersTestBase {
    /**
     * U prefixes the member detail routes and G the member management routes; every URL in this
     * class is one of them plus a path.
     */
    private static final String U = "/api/user/", G = "/api/gome-user/";

    @Test
    void showsAndEditsAProfile() throws Exception {
        // Only the end of the stored image path is checked, so whatever the service puts before
        // the file name does not matter here.
        doGet(U + "userdetail", "userId", "100").andExpect(j("$.result.imagePath", endsWith("/a.jpg")));
        doGet(U + "userdetail", "userId", "101").andExpect(j("$.result.recommenderUserId", "1C"));
        // A successful edit answers true in $.result, while a refused one puts its message text in
        // that same field, as the next two refusals show.
        doGet(U + "editinfo", "userId", "103", "nikeName", "danny").andExpect(j("$.result", true));
        doGet(U + "userdetail", "userId", "103").andExpect(j("$.result.nikeName", "danny"));
        // A nickname of a single space is refused like a missing one, so the check is not only for
        // empty text.
        doGet(U + "editinfo", "userId", "103", "nikeName", " ").andExpect(j("$.result", "请输入昵称"));
        // This nickname is already held by member 100, as the expert details in MemberExpertTest
        // show, so the uniqueness check refuses it for member 103.
        doGet(U + "editinfo", "userId", "103", "nikeName", "alice").andExpect(j("$.result", "昵称已存在"));
        doGet(U + "thirdpartyuser", "memberId", "100").andExpect(j("$.result.type", "wechat"));
    }

    @Test
    void reviewsTheIdentityAsTheCurrentAdmin() throws Exception {
        // The review stores the logged-in admin as the handler, which the next read shows as
        // identityVerifyHandlerId 1 beside the new status 2.
        doGet(U + "checkidentity", "userId", "102", "identityStatus", "2", "identityFailReason", "blurry")
                .andExpect(j("$.result", true));
        doGet(U + "userdetail", "userId", "102")
                .andExpect(j("$.result.identityVerifyStatus", "2")).andExpect(j("$.result.identityVerifyHandlerId", "1"));
        // An unknown member id gets the not-found text in result rather than an error status.
        doGet(U + "checkidentity", "userId", "999", "identityStatus", "2").andExpect(j("$.result", "会员不存在"));
    }

    @Test
    void resetsPasswordAndAvatar() throws Exception {
        // each reset gets its own random password, answered to the admin
        String first = doGet(U + "initpassword", "memberId", "103").andReturn().getResponse().getContentAsString();
        // The first reset's password is taken from its response with JsonPath, and the second must
        // be 12 characters long and unequal to it.
        doGet(U + "initpassword", "memberId", "100").andExpect(j("$.result", allOf(hasLength(12), not(JsonPath.read(first, "$.result").toString()))));
        doGet(U + "initpassword", "memberId", "999").andExpect(j("$.result", "会员不存在"));
        // Resetting the avatar puts back the default image, whose path ends in /logo.png.
        doGet(U + "resetphoto", "memberId", "103").andExpect(j("$.result", true));
        doGet(U + "userdetail", "userId", "103").andExpect(j("$.result.imagePath", endsWith("/logo.png")));
        // The given URL becomes the member's image, as the next read shows a path ending in
        // /y.png.
        doPost(U + "uploadimage", "memberId", "103", "imagePath", "http://img/x/y.png").andExpect(j("$.result", true));
        doGet(U + "userdetail", "userId", "103").andExpect(j("$.result.imagePath", endsWith("/y.png")));
        // An empty imagePath is refused with its own message.
        doPost(U + "uploadimage", "memberId", "103", "imagePath", "").andExpect(j("$.result", "上传图片为空"));
        // The file goes under the part name uploadfile, with memberId as a plain form parameter;
        // only the answer true is checked, not the bytes.
        call(multipart(U + "uploadphoto").file(new MockMultipartFile("uploadfile", "p.jpg", "image/jpeg", new byte[] {1, 2}))
                .param("memberId", "103")).andExpect(j("$.result", true));
    }

    @Test
    void showsTheWallet() throws Exception {
        // gomeb and jifen answer total at the top level beside result, unlike the order and follow
        // lists, which nest total inside $.result.
        doGet(U + "gomeb", "pageNo", "1", "pageSize", "10", "userId", "100").andExpect(j("$.total", 2));
        doGet(U + "gomebhome", "userId", "100").andExpect(j("$.result.rebateBa", 12345));
        // With pageSize 1 the page holds one of the two records while total still counts both, so
        // total is the full count, not the page length.
        doGet(U + "jifen", "pageNo", "1", "pageSize", "1", "userId", "100")
                .andExpect(j("$.total", 2)).andExpect(j("$.result.length()", 1));
        doGet(U + "acc", "userId", "100").andExpect(jsonPath("$.result").isEmpty());
    }

    @Test
    void pagesTheOrders() throws Exception {
        // Each order entry is wrapped, so the order's own id sits under data[i].order.
        doGet(U + "order", "userId", "100", "pageNo", "1", "pageSize", "10")
                .andExpect(j("$.result.total", 2)).andExpect(j("$.result.data[0].order.id", 901));
    }

    @Test
    void listsAndDeletesFavourites() throws Exception {
        // The first two favourites differ in siteId, 1 and 0, and the third has an empty product
        // name yet still counts toward the total of 3.
        doGet(U + "product", "pageNo", "1", "pageSize", "10", "userId", "100")
                .andExpect(j("$.total", 3)).andExpect(j("$.result[0].siteId", 1))
                .andExpect(j("$.result[1].siteId", 0)).andExpect(j("$.result[0].shopName", "Carol shop"))
                .andExpect(jsonPath("$.result[2].productName").isEmpty());
        // Deleting favourite 4 of member 101 works once; the repeat answers the not-found text
        // instead of true.
        doGet(U + "delproduct", "pcId", "4", "userId", "101").andExpect(j("$.result", true));
        doGet(U + "delproduct", "pcId", "4", "userId", "101").andExpect(j("$.result", "收藏不存在"));
        doGet(U + "shop", "pageNo", "1", "pageSize", "10", "userId", "101")
                .andExpect(j("$.result[0].shopName", "Bob shop"));
        doGet(U + "delshop", "scId", "2", "userId", "101").andExpect(j("$.result", true));
    }

    @Test
    void listsFollowsAndFansByTheMembersRole() throws Exception {
        // From member 100's side there are two follows and two fans; the entries carry userName
        // and userId.
        doGet(U + "attentionlist", "pageNo", "1", "pageSize", "10", "userId", "100")
                .andExpect(j("$.result.total", 2)).andExpect(j("$.result.data[0].userName", "bob"));
        doGet(U + "fanslist", "pageNo", "1", "pageSize", "10", "userId", "100")
                .andExpect(j("$.result.total", 2)).andExpect(j("$.result.data[1].userId", "102"));
        // 102 is a merchant: only its follows made as a merchant (role 2) count.
        doGet(U + "attentionlist", "pageNo", "1", "pageSize", "10", "userId", "102")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].userId", "100"));
    }

    @Test
    void showsTheMicroShop() throws Exception {
        // Member 102's micro shop is found by name; member 100 gets an empty result rather than an
        // error text.
        doGet(U + "vshopinfo", "userId", "102").andExpect(j("$.result.vshopName", "Carol shop"));
        doGet(U + "vshopinfo", "userId", "100").andExpect(jsonPath("$.result").isEmpty());
    }

    @Test
    void managesAddresses() throws Exception {
        doGet(U + "address", "memberId", "100").andExpect(j("$.result.length()", 2));
        // Without memberId the answer is result false with an errorMessage, a different shape from
        // the not-found texts other calls place in result.
        doGet(U + "address").andExpect(j("$.result", false)).andExpect(j("$.errorMessage", "会员ID为空"));
        // Address 3 belongs to member 101, not 100, so deleting it under member 100 is refused;
        // the owner's delete then succeeds and leaves member 101 with none.
        doGet(U + "deleteaddress", "memberId", "100", "addressId", "3").andExpect(j("$.result", "收货地址不存在"));
        doGet(U + "deleteaddress", "memberId", "101", "addressId", "3").andExpect(j("$.result", true));
        doGet(G + "addresslist", "memberId", "101").andExpect(j("$.result.length()", 0));
        // A complete address for id 2 of member 100; the shorter body below, with only id and
        // userId, is refused as missing required items.
        String address = "{\"id\":2,\"userId\":100,\"name\":\"N\",\"mobile\":\"1\",\"provinceId\":1,\"province\":\"P\",\"cityId\":11,\"city\":\"C\",\"regionId\":111,\"region\":\"R\"}";
        // The address goes to call as one JSON text rather than as name/value pairs.
        call(post(U + "updateaddress"), address).andExpect(j("$.result", true));
        // The edited address is read back through the gome-user address list, where it is member
        // 100's second entry.
        doGet(G + "addresslist", "memberId", "100").andExpect(j("$.result[1].name", "N"));
        call(post(U + "updateaddress"), "{\"id\":2,\"userId\":100}").andExpect(j("$.result", "请填写必填项"));
        // parentId 0 yields the two top-level areas, and parentId 1 the areas under area 1.
        doGet(U + "areas", "parentId", "0").andExpect(j("$.result.length()", 2));
        doGet(U + "areas", "parentId", "1").andExpect(j("$.result[0].name", "北京市"));
    }

    @Test
    void searchesMembers() throws Exception {
        // refereeType 2 narrows the search to one member, whose own and recommender user ids are
        // the text values 1E and 1C.
        doPost(G + "query", "pageNo", "1", "refereeType", "2")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].userId", "1E"))
                .andExpect(j("$.result.data[0].recommenderUserId", "1C"));
        doPost(G + "query", "pageNo", "1", "nickname", "bo").andExpect(j("$.result.data[0].memberId", 101));
        // Leaving out pageNo still returns the first page.
        doPost(G + "query", "nickname", "bo").andExpect(j("$.result.data[0].memberId", 101));
    }

    @Test
    void freezesMembersOneOrMany() throws Exception {
        // Status -2 is sent for one id; status 0 with the ids list then acts on each listed member
        // and counts results: 103 succeeds and the unknown 999 fails, giving 1 and 1.
        doGet(G + "editstate", "status", "-2", "id", "103").andExpect(j("$.result", true));
        doGet(G + "editstate", "status", "0", "ids", "103,999")
                .andExpect(j("$.result.successCount", 1)).andExpect(j("$.result.errorCount", 1));
        // The last status sent for 103 was 0, so the member ends with isFreeze N.
        doGet(U + "userdetail", "userId", "103").andExpect(j("$.result.isFreeze", "N"));
    }

    @Test
    void createsMembers() throws Exception {
        doPost(G + "adduser", "mobile", "13900000001", "userName", "eve").andExpect(j("$.result", true));
        doPost(G + "query", "pageNo", "1", "nickname", "eve").andExpect(j("$.result.data[0].registerIp", "127.0.0.1"));
        // A second member with the same mobile is refused whatever the user name.
        doPost(G + "adduser", "mobile", "13900000001", "userName", "eve2")
                .andExpect(j("$.result", false)).andExpect(j("$.errorMessage", "手机号已注册"));
        // The mobile 123 fails the format check, which is reported in errorMessage.
        doPost(G + "adduser", "mobile", "123").andExpect(j("$.errorMessage", "手机号格式不正确"));
        doPost(G + "useraddbatch", "count", "2").andExpect(j("$.result", true));
        // count 2 creates members while count 0 is refused, so the count must be above zero.
        doPost(G + "useraddbatch", "count", "0").andExpect(j("$.result", "数量不正确"));
    }

    @Test
    void grantsTheLoveLifePermission() throws Exception {
        doGet(G + "editauthstate", "status", "1", "id", "100").andExpect(j("$.result", true));
        doGet(U + "userdetail", "userId", "100").andExpect(j("$.result.loveLifeAuth", 1));
        // An unknown member answers plain false here, not a not-found text.
        doGet(G + "editauthstate", "status", "1", "id", "999").andExpect(j("$.result", false));
    }

    @Test
    void listsReferrals() throws Exception {
        // type picks which referral list of member 100 is paged: type 1 yields member 101 and type
        // 2 member 102.
        doGet(G + "referrerslist", "memberId", "100", "type", "1", "pageNo", "1", "pageSize", "10")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].memberId", 101));
        doGet(G + "referrerslist", "memberId", "100", "type", "2", "pageNo", "1", "pageSize", "10")
                .andExpect(j("$.result.data[0].memberId", 102));
    }

    @Test
    void changesTheAdminsPassword() throws Exception {
        // A wrong old password ends in status 500 with the message key as the whole body, not a
        // JSON envelope.
        doPost(G + "change_password", "oldPassword", "wrong", "newPassword", "x")
                .andExpect(status().isInternalServerError()).andExpect(content().string("user.old.password.mismatch"));
        doPost(G + "change_password", "oldPassword", "admin", "newPassword", "admin2").andExpect(content().string("true"));
        // Changing the password back to admin leaves the account as it was found.
        doPost(G + "change_password", "oldPassword", "admin2", "newPassword", "admin").andExpect(content().string("true"));
    }

    @Test
    void joinIsAPlaceholder() throws Exception {
        // join answers the plain text 1 for this request, and that fixed answer is all the test
        // pins.
        call(put(G + "join").param("ids[]", "1").param("status", "1")).andExpect(content().string("1"));
    }
}
