/*
 * Stand-in of the analytics client library (not available for this build): it sends nothing.
 */
package com.segment.analytics.messages;

import java.util.Map;

/**
 * A message telling that something happened.
 */
public final class TrackMessage {

	private TrackMessage() {
	}

	/**
	 * Starts building a message.
	 * 
	 * @param event
	 *            what happened
	 * @return the builder
	 */
	public static Builder builder(String event) {
		return new Builder();
	}

	/**
	 * Builds a message; the values are not kept, since nothing is sent.
	 */
	public static final class Builder extends MessageBuilder {

		Builder() {
		}

		/**
		 * @param properties
		 *            the properties of the event
		 * @return this builder
		 */
		public Builder properties(Map<String, ?> properties) {
			return this;
		}

		/**
		 * @param anonymousId
		 *            the anonymous id
		 * @return this builder
		 */
		public Builder anonymousId(String anonymousId) {
			return this;
		}

		/**
		 * @param userId
		 *            the user id
		 * @return this builder
		 */
		public Builder userId(String userId) {
			return this;
		}
	}
}
