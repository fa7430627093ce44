// Stand-in for Meiqia's MQAgent (com.meiqia.core.bean): the customer-service agent of a chat.
package com.meiqia.core.bean;

public class MQAgent {
}
