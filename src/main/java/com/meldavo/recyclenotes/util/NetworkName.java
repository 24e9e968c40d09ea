/*
 * Lists ad network names plus a separate ALL value.
 */
package com.meldavo.recyclenotes.util;

public enum NetworkName {
    ADCOLONY, APPLOVIN, UNITY, POKKT, INMOBI, FACEBOOK, TAPJOY, ALL;
}
