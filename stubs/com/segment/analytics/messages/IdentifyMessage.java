/*
 * Stand-in of the analytics client library (not available for this build): it sends nothing.
 */
package com.segment.analytics.messages;

import java.util.Map;

/**
 * A message telling who the user is.
 */
public final class IdentifyMessage {

	private IdentifyMessage() {
	}

	/**
	 * Starts building a message.
	 * 
	 * @return the builder
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builds a message; the values are not kept, since nothing is sent.
	 */
	public static final class Builder extends MessageBuilder {

		Builder() {
		}

		/**
		 * @param traits
		 *            what is known of the user
		 * @return this builder
		 */
		public Builder traits(Map<String, ?> traits) {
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
