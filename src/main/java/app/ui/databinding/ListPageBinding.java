/*
 * Collects the views of a list page: header and footer images, a card, a circular progress
 * indicator, two recycler views and the root content layout. The seven final fields are filled
 * once by the subclass constructor. inflate passes the listPage layout id, the parent and
 * attachToRoot to inflateInternal, and the three-argument form uses a null binding component.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.ProgressCircular;

public abstract class ListPageBinding extends ViewDataBinding {

  public final CustomImageView headerImage;

  public final CustomImageView footerImage;

  public final CardView cardView;

  public final ProgressCircular progressBar;

  public final RecyclerView primaryList;

  /**
   * ListPageBindingImpl fills this from slot 0 of the mapped array, which is the root view itself.
   */
  public final ConstraintLayout contentLayout;

  public final RecyclerView secondaryList;

  protected ListPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomImageView headerImage, CustomImageView footerImage, CardView cardView,
      ProgressCircular progressBar, RecyclerView primaryList, ConstraintLayout contentLayout,
      RecyclerView secondaryList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerImage = headerImage;
    this.footerImage = footerImage;
    this.cardView = cardView;
    this.progressBar = progressBar;
    this.primaryList = primaryList;
    this.contentLayout = contentLayout;
    this.secondaryList = secondaryList;
  }

  public static ListPageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static ListPageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<ListPageBinding>inflateInternal(inflater, res.LayoutIds.listPage, root, attachToRoot, _bindingComponent);
  }
}
