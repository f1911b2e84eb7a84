/*
 * Hosts two gallery pages, the user's albums and all albums, in a ViewPager tied to a TabLayout,
 * and builds those pages only once storage write access is available. onCreate binds the views and
 * then calls checkStoragePermission, which either calls loadFragments at once or asks for the
 * permission. In the second case onRequestPermissionsResult later loads the pages or shows one of
 * two explanation dialogs. The nested classes supply the paging adapter, which shows and hides
 * fragments, and RecyclerView adapters and holders that draw folder covers and photo grids with
 * Glide. A photo tap opens FilterProActivity, and a folder tap is passed to a listener.
 */
package com.valberex.camera.artfilter.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.android.bean.AllBean;
import com.valberex.camera.artfilter.android.gallery.AllGalleryFragment;
import com.valberex.camera.artfilter.android.gallery.MyGalleryFragment;
import com.valberex.camera.artfilter.android.utils.AdPreloader;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener so the privacy icon registered in initViews sends its taps to
 * onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds one permission, and index 0 is the entry checked and explained everywhere. Its list
     * form is also searched for "WRITE_EXTERNAL_STORAGE" to choose dialog text.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Used by the first request in checkStoragePermission and by the retry in showDialog, so both
     * answers are handled by the same branch of onRequestPermissionsResult.
     */
    private static final int storagePermissionRequestCode = 0x01;
    /**
     * Page index of MyGalleryFragment, which loadFragments adds first. onKeyUp compares it with
     * the pager's current item.
     */
    private static final int modeMygallery = 0x0;
    /**
     * Page index of AllGalleryFragment, the second page added by loadFragments.
     */
    private static final int modeAllgallery = 0x1;

    private TabLayout galleryTab;

    public TabLayout getGalleryTab() {
        return galleryTab;
    }

    public void setGalleryTab(TabLayout galleryTab) {
        this.galleryTab = galleryTab;
    }

    private ViewPager galleryViewPager;

    public ViewPager getGalleryViewPager() {
        return galleryViewPager;
    }

    public void setGalleryViewPager(ViewPager galleryViewPager) {
        this.galleryViewPager = galleryViewPager;
    }

    /**
     * Filled in page order by loadFragments. This same list object is given to AlbumPagerAdapter,
     * so changes to its contents change what the pager serves.
     */
    private List<BaseAll.BaseFragment> fragments = new ArrayList<>();

    public List<BaseAll.BaseFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<BaseAll.BaseFragment> fragments) {
        this.fragments = fragments;
    }

    private MainActivity.AlbumPagerAdapter albumAdapter;

    public MainActivity.AlbumPagerAdapter getAlbumAdapter() {
        return albumAdapter;
    }

    public void setAlbumAdapter(MainActivity.AlbumPagerAdapter albumAdapter) {
        this.albumAdapter = albumAdapter;
    }

    private TextView titleView;

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * Tab labels that run in parallel with fragments: entry i labels page i.
     */
    private List<String> titles;

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * Built lazily on the first showSettingTipDialog call and reused after that, so its buttons
     * and dismiss listener are set up only once.
     */
    private android.support.v7.app.AlertDialog settingTipDialog;

    public android.support.v7.app.AlertDialog getSettingTipDialog() {
        return settingTipDialog;
    }

    public void setSettingTipDialog(android.support.v7.app.AlertDialog settingTipDialog) {
        this.settingTipDialog = settingTipDialog;
    }

    /**
     * Tracks whether settingTipDialog is on screen. It is set after show() and cleared by the
     * dialog's dismiss listener.
     */
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Replaced by a newly built dialog on each showDialog call that gets past the early return.
     */
    private AlertDialog permissionTipDialog;

    /**
     * May point to fragments that the FragmentManager restored; loadFragments fills both fields
     * before it creates new instances.
     */
    private AllGalleryFragment allGalleryFragment;
    private MyGalleryFragment myGalleryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPreloader.getInstance().init(this, false, false);
        setContentView(R.layout.activity_main);

        // initViews must run before checkStoragePermission, because loadFragments can be reached
        // straight from it and needs galleryTab and galleryViewPager.
        initViews();

        checkStoragePermission();
    }

    /**
     * Only looks up views and registers the privacy click. The pages are built later, in
     * loadFragments.
     */
    private void initViews() {
        galleryTab = findViewById(R.id.tab_gall);
        galleryViewPager = findViewById(R.id.vp_gall);

        findViewById(R.id.home_icon_privacy).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
    }

    /**
     * Builds the two pages in a fixed order, user albums then all albums, and gives each one this
     * activity through setActivity. Both lists must be in this order for titles and pages to line
     * up.
     */
    private void loadFragments() {
        // Fragments the FragmentManager restored after a recreation are picked up here, so a
        // restored MyGalleryFragment or AllGalleryFragment is reused instead of a second one being
        // added.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment f : fragmentList) {
            if (f != null) {
                if (f instanceof MyGalleryFragment) {
                    myGalleryFragment = (MyGalleryFragment) f;
                } else if (f instanceof AllGalleryFragment) {
                    allGalleryFragment = (AllGalleryFragment) f;
                }
            }
        }

        // A new titles list is made on each call, with labels added in the same order as the
        // fragments.add calls below.
        titles = new ArrayList<>();
        titles.add(GalleryApplication.getApplication().getText(R.string.my_album).toString());
        if (myGalleryFragment == null) {
            myGalleryFragment = new MyGalleryFragment();
        }
        myGalleryFragment.setActivity(this);
        fragments.add(myGalleryFragment);

        titles.add(GalleryApplication.getApplication().getText(R.string.all_album).toString());
        if (allGalleryFragment == null) {
            allGalleryFragment = new AllGalleryFragment();
        }
        allGalleryFragment.setActivity(this);
        fragments.add(allGalleryFragment);

        // The adapter keeps references to this activity's fragments and titles lists, not copies
        // made by the code here.
        albumAdapter = new MainActivity.AlbumPagerAdapter(getSupportFragmentManager(), fragments, titles);
        galleryViewPager.setAdapter(albumAdapter);
        galleryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        galleryTab.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager creates the tabs from the adapter's page titles, so it has to come
        // after setAdapter.
        galleryTab.setupWithViewPager(galleryViewPager);
    }

    /**
     * Back on the first page gets the default handling. On the all-albums page the key is first
     * offered to AllGalleryFragment. For example, if its onBackPressed returns true, this returns
     * true and super never sees the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (galleryViewPager.getCurrentItem() == modeMygallery) {
                return super.onKeyUp(keyCode, event);
            } else if (allGalleryFragment != null) {
                // On the all-albums page the fragment may consume the back key
                if (allGalleryFragment.onBackPressed()) {
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Below API 23 the permission is granted at install time, so the pages load straight away.
     * Otherwise they load now if access is already held, or the request is made and loading waits
     * for onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 23 》Android SDK版本号
            if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, storagePermissions, storagePermissionRequestCode);
            } else {
                loadFragments();
            }
        } else {
            loadFragments();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the privacy icon is registered with this listener. It opens AboutActivity.
        if (view.getId() == R.id.home_icon_privacy) {
            AboutActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the storage request code is handled, and only on API 23 and up, which are the only
     * versions that send this request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // storagePermissionRequestCode is the request code used by checkStoragePermission and
        // showDialog.
        if (requestCode == storagePermissionRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // An interrupted request delivers no results; it is taken as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale is true after a plain denial, so the
                    // explanation dialog with a retry is offered. When it is false the system will
                    // not prompt again, so the user is sent to the settings dialog.
                    if (shouldShowRequestPermissionRationale(storagePermissions[0])) {
                        showDialog(Arrays.asList(storagePermissions));
                    } else {
                        showSettingTipDialog(Arrays.asList(storagePermissions));
                    }
                } else {
                    loadFragments();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The fragments list is cleared, and AlbumPagerAdapter shares that same list, so the
        // adapter's getCount falls to 0 after this.
        super.onDestroy();
        if (fragments != null) {
            fragments.clear();
        }
        if (allGalleryFragment != null) {
            allGalleryFragment = null;
        }
        if (myGalleryFragment != null) {
            myGalleryFragment = null;
        }
    }

    /**
     * Points the user to the app's system settings page when the permission can no longer be
     * requested from inside the app.
     */
    private void showSettingTipDialog(final List<String> permissions) {
        // Returns early if the dialog is already visible or the activity is finishing, so the
        // dialog is never shown twice or on an activity that is going away.
        if (settingTipDialog != null && settingTipDialog.isShowing() || isFinishing()) {
            return;
        }
        if (settingTipDialog == null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setPositiveButton(getResources().getString(
                    R.string.open_permission), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // openAppSettings gets this activity, so the settings screen starts from it.
                    // The dialog then closes, and its dismiss listener clears showing.
                    AllUtils.PermissionHelper.openAppSettings(MainActivity.this);
                    dialog.dismiss();
                }
            }).setNegativeButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showing = false;
                }
            });

            settingTipDialog = builder.create();
        }
        // The showing flag is a second guard on top of isShowing(). It stays true from show()
        // until the dismiss listener runs.
        if (!showing) {

            // permissions.toString() on Arrays.asList gives text such as
            // "[android.permission.WRITE_EXTERNAL_STORAGE]", which contains the substring, so the
            // storage message is set.
            if (permissions.toString().contains("WRITE_EXTERNAL_STORAGE")) {
                settingTipDialog.setMessage(getResources().getString(R.string.home_open_setting));

            }
            // The dialog cannot be cancelled, so only its two buttons close it, and both of them
            // dismiss it.
            settingTipDialog.setCancelable(false);
            settingTipDialog.show();
            showing = true;
        }
    }

    /**
     * Explains why access is needed and offers a new request. With storage in the list, the other
     * button closes the activity, so the user must either grant access or leave.
     */
    public void showDialog(final List<String> permissions) {
        if (permissionTipDialog != null && permissionTipDialog.isShowing() || isFinishing()) {
            return;
        }

        // Uses the framework AlertDialog, unlike the support-library dialog in
        // showSettingTipDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(GalleryApplication.getApplication().getText(R.string.home_check_app_per));
        builder.setPositiveButton(GalleryApplication.getApplication().getText(R.string.home_open_per), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request reuses storagePermissionRequestCode, so the user's new answer comes
                // back through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(MainActivity.this,
                        permissions.toArray(new String[permissions.size()]), storagePermissionRequestCode);
            }
        });
        // Same substring test as in showSettingTipDialog. A list without storage gets a plain back
        // button that only dismisses the dialog.
        if (permissions.toString().contains("WRITE_EXTERNAL_STORAGE")) {
            builder.setNegativeButton(GalleryApplication.getApplication().getText(R.string.home_close_app), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                }
            });

        } else {
            builder.setNegativeButton(GalleryApplication.getApplication().getText(R.string.back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        permissionTipDialog = builder.create();
        // Cannot be cancelled, so pressing outside the dialog or pressing back cannot skip the
        // choice.
        permissionTipDialog.setCancelable(false);
        permissionTipDialog.show();
    }

    public String[] getStoragePermissions() {
        return storagePermissions;
    }

    public void setStoragePermissions(String[] storagePermissions) {
        this.storagePermissions = storagePermissions;
    }

    public static int getStoragePermissionRequestCode() {
        return storagePermissionRequestCode;
    }

    public static int getModeMygallery() {
        return modeMygallery;
    }

    public static int getModeAllgallery() {
        return modeAllgallery;
    }

    public MyGalleryFragment getMyGalleryFragment() {
        return myGalleryFragment;
    }

    public void setMyGalleryFragment(MyGalleryFragment myGalleryFragment) {
        this.myGalleryFragment = myGalleryFragment;
    }

    public AlertDialog getPermissionTipDialog() {
        return permissionTipDialog;
    }

    public void setPermissionTipDialog(AlertDialog permissionTipDialog) {
        this.permissionTipDialog = permissionTipDialog;
    }

    public AllGalleryFragment getAllGalleryFragment() {
        return allGalleryFragment;
    }

    public void setAllGalleryFragment(AllGalleryFragment allGalleryFragment) {
        this.allGalleryFragment = allGalleryFragment;
    }

    /**
     * Holder for one folder cell in FolderAdapter. It looks up the cover image and name text once,
     * when the holder is created.
     */
    public static class GalleryHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView nameView;

        public GalleryHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_gall);
            nameView = itemView.findViewById(R.id.tv_gall_name);
        }

        public void bind(Context context, AllBean.FolderInfo folder) {
            // The corner radius is 6dp, converted to pixels on each bind. thumbnail(0.1f) makes
            // Glide show a one-tenth-size load first, and bg_color is shown until the image
            // arrives.
            RoundedCorners roundedCorners = new RoundedCorners(AllUtils.DensityUtils.dpToPx(GalleryApplication.getApplication(), 6.0F));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.drawable.bg_color);

            Glide.with(context).asBitmap()
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .load(folder.getCoverPath())
                    .into(imageView);
            // The text is the folder's label followed by its count in parentheses. For
            // example, label "Camera" with count 12 shows "Camera(12)".
            nameView.setText(folder.label + "(" + folder.count + ")");
        }

        /**
         * Section header holder for GroupAdapter. It shows only the group's name.
         */
        public static class GroupHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;

            public GroupHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_group_name);
            }

            public void bind(Context context, int section, final AllBean.PhotoGroup group) {
                nameView.setText(group.getName());
            }
        }

        /**
         * Photo cell holder for GroupAdapter. It loads the photo path with the same rounded
         * corners, placeholder and thumbnail as the folder cover, and shows no text.
         */
        public static class PhotoHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            public PhotoHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_gall);
            }

            public void bind(Context context, AllBean.GalleryPhotoBean bean) {
                RoundedCorners roundedCorners = new RoundedCorners(AllUtils.DensityUtils.dpToPx(GalleryApplication.getApplication(), 6.0F));
                RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners)
                        .placeholder(R.drawable.bg_color);

                Glide.with(context).asBitmap()
                        .apply(requestOptions)
                        .load(bean.getPath())
                        .thumbnail(0.1f)
                        .into(imageView);
            }
        }
    }

    /**
     * Pages over the activity's fragments list, taking each page title from titles.
     */
    public static class AlbumPagerAdapter extends FragmentPagerAdapter {

        /**
         * This is the activity's own list, which loadFragments filled in page order.
         */
        private List<BaseAll.BaseFragment> fragments;
        private List<String> titles;
        private FragmentManager fragmentManager;

        public AlbumPagerAdapter(FragmentManager fm, List<BaseAll.BaseFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager has no fragment for this
            // position yet. After that it reuses the attached one.
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of a NullPointerException.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super attaches the fragment or reuses the one already attached. It is then shown,
            // because destroyItem below may have hidden it.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // commitAllowingStateLoss lets the commit happen even after the activity's state has
            // been saved, where commit() would throw.
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment is only hidden, and super is not called, so it stays attached and keeps
            // its view while the pager treats the page as removed.
            BaseAll.BaseFragment fragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        /**
         * Sectioned adapter in which each PhotoGroup is one section: a header with the group name,
         * followed by one cell per photo.
         */
        public static class GroupAdapter extends BaseAll.SectionAdapter {
            private MainActivity activity;
            private ArrayList<AllBean.PhotoGroup> groups;

            /**
             * Replaces the groups and redraws the whole list.
             */
            public void setGroups(ArrayList<AllBean.PhotoGroup> groups) {
                this.groups = groups;
                notifyDataSetChanged();
            }

            public GroupAdapter(ArrayList<AllBean.PhotoGroup> groups, Context context) {
                // The context must be a MainActivity. Any other context throws ClassCastException
                // here.
                activity = (MainActivity) context;
                this.groups = groups;
            }

            @Override
            public int getSectionCount() {
                return groups == null ? 0 : groups.size();
            }

            @Override
            public int getItemCountInSection(int section) {
                // A null group counts as an empty section. The groups list itself has to be
                // non-null to get this far.
                return groups.get(section) == null ? 0 : groups.get(section).getPhotos().size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.bum_list_header_item, parent, false);

                return new GalleryHolder.GroupHolder(header);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.bum_list_content_item, parent, false);
                ImageView iv = itemView.findViewById(R.id.iv_gall);
                // Each photo cell is a square a quarter of the screen wide. For example, a width
                // of 1080 gives Math.round(270.0) = 270 px.
                int px = Math.round(AllUtils.ScreenSize.width / 4.0F);
                // The cast requires the iv_gall image in bum_list_content_item to sit inside a
                // RelativeLayout. The existing params are edited, so rules from the layout file
                // are kept.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                params.width = px;
                params.height = px;
                iv.setLayoutParams(params);
                return new GalleryHolder.PhotoHolder(itemView);
            }

            @Override
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
                GalleryHolder.GroupHolder groupHolder = ((GalleryHolder.GroupHolder) holder);
                groupHolder.bind(activity, section, groups.get(section));
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
                // The photo is looked up by section, then by position within that section. A null
                // entry is neither bound nor made clickable.
                final AllBean.GalleryPhotoBean photo = groups.get(section).getPhotos().get(position);
                if (photo != null) {
                    GalleryHolder.PhotoHolder photoHolder = ((GalleryHolder.PhotoHolder) holder);
                    photoHolder.bind(activity, photo);
                    photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click captures this photo, and tapping the cell opens
                            // FilterProActivity for it.
                            FilterProActivity.startArtFilterActivity(activity, photo);
                        }
                    });
                }
            }
        }

        /**
         * Adapter for the folder grid. It binds each FolderInfo to a GalleryHolder and reports
         * taps on the cover to an OnAlbumSelectListener.
         */
        public static class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private ArrayList<AllBean.FolderInfo> folders;
            private Context context;

            public FolderAdapter(Context context, ArrayList<AllBean.FolderInfo> folders) {
                this.folders = folders;
                this.context = context;
            }

            /**
             * May be null. Taps are then ignored.
             */
            private AllGalleryFragment.OnAlbumSelectListener listener;

            public void setOnItemClickListener(AllGalleryFragment.OnAlbumSelectListener listener) {
                this.listener = listener;
            }

            /**
             * Replaces the folder list and redraws every row.
             */
            public void setFolders(ArrayList<AllBean.FolderInfo> folders) {
                this.folders = folders;
                notifyDataSetChanged();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_list_item, viewGroup, false);
                ImageView iv = itemView.findViewById(R.id.iv_gall);
                // Cells are a third of the screen wide. For example, a width of 1080 gives 360 px.
                int px = Math.round(AllUtils.ScreenSize.width / 3.0F);
                // A new RelativeLayout.LayoutParams object holds only the size, so any layout
                // rules set on the image in all_list_item are replaced.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px, px);
                iv.setLayoutParams(params);

                return new GalleryHolder(itemView);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
                final AllBean.FolderInfo folder = folders.get(position);
                GalleryHolder holder = ((GalleryHolder) viewHolder);
                holder.bind(context, folder);
                // Only the cover image reacts to taps, not the whole row. The folder is captured
                // per bind, so a recycled holder reports its current folder.
                holder.itemView.findViewById(R.id.iv_gall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAlbumSelected(folder);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A null folder list counts as zero rows.
                return folders == null ? 0 : folders.size();
            }

        }
    }
}
