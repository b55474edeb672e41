/*
 * Streams a service agreement contract to the client as a PDF attachment. The download endpoint
 * looks up the contract entity for a user and contract id, and downloadPdf renders the Word
 * template with that entity and the bundled font straight into the HTTP response. The template and
 * font paths are fixed when the controller is created, from the conf folder under the classpath
 * root.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.Word2Pdf;
import cn.com.cyroza.shop.model.ServiceAgreementContractEntity;
import cn.com.cyroza.shop.service.XpopShopCategoryManagerFacade;

import com.gomeo2o.common.entity.CommonResultEntity;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description：在线签约合同下载
 */
@Controller
@RequestMapping("/business/api/serviceAgreementContractDownload")
public class ServiceAgreementContractDownload {

	private static final Logger log = LoggerFactory.getLogger(ServiceAgreementContractDownload.class);
	/**
	 * 获取conf文件夹的路径
	 */
	String basePath = Thread.currentThread().getContextClassLoader().getResource("").getPath()+"conf";
	/**
	 * 字体路径
	 */
	String fontFilePath = basePath + "/" + "fonts" + "/" + "simsun.ttf";
	/**
	 * word模板文件路径
	 */
	String wordTempleteFilePath = basePath + "/" + "templete" + "/" + "gomeContract.docx";
	@Autowired
	private XpopShopCategoryManagerFacade xpopShopCategoryManagerFacade;
	
	/**
	 * Description：技术服务协议(合同)下载
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/download", method = RequestMethod.GET)
	public String download(HttpServletResponse response, Long userId, Long contractId) throws Exception {

		CommonResultEntity<ServiceAgreementContractEntity> cre = xpopShopCategoryManagerFacade.queryServiceAgreementContract(userId, contractId);
		if(cre.getBusinessObj() == null){
			log.error("download: xpopShopCategoryManagerFacade.queryServiceAgreementContract return is null,  userId:[{}],contractId:[{}]",userId,contractId);
			// Without a contract, no PDF header or content type is set and this text is returned
			// as the body.
			return "下载异常";
		}
		
		return downloadPdf(response, userId, cre.getBusinessObj());
	}

	
	public String downloadPdf(HttpServletResponse response, Long userId, ServiceAgreementContractEntity serviceAgreementContractEntity) throws Exception {
		response.setContentType("application/pdf");

		String filename = "国美+开放平台店铺技术服务协议(合同).pdf";

		// The file name's UTF-8 bytes are reread as ISO-8859-1, one char per byte, so the header
		// carries the raw UTF-8 bytes of the Chinese name.
		response.addHeader("Content-Disposition",
				"attachment;filename=" + new String(filename.getBytes("UTF-8"), "ISO-8859-1"));
		OutputStream out = null;
		try {
			out = response.getOutputStream();
			// The converter gets the template and font paths and the output stream, and receives
			// the entity under the key contractEntity.
			Word2Pdf.convertWord2Pdf(wordTempleteFilePath, fontFilePath, out, "contractEntity", serviceAgreementContractEntity);
			out.flush();
		} catch (Exception e) {
			log.error("Word2Pdf.convertWord2Pdf Exception ", e);
			// A conversion failure is logged and an empty string returned. By then the content
			// type and attachment header are already set, and part of the PDF may already have
			// been written.
			return "";
		} finally {
			// Errors on close are ignored, so a failed close does not change the method's result.
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}

		}
		return "";
	}
}
