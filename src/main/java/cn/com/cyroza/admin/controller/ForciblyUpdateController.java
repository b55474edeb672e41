/*
 * Reads and changes the app update settings, which are stored as config entries under fixed keys.
 * forciblyUpdateList looks up seven keys one by one through ConfigReadService and groups them by
 * platform. updateConfig writes a single entry by id through ConfigWriteService. The two endpoints
 * share only the injected services.
 */
package cn.com.cyroza.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.config.model.Config;
import io.terminus.ecp.config.service.ConfigReadService;
import io.terminus.ecp.config.service.ConfigWriteService;
import io.terminus.pampas.common.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/forciblyUpdate")
public class ForciblyUpdateController {
	
	/**
	 * Config keys matched by exact string in getByKey; changing any spelling here changes which
	 * entry is read.
	 */
	private static final String APP_UPDATE_TITLE = "app.update.title";
	
	private static final String APP_UPDATE_CONTENT = "app.update.content";
	
	private static final String APP_BASE_IOS_VERSION = "app.base.ios.version";
	
	private static final String APP_UPDATE_IOS_DISCRIPTION = "app.update.ios.discription";
	
	private static final String APP_BASE_ANDRIOD_VERSION = "app.base.andriod.version";
	
	private static final String APP_UPDATE_ANDRIOD_VERSION = "app.update.andriod.version";
	
	private static final String APP_UPDATE_ANDRIOD_DISCRIPTION = "app.update.andriod.discription";

	@Autowired
	private ConfigReadService configReadService;

	@Autowired
	private ConfigWriteService configWriteService;

	/**
	 * 强制升级设置列表
	 * 
	 * @return
	 */
	@RequestMapping(value = "/forciblyUpdateList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,List<Config>> forciblyUpdateList() {
		// The lists are position-based, in the order general [title, content], ios [base version,
		// description] and android [base version, update version, description]. Each result is
		// added without checking isSuccess, so every key keeps its slot.
		Map<String,List<Config>> map = new HashMap<>();
		List<Config> general = new ArrayList<>();
		List<Config> ios = new ArrayList<>();
		List<Config> android = new ArrayList<>();
		
		Response<Config> appUpdateTitle = configReadService.getByKey(APP_UPDATE_TITLE);
		Response<Config> appUpdateContent = configReadService.getByKey(APP_UPDATE_CONTENT);
		general.add(appUpdateTitle.getResult());
		general.add(appUpdateContent.getResult());
		map.put("general", general);
		
		Response<Config> appBaseIosVersion = configReadService.getByKey(APP_BASE_IOS_VERSION);
		Response<Config> appUpdateIosDiscription = configReadService.getByKey(APP_UPDATE_IOS_DISCRIPTION);
		ios.add(appBaseIosVersion.getResult());
		ios.add(appUpdateIosDiscription.getResult());
		map.put("ios", ios);

		Response<Config> appBaseAndriodVersion = configReadService.getByKey(APP_BASE_ANDRIOD_VERSION);
		Response<Config> appUpdateAndriodVersion = configReadService.getByKey(APP_UPDATE_ANDRIOD_VERSION);
		Response<Config> appUpdateAndriodDiscription = configReadService.getByKey(APP_UPDATE_ANDRIOD_DISCRIPTION);
		android.add(appBaseAndriodVersion.getResult());
		android.add(appUpdateAndriodVersion.getResult());
		android.add(appUpdateAndriodDiscription.getResult());
		map.put("android", android);
		
		return map;
	}

	/**
	 * 强制升级设置修改
	 * 
	 * @return
	 */
    @RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
    @ResponseBody
    public Boolean updateConfig(@PathVariable("id") Long id, @RequestBody Config config) {
    	// The id from the path replaces any id in the JSON body, so the path decides which entry
    	// is updated.
    	config.setId(id);
    	Response<Boolean> response = configWriteService.update(config);
    	// On success this returns true; on failure the service's error is thrown as a
    	// JsonResponseException instead of returning false.
    	if(response.isSuccess()){
    		return response.isSuccess();
    	}
    	throw new JsonResponseException(response.getError());
    }

}
