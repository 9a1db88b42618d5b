package com.renriria.sdk;

/**
 * The lifecycle of an AdRequest: created, ready once its ad has arrived, shown, cleared.
 */
enum AdZoneAdRequestState {
    CREATED,
    READYTOSHOW,
    SHOWN,
    CLEARED
}
