// Stand-in for Facebook's game request content: message, title and the recipient's id.
package com.facebook.share.model;

/**
 * Carries a game request's message, title and recipient id as public fields, copied from the
 * builder.
 */
public final class GameRequestContent {
    public final String message;
    public final String title;
    public final String to;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        to = builder.to;
    }

    public static class Builder {
        private String message;
        private String title;
        private String to;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
