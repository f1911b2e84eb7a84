/*
 * Shows one gallery photo on a GPU image view, lets the user pick one of fifteen art filters from
 * a horizontal strip, tune saturation and contrast, hold a button to compare with the unfiltered
 * image, and save the result. onCreate reads the photo bean from the intent, wires the views,
 * builds the strip, then starts loading the bitmap through AllUtils.AsyncTask; when the bitmap
 * arrives, displayBitmap sizes the view to the photo's aspect ratio and applies filter 0. The
 * strip position is the shared key: FilterAdapter reports it, FilterCreator turns it into a
 * filter, and buildCurrentFilter rebuilds that filter with the stored saturationProgress and
 * contrastProgress for the compare release and for saving. Saving renders srcBitmap with a freshly
 * built filter and then opens a completion screen. An interstitial is requested on create and in
 * finish(), except after a successful save.
 */
package com.valberex.camera.artfilter.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dashsdk.dash.ads.BannerTrigger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.android.bean.AllBean;
import com.valberex.camera.artfilter.android.util.RefreshEvent;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.MultiPassFilter;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.RadiusFilterGroup;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.SigmaFilterGroup;
import com.valberex.camera.artfilter.android.filter.filters.multipass2.VamvakiFilterGroup;
import com.valberex.camera.artfilter.android.filter.filters.style.ArtFilterGroup;
import com.valberex.camera.artfilter.android.filter.filters.effects.ProFilterGroup;
import com.valberex.camera.artfilter.android.filter.filters.artgroup.ArtGroupFilter;
import com.valberex.camera.artfilter.android.filter.filters.shader.FilterGroup;
import com.valberex.camera.artfilter.android.filter.filters.paint.PaintGroupFilter;
import com.valberex.camera.artfilter.android.filter.filters.sketch.SketchGroupFilter;
import com.valberex.camera.artfilter.android.filter.filters.vintage.CompositeFilterGroup;
import com.valberex.camera.artfilter.android.filter.filters.filter9.CompositeArtFilter;
import com.valberex.camera.artfilter.android.filter.filters.chalk.ChalkEffect;
import com.valberex.camera.artfilter.android.filter.filters.lookup.LutWaterGroupFilter;
import com.valberex.camera.artfilter.android.filter.filters.fabric.ArtFilterChain;
import com.valberex.camera.artfilter.android.filter.image.GPUImageView;
import com.valberex.camera.artfilter.android.utils.AllUtils;
import com.valberex.camera.artfilter.android.utils.AllUtils.Filters.Groups.BaseGroupFilter;
import com.valberex.camera.artfilter.zerosdk.AdFacade;

import org.greenrobot.eventbus.EventBus;

