// Stand-in for the seller system's account facade (Categories injects it, calls nothing).
package cn.com.cyroza.shop.service;

public interface XpopAccountFacade {
}
