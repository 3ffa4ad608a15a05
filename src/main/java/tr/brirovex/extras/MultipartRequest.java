/*
 * Collects parts into one MultipartBody.Builder through addString and addFile; execute then builds
 * the body, rewrites the URL's scheme and host, and posts it with a blocking OkHttp call on the
 * calling thread.
 */
package tr.brirovex.extras;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A multipart form post: text fields and files, sent by execute(url), which returns the reply's
 * body. Like APP.post1, it goes to the host that the "app.backend" setting names, path kept.
 */
public class MultipartRequest {
    private final Context context;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public MultipartRequest(Context context) {
        this.context = context;
    }

    public void addString(String name, String value) {
        body.addFormDataPart(name, value);
    }

    public void addFile(String name, String filePath, String fileName) {
        // The file is read when the request is sent, not here, and every file is typed
        // application/octet-stream whatever its name.
        body.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)));
    }

    public String execute(String url) throws IOException {
        String host = System.getProperty("app.backend");
        String target = host == null ? url : url.replaceFirst("^https?://[^/]+", host);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(target).post(body.build()).build()).execute()) {
            // The body is read in full and returned whatever the status code; the try closes the
            // response.
            return response.body().string();
        }
    }
}
