package com.evrovel.sdk;

import java.util.UUID;

public class SessionInfo {
    /**
     * A fresh random UUID for every instance.
     */
    public final String id = UUID.randomUUID().toString();
}
