// Stand-in for Meiqia's MQMessage (com.meiqia.core.bean): a customer-service chat message.
package com.meiqia.core.bean;

public class MQMessage {
    private final String content;

    public MQMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
