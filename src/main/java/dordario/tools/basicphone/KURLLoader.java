/*
 * Runs HTTP requests on AsyncTasks and reports back through one listener: onStart before the work,
 * onProgress while a text body downloads, then onComplete or onFault on the UI thread. Text loads
 * yield a String and image loads yield a Drawable, so a listener shared by both kinds must check
 * the type of the result. Every task reads the shared listener field when it calls back, so
 * setting a new listener after a load starts changes who hears that load's callbacks.
 */
package dordario.tools.basicphone;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Each call starts a new AsyncTask; all of them share requestMethod and the single listener, and
 * requestMethod is read when the task runs, not when it is queued.
 */
public class KURLLoader {

    /**
     * 枚举请求方式
     */
    public enum METHOD {
        POST, GET
    }

    private static final String TAG = "KURLLoader";
    /**
     * 请求方式 ,默认为get
     */
    private METHOD requestMethod = METHOD.GET;
    /**
     * 请求超时
     */
    private final int connectTimeout = 6 * 1000;
    /**
     * 请求响应超时
     */
    private final int readTimeout = 10 * 1000;

    /**
     * 结果监听
     */
    private OnHttpResultListener onHttpResultListener;

    public KURLLoader() {
    }

    public void setOnHttpResultListener(OnHttpResultListener httpResultListener) {
        this.onHttpResultListener = httpResultListener;
    }

