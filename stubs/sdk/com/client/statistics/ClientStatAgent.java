package com.client.statistics;

import android.content.Context;

/**
 * Stand-in for the client statistics agent, which no registry here serves; analytics is not rebuilt,
 * so the member name and the events are accepted and recorded nowhere.
 */
public class ClientStatAgent {

    public static void setMember(String member) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
