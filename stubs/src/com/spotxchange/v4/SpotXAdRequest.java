// Stand-in for the SpotX ad player SDK (v4), which no registry serves: an ad request of a channel with custom key-values.
package com.spotxchange.v4;

import java.util.HashMap;
import java.util.Map;

public class SpotXAdRequest {
    public final String channelId;
    public final Map<String, String> custom = new HashMap<>();

    public SpotXAdRequest(String channelId) {
        this.channelId = channelId;
    }

    public void putCustom(String key, String value) {
        custom.put(key, value);
    }
}
