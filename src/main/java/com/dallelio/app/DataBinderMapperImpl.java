/*
 * Data-binding mapper that binds no layouts itself. Its tag table is empty, so its lookups find
 * nothing and binding falls through to the mappers listed by collectDependencies.
 */
package com.dallelio.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray requiredTagLayouts;

  static {
    // Created empty with nothing added, so get(layoutId) returns 0 for every id and both
    // getDataBinder overloads return null.
    requiredTagLayouts = new SparseIntArray(0);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(2);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    list.add(new org.cyvoza.mediamanager.DataBinderMapperImpl());
    return list;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if(requiredTagLayouts.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    } else {
      return null;
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // A null or empty view array returns null before the tag table is read.
    if(view == null || view.length == 0) {
       return null;
    }
    if(requiredTagLayouts.get(layoutId) > 0) {
      if(view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    } else {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Every tag maps to 0 and every BR id to null, since this mapper declares no bindings of its
    // own.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
