/*
 * Serves the admin JSON endpoints for listing, adding, editing and enabling or disabling expert
 * labels, and passes each request on to ExpertLabelService. Each handler either fills in a
 * MemberExpertLabel or passes an id and a flag, calls the service, and wraps the outcome in a
 * Response. The write endpoints copy the service's code and message into a map under the keys
 * "code" and "Message". Any exception thrown inside the try block is caught and logged, and it
 * turns into a Response that carries a fixed error message instead of a result.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.model.MemberExpertLabel;
import cn.com.cyroza.user.service.ExpertLabelService;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @ClassName: ExpertLabelController.java
 * @Description:达人设置标签Control
 *
 */

@Controller
@RequestMapping(value = "/api/expertLabel")
public class ExpertLabelController {
	
	private final static Logger			log	= LoggerFactory.getLogger(ExpertLabelController.class);
	
	@Autowired
	private ExpertLabelService			expertLabelService;
	
	/**
	 * Page size sent with every list query; only the page number comes from the request.
	 */
	int	NumPerPage				=	10;		//每页显示条数
	
	@RequestMapping(value = "/getExpertLabelList", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Response getExpertLabelList(@RequestParam(required = false, defaultValue = "1") int pageNo,@RequestParam String name) {
		log.debug("pageNo={} ,name={}", pageNo+"",name);
		MemberExpertLabel expertLabel=new MemberExpertLabel();
		expertLabel.setPageNum(pageNo);
		expertLabel.setNumPerPage(NumPerPage);
		//标签名称
		if(name!=null&&!("".equals(name))){
			expertLabel.setName(name);
		}
		//是否启用  0:未禁用
		expertLabel.setIsDisabled((byte)0);
		
		CommonResultEntity<PageBean> crs = new CommonResultEntity<PageBean>();
		Response response = new Response();
		try {
			crs = expertLabelService.pading(expertLabel);
			PageBean pageBean = crs.getBusinessObj();
			// If the service returns no PageBean, the response goes back with neither a result nor
			// an error message.
			if (pageBean != null) {
				log.debug("getExpertLabelList标签列表长度:{} ,总记录数:{}",pageBean.getRecordList().size(),
							pageBean.getTotalCount());
				// The total count is cast to long for the Paging constructor, and the record list
				// is passed through as the page content.
				response.setResult(new Paging((long) pageBean.getTotalCount(), pageBean.getRecordList()));
			}
			return response;
		} catch (Exception e) {
			// Only the exception message is logged, not the stack trace; the caller always gets
			// the same fixed error text.
			log.error("调用dubbo服务失败,异常信息是：{}", e.getMessage());
			response.setErrorMessage("调用dubbo服务失败！");
			return response;
		}
	}
	
	/**
	 * 标签新增保存
	 * @param expertLabel
	 * @return
	 */
	@RequestMapping(value = "/insertMemberExpertLabel", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Response insertMemberExpertLabel(MemberExpertLabel expertLabel) {
		log.debug("name={},sort={}", expertLabel.getName(),expertLabel.getSort());
		// Both the create and the update audit fields are stamped with the same current user's
		// name and a fresh time.
		BaseUser baseUser = UserUtil.getCurrentUser();
		expertLabel.setCreateOperator(baseUser.getName());
		expertLabel.setCreateTime(new Date());
		//是否删除0:否  1:是
		expertLabel.setIsDelete((byte)0);
		//是否启用  0:未禁用
		expertLabel.setIsDisabled((byte)0);
		expertLabel.setUpdateOperator(baseUser.getName());
		expertLabel.setUpdateTime(new Date());
		Response response = new Response();
		CommonResultEntity<Void> crs = new CommonResultEntity<>();
		Map<String,Object> map=new HashMap<String, Object>();
		try {
			crs = expertLabelService.insertMemberExpertLabel(expertLabel);
			// The map keeps the service's own code and message, so a business failure reported by
			// the service still arrives as a normal result rather than as an error message.
			map.put("code", crs.getCode());
			map.put("Message", crs.getMessage());
			response.setResult(map);
			return response;
		} catch (Exception e) {
			log.error("调用dubbo服务失败,异常信息是：{}", e.getMessage());
			response.setErrorMessage("调用dubbo服务失败！");
			return response;
		}
		
	}

	/**
	 * 标签修改
	 * @param expertLabel
	 * @return
	 */
	@RequestMapping(value = "/editMemberExpertLabel", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Response editMemberExpertLabel(MemberExpertLabel expertLabel) {
		log.debug("name={},sort={}", expertLabel.getName(),expertLabel.getSort());
		BaseUser baseUser = UserUtil.getCurrentUser();
		// The create operator, the create time and the delete flag are set to null whatever the
		// request bound, so an edit never sends new values for them; only the update operator and
		// time are refreshed.
		expertLabel.setCreateOperator(null);
		expertLabel.setCreateTime(null);
		expertLabel.setIsDelete(null);
		//是否启用  0:未禁用
		expertLabel.setIsDisabled((byte)0);
		expertLabel.setUpdateOperator(baseUser.getName());
		expertLabel.setUpdateTime(new Date());
		Response response = new Response();
		CommonResultEntity<Void> crs = new CommonResultEntity<>();
		Map<String,Object> map=new HashMap<String, Object>();
		try {
			crs = expertLabelService.editMemberExpertLabel(expertLabel);
			map.put("code", crs.getCode());
			map.put("Message", crs.getMessage());
			response.setResult(map);
			return response;
		} catch (Exception e) {
			log.error("调用dubbo服务失败,异常信息是：{}", e.getMessage());
			response.setErrorMessage("调用dubbo服务失败！");
			return response;
		}
		
	}

	/**
	 * 标签禁用
	 * @param id     标签id
	 * @param isDisabled   是否禁用
	 * @return
	 */
	@RequestMapping(value = "/updateExpertLabelStatus", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Response updateExpertLabelStatus(@RequestParam(required = false) Long id,@RequestParam Byte isDisabled) {
		// id is optional and goes to the service as-is, possibly null; isDisabled is required.
		// Unlike the other write endpoints, no operator or time is recorded here.
		log.debug("id={} ,isDisabled={}", id, isDisabled);
		Response response = new Response();
		CommonResultEntity<Void> crs = new CommonResultEntity<>();
		Map<String,Object> map=new HashMap<String, Object>();
		try {
			crs = expertLabelService.updateExpertLabelStatus(id, isDisabled);
			map.put("code", crs.getCode());
			map.put("Message", crs.getMessage());
			response.setResult(map);
			return response;
		} catch (Exception e) {
			log.error("调用dubbo服务失败,异常信息是：{}", e.getMessage());
			response.setErrorMessage("调用dubbo服务失败！");
			return response;
		}
	}
	
}
