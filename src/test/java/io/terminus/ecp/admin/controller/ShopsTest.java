/*
 * Drives the admin shop endpoints through MockMvc and then checks their effect by reading records
 * straight from the injected Records store. Each test's ids and expected values only hold against
 * the data file named below. Errors are expected back as a 500 whose body is the bare error key.
 * Success bodies are plain values such as true or a new id. Every request but one goes through the
 * base class's call helper; the one sent with mvc.perform directly is expected to be refused as
 * unauthorized.
 */
package io.terminus.ecp.admin.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.model.ShopScore;
import io.terminus.ecp.user.model.User;
import io.terminus.stubs.Records;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/**
 * Points stubs.data at data/shops.json; the shop, user and item ids used below, and 99 as an id
 * that is expected not to exist, only mean something against that file.
 */
@TestPropertySource(properties = "stubs.data=classpath:data/shops.json")
class ShopsTest extends AdminTestBase {
    @Autowired
    private Records records;

    /**
     * Reads a user's type number back from the store, so the audit tests can check that a shop's
     * owner became a seller.
     */
    private Integer userType(long id) {
        return records.of(User.class).get(id).getType();
    }

    @Test
    void createsAShopWithTheOwnersNicknameAndBusinessNameOncePerOwner() throws Exception {
        // The response body is the new shop's id as text, passed straight to get; the shop is then
        // expected to carry user 14's name and business 1's name copied onto it.
        String id = call(post("/api/shops"), "{\"shop\":{\"name\":\"赵记\",\"userId\":14,\"shopBusinessId\":1},\"extra\":{\"description\":\"x\"}}")
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        Shop shop = records.of(Shop.class).get(id);
        assertEquals("赵", shop.getUserName());
        assertEquals("数码", shop.getShopBusinessName());
        // A second shop for the same userId fails with shop.already.exists even under a different
        // name, so the one-shop rule keys on the owner.
        call(post("/api/shops"), "{\"shop\":{\"name\":\"again\",\"userId\":14,\"shopBusinessId\":1}}")
                .andExpect(status().isInternalServerError()).andExpect(content().string("shop.already.exists"));
        // Only the error body is checked here, not the status.
        call(post("/api/shops"), "{\"shop\":{\"name\":\"n\",\"userId\":99,\"shopBusinessId\":1}}").andExpect(content().string("user.not.found"));
    }

    @Test
    void updatesAShopAndReadsItsExtra() throws Exception {
        // The update body carries the shop and its extra together; the extra is then read back
        // through its own endpoint.
        call(put("/api/shops"), "{\"shop\":{\"id\":1,\"name\":\"自营店\"},\"extra\":{\"description\":\"新\"}}").andExpect(content().string("true"));
        call(get("/api/shops/extra/1")).andExpect(jsonPath("$.description").value("新"));
        assertEquals("自营店", records.of(Shop.class).get(1).getName());
        // Shop 2 is expected to have no extra record, which comes back as a 500 with
        // shop.extra.not.found.
        call(get("/api/shops/extra/2")).andExpect(status().isInternalServerError()).andExpect(content().string("shop.extra.not.found"));
    }

    @Test
    void createsUpdatesAndListsShopBusinesses() throws Exception {
        // The body is the new business id as text, spliced into the update JSON and the JSONPath
        // filter below.
        String id = call(post("/api/shops/businesses"), "{\"name\":\"家电\"}").andReturn().getResponse().getContentAsString();
        call(put("/api/shops/businesses"), "{\"id\":" + id + ",\"name\":\"大家电\"}").andExpect(content().string("true"));
        // A JSONPath filter yields a list; Spring's value matcher unwraps a one-element list, so
        // this passes only if exactly one business has that id.
        call(get("/api/shops/businesses")).andExpect(jsonPath("$[?(@.id==" + id + ")].name").value("大家电"));
        call(post("/api/shops/businesses"), "{}").andExpect(content().string("shop.business.name.empty"));
    }

    @Test
    void approvingAShopMakesItsOwnerASellerAndScoresIt() throws Exception {
        // Auditing shop 2 is expected to set it to Status.OK, make its owner, user 12, a seller,
        // and create exactly one ShopScore for it.
        call(put("/api/shops/2/audit_success")).andExpect(content().string("true"));
        assertEquals(Shop.Status.OK.value(), records.of(Shop.class).get(2).getStatus());
        assertEquals(User.TYPE.SELLER.toNumber(), userType(12));
        assertEquals(1, records.of(ShopScore.class).find(s -> s.getShopId() == 2L).size());
        call(put("/api/shops/99/audit_success")).andExpect(content().string("shop.not.found"));
    }

