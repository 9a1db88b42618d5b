/*
 * Lists the MRAID ad states. Each state's display name is its string form, and a name can be
 * mapped back to a state case-insensitively.
 */
package com.renriria.sdk;

enum EMRAIDState {
    LOADING("Loading"),
    DEFAULT("Default"),
    RESIZED("Resized"),
    EXPANDED("Expanded"),
    HIDDEN("Hidden");

    private final String friendlyName;

    EMRAIDState(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * This is an instance method, so it needs a constant to call it on. For example, "RESIZED"
     * gives RESIZED, any unmatched name gives DEFAULT, and a null name throws.
     */
    EMRAIDState fromName(String name) {
        switch (name.toLowerCase()) {
            case "loading":
                return LOADING;
            case "default":
                return DEFAULT;
            case "resized":
                return RESIZED;
            case "expanded":
                return EXPANDED;
            case "hidden":
                return HIDDEN;
        }
        return DEFAULT;
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