    public METHOD getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(METHOD requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * Always GET, whatever setRequestMethod set before.
     */
    public void load(String urlstr) {
        requestMethod = METHOD.GET;
        System.out.println("url:" + urlstr);
        // The single-argument execute leaves params[1] absent, so GetInfoRequest adds nothing to
        // the URL.
        new GetInfoRequest().execute(urlstr);
    }

    /**
     * For GET, data is appended raw to urlstr; for POST, it is written as the request body.
     */
    public void load(String urlstr, METHOD methods, String data) {
        System.out.println("iopij:" + urlstr);
        System.out.println("ilk;k:" + data);
        requestMethod = methods;
        // A null data is passed on as params[1] and skipped by GetInfoRequest.
        new GetInfoRequest().execute(urlstr, data);
    }

    public void requestImage(String url) {
        requestMethod = METHOD.GET;
        // Image loads always use GET and are answered with a Drawable, not a String.
        new GetImageRequest().execute(url);
    }

    /**
     * @注释:KURLLoader的事件监听接口
     */
    public interface OnHttpResultListener {
        /**
         * 开始下载
         */
        public void onStart();

        /**
         * 下载完成
         *
         * @param result
         */
        public void onComplete(Object result);

        /**
         * 下载错误
         */
        public void onFault();

        /**
         * 下载进度
         *
         * @param hasGet 已经下载的数据
         * @param total  数据总量
         */
        public void onProgress(int hasGet, int total);
    }

    /**
     * @描述:远程获取图片的异步队列
     */
    private class GetImageRequest extends AsyncTask<String, Integer, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
         * on the UI thread.
         */
        private Drawable resultObject;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground starts, so onStart always
            // comes before the result callbacks.
            if (onHttpResultListener != null) {
                onHttpResultListener.onStart();
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Stays false when the URL is malformed or the connection throws; both cases are only
            // logged here and surface as onFault.
            boolean result = false;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url
                        .openConnection();
                con.setConnectTimeout(connectTimeout);
                con.setReadTimeout(readTimeout);
                // Only status 200 succeeds; any other code ends in onFault.
                if (con.getResponseCode() == 200) {
                    // A stream that fails to decode still gives a non-null drawable, so the
                    // listener gets onComplete.
                    BitmapDrawable bd = new BitmapDrawable(con.getInputStream());
                    // Stored on the task for onPostExecute, since the boolean result alone carries
                    // no data.
                    resultObject = bd;
                    result = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result == true) {
                if (onHttpResultListener != null && resultObject != null) {
                    onHttpResultListener.onComplete(resultObject);
                } else if (onHttpResultListener != null) {
                    onHttpResultListener.onFault();
                }
            } else if (onHttpResultListener != null) {
                onHttpResultListener.onFault();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // This task never calls publishProgress, so image loads report no progress.
            if (onHttpResultListener != null) {
                onHttpResultListener.onProgress(values[0], values[1]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            // Cancelling the task skips onPostExecute, so this is the only callback the listener
            // gets after onStart.
            if (onHttpResultListener != null) {
                onHttpResultListener.onFault();
            }
            super.onCancelled();
        }
    }

    private class GetInfoRequest extends AsyncTask<String, Integer, Boolean> {
        /**
         * Holds the decoded body between doInBackground and onPostExecute; it stays null until a
         * 200 response has been read completely.
         */
        private String resultObject;

        @Override
        protected void onPreExecute() {
            if (onHttpResultListener != null) {
                onHttpResultListener.onStart();
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            // params[0] is the URL; params[1], when present, is the query suffix for GET or the
            // body for POST.
            String urlStr = params[0];
            System.out.println("iii:" + urlStr);
            // No separator is added, so urlstr must end in '?' or '&', e.g. "list?id=" plus "5"
            // gives "list?id=5".
            if (requestMethod == METHOD.GET && params.length > 1
                    && params[1] != null) {
                // 如果是GET执行方式,并且有参数.则把参数直接拼接到URL后面
                urlStr = params[0] + params[1];
                System.out.println("urlstr:" + urlStr);
            }
            try {
                URL url = new URL(urlStr);
                HttpURLConnection con = (HttpURLConnection) url
                        .openConnection();
                con.setConnectTimeout(connectTimeout);
                con.setReadTimeout(readTimeout);
                // doInput is on for both methods, while doOutput is turned on only for POST, which
                // needs it before getOutputStream can be used.
                con.setDoInput(true);
                if (requestMethod == METHOD.POST) {
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    // With null data the POST is sent with no body.
                    if (params.length > 1 && params[1] != null) {
                        // The body must be written before getResponseCode, which sends the
                        // request; PrintWriter encodes with the platform default charset.
                        PrintWriter pw = new PrintWriter(
                                con.getOutputStream());
                        pw.write(params[1]);
                        pw.flush();
                        // Closing the writer also closes the connection's output stream, which
                        // ends the request body.
                        pw.close();
                    }
                } else {
                    con.setRequestMethod("GET");
                }
                // getResponseCode sends the request and waits for the status; only 200 reads the
                // body, and every other code leaves result false.
                if (con.getResponseCode() == 200) {
                    // This is -1 when the server sends no Content-Length, so onProgress can
                    // receive total -1.
                    int total = con.getContentLength();
                    // The bytes are collected in memory, so the whole response must fit in the
                    // heap.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    BufferedInputStream is = new BufferedInputStream(
                            con.getInputStream());
                    byte[] bytes = new byte[1024];
                    int totalGet = 0;
                    // Each read returns at most 1024 bytes, e.g. a 3000-byte body can report 1024,
                    // 2048, 3000; -1 at end of stream stops the loop.
                    for (int i = 0; (i = is.read(bytes)) > 0; ) {
                        bos.write(bytes, 0, i);
                        totalGet += i;
                        // publishProgress hands the running total and the Content-Length to
                        // onProgressUpdate on the UI thread, once for each chunk read.
                        publishProgress(totalGet, total);
                    }
                    is.close();
                    bos.flush();
                    bos.close();
                    // The body is fully buffered before disconnect, so the connection can be
                    // released before decoding.
                    con.disconnect();
                    // Decoded with the platform default charset, not the charset the response
                    // declares.
                    resultObject = new String(bos.toByteArray());
                    // result is set only after the whole body was read; an exception partway
                    // through leaves it false.
                    result = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A true result with a null body is reported as onFault.
            if (result == true) {
                if (onHttpResultListener != null && resultObject != null) {
                    onHttpResultListener.onComplete(resultObject);
                } else if (onHttpResultListener != null) {
                    onHttpResultListener.onFault();
                }
            } else if (onHttpResultListener != null) {
                onHttpResultListener.onFault();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the number of bytes received so far and values[1] the total, as
            // published in doInBackground.
            if (onHttpResultListener != null) {
                onHttpResultListener.onProgress(values[0], values[1]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the listener still hears onFault.
            if (onHttpResultListener != null) {
                onHttpResultListener.onFault();
            }
            super.onCancelled();
        }
    }

}
