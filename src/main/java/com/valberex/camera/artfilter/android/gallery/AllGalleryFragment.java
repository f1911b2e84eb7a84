/*
 * Shows the photo folders returned by AllUtils.PhotoLoader as a grid and, once one is picked, that
 * folder's photos as grouped items, with a banner ad in the same layout. The folder list loads
 * from the constructor and again on each RefreshEvent. Picking a folder sets bucketName and runs
 * loadAlbums, which fills photos and groups and hands groups to a GroupAdapter made on first use.
 * setUserVisibleHint and onBackPressed switch from the photo grid back to the folder grid. The
 * loads write shared fields that the adapters and updateEmptyView read, and views are null-checked
 * because a load can end before or after initView.
 */
package com.valberex.camera.artfilter.android.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.dashsdk.dash.ads.BannerTrigger;
import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.activity.MainActivity;
import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.android.bean.AllBean;
import com.valberex.camera.artfilter.android.utils.AllUtils;
import com.valberex.camera.artfilter.android.util.RefreshEvent;
import com.valberex.camera.artfilter.zerosdk.AdFacade;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two stacked grids: folders in folderRecycler (3 columns) and the photos of one chosen folder in
 * galleryRecycler (4 columns). Only one of them is meant to be visible at a time.
 */
public class AllGalleryFragment extends BaseAll.BaseFragment {
    /**
     * Both recyclers stay null until initView, which is why setUserVisibleHint and onBackPressed
     * check them first.
     */
    private RecyclerView folderRecycler;
    private GridLayoutManager galleryLayoutManager;
    private RecyclerView galleryRecycler;
    private GridLayoutManager folderLayoutManager;
    private MainActivity.AlbumPagerAdapter.FolderAdapter folderAdapter;
    private MainActivity.AlbumPagerAdapter.GroupAdapter galleryAdapter;
    /**
     * Starts as an empty list so initView can give the adapter a list even when loading is still
     * running. loadFolders then replaces the reference instead of filling this list, so the
     * adapter only sees the result through setFolders.
     */
    private ArrayList<AllBean.FolderInfo> folders = new ArrayList<>();
    private View noPhotosView;
    /**
     * photos and groups are replaced as a pair on each loadAlbums run and stay null until a folder
     * has been opened.
     */
    private ArrayList<AllBean.GalleryPhotoBean> photos;
    private ArrayList<AllBean.PhotoGroup> groups;
    private String bucketName;
    /**
     * Null until initView, so an ad that loads earlier is dropped by bannerListener.
     */
    ViewGroup adLayout;

