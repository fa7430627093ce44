// Stand-in for Meiqia's MQMessageManager (com.meiqia.core): the customer-service chat store. It keeps each message
// that arrives (receive) under a new id, announces it as the SDK does (broadcast "new_msg_received_action" with its
// "msgId", to this app) and hands it back by id. No agent is ever assigned.
package com.meiqia.core;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MQMessageManager {
    private static MQMessageManager instance;
    private final Map<String, MQMessage> messages = new ConcurrentHashMap<>();

    public static synchronized MQMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQMessageManager();
        }
        return instance;
    }

    /** A message from the customer service arrives (there is no Meiqia server here: the caller plays it). */
    public synchronized String receive(Context context, String content) {
        String id = String.valueOf(messages.size() + 1);
        messages.put(id, new MQMessage(content));
        context.sendBroadcast(new Intent("new_msg_received_action").setPackage(context.getPackageName()).putExtra("msgId", id));
        return id;
    }

    public MQMessage getMQMessage(String id) {
        return id == null ? null : messages.get(id);
    }

    public MQAgent getCurrentAgent() {
        return null;
    }
}
