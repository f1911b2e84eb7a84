/*
 * Shows the photos from AllUtils.StoragePaths.SAVE_DIR as grouped items in a 4-column grid, with a
 * banner ad and a layout shown when there are no photos. loadAlbums runs from the constructor and
 * on each RefreshEvent.ForMyGallery, replacing photos and groups. It then passes groups to the
 * adapter and updates the empty layout, but only once the adapter exists.
 */
package com.valberex.camera.artfilter.android.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class MyGalleryFragment extends BaseAll.BaseFragment {
    private RecyclerView recyclerView;
    private MainActivity.AlbumPagerAdapter.GroupAdapter galleryAdapter;
    /**
     * Both start empty so initView can build the adapter and empty view before the first load
     * ends. loadAlbums replaces these references, so the adapter gets new data only through
     * setGroups.
     */
    private ArrayList<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
    private ArrayList<AllBean.PhotoGroup> groups = new ArrayList<>();
    private LinearLayout noPhotosLayout;

    /**
     * Loading starts before initView. If it finishes first, initView builds the adapter from the
     * groups already loaded.
     */
    public MyGalleryFragment() {
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_gallery_fragment_layout;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.mygallery_rv);
        // Four columns, matching the album grid in AllGalleryFragment.
        GridLayoutManager galleryLayoutManager = new GridLayoutManager(getHostActivity(), 4);
        recyclerView.setLayoutManager(galleryLayoutManager);
        noPhotosLayout = view.findViewById(R.id.no_photos_layout);
        galleryAdapter = new MainActivity.AlbumPagerAdapter.GroupAdapter(this.groups, getHostActivity());
        recyclerView.setAdapter(galleryAdapter);

        adLayout = view.findViewById(R.id.ad_layout);
        AdFacade.loadBannerAd(bannerListener);
        // The load started in the constructor may already be done.
        updateEmptyView();
    }

    /**
     * Null until initView; bannerListener ignores ads that load before then.
     */
    ViewGroup adLayout;
    BannerTrigger.BannerListener bannerListener = new BannerTrigger.BannerListener() {
        @Override
        public void onAdLoaded(BannerTrigger trigger) {
            if (adLayout == null) {
                return;
            }
            // Clearing first makes a new banner replace any earlier one.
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

    private void initData() {
        loadAlbums();
    }

    private void loadAlbums() {
        new AllUtils.AsyncTask<Void, Void, ArrayList<AllBean.PhotoGroup>>() {

            @Override
            protected ArrayList<AllBean.PhotoGroup> doInBackground(Void... params) {
                // photos drives updateEmptyView, and groups is what the adapter shows.
                photos = AllUtils.PhotoLoader.loadPhotosFromDir(getHostActivity(), AllUtils.StoragePaths.SAVE_DIR);
                groups = AllUtils.PhotoGrouper.group(getHostActivity(), photos);
                return groups;
            }

            @Override
            protected void onPostExecute(ArrayList<AllBean.PhotoGroup> groups) {
                super.onPostExecute(groups);
                // A null adapter means initView has not run, so noPhotosLayout is also null and
                // the empty view is skipped; initView later builds both from the loaded data.
                if(galleryAdapter != null){
                    galleryAdapter.setGroups(MyGalleryFragment.this.groups);
                    updateEmptyView();
                }
            }
        }.execute();
    }

    private void updateEmptyView() {
        // The check uses photos rather than groups. With zero photos in SAVE_DIR the list is empty
        // and the layout is shown; a null list hides it.
        if (photos != null && photos.size() <= 0) {
            noPhotosLayout.setVisibility(View.VISIBLE);

        } else {
            noPhotosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This listens for RefreshEvent.ForMyGallery rather than the RefreshEvent used by
     * AllGalleryFragment, so each gallery reloads on its own event, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataEvent(RefreshEvent.ForMyGallery messageEvent) {
        // Without a host activity the reload is skipped, because the loader and grouper are given
        // getHostActivity().
        if (getHostActivity() != null) {
            loadAlbums();
        }
    }
}
