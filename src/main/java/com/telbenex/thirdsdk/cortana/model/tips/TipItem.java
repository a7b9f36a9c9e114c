package com.telbenex.thirdsdk.cortana.model.tips;

import com.telbenex.thirdsdk.cortana.tips.ActionMapper;

/**
 * One tip: the phrase to show and send, and the action domain it belongs to.
 */
public class TipItem {
    private final String domain;
    private final String text;

    public TipItem(String domain, String text) {
        this.domain = domain;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getQuery() {
        return text;
    }

    public String getDomain() {
        return domain;
    }

    public int getCategory() {
        return domain != null ? ActionMapper.toActionId(domain) : -1;
    }
}
