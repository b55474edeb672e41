// Stand-in for the account centre's coupon detail service; no member is called here (remote in the original platform).
package com.gomeo2o.facade.account.service;

public interface CouponDetailFacade {
}
