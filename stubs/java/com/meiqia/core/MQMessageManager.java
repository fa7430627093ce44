// Stand-in for Meiqia's MQMessageManager (com.meiqia.core): the customer-service chat store. No
// chat service is reachable, so it holds no message and no agent.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

public class MQMessageManager {
    private static MQMessageManager instance;

    public static synchronized MQMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQMessageManager();
        }
        return instance;
    }

    public MQMessage getMQMessage(String id) {
        return null;
    }

    public MQAgent getCurrentAgent() {
        return null;
    }
}
