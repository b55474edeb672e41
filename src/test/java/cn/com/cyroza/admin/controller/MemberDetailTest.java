package cn.com.cyroza.admin.controller;

import static org.hamcrest.Matchers.endsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;

/** Member detail (GomeUserDetail) and member management (GomeUser). */
@TestPropertySource(properties = "stubs.data=classpath:data/members.json")
class MemberDetailTest extends MembersTestBase {

    @Test
    void showsAndEditsAProfile() throws Exception {
        doGet("/api/user/userdetail", "userId", "100").andExpect(j("$.result.imagePath", endsWith("/a.jpg")));
        doGet("/api/user/userdetail", "userId", "101").andExpect(j("$.result.recommenderUserId", "1C"));
        doGet("/api/user/editinfo", "userId", "103", "nikeName", "danny").andExpect(j("$.result", true));
        doGet("/api/user/userdetail", "userId", "103").andExpect(j("$.result.nikeName", "danny"));
        doGet("/api/user/editinfo", "userId", "103", "nikeName", " ").andExpect(j("$.result", "请输入昵称"));
        doGet("/api/user/editinfo", "userId", "103", "nikeName", "alice").andExpect(j("$.result", "昵称已存在"));
        doGet("/api/user/thirdpartyuser", "memberId", "100").andExpect(j("$.result.type", "wechat"));
    }

    @Test
    void reviewsTheIdentityAsTheCurrentAdmin() throws Exception {
        doGet("/api/user/checkidentity", "userId", "102", "identityStatus", "2", "identityFailReason", "blurry")
                .andExpect(j("$.result", true));
        doGet("/api/user/userdetail", "userId", "102")
                .andExpect(j("$.result.identityVerifyStatus", "2")).andExpect(j("$.result.identityVerifyHandlerId", "1"));
        doGet("/api/user/checkidentity", "userId", "999", "identityStatus", "2").andExpect(j("$.result", "会员不存在"));
    }

    @Test
    void resetsPasswordAndAvatar() throws Exception {
        doGet("/api/user/initpassword", "memberId", "103").andExpect(j("$.result", true));
        doGet("/api/user/initpassword", "memberId", "999").andExpect(j("$.result", "会员不存在"));
        doGet("/api/user/resetphoto", "memberId", "103").andExpect(j("$.result", true));
        doGet("/api/user/userdetail", "userId", "103").andExpect(j("$.result.imagePath", endsWith("/logo.png")));
        doPost("/api/user/uploadimage", "memberId", "103", "imagePath", "http://img/x/y.png").andExpect(j("$.result", true));
        doGet("/api/user/userdetail", "userId", "103").andExpect(j("$.result.imagePath", endsWith("/y.png")));
        doPost("/api/user/uploadimage", "memberId", "103", "imagePath", "").andExpect(j("$.result", "上传图片为空"));
        call(multipart("/api/user/uploadphoto").file(new MockMultipartFile("uploadfile", "p.jpg", "image/jpeg", new byte[] {1, 2}))
                .param("memberId", "103")).andExpect(j("$.result", true));
        doGet("/api/user/userdetail", "userId", "103").andExpect(j("$.result.imagePath", endsWith(".jpg")));
    }

    @Test
    void showsTheWallet() throws Exception {
        doGet("/api/user/gomeb", "pageNo", "1", "pageSize", "10", "userId", "100").andExpect(j("$.total", 2));
        doGet("/api/user/gomebhome", "userId", "100").andExpect(j("$.result.rebateBa", 12345));
        doGet("/api/user/jifen", "pageNo", "1", "pageSize", "1", "userId", "100")
                .andExpect(j("$.total", 2)).andExpect(j("$.result.length()", 1));
        doGet("/api/user/acc", "userId", "100").andExpect(jsonPath("$.result").isEmpty());
    }

    @Test
    void pagesTheOrders() throws Exception {
        doGet("/api/user/order", "userId", "100", "pageNo", "1", "pageSize", "10")
                .andExpect(j("$.result.total", 2)).andExpect(j("$.result.data[0].order.id", 901));
    }

    @Test
    void listsAndDeletesFavourites() throws Exception {
        doGet("/api/user/product", "pageNo", "1", "pageSize", "10", "userId", "100")
                .andExpect(j("$.total", 3)).andExpect(j("$.result[0].siteId", 1))
                .andExpect(j("$.result[1].siteId", 0)).andExpect(j("$.result[0].shopName", "Carol shop"))
                .andExpect(jsonPath("$.result[2].productName").isEmpty());
        doGet("/api/user/delproduct", "pcId", "4", "userId", "101").andExpect(j("$.result", true));
        doGet("/api/user/delproduct", "pcId", "4", "userId", "101").andExpect(j("$.result", "收藏不存在"));
        doGet("/api/user/shop", "pageNo", "1", "pageSize", "10", "userId", "101")
                .andExpect(j("$.result[0].shopName", "Bob shop"));
        doGet("/api/user/delshop", "scId", "2", "userId", "101").andExpect(j("$.result", true));
        doGet("/api/user/shop", "pageNo", "1", "pageSize", "10", "userId", "101").andExpect(j("$.total", 0));
    }

