/*
 * Downloads the picture at the first given URL on a background thread and decodes it into a
 * Bitmap. On the UI thread it sets that bitmap on the view, but only if one was produced.
 */
package com.jalsalio.ben.doyouknowme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the picture at the given URL in the background and sets it on the view. On any failure,
 * or a null URL, the view is left unchanged.
 */
public class setCircleImageViewAsync extends AsyncTask<String, Void, Bitmap> {
    private CircleImageView circleImageView;

    public setCircleImageViewAsync(CircleImageView circleImageView) {
        this.circleImageView = circleImageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is used. A null or malformed URL throws inside the try and ends up in the
        // catch. try-with-resources closes the stream on both paths.
        try (InputStream in = new URL(urls[0]).openStream()) {
            // decodeStream returns null for data it cannot decode, and onPostExecute treats that
            // the same as a failed download.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            circleImageView.setImageBitmap(bitmap);
        }
    }
}
