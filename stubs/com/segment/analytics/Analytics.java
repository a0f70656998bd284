/*
 * Stand-in of the analytics client library (not available for this build): it sends nothing.
 */
package com.segment.analytics;

import com.segment.analytics.messages.MessageBuilder;

/**
 * Analytics client. This one drops every message: nothing is sent anywhere.
 */
public class Analytics {

	private Analytics() {
	}

	/**
	 * Starts building a client.
	 * 
	 * @param writeKey
	 *            the key of the destination (not used)
	 * @return the builder
	 */
	public static Builder builder(String writeKey) {
		return new Builder();
	}

	/**
	 * Drops a message.
	 * 
	 * @param builder
	 *            the message
	 */
	public void enqueue(MessageBuilder builder) {
	}

	/**
	 * Does nothing: there is never anything to send.
	 */
	public void flush() {
	}

	/**
	 * Builds a client.
	 */
	public static class Builder {

		Builder() {
		}

		/**
		 * Builds the client.
		 * 
		 * @return a client that sends nothing
		 */
		public Analytics build() {
			return new Analytics();
		}
	}
}
