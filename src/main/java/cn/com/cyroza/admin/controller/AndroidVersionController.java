/*
 * Serves admin HTTP endpoints for app version records and offers a static FTP download helper. The
 * endpoints pass their arguments to AppVersionFacade and wrap its answer in a Dubbo Response whose
 * result is a list or a map. The helper reads FTP settings from a ConfigCenter that Spring stores
 * in a static field through the setter, so it works only after the controller bean is wired.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.model.PushAppVersionEntity;
import cn.com.cyroza.user.service.AppVersionFacade;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.ecp.config.center.ConfigCenter;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/androidVersion")
public class AndroidVersionController {
	private static final Logger log = LoggerFactory.getLogger(AndroidVersionController.class);
	@Autowired
	AppVersionFacade appVersionFacade;
	/**
	 * The field is static so that the static downFile can read it, and it stays null until Spring
	 * calls setConfigCenter.
	 */
	private static ConfigCenter configCenter;

	@Autowired
	public void setConfigCenter(ConfigCenter configCenter) {
		AndroidVersionController.configCenter = configCenter;
	}


	/**
	 * 获取最新的安卓版本详情。
	 *
	 * @param appTypeA 应用类型
	 * @return 返回值 Response对象，result中为最新版本信息列表。
	 */
	@RequestMapping(value = "/getAndroidVersionDetail", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public Response getAndroidVersionDetail(@RequestParam int appTypeA) {
		CommonResultEntity<PushAppVersionEntity> crs = null;
		List<PushAppVersionEntity> appDetaiList = new ArrayList<PushAppVersionEntity>();

		Response response = new Response();
		crs = appVersionFacade.getLatestAppVersionByAppType(appTypeA);
		log.debug("getLatestBuyerAndroidVersion Response is:{}", crs.getMessage());
		// The facade's business object, null or not, becomes the single element of the result
		// list.
		appDetaiList.add(crs.getBusinessObj());
		response.setResult(appDetaiList);
		return response;
	}

	/**
	 * 添加安卓版本控制。
	 *
	 * @param version 版本号
	 * @return 返回值 Response对象，result中isSave为保存结果code。
	 */
	@RequestMapping(value = "/addAppVersion", method = RequestMethod.POST)
	@ResponseBody
	public Response addAppVersion(@RequestParam String version,
								  @RequestParam int appType,
								  @RequestParam String description) throws NumberFormatException, Exception {
		// There is no null check here. With no current user, getName throws inside the try block,
		// and the catch answers without isSave.
		BaseUser baseUser = UserUtil.getCurrentUser();
		Map<String, Object> map = new HashMap<String, Object>();
		CommonResultEntity<String> crs = null;
		try {
			// The third argument is always null, and the fourth is the current user's name.
			crs = appVersionFacade.addAppVersion(version, appType, null, baseUser.getName(), description);
			log.debug("addAndroidApp Response is:{}", crs.getMessage());
			map.put("isSave", crs.getCode());
		} catch (Exception e) {
			// crs is set only when addAppVersion itself returned, so a failure inside that call
			// leaves the map empty.
			if (crs != null) {
				map.put("isSave", crs.getCode());
			}
			log.error("addAndroidApp Response is:{}", e.getMessage());
		}
		Response response = new Response();
		response.setResult(map);
		return response;
	}

	/**
	 * Each call has its own client, which it connects and logs in to the FTP server named by the
	 * settings ftp.host, ftp.port, ftp.user and ftp.password.
	 */
	public static InputStream downFile(String fileName) {
		InputStream is = null;
		FTPClient ftp = new FTPClient();
		try {
			log.info("downFile fileName is:{}", fileName);
			ftp.connect(configCenter.get("ftp.host"), Integer.parseInt(configCenter.get("ftp.port")));
			ftp.login(configCenter.get("ftp.user"), configCenter.get("ftp.password"));
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			// The GBK bytes of the name are repacked as ISO-8859-1, one character per byte. The
			// client's control encoding defaults to ISO-8859-1, so the GBK bytes go out unchanged.
			InputStream remote = ftp.retrieveFileStream(new String(fileName.getBytes("GBK"), "ISO-8859-1"));
			// The file is read whole before logout and disconnect, so the caller still can read it.
			is = remote == null ? null : new ByteArrayInputStream(remote.readAllBytes());
			ftp.logout();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ftp.isConnected()) {
				try {
					// Errors from disconnect are swallowed, so they never replace the result.
					ftp.disconnect();
				} catch (IOException ioe) {
				}
			}
		}
		return is;
	}
}
