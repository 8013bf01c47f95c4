package com.idis.android.rasmobile.data.push;

/**
 * Request bodies sent to the push server. Gson writes the field names as the JSON keys.
 */
public final class PushRequestData {

    /**
     * One body for adding, editing and deleting a push registration. siteId is the site id as
     * text, and os names the phone platform, for example "ANDROID".
     */
    public static final class EditPushDevice {
        public final String phoneId;
        public final String os;
        public final String token;
        public final String siteId;
        public final String name;

        public EditPushDevice(String phoneId, String os, String token, String siteId, String name) {
            this.phoneId = phoneId;
            this.os = os;
            this.token = token;
            this.siteId = siteId;
            this.name = name;
        }
    }
}