    @Test
    void approvingShopsInABatchMakesTheirOwnersSellers() throws Exception {
        // Passing two values sends the ids[] parameter twice, the array form the batch endpoint
        // reads; owners 15 and 16 are both expected to become sellers.
        call(put("/api/shops/audits_success").param("ids[]", "5", "6")).andExpect(content().string("true"));
        assertEquals(User.TYPE.SELLER.toNumber(), userType(15));
        assertEquals(User.TYPE.SELLER.toNumber(), userType(16));
        assertEquals(Shop.Status.OK.value(), records.of(Shop.class).get(6).getStatus());
    }

    @Test
    void batchStatusChangeFreezesAndUnfreezesTheShopsItems() throws Exception {
        // Freezing shop 3 with status -2 is expected to push -2 down to item 2 while item 3 stays
        // at 1.
        call(post("/api/shops/statuses").param("ids[]", "3").param("status", "-2")).andExpect(content().string("true"));
        assertEquals(-2, records.of(Item.class).get(2).getStatus());
        assertEquals(1, records.of(Item.class).get(3).getStatus());
        // Unfreezing with status 1 is expected to set item 1 to 0, not to the shop's new status.
        call(post("/api/shops/statuses").param("ids[]", "3").param("status", "1")).andExpect(content().string("true"));
        assertEquals(0, records.of(Item.class).get(1).getStatus());
        // One unknown id makes the whole batch answer shop.not.found; the test does not check
        // whether shop 3 changed in that call.
        call(post("/api/shops/statuses").param("ids[]", "3", "99").param("status", "1")).andExpect(content().string("shop.not.found"));
    }

    @Test
    void setsOneShopsStatus() throws Exception {
        // A negative status in the path is accepted; an unknown shop gives a 500 whose body is not
        // checked.
        call(put("/api/shops/5/status/-1")).andExpect(content().string("true"));
        call(put("/api/shops/99/status/1")).andExpect(status().isInternalServerError());
    }

    @Test
    void adjustsASellersDepositAsAdminOnly() throws Exception {
        // Amounts are signed: after adding 5000, taking out 8000 is refused as
        // deposit.balance.not.enough, taking out 5000 with a comments note succeeds, and 0 is
        // rejected as deposit.amount.invalid.
        call(post("/api/deposit").param("sellerId", "12").param("deposit", "5000")).andExpect(status().isOk());
        call(post("/api/deposit").param("sellerId", "12").param("deposit", "-8000")).andExpect(content().string("deposit.balance.not.enough"));
        call(post("/api/deposit").param("sellerId", "12").param("deposit", "-5000").param("comments", "refund")).andExpect(status().isOk());
        call(post("/api/deposit").param("sellerId", "12").param("deposit", "0")).andExpect(content().string("deposit.amount.invalid"));
        // Sent with mvc.perform instead of call, this request is expected to fail with 401 and
        // authorize.fail, which is the admin-only rule the method name refers to.
        mvc.perform(post("/api/deposit").param("sellerId", "12").param("deposit", "1"))
                .andExpect(status().isUnauthorized()).andExpect(content().string("authorize.fail"));
    }

    @Test
    void picksActiveShopsByNameAndFindsTheSelfRunShopsOwner() throws Exception {
        // A partial name is expected to find shop 3, and the second matcher requires every
        // returned shop to have status 1.
        call(get("/api/gome-shop/1/salers").param("name", "记")).andExpect(jsonPath("$.result.data[*].id").value(org.hamcrest.Matchers.hasItem(3)))
                .andExpect(jsonPath("$.result.data[?(@.status!=1)]").isEmpty());
        // pageSize caps the page: with 1, result.data holds exactly one shop.
        call(get("/api/gome-shop/1/salers").param("pageSize", "1")).andExpect(jsonPath("$.result.data.length()").value(1));
        // The body is the self-run shop owner's user id, expected to be 11.
        call(get("/api/admin/shop/gome-user-id")).andExpect(content().string("11"));
    }
}
