/*
 * Sends POST requests to the server through two HTTP libraries and hands results to a callback as
 * a plain string. callClient and callClientm use loopj's AsyncHttpClient with a form field named
 * data holding a Base64 encoding of the JSON, the first at a caller-given path resolved by
 * App.serverUrl, the second at a fixed address. callApi and callApir go through Volley on the
 * app-wide request queue from App, sending a JSON body plus a method_name header; callApir first
 * adds a keys entry and wraps everything Base64-encoded under data. In callClient, callApi and
 * callApir, failures reach the same callback method as successes, carrying the error's text
 * instead of a response body.
 */
package dating.ugandan.hafroar.Main.Retrofit;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.Interfaces.CallbackClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {


    /**
     * Encodes object with APII.toBase64 and posts it as the data form field; the success body,
     * decoded with the platform default charset, and a failure's Throwable text both go to
     * callback.response, so callers tell them apart by content. Any exception thrown by the
     * callback is caught and dropped.
     */
    public static void callClient(String url, JsonObject object, final CallbackClient callback) {
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("data", APII.toBase64(object.toString()));

        client.post(App.serverUrl(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                final String response = new String(responseBody);
                try {
                    if (callback!=null) {
                        callback.response(response);
                    }
                }
                catch (Exception e){}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                final String response = error.toString();
                try {
                    if (callback!=null) {
                        callback.response(response);
                    }
                }
                catch (Exception e){}
            }
        });
        // Sets this client's limit to 10 retries with a 2000 ms pause between attempts.
        client.setMaxRetriesAndTimeout(10 , 2000);
    }

    /**
     * Same form-field scheme as callClient but encoded with API.toBase64 and posted to a fixed
     * address; only a successful body is forwarded to the callback, after being logged.
     */
    public static void callClientm(JsonObject object, final CallbackClient callback) {

        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("data", API.toBase64(object.toString()));

        client.post(App.serverUrl("https://www.service.example/usd/v2/apiv4.php"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String newresponse = new String(responseBody);
                Log.e("Response", newresponse);
                final String response = newresponse;
                try {
                    if (callback!=null) {
                        callback.response(response);
                    }
                }
                catch (Exception e){}

                try {
                    JSONObject jsonObject = new JSONObject(newresponse);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Posts params as the raw JSON body, with method carried in a method_name header. The Volley
     * listener delivers the parsed JSONObject, which is turned back into a string for the
     * callback; a VolleyError is passed as its toString() text instead.
     */
    public static void callApi(final Context c, String url, final String method, JSONObject params, final dating.ugandan.hafroar.Main.Retrofit.Interfaces.Callback callback) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (callback!=null) {
                        callback.response(response.toString());
                    }
                }
                catch (Exception e){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    if (callback!=null) {
                        callback.response(error.toString());
                    }
                }
                catch (Exception e){}
            }
        }){
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("method_name", method);

                return headers;
            }

        };

        RequestQueue queue = App.getInstance().getmRequestQueue();
        // 240000 ms timeout with one retry; with a backoff multiplier of 1.0 Volley doubles the
        // timeout for that retry, so the worst case waits about 240 s plus 480 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }

    /**
     * Like callApi, but the body is rebuilt: params and a keys entry (from API.keys for the
     * activity that Library.getActivity gets from c, newlines removed) are combined by API.merge,
     * turned to text without newlines, Base64-encoded and sent as the single data field.
     */
    public static void callApir(final Context c, String url, final String method, JSONObject params, final dating.ugandan.hafroar.Main.Retrofit.Interfaces.Callback callback) {

        JSONObject newparams = null;
        JSONObject newparams2 = new JSONObject();
        try {
            newparams2.put("keys", API.keys(Library.getActivity(c)).toString().replace("\n",""));

            newparams = new JSONObject();
            newparams.put("data", API.toBase64(API.merge(params,newparams2).toString().replace("\n", "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, newparams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (callback!=null) {
                        callback.response(response.toString());
                    }
                }
                catch (Exception e){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    if (callback!=null) {
                        callback.response(error.toString());
                    }
                }
                catch (Exception e){}
            }
        }){
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("method_name", method);

                return headers;
            }

        };

        RequestQueue queue = App.getInstance().getmRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }
}
