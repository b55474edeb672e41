// Stand-in implementation of the seller system's account facade.
package cn.com.cyroza.shop.service;

import org.springframework.stereotype.Service;

@Service
public class XpopAccountFacadeImpl implements XpopAccountFacade {
}