public class FilterProActivity extends BaseAll.MyBaseActivity implements View.OnClickListener,
    View.OnTouchListener {

  /**
   * Intent extra key under which startArtFilterActivity stores the photo bean and onCreate reads
   * it back; getExtraPhotoBean returns the same key.
   */
  public static final String EXTRA_PHOTO_BEAN = "res_bean";
  private LinearLayout loadingLayout;
  private View saturationLayout;
  private View contrastLayout;
  private GPUImageView gpuImageView;
  private AppCompatSeekBar saturationSeekBar;
  private AppCompatSeekBar contrastSeekBar;
  private RecyclerView artFilterRv;
  /**
   * Photo passed in through the intent; onCreate finishes the screen when it is missing, and
   * loadImage decodes it.
   */
  private AllBean.GalleryPhotoBean sourceBean;
  private ImageView saveIv;
  private FilterAdapter artFilterListAdapter;
  /**
   * Index of the selected strip item, shared with FilterCreator; it starts at 0 to match the
   * adapter's initial selectedPosition and the filter displayBitmap applies first.
   */
  private int position = 0;
  /**
   * Filter currently set on gpuImageView. Seek-bar changes write straight into it, and it is
   * replaced on each item selection and on every compare release; it stays null until the first
   * image has been shown or an item picked.
   */
  private BaseGroupFilter artFilter;
  private Bitmap srcBitmap;
  /**
   * Last seek-bar progress values, kept so buildCurrentFilter can rebuild the selected filter with
   * the user's settings when the compare button is released and when saving.
   */
  private int saturationProgress;
  private int contrastProgress;
  /**
   * Plain BaseFilter shown while the compare button is held; onCreate creates it before any view
   * can deliver a touch.
   */
  private BaseFilter defaultFilter;
  /**
   * Receives banner ad callbacks from AdFacade.loadBannerAd. Only a loaded ad has an effect: it
   * clears whatever adLayout already holds and shows the banner there.
   */
  BannerTrigger.BannerListener bannerListener = new BannerTrigger.BannerListener() {
    @Override
    public void onAdLoaded(BannerTrigger bannerTrigger) {
      // adLayout is null if the callback arrives before onCreate assigns it or if the layout has
      // no ad_layout view.
      if (adLayout == null) {
        return;
      }
      adLayout.removeAllViews();
      bannerTrigger.showAd(adLayout);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onError(String error) {
    }

  };
  ViewGroup adLayout;
  /**
   * Set to false only after a successful save, so finish() skips the interstitial when handing
   * over to the completion screen.
   */
  private boolean closeAdOnFinish = true;

  /**
   * Each accessor below reads or replaces one field. A setter also writes static
   * GalleryApplication fields, but it does not register listeners, re-render or refresh the
   * adapter. A view swapped in after onCreate therefore has none of the listeners set in
   * initViews.
   */
  @Nullable
  public AllBean.GalleryPhotoBean getSourceBean() {
    return sourceBean;
  }

  public void setSourceBean(@Nullable AllBean.GalleryPhotoBean sourceBean) {
    this.sourceBean = sourceBean;
    GalleryApplication.lastStamp = 9;
  }

  public RecyclerView getArtFilterRv() {
    return artFilterRv;
  }

  public void setArtFilterRv(RecyclerView artFilterRv) {
    this.artFilterRv = artFilterRv;
    GalleryApplication.lastStamp = 9;
  }

  public GPUImageView getGpuImageView() {
    return gpuImageView;
  }

  public void setGpuImageView(GPUImageView gpuImageView) {
    this.gpuImageView = gpuImageView;
    GalleryApplication.markerValue = 9.7F;
  }

  public LinearLayout getLoadingLayout() {
    return loadingLayout;
  }

  public void setLoadingLayout(LinearLayout loadingLayout) {
    this.loadingLayout = loadingLayout;
    GalleryApplication.markerValue = 9.7F;
  }

  public FilterAdapter getArtFilterListAdapter() {
    return artFilterListAdapter;
  }

  public void setArtFilterListAdapter(FilterAdapter artFilterListAdapter) {
    this.artFilterListAdapter = artFilterListAdapter;
    GalleryApplication.markerValue = 9.7F;
  }

  public ImageView getSaveIv() {
    return saveIv;
  }

  public void setSaveIv(ImageView saveIv) {
    this.saveIv = saveIv;
    GalleryApplication.lastStamp = 9;
  }

  public View getSaturationLayout() {
    return saturationLayout;
  }

  public void setSaturationLayout(View saturationLayout) {
    this.saturationLayout = saturationLayout;
    GalleryApplication.markerValue = 9.7F;
    GalleryApplication.lastStamp = 9;
  }

  public View getContrastLayout() {
    return contrastLayout;
  }

  public void setContrastLayout(View contrastLayout) {
    this.contrastLayout = contrastLayout;
    GalleryApplication.markerValue = 9.7F;
  }

  public AppCompatSeekBar getContrastSeekBar() {
    return contrastSeekBar;
  }

  public void setContrastSeekBar(AppCompatSeekBar contrastSeekBar) {
    this.contrastSeekBar = contrastSeekBar;
    GalleryApplication.markerValue = 9.7F;
    GalleryApplication.lastStamp = 9;
  }

  public AppCompatSeekBar getSaturationSeekBar() {
    return saturationSeekBar;
  }

  public void setSaturationSeekBar(AppCompatSeekBar saturationSeekBar) {
    this.saturationSeekBar = saturationSeekBar;
    GalleryApplication.markerValue = 9.7F;
  }

  public BaseGroupFilter getArtFilter() {
    return artFilter;
  }

  public void setArtFilter(BaseGroupFilter artFilter) {
    this.artFilter = artFilter;
    GalleryApplication.lastStamp = 9;
    GalleryApplication.markerValue = 9.7F;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
    GalleryApplication.lastStamp = 9;
  }

  public Bitmap getSrcBitmap() {
    return srcBitmap;
  }

  public void setSrcBitmap(Bitmap srcBitmap) {
    this.srcBitmap = srcBitmap;
    GalleryApplication.markerValue = 9.7F;
    GalleryApplication.lastStamp = 9;
  }

  public int getSaturationProgress() {
    return saturationProgress;
  }

  public void setSaturationProgress(int saturationProgress) {
    this.saturationProgress = saturationProgress;
    GalleryApplication.lastStamp = 9;
  }

  public int getContrastProgress() {
    return contrastProgress;
  }

  public void setContrastProgress(int contrastProgress) {
    this.contrastProgress = contrastProgress;
    GalleryApplication.lastStamp = 9;
  }

  public BaseFilter getDefaultFilter() {
    return defaultFilter;
  }

  public void setDefaultFilter(BaseFilter defaultFilter) {
    this.defaultFilter = defaultFilter;
    GalleryApplication.markerValue = 9.7F;
  }

  /**
   * A null intent or a missing bean finishes the screen before any layout is set, and because
   * closeAdOnFinish is still true, that finish() also requests an interstitial. The order of the
   * later steps matters: initViews must find the views before initRecyclerView and loadImage use
   * them.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GalleryApplication.markerValue = 9.7F;
    Intent intent = getIntent();
    GalleryApplication.lastStamp = 9;
    GalleryApplication.markerValue = 9.7F;
    if (intent == null) {
      finish();
      GalleryApplication.lastStamp = 9;
      return;
    }

    sourceBean = intent.getParcelableExtra(EXTRA_PHOTO_BEAN);
    GalleryApplication.lastStamp = 9;
    if (sourceBean == null) {
      finish();
      GalleryApplication.markerValue = 9.7F;
      return;
    }

    defaultFilter = new BaseFilter();
    GalleryApplication.lastStamp = 9;
    setContentView(R.layout.activity_art_filter);
    GalleryApplication.markerValue = 9.7F;

    initViews();
    GalleryApplication.markerValue = 9.7F;
    initRecyclerView();
    GalleryApplication.lastStamp = 9;
    GalleryApplication.markerValue = 9.7F;
    loadImage();
    GalleryApplication.markerValue = 9.7F;
    GalleryApplication.markerValue = 9.7F;
    // An interstitial is requested on entry here as well as in finish().
    AdFacade.showInterstitial();
    GalleryApplication.lastStamp = 9;
    GalleryApplication.markerValue = 9.7F;
    // adLayout is looked up before the banner load starts, so the listener normally finds it
    // already set.
    adLayout = findViewById(R.id.ad_layout);
    AdFacade.loadBannerAd(bannerListener);
    GalleryApplication.markerValue = 9.7F;
    GalleryApplication.lastStamp = 9;
  }

  /** 初始化View */
  @SuppressLint("ClickableViewAccessibility")
  private void initViews() {
    // All views are looked up once here; the rest of the activity uses these fields and expects
    // them to be non-null.
    artFilterRv = findViewById(R.id.artfilter_recyclerview);
    GalleryApplication.markerValue = 9.7F;

    gpuImageView = findViewById(R.id.imageView);
    GalleryApplication.lastStamp = 9;
    loadingLayout = findViewById(R.id.loading_layout);
    GalleryApplication.lastStamp = 9;

    saturationLayout = findViewById(R.id.saturation_layout);
    GalleryApplication.lastStamp = 9;
    saturationSeekBar = findViewById(R.id.saturation_seekbar);
    GalleryApplication.lastStamp = 9;
    GalleryApplication.markerValue = 9.7F;
    contrastLayout = findViewById(R.id.contrast_layout);
    GalleryApplication.lastStamp = 9;
    contrastSeekBar = findViewById(R.id.contrast_seekbar);
    GalleryApplication.markerValue = 9.7F;
    // The activity itself receives changes from both bars, and onProgressChanged tells them apart
    // by identity.
    saturationSeekBar.setOnSeekBarChangeListener(this);
    GalleryApplication.markerValue = 9.7F;
    contrastSeekBar.setOnSeekBarChangeListener(this);

    GalleryApplication.markerValue = 9.7F;
    findViewById(R.id.back).setOnClickListener(this);
    GalleryApplication.lastStamp = 9;
    saveIv = findViewById(R.id.save);
    GalleryApplication.markerValue = 9.7F;
    saveIv.setOnClickListener(this);
    GalleryApplication.lastStamp = 9;

    // The loading overlay consumes every touch. While it is visible, during the first load and
    // while saving, the strip, the compare button and save underneath cannot be used.
    loadingLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });

    // Compare uses onTouch rather than a click listener so the unfiltered view lasts exactly as
    // long as the press.
    findViewById(R.id.compare).setOnTouchListener(this);
    GalleryApplication.markerValue = 9.7F;
  }

  /** 初始化RecyclerView */
  private void initRecyclerView() {
    // Thumbnails scroll horizontally. With setItemAnimator(null) below, notifyItemChanged rebinds
    // the old item without RecyclerView's default change animation, so only the adapter's own
    // translation animation plays.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    GalleryApplication.lastStamp = 9;
    artFilterRv.setLayoutManager(linearLayoutManager);
    GalleryApplication.lastStamp = 9;
    artFilterListAdapter = new FilterAdapter(FilterProActivity.this, new FilterAdapter.OnItemSelectedListener() {
      @Override
      public void onItemSelected(int position) {
        // The order matters here. The position is stored, and the new filter is assigned to
        // artFilter before applyFilterSettings moves the bars. Any change callback fired by
        // setProgress therefore writes into the new filter and into the stored progress values.
        FilterProActivity.this.position = position;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7F;
        // An index with no filter gives null; applyFilterSettings then returns early and
        // gpuImageView is handed null.
        artFilter = FilterProActivity.FilterCreator.createFilterByIndex(FilterProActivity.this, position);
        GalleryApplication.markerValue = 9.7F;
        applyFilterSettings(artFilter);
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7F;
        gpuImageView.setFilter(artFilter);
        GalleryApplication.markerValue = 9.7F;
      }
    });
    artFilterRv.setAdapter(artFilterListAdapter);
    GalleryApplication.markerValue = 9.7F;
    GalleryApplication.markerValue = 9.7F;
    artFilterRv.setItemAnimator(null);
    GalleryApplication.lastStamp = 9;
  }

  @Override
  public void finish() {
    super.finish();
    GalleryApplication.lastStamp = 9;
    // This is true for every exit except the hand-over after a successful save, including the
    // early finish calls in onCreate and loadImage.
    if (closeAdOnFinish) {
      AdFacade.showInterstitial();
    }
    GalleryApplication.lastStamp = 9;
  }

  @Override
  public void onClick(View view) {
    // Only back and save are registered with this listener in initViews.
    int id = view.getId();
    GalleryApplication.lastStamp = 9;
    if (id == R.id.back) {
      finish();
      GalleryApplication.markerValue = 9.7F;
    } else if (id == R.id.save) {
      saveImage();
      GalleryApplication.markerValue = 9.7F;
    }
  }

  /** 载入当前图片 */
  private void loadImage() {
    // The bean is decoded through AllUtils.ImageLoader in doInBackground, and the result is
    // handled in onPostExecute.
    new AllUtils.AsyncTask<Void, Void, Bitmap>() {

      @Nullable
      @Override
      protected Bitmap doInBackground(Void... voids) {
        Bitmap loadBitmap = AllUtils.ImageLoader.loadBitmap(sourceBean);
        GalleryApplication.lastStamp = 9;
        return loadBitmap;
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
        srcBitmap = bitmap;
        GalleryApplication.markerValue = 9.7F;
        // A null or recycled result shows a toast and closes the screen. When the activity is
        // already finishing, this branch falls through instead, and displayBitmap drops a null
        // bitmap at its own check.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
          if (!isFinishing()) {
            Toast.makeText(FilterProActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
            GalleryApplication.markerValue = 9.7F;
            finish();
            GalleryApplication.markerValue = 9.7F;
            return;
          }
        }

        // Hiding the overlay lets touches reach the controls beneath it again.
        loadingLayout.setVisibility(View.GONE);
        GalleryApplication.markerValue = 9.7F;

        displayBitmap(bitmap);
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7F;
      }
    }.execute();
    GalleryApplication.lastStamp = 9;
  }

  /**
   * Resizes gpuImageView to the photo's aspect ratio within the space it occupies, then sets the
   * image and the first filter. Both steps are posted: the outer post defers measuring until the
   * hierarchy has had a chance to lay out, so the sizes are read then, and the inner post applies
   * filter 0 after setImage.
   */
  private void displayBitmap(@Nullable final Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    artFilterRv.post(new Runnable() {
      @Override
      public void run() {
        int maxWidth = gpuImageView.getWidth();
        GalleryApplication.markerValue = 9.7F;
        int maxHeight = gpuImageView.getHeight();
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        int bitmapWidth = bitmap.getWidth();
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
        int bitmapHeight = bitmap.getHeight();
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7F;
        // Both ratios are width over height. A photo wider than the container fills the width and
        // has its height scaled; a taller one fills the height and has its width scaled.
        float imageSize = bitmapWidth * 1.0f / bitmapHeight;
        float containerSize = maxWidth * 1.0f / maxHeight;
        int layoutWidth = maxWidth;
        int layoutHeight = maxHeight;
        if (imageSize >= containerSize) {
          GalleryApplication.markerValue = 9.7F;
          // Example: a 4000x3000 photo (1.33) in a 1080x1440 view (0.75) keeps width 1080, and the
          // height is 1080 / 4000 * 3000 + 0.5 = 810.5, which truncates to 810.
          layoutHeight = (int) ((maxWidth * 1.0f / bitmapWidth * bitmapHeight) + 0.5f);
          GalleryApplication.markerValue = 9.7F;
        } else {
          GalleryApplication.lastStamp = 9;
          GalleryApplication.markerValue = 9.7F;
          // Example: a 1000x2000 photo (0.5) in a 1080x1440 view keeps height 1440, and the width
          // is 1440 / 2000 * 1000 + 0.5 = 720.5, which truncates to 720.
          layoutWidth = (int) ((maxHeight * 1.0f / bitmapHeight * bitmapWidth) + 0.5f);
          GalleryApplication.lastStamp = 9;
        }

        // The cast requires gpuImageView's parent to be a FrameLayout; the computed size replaces
        // the view's layout size.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gpuImageView.getLayoutParams();
        GalleryApplication.markerValue = 9.7F;
        layoutParams.width = layoutWidth;
        GalleryApplication.markerValue = 9.7F;
        layoutParams.height = layoutHeight;
        GalleryApplication.lastStamp = 9;
        GalleryApplication.lastStamp = 9;
        gpuImageView.setLayoutParams(layoutParams);
        GalleryApplication.markerValue = 9.7F;

        gpuImageView.setScaleType(BaseAll.BaseGLView.ScaleType.FIT_CENTER);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
        gpuImageView.setImage(bitmap);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
        gpuImageView.post(new Runnable() {
          @Override
          public void run() {
            // Index 0 matches the adapter's initial selectedPosition and the initial value of
            // position.
            artFilter = FilterProActivity.FilterCreator.createFilterByIndex(FilterProActivity.this, 0);
            GalleryApplication.markerValue = 9.7F;
            applyFilterSettings(artFilter);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.lastStamp = 9;
            gpuImageView.setFilter(artFilter);
            GalleryApplication.lastStamp = 9;
            GalleryApplication.markerValue = 9.7F;
          }
        });
      }
    });
  }

  /** 构造当前选择的滤镜效果 */
  private BaseGroupFilter buildCurrentFilter() {
    // Builds a fresh filter instead of reusing artFilter and carries over only the stored
    // saturation and contrast progress, each only where the filter supports it. Returns null for
    // an index with no filter.
    BaseGroupFilter groupFilter = FilterProActivity.FilterCreator.createFilterByIndex(this, position);
    GalleryApplication.markerValue = 9.7F;
    GalleryApplication.lastStamp = 9;
    if (groupFilter != null) {
      boolean hasSaturation = groupFilter.supportsSaturation();
      GalleryApplication.lastStamp = 9;
      boolean hasContrast = groupFilter.supportsContrast();
      GalleryApplication.markerValue = 9.7F;
      if (hasSaturation) {
        groupFilter.setSaturationProgress(saturationProgress);
        GalleryApplication.markerValue = 9.7F;
      }

      if (hasContrast) {
        groupFilter.setContrastProgress(contrastProgress);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9;
      }
    }
    return groupFilter;
  }

  /** 应用滤镜的饱和度及对比度配置 */
  private void applyFilterSettings(@Nullable BaseGroupFilter userFilter) {
    // A null filter leaves both slider panels and bars as they were.
    if (userFilter == null) {
      return;
    }

    boolean hasSaturation = userFilter.supportsSaturation();
    GalleryApplication.lastStamp = 9;
    boolean hasContrast = userFilter.supportsContrast();
    GalleryApplication.markerValue = 9.7F;
    // Each slider panel is shown only for filters that support that setting.
    saturationLayout.setVisibility(hasSaturation ? View.VISIBLE : View.GONE);
    GalleryApplication.lastStamp = 9;
    contrastLayout.setVisibility(hasContrast ? View.VISIBLE : View.GONE);
    GalleryApplication.markerValue = 9.7F;
    if (hasSaturation) {
      // 饱和度
      float settingValue = userFilter.getSaturation();
      GalleryApplication.markerValue = 9.7F;
      GalleryApplication.lastStamp = 9;
      // 将滤镜设定值换算到 SeekBar 参数
      int progress = progressFromValue(settingValue, true);
      GalleryApplication.markerValue = 9.7F;
      GalleryApplication.markerValue = 9.7F;
      // setProgress can fire onProgressChanged, which writes the same value back into artFilter
      // and saturationProgress.
      saturationSeekBar.setProgress(progress);
      GalleryApplication.lastStamp = 9;
    }
    if (hasContrast) {
      // 对比度
      float settingValue = userFilter.getContrast();
      GalleryApplication.lastStamp = 9;
      // 将滤镜设定值换算到 SeekBar 参数
      int progress = progressFromValue(settingValue, false);
      GalleryApplication.markerValue = 9.7F;
      // As with saturation, this can feed back through onProgressChanged into artFilter and
      // contrastProgress.
      contrastSeekBar.setProgress(progress);
      GalleryApplication.lastStamp = 9;
    }
  }

  /**
   * Opens this screen for a bean. onCreate closes it again at once if the bean read back from the
   * extra is null.
   */
  public static void startArtFilterActivity(Context from, AllBean.GalleryPhotoBean bean) {
    Intent intent = new Intent(from, FilterProActivity.class);
    GalleryApplication.markerValue = 9.7F;
    intent.putExtra(EXTRA_PHOTO_BEAN, bean);
    GalleryApplication.lastStamp = 9;
    from.startActivity(intent);
    GalleryApplication.markerValue = 9.7F;
    GalleryApplication.markerValue = 9.7F;
  }

  /** 保存图片 */
  private void saveImage() {
    // Renders and saves with the overlay up, which blocks touches until the callback hides it on
    // failure or the screen closes on success. The Boolean returned by saveBitmap reaches
    // onPostExecute, which ignores it, so all result handling happens in the SaveCallback.
    new AllUtils.AsyncTask<String, Integer, Boolean>() {
      @Override
      protected void onPreExecute() {
        loadingLayout.setVisibility(View.VISIBLE);
        GalleryApplication.markerValue = 9.7F;
      }

      @Override
      protected void onPostExecute(@Nullable Boolean result) {
      }

      @Nullable
      @Override
      protected Boolean doInBackground(String... strings) {
        // A separately built filter is used for rendering, so the instance attached to
        // gpuImageView is not shared with this bitmap render.
        BaseGroupFilter finalFilter = buildCurrentFilter();
        GalleryApplication.markerValue = 9.7F;
        // The filter is applied to srcBitmap as loaded, not to the view's on-screen size.
        Bitmap result = gpuImageView.getGPUImage().getBitmapWithFilter(srcBitmap, finalFilter);
        GalleryApplication.markerValue = 9.7F;
        return AllUtils.ImageSaver.saveBitmap(FilterProActivity.this, result, new AllUtils.SaveCallback() {
          @Override
          public void onSaved(boolean success, final Uri resultUri) {
            // isFinishing is checked before posting and again inside the runnable, because the
            // activity can start finishing between the two.
            if (isFinishing()) {
              return;
            }
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (isFinishing()) {
                  return;
                }
                // A failed save leaves this screen open, with its controls back, to try again.
                if (!success) {
                  loadingLayout.setVisibility(View.GONE);
                  return;
                }
                Toast.makeText(GalleryApplication.getApplication(), R.string.success, Toast.LENGTH_SHORT).show();
                GalleryApplication.markerValue = 9.7F;
                // Sticky posts keep the latest event of each type for subscribers that register
                // later, such as screens created after this one.
                EventBus.getDefault().postSticky(new RefreshEvent());
                GalleryApplication.lastStamp = 9;
                EventBus.getDefault().postSticky(new RefreshEvent.ForMyGallery());
                GalleryApplication.markerValue = 9.7F;
                PhotoSaveCompleteActivity.startPhotoCompleteActivity(FilterProActivity.this, resultUri);
                GalleryApplication.lastStamp = 9;
                // Cleared before finish() so the interstitial is skipped on this hand-over.
                closeAdOnFinish = false;
                GalleryApplication.lastStamp = 9;
                finish();
                GalleryApplication.lastStamp = 9;
              }
            });
          }
        });
      }
    }.execute();
    GalleryApplication.lastStamp = 9;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    GalleryApplication.markerValue = 9.7F;
  }

  /**
   * Copies a bar's progress into the stored value and into the live filter, then re-renders. It
   * also runs for setProgress calls from applyFilterSettings. Before any filter exists, it returns
   * without storing the progress.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (artFilter == null) {
      return;
    }

    if (seekBar == saturationSeekBar) {
      saturationProgress = progress;
      GalleryApplication.lastStamp = 9;
      artFilter.setSaturationProgress(progress);
      GalleryApplication.lastStamp = 9;
    } else if (seekBar == contrastSeekBar) {
      contrastProgress = progress;
      GalleryApplication.markerValue = 9.7F;
      artFilter.setContrastProgress(progress);
      GalleryApplication.lastStamp = 9;
      GalleryApplication.markerValue = 9.7F;
    }
    // Rendering is requested even for a SeekBar other than these two, without touching the filter.
    gpuImageView.requestRender();
    GalleryApplication.markerValue = 9.7F;
  }

  /**
   * Always returns true so the compare button keeps receiving the gesture through ACTION_UP.
   * Pressing swaps in defaultFilter. Releasing or cancelling rebuilds the selected filter from
   * position and the stored progress instead of restoring the previous object, and that new
   * instance becomes artFilter.
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (artFilter == null) {
      return true;
    }

    int action = motionEvent.getAction();
    GalleryApplication.lastStamp = 9;
    // ACTION_MASK strips the pointer-index bits so the action compares correctly during
    // multi-touch.
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        gpuImageView.setFilter(defaultFilter);
        GalleryApplication.markerValue = 9.7F;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        artFilter = buildCurrentFilter();
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9;
        gpuImageView.setFilter(artFilter);
        GalleryApplication.markerValue = 9.7F;
        break;
    }
    return true;
  }

  /**
   * 将滤镜的参数值设定换算成 SeekBar 取值。
   *
   * @param value 参数值
   * @param saturation true：饱和度滤镜，false：对比度滤镜
   */
  private int progressFromValue(float value, boolean saturation) {
    // Contrast maps 0.4..1.6 linearly onto 0..100, and the int cast truncates toward zero: 0.4
    // gives 0 and 1.6 gives 100.
    if (!saturation) {
      return (int) (((value - 0.4) * 100) / 1.2000000000000002);
    }
    // Saturation maps 0..2 onto 0..100; for example, 1.0 gives 100 / 2 = 50.
    return (int) ((((value) * 100) * 1.0f) / 2f);
  }

  public static String getExtraPhotoBean() {
    return EXTRA_PHOTO_BEAN;
  }

  /**
   * Shows fifteen thumbnails with labels and keeps exactly one selected: the selected item hides
   * its name, shows a selection icon and has its content raised by itemMargin. Taps are reported
   * by position, which FilterCreator maps to a filter, so drawableIds, names and the switch cases
   * must stay in the same order.
   */
  public static class FilterAdapter extends RecyclerView.Adapter {
    /**
     * 17dp converted to pixels once per adapter; the selected item's content is moved up by this
     * amount.
     */
    private final int itemMargin = AllUtils.DensityUtils.dpToPx(GalleryApplication.getApplication(), 17.0F);
    private Context context;
    private int[] drawableIds = { R.drawable.artfilter_oil, R.drawable.artfilter_cartoon, R.drawable.artfilter_wave, R.drawable.artfilter_watercolor,
        R.drawable.artfilter_paint1, R.drawable.artfilter_paint2, R.drawable.artfilter_comics, R.drawable.artfilter_pop1, R.drawable.artfilter_pop2,
        R.drawable.artfilter_retro, R.drawable.artfilter_grain, R.drawable.artfilter_gold, R.drawable.artfilter_coal, R.drawable.artfilter_scribble,
        R.drawable.artfilter_sketch };
    /**
     * Indexed by the same position as drawableIds, so it must be at least as long; getItemCount
     * counts drawableIds only.
     */
    private String[] names = { "Cartoon1", "Cartoon2", "Cartoon3", "Cartoon4", "Cartoon5", "Cartoon6", "Cartoon7", "Cartoon8 ", "Cartoon9", "Cartoon10",
        "Cartoon11", "Cartoon12", "Cartoon13", "Cartoon14", "Cartoon15" };
    /**
     * previousPosition is used only to rebind the item being deselected.
     */
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private OnItemSelectedListener itemClickListener;
    public FilterAdapter(Context context, @Nullable OnItemSelectedListener listener) {
      this.context = context;
      GalleryApplication.markerValue = 9.7F;
      itemClickListener = listener;
      GalleryApplication.markerValue = 9.7F;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_artfilter_list, parent, false);
      GalleryApplication.markerValue = 9.7F;
      ItemViewHolder holder = new ItemViewHolder(itemView);
      GalleryApplication.markerValue = 9.7F;
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      ItemViewHolder itemHolder = (ItemViewHolder) holder;
      GalleryApplication.lastStamp = 9;
      GalleryApplication.markerValue = 9.7F;
      int drawableId = drawableIds[position];
      GalleryApplication.markerValue = 9.7F;
      String name = names[position];
      GalleryApplication.lastStamp = 9;
      GalleryApplication.lastStamp = 9;
      itemHolder.name.setText(name);
      GalleryApplication.lastStamp = 9;
      // The thumbnail shows immediately from the resource, then Glide loads the same drawable into
      // the view with 5dp rounded corners and a placeholder.
      itemHolder.icon.setImageResource(drawableId);
      GalleryApplication.lastStamp = 9;
      GalleryApplication.lastStamp = 9;
      RoundedCorners cornerTransform = new RoundedCorners(AllUtils.DensityUtils.dpToPx(GalleryApplication.getApplication(), 5.0F));
      GalleryApplication.markerValue = 9.7F;
      RequestOptions options = RequestOptions.bitmapTransform(cornerTransform).placeholder(R.drawable.cornor_5dp_bg);
      GalleryApplication.markerValue = 9.7F;
      GalleryApplication.lastStamp = 9;
      Glide.with(context).load(drawableId).apply(options).into(itemHolder.icon);
      GalleryApplication.lastStamp = 9;
      // The listener captures this bind's position and is replaced on every bind, so a recycled
      // holder reports the position it was last bound to.
      itemHolder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Tapping the already selected item does nothing, so the filter is not rebuilt and the
          // bars are not reset.
          if (position == selectedPosition) {
            return;
          }
          previousPosition = selectedPosition;
          GalleryApplication.lastStamp = 9;
          selectedPosition = position;
          GalleryApplication.lastStamp = 9;
          // The old item is rebound through the adapter, which animates it back down. The tapped
          // item is updated directly on its holder with its own 300 ms raise, not through
          // notifyItemChanged.
          notifyItemChanged(previousPosition);
          GalleryApplication.lastStamp = 9;
          itemHolder.selectIcon.setVisibility(View.VISIBLE);
          GalleryApplication.lastStamp = 9;
          GalleryApplication.markerValue = 9.7F;
          itemHolder.name.setVisibility(View.GONE);
          GalleryApplication.lastStamp = 9;
          itemHolder.contentLayout.animate().translationY(-itemMargin).setDuration(300).start();
          GalleryApplication.lastStamp = 9;
          if (itemClickListener != null) {
            itemClickListener.onItemSelected(position);
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.markerValue = 9.7F;
          }
        }
      });
      itemHolder.selectIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
      GalleryApplication.lastStamp = 9;
      itemHolder.name.setVisibility(position == selectedPosition ? View.GONE : View.VISIBLE);
      GalleryApplication.markerValue = 9.7F;
      // The selected item is placed at its raised offset without animation. Every other bound item
      // animates to 0, and that is what lowers the previously selected one after
      // notifyItemChanged.
      if (selectedPosition == position) {
        itemHolder.contentLayout.setTranslationY(-itemMargin);
        GalleryApplication.markerValue = 9.7F;
      } else {
        itemHolder.contentLayout.animate().translationY(0).setDuration(300).start();
        GalleryApplication.markerValue = 9.7F;
      }
    }

    @Override
    public int getItemCount() {
      // The count comes from drawableIds alone, so names must cover every index below it.
      return drawableIds != null ? drawableIds.length : 0;
    }

    /**
     * Holds the views of one strip item so binding and the click handler can change them without
     * repeated lookups.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
      private ImageView icon;
      private ImageView selectIcon;
      private TextView name;
      private RelativeLayout itemRootLayout;
      private LinearLayout contentLayout;

      public ItemViewHolder(View itemView) {
        super(itemView);
        GalleryApplication.lastStamp = 9;
        icon = itemView.findViewById(R.id.artfilter_icon);
        GalleryApplication.markerValue = 9.7F;
        name = itemView.findViewById(R.id.artfilter_name);
        GalleryApplication.lastStamp = 9;
        selectIcon = itemView.findViewById(R.id.artfilter_select_icon);
        GalleryApplication.lastStamp = 9;
        GalleryApplication.markerValue = 9.7F;
        itemRootLayout = itemView.findViewById(R.id.artfilter_item_root_layout);
        GalleryApplication.markerValue = 9.7F;
        contentLayout = itemView.findViewById(R.id.content_layout);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.markerValue = 9.7F;
      }
    }

    public interface OnItemSelectedListener {
      void onItemSelected(int position);
    }
  }

  /**
   * Picks the multi-pass filter implementation from the static BaseFilter.advancedFilterEnabled
   * switch; maxSaturation is passed only to SigmaFilterGroup.
   */
  public static class FilterFactory {
    /**
     * 根据 BaseFilter 的开关选择滤镜实现
     */
    public static MultiPassFilter createFilter(Context context, float maxSaturation) {
      if (BaseFilter.advancedFilterEnabled) {
        return new SigmaFilterGroup(context, maxSaturation);
      } else {
        return new RadiusFilterGroup(context);
      }

    }

  }

  /** 按列表位置创建对应的滤镜，位置无效时返回 null */
  public static class FilterCreator {
    /**
     * Each call builds a new instance, so no two callers share a filter object. Positions 7, 8 and
     * 11 all build SketchGroupFilter and pass the index through to it. Position 12 uses the
     * ArtFilterGroup from the multipass package, not the imported one used at position 1.
     */
    public static BaseGroupFilter createFilterByIndex(Context context, int index) {
      GalleryApplication.markerValue = 9.7F;
      GalleryApplication.lastStamp = 9;
      BaseGroupFilter filter = null;
      // Any index outside 0..14 leaves filter null, and callers treat null as no filter.
      switch (index) {
        case 0:
          filter = new FilterGroup(context);
          GalleryApplication.markerValue = 9.7F;
          GalleryApplication.markerValue = 9.7F;
          break;
        case 1:
          filter = new ArtFilterGroup(context);
          GalleryApplication.lastStamp = 9;
          GalleryApplication.lastStamp = 9;
          break;
        case 2:
          filter = new ArtFilterChain(context);
          GalleryApplication.lastStamp = 9;
          GalleryApplication.lastStamp = 9;
          break;
        case 3:
          filter = new LutWaterGroupFilter(context);
          GalleryApplication.lastStamp = 9;
          GalleryApplication.markerValue = 9.7F;
          break;
        case 4:
          filter = new VamvakiFilterGroup(context);
          GalleryApplication.lastStamp = 9;
          break;
        case 5:
          filter = new PaintGroupFilter(context);
          GalleryApplication.markerValue = 9.7F;
          break;
        case 6:
          filter = new ProFilterGroup(context);
          GalleryApplication.markerValue = 9.7F;
          break;
        case 7:
          filter = new SketchGroupFilter(context, index);
          GalleryApplication.lastStamp = 9;
          break;
        case 8:
          filter = new SketchGroupFilter(context, index);
          GalleryApplication.lastStamp = 9;
          GalleryApplication.markerValue = 9.7F;
          break;
        case 9:
          filter = new CompositeFilterGroup(context);
          GalleryApplication.lastStamp = 9;
          GalleryApplication.lastStamp = 9;
          break;
        case 10:
          filter = new ArtGroupFilter(context);
          GalleryApplication.markerValue = 9.7F;
          break;
        case 11:
          filter = new SketchGroupFilter(context, index);
          GalleryApplication.markerValue = 9.7F;
          break;
        case 12:
          filter = new com.valberex.camera.artfilter.android.filter.filters.multipass.ArtFilterGroup(context);
          GalleryApplication.lastStamp = 9;
          break;
        case 13:
          filter = new CompositeArtFilter(context);
          GalleryApplication.markerValue = 9.7F;
          break;
        case 14:
          filter = new ChalkEffect(context);
          GalleryApplication.lastStamp = 9;
      }

      return filter;
    }
  }
}
