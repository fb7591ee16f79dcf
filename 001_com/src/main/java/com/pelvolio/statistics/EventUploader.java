package com.pelvolio.statistics;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvolio.dao.StatisticsDao;

import java.util.Map;

/**
 * Uploads one stored statistics event as the query of a stats request, and deletes it from the
 * store once the server took it. Types 4 to 7 (guess-you-like callbacks) go to their own
 * endpoints, all others to the common one.
 */
public class EventUploader {

    private final Context context;

    private final StatisticsEvent event;

    public EventUploader(Context context, StatisticsEvent event) {
        this.context = context.getApplicationContext();
        this.event = event;
    }

    public void execute() {
        String query = buildQuery(event.toJson());
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StatisticsStore.getInstance(context).deleteEvent(event.getId());
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Kept in the store; the next sync sends it again.
            }
        };
        StatisticsDao dao = StatisticsDao.getInstance(context, EventUploader.class.getSimpleName());
        int type = event.getTypeCode();
        if (type >= 4 && type <= 7) {
            dao.executeGuessULikeEventUploadRequest(type, query, listener, errorListener);
        } else {
            dao.executeCommonEventUploadRequest(query, listener, errorListener);
        }
    }

    /** "key=value&..." of the event's fields, values URL-encoded. */
    private static String buildQuery(JSONObject json) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
        }
        return query.toString();
    }
}