    @Test
    void listsFollowsAndFansByTheMembersRole() throws Exception {
        doGet("/api/user/attentionlist", "pageNo", "1", "pageSize", "10", "userId", "100")
                .andExpect(j("$.result.total", 2)).andExpect(j("$.result.data[0].userName", "bob"));
        doGet("/api/user/fanslist", "pageNo", "1", "pageSize", "10", "userId", "100")
                .andExpect(j("$.result.total", 2)).andExpect(j("$.result.data[1].userId", "102"));
        // 102 is a merchant: only its follows made as a merchant (role 2) count.
        doGet("/api/user/attentionlist", "pageNo", "1", "pageSize", "10", "userId", "102")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].userId", "100"));
    }

    @Test
    void showsTheMicroShop() throws Exception {
        doGet("/api/user/vshopinfo", "userId", "102").andExpect(j("$.result.vshopName", "Carol shop"));
        doGet("/api/user/vshopinfo", "userId", "100").andExpect(jsonPath("$.result").isEmpty());
    }

    @Test
    void managesAddresses() throws Exception {
        doGet("/api/user/address", "memberId", "100").andExpect(j("$.result.length()", 2));
        doGet("/api/user/address").andExpect(j("$.result", false)).andExpect(j("$.errorMessage", "会员ID为空"));
        doGet("/api/user/deleteaddress", "memberId", "100", "addressId", "3").andExpect(j("$.result", "收货地址不存在"));
        doGet("/api/user/deleteaddress", "memberId", "101", "addressId", "3").andExpect(j("$.result", true));
        doGet("/api/gome-user/addresslist", "memberId", "101").andExpect(j("$.result.length()", 0));
        String address = "{\"id\":2,\"userId\":100,\"name\":\"N\",\"mobile\":\"1\",\"provinceId\":1,\"province\":\"P\",\"cityId\":11,\"city\":\"C\",\"regionId\":111,\"region\":\"R\"}";
        call(post("/api/user/updateaddress"), address).andExpect(j("$.result", true));
        doGet("/api/gome-user/addresslist", "memberId", "100").andExpect(j("$.result[1].name", "N"));
        call(post("/api/user/updateaddress"), "{\"id\":2,\"userId\":100}").andExpect(j("$.result", "请填写必填项"));
        doGet("/api/user/areas", "parentId", "0").andExpect(j("$.result.length()", 2));
        doGet("/api/user/areas", "parentId", "1").andExpect(j("$.result[0].name", "北京市"));
    }

    @Test
    void searchesMembers() throws Exception {
        doPost("/api/gome-user/query", "pageNo", "1", "refereeType", "2")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].userId", "1E"))
                .andExpect(j("$.result.data[0].recommenderUserId", "1C"));
        doPost("/api/gome-user/query", "pageNo", "1", "nickname", "bo").andExpect(j("$.result.data[0].memberId", 101));
    }

    @Test
    void freezesMembersOneOrMany() throws Exception {
        doGet("/api/gome-user/editstate", "status", "-2", "id", "103").andExpect(j("$.result", true));
        doGet("/api/user/userdetail", "userId", "103").andExpect(j("$.result.isFreeze", "Y"));
        doGet("/api/gome-user/editstate", "status", "0", "ids", "103,999")
                .andExpect(j("$.result.successCount", 1)).andExpect(j("$.result.errorCount", 1));
        doGet("/api/user/userdetail", "userId", "103").andExpect(j("$.result.isFreeze", "N"));
    }

    @Test
    void createsMembers() throws Exception {
        doPost("/api/gome-user/adduser", "mobile", "13900000001", "userName", "eve").andExpect(j("$.result", true));
        doPost("/api/gome-user/query", "pageNo", "1", "nickname", "eve").andExpect(j("$.result.data[0].registerIp", "127.0.0.1"));
        doPost("/api/gome-user/adduser", "mobile", "13900000001", "userName", "eve2")
                .andExpect(j("$.result", false)).andExpect(j("$.errorMessage", "手机号已注册"));
        doPost("/api/gome-user/adduser", "mobile", "123").andExpect(j("$.errorMessage", "手机号格式不正确"));
        doPost("/api/gome-user/useraddbatch", "count", "2").andExpect(j("$.result", true));
        doPost("/api/gome-user/useraddbatch", "count", "0").andExpect(j("$.result", "数量不正确"));
    }

    @Test
    void grantsTheLoveLifePermission() throws Exception {
        doGet("/api/gome-user/editauthstate", "status", "1", "id", "100").andExpect(j("$.result", true));
        doGet("/api/user/userdetail", "userId", "100").andExpect(j("$.result.loveLifeAuth", 1));
        doGet("/api/gome-user/editauthstate", "status", "1", "id", "999").andExpect(j("$.result", false));
    }

    @Test
    void listsReferrals() throws Exception {
        doGet("/api/gome-user/referrerslist", "memberId", "100", "type", "1", "pageNo", "1", "pageSize", "10")
                .andExpect(j("$.result.total", 1)).andExpect(j("$.result.data[0].memberId", 101));
        doGet("/api/gome-user/referrerslist", "memberId", "100", "type", "2", "pageNo", "1", "pageSize", "10")
                .andExpect(j("$.result.data[0].memberId", 102));
    }

    @Test
    void changesTheAdminsPassword() throws Exception {
        doPost("/api/gome-user/change_password", "oldPassword", "wrong", "newPassword", "x")
                .andExpect(status().isInternalServerError()).andExpect(content().string("user.old.password.mismatch"));
        doPost("/api/gome-user/change_password", "oldPassword", "admin", "newPassword", "admin2").andExpect(content().string("true"));
        doPost("/api/gome-user/change_password", "oldPassword", "admin2", "newPassword", "admin").andExpect(content().string("true"));
    }

    @Test
    void joinIsAPlaceholder() throws Exception {
        call(put("/api/gome-user/join").param("ids[]", "1").param("status", "1")).andExpect(content().string("1"));
    }
}
