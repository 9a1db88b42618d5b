/*
 * Adds a reward callback to the general ad request listener.
 */
package com.renriria.sdk;

public interface RewardedAdRequestListener extends AdRequestListener {
    void shouldRewardUser();
}