    /**
     * Loading starts here, before any view exists. loadFolders copes with that by checking
     * isAdded and whether the adapter exists yet.
     */
    public AllGalleryFragment() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.all_gallery_fragment_layout;
    }


    @Override
    public void initView(View view) {
        folderRecycler = view.findViewById(R.id.all_gallery_rv);
        // Folders use 3 columns, against 4 for the photo grid below.
        folderLayoutManager = new GridLayoutManager(getHostActivity(), 3);
        folderRecycler.setLayoutManager(folderLayoutManager);

        folderAdapter = new MainActivity.AlbumPagerAdapter.FolderAdapter(getHostActivity(), folders);
        folderRecycler.setAdapter(folderAdapter);


        folderAdapter.setOnItemClickListener(
                new OnAlbumSelectListener() {
                    @Override
                    public void onAlbumSelected(AllBean.FolderInfo folderInfo) {
                        galleryRecycler.setVisibility(View.VISIBLE);
                        folderRecycler.setVisibility(View.GONE);
                        // groups stays null until the first folder has been opened.
                        if (groups != null) {

                            groups.clear();
                        }
                        // This must be set before loadAlbums, which reads bucketName.
                        bucketName = folderInfo.bucketName;
                        loadAlbums();
                        // Runs on every folder pick, right after loadAlbums has been started.
                        AdFacade.showInterstitial();
                    }
                });

        galleryRecycler = view.findViewById(R.id.gallery_rv);
        noPhotosView = view.findViewById(R.id.rl_no_photos);
        galleryLayoutManager = new GridLayoutManager(getHostActivity(), 4);
        // No adapter is set here; loadAlbums creates it when the first folder is opened.
        galleryRecycler.setLayoutManager(galleryLayoutManager);

        adLayout = view.findViewById(R.id.ad_layout);
        AdFacade.loadBannerAd(bannerListener);
        // The load started in the constructor may already be done.
        updateEmptyView();
    }

    BannerTrigger.BannerListener bannerListener = new BannerTrigger.BannerListener() {
        @Override
        public void onAdLoaded(BannerTrigger trigger) {
            if (adLayout == null) {
                return;
            }
            // Clearing first means each new banner replaces the last one instead of being added
            // beside it.
            adLayout.removeAllViews();
            trigger.showAd(adLayout);
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onError(String errorMessage) {

        }
    };

    private void loadAlbums() {
        new AllUtils.AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... aVoids) {
                // Reads the bucketName set by the click listener, so the photos are those of the
                // folder just picked.
                AllGalleryFragment.this.photos = AllUtils.PhotoLoader.loadPhotosInFolder(getHostActivity(), AllGalleryFragment.this.bucketName);
                AllGalleryFragment.this.groups = AllUtils.PhotoGrouper.group(getHostActivity(), AllGalleryFragment.this.photos);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The first folder opened creates and attaches the adapter. Opening a second
                // folder only swaps in the new groups list, so the recycler keeps the same
                // adapter.
                if (galleryAdapter == null) {
                    galleryAdapter = new MainActivity.AlbumPagerAdapter.GroupAdapter(AllGalleryFragment.this.groups, getHostActivity());
                    galleryRecycler.setAdapter(galleryAdapter);
                } else {
                    galleryAdapter.setGroups(AllGalleryFragment.this.groups);
                }
            }
        }.execute();
    }


    public interface OnAlbumSelectListener {
        void onAlbumSelected(AllBean.FolderInfo albumInfo);
    }

    private void loadData() {
        this.loadFolders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the tab resets it to the folder grid, so the user comes back to folders and not
        // to the album left open. The hint can arrive before initView, hence the null check.
        if (!isVisibleToUser) {
            if (folderRecycler != null && galleryRecycler != null) {
                galleryRecycler.setVisibility(View.GONE);
                folderRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadFolders() {
        // When called from the constructor the fragment is not added yet, so the views are left
        // alone; on a later refresh the folder grid is shown again.
        if (isAdded()) {
            folderRecycler.setVisibility(View.VISIBLE);
            galleryRecycler.setVisibility(View.GONE);
        }
        new AllUtils.AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... paramVarArgs) {
                // Replaces the folders reference; the adapter built in initView still holds the
                // old list until setFolders runs below.
                folders = AllUtils.PhotoLoader.loadFolders(getHostActivity());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // If the load finishes before initView, no adapter exists yet. initView then
                // builds one from the reassigned folders.
                if (folderAdapter != null) {
                    folderAdapter.setFolders(folders);
                }
                updateEmptyView();
            }
        }.execute();
    }

    private void updateEmptyView() {
        if (noPhotosView != null) {
            // A null list hides the empty view, while an empty list shows it. For example, at
            // initView before the load ends, folders is still the initial empty list, so
            // noPhotosView shows until loadFolders returns folders.
            if (folders != null && folders.size() <= 0) {
                noPhotosView.setVisibility(View.VISIBLE);
            } else {
                noPhotosView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataEvent(RefreshEvent messageEvent) {
        // With no host activity the refresh is skipped, since the loaders are given
        // getHostActivity().
        if (getHostActivity() != null)
            loadFolders();
    }

    // Returns from an opened album to the folder grid; true if handled.
    public boolean onBackPressed() {
        // Only an open photo grid is handled here; returning false lets the caller deal with back
        // in the folder view.
        if (galleryRecycler != null && galleryRecycler.getVisibility() == View.VISIBLE) {
            galleryRecycler.setVisibility(View.GONE);
            folderRecycler.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
