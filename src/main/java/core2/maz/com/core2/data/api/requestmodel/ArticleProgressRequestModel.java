/*
 * Body of saveArticlesProgressApi: it carries the token and platform once, together with a
 * caller-built list of per-item Progress entries.
 */
package core2.maz.com.core2.data.api.requestmodel;

import java.util.List;

/** Reading progress sent to the backend: per item, the part done (0 to 1) and the position and length. */
public class ArticleProgressRequestModel {
    private String auth_token, platform;
    private List<Progress> progress;

    public ArticleProgressRequestModel(String auth_token, String platform, List<Progress> progress) {
        this.auth_token = auth_token;
        this.platform = platform;
        this.progress = progress;
    }

    public static class Progress {
        private String identifier;
        private float percentage, current, total;

        /**
         * percentage is not derived from current and total here, so the caller keeps them
         * consistent: position 30 of length 120 should send 0.25.
         */
        public Progress(String identifier, float percentage, float current, float total) {
            this.identifier = identifier;
            this.percentage = percentage;
            this.current = current;
            this.total = total;
        }
    }
}
