/*
 * Sends IM push requests to a RocketMQ topic. start reads the name server address, producer group
 * and topic from ConfigCenter, then creates and starts a DefaultMQProducer. pushMessage wraps a
 * message id and a user id in JSON and sends them synchronously. shutdown stops the producer when
 * the bean is destroyed. start must run before the other methods, because _producer and topic are
 * assigned only there.
 */
package cn.com.cyroza.admin.mq;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.producer.DefaultMQProducer;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.message.Message;

import io.terminus.ecp.config.center.ConfigCenter;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 发送待推送的IM消息队列
 * 
 */
@SuppressWarnings("deprecation")
public class PushMessageToImProducer {
	private static final Logger log = LoggerFactory.getLogger(PushMessageToImProducer.class);
	private DefaultMQProducer _producer;
	@Autowired
	private ConfigCenter configCenter;
    /** 连接地址  */
	private String namesrvAddr;
    /** 消息生产者组 */
	private String group;
    /** 消息主题 */
	private String topic;

	public void start() {
		log.info("Start initialize pushMessageToImProducer rocketMq...");
		// All three settings are read each time start runs, so configuration changes take effect
		// only after a restart of this producer.
		namesrvAddr = configCenter.get("push.msg.mq.addr");
		group = configCenter.get("push.msg.mq.group");
		topic = configCenter.get("push.msg.mq.topic");
		log.info("Load config namesvrAddr[{}], producerGroup[{}], topic[{}]", namesrvAddr, group, topic);

		_producer = new DefaultMQProducer(group);
		_producer.setNamesrvAddr(namesrvAddr);
		// A failure to start is logged and not rethrown, so the application still comes up and
		// problems appear later, when messages are sent.
		try {
			_producer.start();
			log.info("PushMessageToImProducer rocketMq start.");
		} catch (MQClientException e) {
			log.error("Failed to initialize pushMessageToImProducer rocketMq...", e);
		}
	}

	/**
	 * 推送消息给im到消息队列中
	 * 
	 * @param msgId
	 *            消息的id
	 * @param userId
	 *            要推送的用户id
	 * @throws Exception
	 */
	public void pushMessage(Long msgId, String userId) throws Exception {
		JSONObject data = new JSONObject();
		data.put("messageId", msgId);
		data.put("userId", userId);

		// The body is the JSON text of both fields, for example messageId 5 and userId "u1",
		// encoded by getBytes() with the platform default charset.
		Message msg = new Message(topic, data.toString().getBytes());
		try {
			SendResult result = _producer.send(msg);
			SendStatus status = result.getSendStatus();
			// Any result other than SEND_OK, such as a flush or slave timeout, counts as a failure
			// even though the broker answered.
			if (status != SendStatus.SEND_OK) {
				log.warn("The rocket mq pushMessage to IM send fail! messageId[{}], userId[{}], sendStatus[{}]", msgId, userId, status);
				throw new Exception(String.format("Send fail! sendStatus[%s]",status));
			}
			log.info("The rocket mq pushMessage to IM send OK! messageId[{}], userId[{}]", msgId, userId);
		} catch (Exception e) {
			log.error("The rocket mq pushMessage to IM send fail! messageId[{}], userId[{}]", msgId, userId, e);
			throw e;
		}
	}

	@PreDestroy
	public void shutdown() {
		// Requires start to have run, since _producer is null until then.
		this._producer.shutdown();
	}
}
