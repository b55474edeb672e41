// Stand-in for the social atomic service's group facade (success code 200).
package cn.com.mx.social.atomic.group.service;

import cn.com.mx.social.dto.atomic.group.AtomicGroup;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface IAtomicSocialGroupFacade {
    CommonResultEntity<AtomicGroup> atomicGetGroup(String id);
}
