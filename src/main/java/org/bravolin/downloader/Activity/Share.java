/*
 * Builds dialogs for leaving or promoting the app: an options menu, an exit confirmation and a
 * rate prompt. The menu path turns a list of option keys into display labels, plus a map from each
 * key to its row index. The dialog then matches the tapped row against that map to pick the
 * action. Rating opens the store listing, falling back to a web URL, and sharing sends a
 * plain-text link through a chooser. Choices that close the screen cast the given Context to
 * Activity, so callers must pass an Activity for those.
 */
package org.bravolin.downloader.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bravolin.downloader.Constants.Constants;
import org.bravolin.downloader.R;
import org.bravolin.downloader.Utils.PreferencesUtils;

public class Share {
    Share share;

    /**
     * Returns a new instance on every call; instances share no state.
     */
    public Share get() {
        return new Share();
    }

    public void exitWithOption(Context context, final List<String> choice) {
        int index = 0;
        final HashMap<String, Integer> positions = new HashMap<String, Integer>();
        List<String> list = new ArrayList<String>();

        // Keys that match no constant are skipped without taking an index, so indices stay
        // contiguous. For example, [RATE_APP, SHARE_APP, EXIT] maps to 0, 1, 2. A duplicate key
        // adds a second label, but the map keeps only its later index.
        for (String key : choice) {
            if (key.equals(Constants.RATE_APP)) {
                positions.put(Constants.RATE_APP, index++);
                list.add(context.getResources().getString(R.string.rate_this_app));
            } else if (key.equals(Constants.LIST_APP)) {
                positions.put(Constants.LIST_APP, index++);
                list.add(context.getResources().getString(R.string.show_other_app));
            } else if(key.equals(Constants.SHARE_APP)){
                positions.put(Constants.SHARE_APP, index++);
                list.add(context.getResources().getString(R.string.share_app));
            } else if(key.equals(Constants.RETURN_TO_APP)) {
                positions.put(Constants.RETURN_TO_APP, index++);
                list.add(context.getResources().getString(R.string.return_to_app));
            } else if(key.equals(Constants.EXIT)) {
                positions.put(Constants.EXIT, index++);
                list.add(context.getResources().getString(R.string.exit_app));
            }
        }

        exitWithOption(context, listToArray(list), positions);
    }

    public void exitWithOption(Context context) {
        // The default menu offers rate, share, return and exit; LIST_APP is not in it.
        final List<String> choice = listOfOptions();
        exitWithOption(context, choice);
    }

    /**
     * Copies the labels in order, so each array index equals the index stored in positions for
     * that label.
     */
    private CharSequence[] listToArray(List<String> list) {
        int i = 0;
        CharSequence[] charSequence = new CharSequence[list.size()];
        for (String val : list) {
            charSequence[i++] = val;
        }
        return charSequence;
    }

    private List<String> listOfOptions() {
        final List<String> choice = new ArrayList<String>();
        choice.add(Constants.RATE_APP);
        choice.add(Constants.SHARE_APP);
        choice.add(Constants.RETURN_TO_APP);
        choice.add(Constants.EXIT);
        return choice;
    }

    /**
     * Each tapped position is compared with the stored index of each action in turn. The null
     * check skips actions absent from the map and keeps the Integer unboxing from failing.
     * Return-to-app only cancels the dialog, while exit finishes the hosting Activity.
     */
    public void exitWithOption(final Context context, CharSequence[] labels, final Map<String, Integer> positions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.share_on_options));
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                if(positions.get(Constants.RATE_APP) != null && pos == positions.get(Constants.RATE_APP)) {
                    Share.this.rateApp(context);
                } else if(positions.get(Constants.SHARE_APP) != null && pos == positions.get(Constants.SHARE_APP)) {
                    Share.this.shareApp(context);
                } else if(positions.get(Constants.RETURN_TO_APP) != null && pos == positions.get(Constants.RETURN_TO_APP)) {
                    dialog.cancel();
                } else if(positions.get(Constants.EXIT) != null && pos == positions.get(Constants.EXIT)) {
                    ((Activity)context).finish();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Yes finishes the activity, so
     * context must be an Activity, and the neutral button only closes the dialog.
     */
    public void exit(final Context context) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
        alertDlg.setMessage(
                context.getResources().getString(R.string.exit_message));
        alertDlg.setCancelable(false);
        alertDlg.setPositiveButton(
                context.getResources().getString(R.string.rate_dialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        ((Activity)context).finish();
                    }
                });
        alertDlg.setNeutralButton(
                context.getResources().getString(R.string.rate_dialog_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDlg.create().show();
    }

    // Shares a link to this app's store page with other apps
    public void shareApp(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String shareBody = context.getResources().getString(R.string.share_app_message);
        // The shared text is the message, then " : ", then the web store URL prefix followed by
        // this package name.
        shareBody = shareBody + " : "
                + Constants.MARKET_WEB_APP_URL + context.getPackageName();

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        context.startActivity(
                Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_via)));
    }

    /**
     * One intent is reused. If no app handles the market scheme, only its data is swapped to the
     * web URL and it is started again, and that second start sits outside the try.
     */
    private void openAppURL(Context context, String packageName) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        try{
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            intent.setData(Uri.parse(Constants.MARKET_WEB_APP_URL + packageName));
            context.startActivity(intent);
        }
    }

    public void rateApp(Context context) {
        openAppURL(context, context.getPackageName());
    }

    /*
     * Rate this App dialog with ok and cancel options.
     */
    public void rateThisApp(final Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.rate_dialog_title));
        alert.setMessage(context.getResources().getString(R.string.rate_dialog_message));
        alert.setPositiveButton(context.getResources().getString(R.string.rate_dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                rateApp(context);
                // Written only on OK, so cancel leaves whatever RATE_APP value was stored before.
                PreferencesUtils.saveBooleanPreference(context, Constants.RATE_APP, false);
            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.rate_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });
        alert.show();
	}
}
