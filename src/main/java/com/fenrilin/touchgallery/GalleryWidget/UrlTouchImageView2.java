/*
 * Shows an image downloaded from a URL in a zoomable TouchImageView, with a horizontal progress
 * bar over it while loading. Both constructors run init, which builds the two children that the
 * download task later updates. setUrl starts an ImageLoadTask that downloads and decodes the
 * bitmap on a worker thread and sends percentages to the bar. When the task ends, the image view
 * is shown and the bar is hidden, with a bundled logo used if anything failed.
 */
package com.fenrilin.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import tr.brirovex.extras.TouchImageView;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class UrlTouchImageView2 extends RelativeLayout {
    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected Context mContext;

    public UrlTouchImageView2(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlTouchImageView2(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    protected void init() {


        //ImageView
        mImageView = new TouchImageView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        (this).addView(mImageView);
        // Hidden until onPostExecute runs, so only the bar shows while loading.
        mImageView.setVisibility(GONE);

        //ProgessBar
        mProgressBar = new ProgressBar(mContext,null,android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margins are raw pixels, not dp.
        params2.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(params2);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        (this).addView(mProgressBar);


    }

    //set url to Picture
    public void setUrl(String url) {

        // A new task is made on each call, because an AsyncTask can execute only once; earlier
        // tasks keep running and still update these views when they finish.
        new ImageLoadTask().execute(url);

    }

    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap result = null;
            try {
                URL urlObj = new URL(url);
                URLConnection connection = urlObj.openConnection();
                connection.connect();
                final InputStream is = connection.getInputStream();
                final int contentLength = connection.getContentLength();
                final InputStreamWrapper isw = new InputStreamWrapper(is, 8192, contentLength);

                // Runs on the worker thread; publishProgress forwards the value to
                // onProgressUpdate on the UI thread, so a progress of 0.37 sets the bar to 37 of
                // 100.
                isw.setProgressListener((progress, bytesDownloaded, streamSize) -> publishProgress((int) (progress * 100)));

                // decodeStream returns null for bytes that are not an image, which onPostExecute
                // handles like a failed download.
                result = BitmapFactory.decodeStream(isw);
                isw.close();
                is.close();

            } catch (Exception e) {
                // Failures are only logged; result stays null, so the logo is shown.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap res) {
            if(res == null) {

                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                Bitmap bmp =  BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                mImageView.setImageBitmap(bmp);

            }
            else {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(res);
            }
            mImageView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mProgressBar.setProgress(progress[0]);
        }
    }
}
