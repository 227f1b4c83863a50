/*
 * Maps this app's data-binding layout resources to their binding classes, so the androidx
 * data-binding runtime can get a binding for a given layout and root view. A layout resource id is
 * first turned into a private code from 1 to 8 through INTERNAL_LAYOUT_ID_LOOKUP. The root view's
 * tag is then checked against the one tag string expected for that layout before the matching
 * binding class is built. The two nested lookup classes hold the reverse table from tag to layout
 * and the names of the bindable ids. collectDependencies hands the runtime the mappers of two
 * libraries, so their layouts resolve too.
 */
package com.veldeto.country.kr;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.veldeto.country.kr.databinding.ActivityQListBindingImpl;
import com.veldeto.country.kr.databinding.ActivityQReadBindingImpl;
import com.veldeto.country.kr.databinding.ActivityQWriteBindingImpl;
import com.veldeto.country.kr.databinding.ActivityThemeBindingImpl;
import com.veldeto.country.kr.databinding.ActivityZoomBindingImpl;
import com.veldeto.country.kr.databinding.FragmentCountryBindingImpl;
import com.veldeto.country.kr.databinding.FragmentSearchBindingImpl;
import com.veldeto.country.kr.databinding.FragmentZoomBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private codes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYQLIST = 1;

  private static final int LAYOUT_ACTIVITYQREAD = 2;

  private static final int LAYOUT_ACTIVITYQWRITE = 3;

  private static final int LAYOUT_ACTIVITYTHEME = 4;

  private static final int LAYOUT_ACTIVITYZOOM = 5;

  private static final int LAYOUT_FRAGMENTCOUNTRY = 6;

  private static final int LAYOUT_FRAGMENTSEARCH = 7;

  private static final int LAYOUT_FRAGMENTZOOM = 8;

  /**
   * Filled once in the static block below, with capacity 8 for the eight layouts. A new layout
   * needs an entry here, a case in the switch and a tag in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_q_list, LAYOUT_ACTIVITYQLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_q_read, LAYOUT_ACTIVITYQREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_q_write, LAYOUT_ACTIVITYQWRITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_theme, LAYOUT_ACTIVITYTHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_zoom, LAYOUT_ACTIVITYZOOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_country, LAYOUT_FRAGMENTCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_zoom, LAYOUT_FRAGMENTZOOM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id not registered above yields 0. The switch is then skipped and the
    // method returns null without ever reading the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout the tag is required, and a missing tag raises a RuntimeException
      // instead of a null return.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYQLIST: {
          // The tag must equal this exact string. Any other tag throws, so a view is never wrapped
          // in a binding built for a different layout.
          if ("layout/activity_q_list_0".equals(tag)) {
            return new ActivityQListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_q_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQREAD: {
          if ("layout/activity_q_read_0".equals(tag)) {
            return new ActivityQReadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_q_read is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQWRITE: {
          if ("layout/activity_q_write_0".equals(tag)) {
            return new ActivityQWriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_q_write is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHEME: {
          if ("layout/activity_theme_0".equals(tag)) {
            return new ActivityThemeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_theme is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYZOOM: {
          if ("layout/activity_zoom_0".equals(tag)) {
            return new ActivityZoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_zoom is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOUNTRY: {
          if ("layout/fragment_country_0".equals(tag)) {
            return new FragmentCountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_country is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if ("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTZOOM: {
          if ("layout/fragment_zoom_0".equals(tag)) {
            return new FragmentZoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_zoom is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for every layout this overload returns null once the first view's
      // tag is present.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, since Android resource ids are never
    // 0.
    if (tag == null) {
      return 0;
    }
    // This is the reverse of the tag checks above: "layout/fragment_zoom_0" gives
    // R.layout.fragment_zoom. The value is unboxed only after the null check, which avoids a
    // NullPointerException for an unknown tag.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 22, as SparseArray.get does for a missing key.
    String tmpVal = InnerBrLookup.brNamesById.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 holds the two library mappers, and they sit in the list in the order they are
    // added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new gun0912.tedimagepicker.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because the table lives in a nested class, it is built only when convertBrIdToString first
   * touches it, not when the mapper class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> brNamesById = new SparseArray<String>(23);

    static {
      // Id 0 is "_all"; the other ids run from 1 to 22 in alphabetical order of their names.
      brNamesById.put(0, "_all");
      brNamesById.put(1, "album");
      brNamesById.put(2, "background");
      brNamesById.put(3, "buttonBackground");
      brNamesById.put(4, "buttonDrawableOnly");
      brNamesById.put(5, "buttonGravity");
      brNamesById.put(6, "buttonText");
      brNamesById.put(7, "buttonTextColor");
      brNamesById.put(8, "imageCountFormat");
      brNamesById.put(9, "isAlbumOpened");
      brNamesById.put(10, "isOpened");
      brNamesById.put(11, "isSelected");
      brNamesById.put(12, "items");
      brNamesById.put(13, "media");
      brNamesById.put(14, "mediaCountText");
      brNamesById.put(15, "selectType");
      brNamesById.put(16, "selectedAlbum");
      brNamesById.put(17, "selectedNumber");
      brNamesById.put(18, "showButton");
      brNamesById.put(19, "showZoom");
      brNamesById.put(20, "text");
      brNamesById.put(21, "textColor");
      brNamesById.put(22, "uri");
    }
  }

  /**
   * This table is also built lazily, on the first getLayoutId call. Its keys are the same strings
   * getDataBinder compares tags against, so a renamed tag must change in both places.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(8);

    static {
      layoutIdByName.put("layout/activity_q_list_0", com.veldeto.country.kr.R.layout.activity_q_list);
      layoutIdByName.put("layout/activity_q_read_0", com.veldeto.country.kr.R.layout.activity_q_read);
      layoutIdByName.put("layout/activity_q_write_0", com.veldeto.country.kr.R.layout.activity_q_write);
      layoutIdByName.put("layout/activity_theme_0", com.veldeto.country.kr.R.layout.activity_theme);
      layoutIdByName.put("layout/activity_zoom_0", com.veldeto.country.kr.R.layout.activity_zoom);
      layoutIdByName.put("layout/fragment_country_0", com.veldeto.country.kr.R.layout.fragment_country);
      layoutIdByName.put("layout/fragment_search_0", com.veldeto.country.kr.R.layout.fragment_search);
      layoutIdByName.put("layout/fragment_zoom_0", com.veldeto.country.kr.R.layout.fragment_zoom);
    }
  }
}
