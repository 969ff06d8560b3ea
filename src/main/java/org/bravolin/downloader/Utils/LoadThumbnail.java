/*
 * Off the main thread, picks a thumbnail by the MIME type of the file's extension. The result is
 * then set on the ImageView on the main thread.
 */
package org.bravolin.downloader.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.bravolin.downloader.R;

/**
 * Puts a video's or image's thumbnail into the ImageView; any other file gets the placeholder.
 */
public class LoadThumbnail extends AsyncTask<Void, Void, Bitmap> {
    /**
     * Image thumbnails are 96 by 96 pixels; videos use the mini thumbnail size instead.
     */
    private static final int SIZE = 96;
    private final String path;
    private final ImageView imageView;

    public LoadThumbnail(String path, ImageView imageView) {
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // The type comes from the file name alone, so a file with no known extension gets null and
        // the placeholder.
        String mime = Utils.getMimeTypeFromPath(path);
        if (mime == null) {
            return null;
        }
        if (mime.startsWith("video")) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (mime.startsWith("image")) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A file that fails to decode gives null and also falls back to the placeholder.
            return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, SIZE, SIZE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_file);
        }
    }
}
