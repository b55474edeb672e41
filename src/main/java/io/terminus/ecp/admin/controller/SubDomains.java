/*
 * Exposes REST endpoints under /api/sub-domain that create, update and delete sub-domain records
 * through the write service, and fetch one by target id and type through the read service. Each
 * handler builds or forwards its input, calls one service method and checks the returned Response.
 * An unsuccessful Response becomes a JsonResponseException with status 500 carrying the service's
 * error key; otherwise the Response result is written as the JSON body. The two injected services
 * are the only state, so calls have no required order.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.user.model.SubDomain;
import io.terminus.ecp.user.model.SubDomainType;
import io.terminus.ecp.user.service.SubDomainReadService;
import io.terminus.ecp.user.service.SubDomainWriteService;
import io.terminus.pampas.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/sub-domain")
public class SubDomains {
    private static final Logger log = LoggerFactory.getLogger(SubDomains.class);
    @Autowired
    private SubDomainReadService subDomainReadService;
    @Autowired
    private SubDomainWriteService subDomainWriteService;

    @RequestMapping(value = "", method = RequestMethod.POST)
    @ResponseBody
    public Long create(
        @RequestParam String value,
        @RequestParam("type") Integer t,
        @RequestParam Long targetId,
        @RequestParam(required = false) String desc){

        // The numeric type is mapped to the enum before anything is built; an integer with no
        // matching type gives null, and the request fails with sub.domain.type.invalid before the
        // write service is called.
        SubDomainType type = SubDomainType.from(t);
        if (type == null) {
            log.error("sub domain type is not be identified");
            throw new JsonResponseException(500, "sub.domain.type.invalid");
        }

        SubDomain subDomain = new SubDomain();
        subDomain.setDesc(desc);
        subDomain.setTargetId(targetId);
        subDomain.setType(type);
        subDomain.setValue(value);

        // The assembled record is logged together with the error key before rethrowing, so a
        // failed create can be traced to its exact input.
        Response<Long> resp = subDomainWriteService.create(subDomain);
        if (!resp.isSuccess()) {
            log.error("create sub domain failed, data={}, {}", subDomain, resp.getError());
            throw new JsonResponseException(500, resp.getError());
        }

        return resp.getResult();
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean update(
        @PathVariable("id") Long id,
        @RequestParam(required = false) String value,
        @RequestParam(required = false, value = "type") Integer t,
        @RequestParam(required = false) Long targetId,
        @RequestParam(required = false) String desc){

        // Every field but the id is optional, so parameters left out stay null on the object
        // passed to update, and the write service decides what a null field means.
        SubDomain toUpdate = new SubDomain();
        toUpdate.setId(id);
        toUpdate.setDesc(desc);
        toUpdate.setTargetId(targetId);
        // Whatever SubDomainType.from returns is stored as is; an unmatched type integer is not
        // rejected here.
        toUpdate.setType(SubDomainType.from(t));
        toUpdate.setValue(value);

        Response<Boolean> resp = subDomainWriteService.update(toUpdate);
        if (!resp.isSuccess()) {
            log.error("update sub domain failed, data={}, {}", toUpdate, resp.getError());
            throw new JsonResponseException(500, resp.getError());
        }

        return resp.getResult();
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public Boolean delete(@PathVariable("id") Long id){
        // Only the id is passed, and the service's Boolean result is returned unchanged.
        Response<Boolean> resp = subDomainWriteService.delete(id);
        if (!resp.isSuccess()) {
            log.error("update sub domain failed, data(id={}), {}", id, resp.getError());
            throw new JsonResponseException(500, resp.getError());
        }

        return resp.getResult();
    }

    @RequestMapping(value = "/{targetId}", method = RequestMethod.GET)
    @ResponseBody
    public SubDomain getSubDomain(
        @PathVariable("targetId")Long targetId,
        @RequestParam("type") Integer t
    ){
        // The path segment is a target id, not a record id; this GET shares the /{...} pattern
        // with PUT and DELETE, and Spring tells them apart only by HTTP method.
        Response<SubDomain> resp = subDomainReadService.get(targetId, SubDomainType.from(t));
        if (!resp.isSuccess()) {
            throw new JsonResponseException(500, resp.getError());
        }
        return resp.getResult();
    }
}
