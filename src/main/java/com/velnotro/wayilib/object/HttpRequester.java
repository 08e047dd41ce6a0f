/*
 * Runs one HTTP GET or form POST per call on a new background thread and delivers the outcome as a
 * ResponseData to a Handler. get, post and postWithAuth set mode and start a RequestThread. That
 * thread picks doGet, doPost or doPostWithAuth from mode and sends the result as message.obj to
 * handler. Each request method builds its own client and returns code 1 with the body text on HTTP
 * 200, or code 999 with a message otherwise. The handler is constructed with this requester, and
 * callback is package-visible for it.
 */
package com.velnotro.wayilib.object;

import android.os.Handler;
import android.os.Message;

import com.velnotro.wayilib.classdef.ResponseData;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpRequester {

    //模式
    private int mode;

    //Handler
    private Handler handler = new ResponseHandler(this);

    //回呼函式
    CallbackListener.OnCallbackListener callback;

    //建構子
    public HttpRequester(CallbackListener.OnCallbackListener callback) {

        // Stored for the handler, which is built with a reference to this requester; nothing in
        // this class invokes it.
        this.callback = callback;

    }

    //非同步請求網路執行緒
    final class RequestThread extends Thread {

        /**
         * owner gives the thread access to mode and handler; the constructor always sets it to the
         * enclosing requester.
         */
        private HttpRequester owner;
        private String url;
        /**
         * params is null for GET requests and is read only by the POST paths.
         */
        private ArrayList params;
        private String username;
        private String password;

        private RequestThread(String url, ArrayList params, String username, String password) {

            this.owner = HttpRequester.this;
            this.url = url;
            this.params = params;
            this.username = username;
            this.password = password;

        }

        @Override
        public final void run() {

            ResponseData result = null;

            // mode is read from the owner when the thread runs rather than stored in the thread,
            // so the branch follows the requester's value at that moment.
            if (owner.mode == 0) {
                //get
                result = HttpRequester.doGet(url);
            }
            else if (owner.mode == 1) {
                // Both strings empty selects the plain POST. post passes "" for each, so it lands
                // here, and so does postWithAuth when given two empty strings. Any non-empty
                // username or password adds credentials.
                if (username.equals("") && password.equals("")) {
                    //post
                    result = HttpRequester.doPost(url, params);
                }
                else {
                    //post with auth
                    result = HttpRequester.doPostWithAuth(url, params, username, password);
                }
            }

            //訊息處理器
            Message message = new Message();
            // result stays null only if mode is neither 0 nor 1, a value the three public methods
            // never set.
            message.obj = result;
            // This message is the only way the ResponseData leaves the network thread; the handler
            // decides what happens to it.
            owner.handler.sendMessage(message);

        }

    }

    //Get請求網路
    private static ResponseData doGet(String url) {

        ResponseData result = new ResponseData();
        // Each request gets a fresh client, shut down in finally, so no connection state carries
        // from one request to the next.
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try {

            String api = url;

            //開啟連線
            HttpGet httpGet = new HttpGet(api);

            //錯誤預設值
            result.msg = "伺服器連線失敗，請稍後再試。";

            HttpResponse response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only status 200 counts: the body is decoded as UTF-8 into msg with code 1. A 500
            // reply, for example, yields code 999 and the fixed connection-failure text, and its
            // body is discarded.
            if(statusCode == 200) {
                HttpEntity httpEntity = response.getEntity();
                String data = EntityUtils.toString(httpEntity, "UTF-8");
                result.code = 1;
                result.msg = data;
            }
            else {
                result.code = 999;
                result.msg = "伺服器連線失敗，請稍後再試。";
            }

        } catch(Exception ex) {

            // Network errors, bad URLs and body-reading failures all end here as code 999 with the
            // exception message, which can be null.
            ex.printStackTrace();
            result.code = 999;
            result.msg = ex.getMessage();

        } finally {

            // Runs after success and failure alike, releasing the client's connections before the
            // result is returned.
            httpClient.getConnectionManager().shutdown();

        }

        return result;

    }

    //Post網路請求資料
    private static ResponseData doPost(String url, ArrayList params) {

        ResponseData result = new ResponseData();
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try {

            //開啟連線
            HttpPost httpPost = new HttpPost(url);
            // params must hold name-value pairs, which are form-encoded as UTF-8 into the request
            // body.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            //錯誤預設值
            result.msg = "伺服器連線失敗，請稍後再試。";

            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == 200) {
                HttpEntity httpEntity = response.getEntity();
                String data = EntityUtils.toString(httpEntity, "UTF-8");
                result.code = 1;
                result.msg = data;
            }
            else {
                result.code = 999;
                result.msg = "伺服器連線失敗，請稍後再試。";
            }

        } catch(Exception ex) {

            ex.printStackTrace();
            result.code = 999;
            result.msg = ex.getMessage();

        } finally {

            httpClient.getConnectionManager().shutdown();

        }

        return result;

    }

    //Post With Auth網路請求資料
    private static ResponseData doPostWithAuth(String url, ArrayList params, String username, String password) {

        ResponseData result = new ResponseData();
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try {

            //開啟連線
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            BasicCredentialsProvider provider = new BasicCredentialsProvider();
            // AuthScope.ANY lets these credentials answer a challenge from any host, port or realm
            // the request meets.
            provider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
            httpClient.setCredentialsProvider(provider);

            //錯誤預設值
            result.msg = "伺服器連線失敗，請稍後再試。";

            // The client sends the credentials in reply to a server challenge. The 200 check below
            // then works the same as in doPost.
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == 200) {
                HttpEntity httpEntity = response.getEntity();
                String data = EntityUtils.toString(httpEntity, "UTF-8");
                result.code = 1;
                result.msg = data;
            }
            else {
                result.code = 999;
                result.msg = "伺服器連線失敗，請稍後再試。";
            }

        } catch(Exception ex) {

            ex.printStackTrace();
            result.code = 999;
            result.msg = ex.getMessage();

        } finally {

            httpClient.getConnectionManager().shutdown();

        }

        return result;

    }

    //Get請求網路
    public final void get(String url) {

        // Setting mode before start ensures the new thread sees this value, since Thread.start
        // orders earlier writes before the thread's actions.
        this.mode = 0;
        new RequestThread(url, null, "", "").start();

    }

    //Post網路請求
    public final void post(String url, ArrayList params) {

        this.mode = 1;
        // Empty username and password steer the thread to the unauthenticated doPost.
        new RequestThread(url, params, "", "").start();

    }

    //Post With Auth網路請求
    public final void postWithAuth(String url, ArrayList params, String username, String password) {

        // Uses the same mode 1 as post; only the non-empty credentials passed along make the
        // thread choose doPostWithAuth.
        this.mode = 1;
        new RequestThread(url, params, username, password).start();

    }

}
