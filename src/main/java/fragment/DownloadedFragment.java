/*
 * Shows the songs saved in the local Realm store as a list in reverse of the stored order, with a
 * menu per item to share the file or its link, rename, copy the file to one of two folders, or
 * delete. setupData reloads the list and builds a new adapter after every change, then refreshes a
 * promotional banner whose visibility, image and target come from a notification payload that the
 * messaging service saved in preferences. Tapping a row opens the player with the song id. Shares,
 * copies and banner clicks are logged to analytics.
 */
package fragment;

import adapter.SingListAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;

import java.io.File;
import java.util.Collections;
import java.util.List;

import fentezo.smule.singdownloader.PlayerActivity;
import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloaderV2.MainTabV2Activity;

import model.NotificationObject;
import model.Sing;

import realmUtils.RealmSing;

import serviceUtils.MyMediaPlayerService;

import utils.FileManagement;
import utils.SharePreferenceUtils;

public class DownloadedFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Adapter positions index into this list, so the click handlers must read the same list
     * instance that was passed to the current adapter; setupData replaces it together with the
     * adapter.
     */
    private List<Sing> lstSing;
    private FloatingActionButton btnAdd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FrameLayout lnlLVAd;
    private ImageView imgLVAd;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in onCreate. The loading, empty-URI and failure states all use the same drawable,
     * and images are cached both in memory and on disk.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_singdownloader, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        lnlLVAd = (FrameLayout) view.findViewById(R.id.lnlLVAd);
        imgLVAd = (ImageView) view.findViewById(R.id.imgLVAd);
        // The add flow is handed to the host activity, so this fragment must be hosted by
        // MainTabV2Activity or the cast throws.
        btnAdd = (FloatingActionButton) view.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabV2Activity) getActivity()).dialogFetch();
            }
        });

        // This default banner target holds only while no notification payload is stored; otherwise
        // setupBannerLVAd, which setupData runs at the end of this method, replaces the listener.
        lnlLVAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("type", "click");
                mFirebaseAnalytics.logEvent("actionLVAds", params);
                try {
                    // The market: scheme needs an app store to handle it; without one,
                    // ActivityNotFoundException is thrown and the web page for the same listing
                    // opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fentezo.instasave.downloaderforinstagram")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=fentezo.instasave.downloaderforinstagram")));
                }
                // Sets the "isAd" flag in the package's own preferences file, which
                // setupBannerLVAd reads back as isClicked.
                saveBooleanSharedPreference(getActivity(), "isAd", true);
            }
        });
        // Runs last because setupData sets the adapter on the recycler view and touches the banner
        // views bound just above.
        setupData();
    }

    public void setupData() {
        // The list is reversed in place, so rows appear in the opposite order from what getSings
        // returns; a null result goes to the adapter as it is.
        lstSing = RealmSing.getSings(getActivity());
        if (lstSing != null) {
            Collections.reverse(lstSing);
        }
        // A new adapter is built on every call, so each rename or delete rebuilds the whole list
        // instead of notifying an existing adapter of a change.
        SingListAdapter adapter = new SingListAdapter(getActivity(), lstSing);
        adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
            @Override
            public void onItemClick(int position) {
                showDialogMore(position);
            }
        });
        adapter.setOnItemRecycleListener(new OnItemRecycleClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                // The player receives only the song id, not the Sing object.
                intent.putExtra("singId", lstSing.get(position).getId());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Because this runs on every reload, the banner state is recomputed after each rename and
        // delete too.
        setupBannerLVAd();
    }

    private void showDialogMore(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The which index follows the order of entries in R.array.options: 0 share file, 1 share
        // link, 2 rename, 3 copy, 4 copy to download folder, 5 delete. Reordering that array
        // changes which action each entry runs.
        builder.setTitle("").setItems(R.array.options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    shareFile(lstSing.get(position));
                    Bundle params = new Bundle();
                    params.putString("type", "share");
                    mFirebaseAnalytics.logEvent("actionShareFile", params);
                } else if (which == 1) {
                    String shareBody = lstSing.get(position).getLink();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareTo)));
                } else if (which == 2) {
                    // The playback service is stopped before the rename dialog opens, as it is
                    // before a delete, so nothing keeps playing the entry while its record changes
                    // or goes away.
                    Intent intent = new Intent(getActivity().getApplicationContext(), MyMediaPlayerService.class);
                    getActivity().stopService(intent);
                    showDialogReName(lstSing.get(position));
                } else if (which == 3) {
                    showDialogCopy(lstSing.get(position));
                } else if (which == 4) {
                    showDialogCopyDownload(lstSing.get(position));
                } else if (which == 5) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), MyMediaPlayerService.class);
                    getActivity().stopService(intent);
                    // Deletes the entry by id; setupData then reloads from Realm, so the row
                    // disappears and the positions of the remaining rows are recomputed.
                    RealmSing.deleteSingById(getActivity(), lstSing.get(position).getId());
                    setupData();
                }
            }
        });
        builder.create();
        builder.show();
    }

    private void showDialogReName(final Sing sing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadedFragment.this.getActivity());
        View view = LayoutInflater.from(DownloadedFragment.this.getActivity()).inflate(R.layout.dialog_rename, null);
        final EditText edtInput = (EditText) view.findViewById(R.id.edtPlaylistName);
        // The field starts with the current title, so the user edits it instead of retyping it.
        edtInput.setText(sing.getTitle());
        builder.setView(view).setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Empty input keeps the old title and shows only a toast; the dialog still closes,
                // because a positive button dismisses it.
                if (edtInput.getText() != null && edtInput.getText().toString().length() > 0) {
                    RealmSing.updateProject(getActivity(), edtInput.getText().toString(), sing);
                    setupData();
                } else {
                    Toast.makeText(DownloadedFragment.this.getActivity(), getString(R.string.msg_enterName), Toast.LENGTH_LONG).show();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void copyToGallery(final Sing sing) {
        // The new file takes the name of the source file at the song's path. Any exception, from
        // creating the target or from copying, ends in a generic Error toast.
        File fileCached = new File(sing.getSongPath());
        try {
            File file = FileManagement.createImageFile(fileCached.getName());
            FileManagement.copyFile(getActivity(), fileCached, file.getAbsolutePath());
            Toast.makeText(getActivity(), "Copied to Sing Downloader folder: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    private void copyToGalleryDownload(final Sing sing) {
        File fileCached = new File(sing.getSongPath());
        try {
            // This differs from copyToGallery only in where createdFileDownload places the target
            // file and in the toast text.
            File file = FileManagement.createdFileDownload(fileCached.getName());
            FileManagement.copyFile(getActivity(), fileCached, file.getAbsolutePath());
            Toast.makeText(getActivity(), "Copied to Downloader folder: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareFile(Sing sing) {
        File fileCached = new File(sing.getSongPath());
        try {
            // The file at the song path is copied first, and the file URI of that copy is what
            // gets shared.
            File file = FileManagement.createImageFile(fileCached.getName());
            FileManagement.copyFile(getActivity(), fileCached, file.getAbsolutePath());
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            if (sing.isVideo()) {
                shareIntent.setType("video/*");
            } else {
                shareIntent.setType("audio/*");
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(shareIntent, "Send Video"));
        } catch (Exception e) {
            // Any exception from copying or from starting the chooser ends here with a generic
            // Error toast.
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialogCopy(final Sing sing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.copy))
                .setMessage(R.string.msg_copyGallery)
                .setPositiveButton(getString(R.string.copy), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        copyToGallery(sing);
                        ((MainTabV2Activity) getActivity()).loadInterstitialAd();
                        Bundle params = new Bundle();
                        params.putString("type", "copy");
                        mFirebaseAnalytics.logEvent("actionCopy", params);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Cancel does nothing extra, because the dialog closes on its own.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // The dialog from create() is discarded; show() builds and shows a dialog of its own.
        builder.create();
        builder.show();
    }

    private void showDialogCopyDownload(final Sing sing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.copy))
                .setMessage(R.string.msg_copyGalleryDownload)
                .setPositiveButton(getString(R.string.copy), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        copyToGalleryDownload(sing);
                        ((MainTabV2Activity) getActivity()).loadInterstitialAd();
                        Bundle params = new Bundle();
                        params.putString("type", "copy");
                        mFirebaseAnalytics.logEvent("actionCopyDownload", params);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create();
        builder.show();
    }

    private void logEvents(String type) {
        Bundle params = new Bundle();
        params.putString("type", type);
        mFirebaseAnalytics.logEvent("actionMenu", params);
    }

    /**
     * The whole method sits in a try block whose catch ignores every exception, so a malformed
     * stored payload or a null field stops the refresh quietly and keeps any changes made before
     * the failure.
     */
    private void setupBannerLVAd() {
        try {
            // These four values are used only in the branch with no stored payload, below.
            List<Sing> lstSingTest = RealmSing.getSings(getActivity());
            boolean isHaveInsta = isPackageInstalled("com.instagram.android", getActivity());
            boolean isHaveInstaDownload = isPackageInstalled("fentezo.instasave.downloaderforinstagram", getActivity());
            boolean isClicked = getBooleanSharedPreference(getActivity(), "isAd");

            String jsonNotification = SharePreferenceUtils.getStringSharedPreference(getActivity(), "Notification");
            // A non-empty stored payload takes priority. Its changed flag decides visibility, its
            // image fills the banner, and its link becomes the store id that the banner opens.
            if (jsonNotification != null && jsonNotification.length() > 0) {
                NotificationObject notificationObject = new Gson().fromJson(jsonNotification, NotificationObject.class);
                if (notificationObject.isChanged()) {
                    lnlLVAd.setVisibility(View.VISIBLE);
                } else {
                    lnlLVAd.setVisibility(View.GONE);
                }
                // The image loads even when the banner is hidden, with the imageload drawable
                // shown while it loads or if loading fails.
                imageLoader.displayImage(notificationObject.getImage(), imgLVAd, options);
                lnlLVAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle params = new Bundle();
                        params.putString("type", "click");
                        mFirebaseAnalytics.logEvent("actionChangelink", params);
                        try {
                            // The payload's link is appended as the listing id; if no app handles
                            // market:, the web page for the same id opens instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + notificationObject.getLink())));
                        } catch (ActivityNotFoundException e1) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + notificationObject.getLink())));
                        }
                    }
                });
            } else {
                // With no stored payload, every branch below sets the banner to GONE, whatever the
                // counts and flags are.
                if (getActivity().getPackageName().equals("fentezo.smule.singdownloader")) {
                    if (isHaveInsta && lstSingTest != null && lstSingTest.size() > 5 && !isHaveInstaDownload && !isClicked) {
                        lnlLVAd.setVisibility(View.GONE);
                    } else {
                        lnlLVAd.setVisibility(View.GONE);
                    }
                } else {
                    lnlLVAd.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only whether the call throws matters here, not the flag. A NameNotFoundException, or any
     * other exception, counts as not installed.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes to the preferences file named after the package, the same file
     * getBooleanSharedPreference reads. commit() writes synchronously on the calling thread, here
     * the UI thread.
     */
    public static void saveBooleanSharedPreference(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false, so isClicked stays false until the first banner click stores
     * true.
     */
    public static Boolean getBooleanSharedPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs != null ? prefs.getBoolean(key, false) : false;
    }
}
