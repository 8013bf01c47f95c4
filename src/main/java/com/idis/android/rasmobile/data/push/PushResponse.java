package com.idis.android.rasmobile.data.push;

/**
 * Reply bodies from the push server. Gson fills the fields from the same-named JSON keys.
 */
public final class PushResponse {

    /**
     * The server's reply to add, edit and delete. On add, resultCode is the registration number
     * and notiId the id given to the registration. Keys missing from the reply keep the defaults
     * (false, 0, null).
     */
    public static final class PushResponseData {
        public boolean success;
        public int resultCode;
        public String detail;
        public String notiId;
    }
}
