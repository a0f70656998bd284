/*
 * Stand-in of the analytics client library (not available for this build): it sends nothing.
 */
package com.segment.analytics.messages;

/**
 * A message being built for the analytics client.
 */
public abstract class MessageBuilder {

	MessageBuilder() {
	}
}
