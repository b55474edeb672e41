/*
 * Admin JSON endpoints under /api/life that read area options and virtual accounts from user
 * facades. getAreas turns the child addresses of a parent code into Option entries built from each
 * id and name, and getVirtualAccount pages through users matching a fixed condition. Each handler
 * reads facade data only when the facade returns code 0; otherwise getAreas returns an empty list
 * and getVirtualAccount an empty map.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.comm.Option;
import cn.com.cyroza.user.model.GomeUserExtra;
import cn.com.cyroza.user.service.MemberProvinceFacade;
import cn.com.cyroza.user.service.UserBaseInfoFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.ecp.user.model.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 会免生活
 */
@Controller
@RequestMapping("/api/life")
public class GomeLife {
    private static final Logger log = LoggerFactory.getLogger(GomeLife.class);

    //defined common services path
    public static final String LIFE="com.gomeo2o.facade.shb.service.ShbManagerFacade";
    /**
     * MP prefixes the log entry written by getAreas.
     */
    public static final String MP="cn.com.cyroza.user.service.MemberProvinceFacade";
    public static final String USERINFO="cn.com.cyroza.user.service.UserBaseInfoFacade";
    @Autowired
    private UserBaseInfoFacade userBaseInfoFacade; //通过虚拟账号查询

    @Autowired
    private MemberProvinceFacade memberProvinceFacade; //查询地址


    /**
     * 根据parentCode批量取区域信息
     *
     * @param code
     * @return
     */
    @RequestMapping(value = "/areas", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object>  getAreas(@RequestParam(required = true) Integer code) {
    	HashMap<String, Object> map = new HashMap<>();
        // Each child Address becomes an Option built from its id as a string and its name, so an
        // address with id 110 yields an Option carrying "110" and that address's name.
        CommonResultEntity<List<Address>> r = memberProvinceFacade.queryByParentId(code);
        List<Option> list = new ArrayList<>();
        log.info("[Call--"+MP+".queryByParentId]-getAreas:"+r.getMessage());
        // On a non-zero code result is still present but holds an empty list.
        if(r.getCode() == 0){
        	for(Address d : r.getBusinessObj()){
        		Option p =new Option(String.valueOf(d.getId()),d.getName());
        		list.add(p);
        	}
        }
        map.put("result", list);
        return map;
    }

    /**
	 * 虚拟账号
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	@RequestMapping(value = "/vaccount", method = RequestMethod.GET)
	@ResponseBody
	public HashMap<String, Object> getVirtualAccount(@RequestParam(required = true) Integer pageNo,
			@RequestParam(required = false) Integer pageSize) {
		PageParam pageParam = new PageParam();
		pageParam.setNumPerPage(pageSize);
		pageParam.setPageNum(pageNo);
		HashMap<String, Object> map = new HashMap<>();
		GomeUserExtra gomeUserExtra = new GomeUserExtra();
		// The only query condition is whereForm 4; paging comes from pageNo and the optional
		// pageSize.
		gomeUserExtra.setWhereForm(4);
		CommonResultEntity<PageBean> r = userBaseInfoFacade.queryAllUsersByCondition(pageParam, gomeUserExtra);
		// On a non-zero code the map is returned empty, with neither result nor total.
		if (r.getCode() == 0) {
			map.put("result", r.getBusinessObj().getRecordList());
			map.put("total", r.getBusinessObj().getTotalCount());
		}
		return map;
	}
    
}
