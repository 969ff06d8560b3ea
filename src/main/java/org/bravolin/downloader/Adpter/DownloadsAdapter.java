/*
 * Binds download records, each a string map, to list rows and keeps those rows in step with live
 * download progress. The "is_downloading" value drives each row. "0" shows progress and a cancel
 * button and subscribes to Medescope status for that "id_download". "1" shows share and delete,
 * and "2" shows a failure icon. Status callbacks, the cancel button and the delete dialog each
 * write the new state into the shared map and the database, then call notifyDataSetChanged so rows
 * rebind from the updated maps. Sharing picks an audio, image or video send intent from the file's
 * MIME type.
 */
package org.bravolin.downloader.Adpter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.prinevo.bytecode.Medescope;
import br.com.prinevo.bytecode.callback.DownloadStatusCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bravolin.downloader.DB.DBHandler;
import org.bravolin.downloader.Dialog.DeleteDownloadFilePopup;
import org.bravolin.downloader.MaterialDesigns.ProgressView;
import org.bravolin.downloader.R;
import org.bravolin.downloader.Utils.LoadThumbnail;
import org.bravolin.downloader.Utils.Utils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadsAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<HashMap<String, String>> downloadData;
    Medescope mMedescope;

    /**
     * The list is stored by reference, so removals made here also change the caller's list.
     */
    public DownloadsAdapter(Context context, ArrayList<HashMap<String, String>> data, Medescope mMedescope) {
        this.mContext = context;
        this.mMedescope = mMedescope;
        this.downloadData = data;
    }

    @Override
    public int getCount() {
        return downloadData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void cancelDownload() {

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The title shown is the file name from "download_location", so "/sdcard/Video/clip.mp4"
        // shows "clip.mp4". The same File is deleted when the user picks the delete-with-file
        // option.
        final File videoFile = new File(downloadData.get(position).get("download_location"));
        final HashMap<String, String> data = downloadData.get(position);
        final Holder holder;
        // This is view recycling: a new row inflates the layout and caches its views in a Holder
        // stored as the tag, and a recycled row reuses that Holder.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.download_item, viewGroup, false);
            holder = new Holder();
            holder.ivFileThumbnail = view.findViewById(R.id.ivDownloadItemThumbnail);
            holder.tvFileProgress = view.findViewById(R.id.tvDownloadItemDownloadProgressStatus);
            holder.tvFileTitle = view.findViewById(R.id.tvDownloadItemTitle);
            holder.progressView = view.findViewById(R.id.pvDownloadItemLinear);
            holder.ivCancelDownload = view.findViewById(R.id.ivDownloadItemDownloadStop);
            holder.ivDeleteDownload = view.findViewById(R.id.ivDownloadItemDownloadDelete);
            holder.pbIsDownloading = view.findViewById(R.id.pbDownloadItemIsDownloading);
            holder.ivShare = view.findViewById(R.id.ivDownloadItemDownloadShare);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // This is set before subscribing so the callbacks below can tell whether this holder still
        // shows this row.
        holder.data = data;
        holder.tvFileTitle.setText(videoFile.getName());
        if (data.get("is_downloading").equalsIgnoreCase("0")) {
            holder.ivCancelDownload.setVisibility(View.VISIBLE);
            holder.ivDeleteDownload.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.tvFileProgress.setVisibility(View.VISIBLE);
            // The context must be an Activity because of this cast. The subscription is keyed by
            // "id_download" and is made on every bind of an in-progress row.
            mMedescope.subscribeStatus((Activity) mContext, data.get("id_download"), new DownloadStatusCallback() {
                @Override
                public void onDownloadNotEnqueued(String id) {

                }

                @Override
                public void onDownloadPaused(String id, int reason) {

                }

                @Override
                public void onDownloadInProgress(String s, int progress) {
                    Utils.LOGE("TAG", "Update Found " + progress / 100f + "  position" + position);
                    // progress is a percentage, and ProgressView takes a fraction: 45 becomes
                    // 0.45f. The holder is left alone once it has been recycled for another row.
                    if (holder.data == data) {
                        holder.progressView.setProgress(progress / 100f);
                        holder.tvFileProgress.setText(progress + "%");
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onDownloadOnFinishedWithSuccess(String downloadId, String urlPath, String mimetype) {
                    Utils.LOGE("TAG", "Update Found " + downloadId + "  Path  " + urlPath);
                    // This flips the row to finished and stores the final path, so the next bind
                    // shows share and delete and loads a thumbnail from that path.
                    data.put("is_downloading", "1");
                    data.put("download_location", urlPath);
                    new DBHandler(mContext).updateDownloadsStatus(downloadId, urlPath);
                    if (holder.data == data) {
                        holder.progressView.setProgress(1f);
                        holder.progressView.setVisibility(View.GONE);
                        holder.tvFileProgress.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onDownloadOnFinishedWithError(String s, int statusCode, String urlPath) {
                    Utils.LOGE("TAG", "Fail Found " + s + "  Path  " + statusCode);
                    // Marks the row failed in memory and in the database, by the id the callback
                    // gives, so the next bind shows the failure icon.
                    data.put("is_downloading", "2");
                    new DBHandler(mContext).updateDownloadsStatusForFail(s);
                    notifyDataSetChanged();
                }

                @Override
                public void onDownloadCancelled(String id) {
                    Utils.LOGE("TAG", "Cancel Dow ");
                    // A cancellation is stored in memory and in the database the same way as a
                    // failure.
                    data.put("is_downloading", "2");
                    new DBHandler(mContext).updateDownloadsStatusForFail(data.get("id_download"));
                    notifyDataSetChanged();
                }
            });

        } else {
            holder.progressView.setVisibility(View.GONE);
            holder.tvFileProgress.setVisibility(View.GONE);
            holder.ivCancelDownload.setVisibility(View.GONE);
            holder.ivDeleteDownload.setVisibility(View.VISIBLE);
        }
        // Failed rows skip the thumbnail load. Every other row, including rows still downloading,
        // starts an asynchronous LoadThumbnail on "download_location".
        if (data.get("is_downloading").equalsIgnoreCase("2")) {
            holder.ivFileThumbnail.setImageResource(R.drawable.ic_fail);
        } else {
            LoadThumbnail loadThumbnail = new LoadThumbnail(data.get("download_location"), holder.ivFileThumbnail);
            loadThumbnail.execute();
        }

        // Share is offered only for finished rows.
        if (data.get("is_downloading").equalsIgnoreCase("1")) {
            holder.ivShare.setVisibility(View.VISIBLE);
        } else {
            holder.ivShare.setVisibility(View.GONE);
        }
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shareFile(holder.ivShare, data.get("download_location"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.ivCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling sets the row to "2" at once, without waiting for the cancellation
                // callback, and writes the same fail status to the database.
                mMedescope.cancel(data.get("id_download"));
                downloadData.get(position).put("is_downloading", "2");
                new DBHandler(mContext).updateDownloadsStatusForFail(data.get("id_download"));
                notifyDataSetChanged();

            }
        });

        holder.ivDeleteDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup reports the user's choice through this handler. What 0 removes the
                // record from the database and the list but keeps the file. What 1 also deletes
                // the file on disk first. Other values do nothing.
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 0) {
                            new DBHandler(mContext).deleteDownloadUsingUrl(downloadData.get(position).get("id_download"));
                            // Removal uses the position captured when this row was bound.
                            downloadData.remove(position);
                            notifyDataSetChanged();
                        } else if (msg.what == 1) {
                            if (videoFile.exists()) {
                                videoFile.delete();
                            }
                            new DBHandler(mContext).deleteDownloadUsingUrl(downloadData.get(position).get("id_download"));
                            downloadData.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                };
                DeleteDownloadFilePopup dialog = new DeleteDownloadFilePopup(mContext, mHandler);
                dialog.show();
            }
        });
        return view;
    }


    public class Holder {
        ImageView ivFileThumbnail, ivDeleteDownload, ivCancelDownload, ivShare;
        ProgressView progressView;
        TextView tvFileTitle, tvFileProgress;
        ProgressBar pbIsDownloading;
        // The row this holder was last bound to; status callbacks of other rows leave it alone.
        HashMap<String, String> data;
    }


    public void shareFile(ImageView mView, String urlPath) throws UnsupportedEncodingException {
        File mFileWithExt = new File(urlPath);
        Utils.LOGE("Extenstion", "Extenmnnn " + Utils.getMimeTypeFromPath(urlPath));
        String mimeType = Utils.getMimeTypeFromPath(urlPath);
        // Sharing needs both an existing file and a MIME type derived from the path. Otherwise a
        // snack bar reports that the file can't be shared.
        if (!mFileWithExt.exists() || mimeType == null) {
            Utils.showSnackBar(mView, "Unable to share this file");
        } else {
            // The checks run in order and use substring tests. So "audio/ogg" is sent as audio,
            // while "application/ogg" falls through to the video group. A type that matches none
            // of the lists is refused.
            if (mimeType.contains("audio") || mimeType.contains("mp3") || mimeType.contains("m4a")) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("audio/*");
                // The file is passed as a file-scheme Uri built by Uri.fromFile.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFileWithExt));
                mContext.startActivity(Intent.createChooser(intent, "Share Audio using"));
            } else if (mimeType.contains("image") || mimeType.contains("jpeg") || mimeType.contains("jpg") || mimeType.contains("png") || mimeType.contains("gif") || mimeType.contains("ico") || mimeType.contains("tiff")) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFileWithExt));
                mContext.startActivity(Intent.createChooser(intent, "Share Image using"));
            } else if (mimeType.contains("video") || mimeType.contains("m4v") || mimeType.contains("3gp") || mimeType.contains("wmv") || mimeType.contains("mp4") || mimeType.contains("ogg") || mimeType.contains("wav")) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFileWithExt));
                mContext.startActivity(Intent.createChooser(intent, "Share Video using"));
            } else {
                Utils.showSnackBar(mView, "Unable to share this file");
            }
        }
    }


}
