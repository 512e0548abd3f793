/*
 * Binds LiveEndActivity's head image, name and watch-count views to its fields, and wires its
 * share, back and delete areas to its onClick. The three clickable areas have no fields on the
 * activity, so this binding keeps its own references to them. unbind uses those references to
 * clear their listeners after nulling the three view fields.
 */
package com.telderix.bolt.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;

public class LiveEndActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Typed copy of the target. Setting it to null first is what makes a repeated unbind fail fast
   * instead of clearing the fields twice.
   */
  private LiveEndActivity target;

  private View layoutShareView;
  private View layoutBackView;
  private View layoutDeleteView;

  @UiThread
  public LiveEndActivity_ViewBinding(LiveEndActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveEndActivity_ViewBinding(final LiveEndActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvWatchCount = Utils.findRequiredViewAsType(source, R.id.tv_watch_num, "field 'mTvWatchCount'", TextView.class);
    // All three click wirings call the same onClick, so the activity can tell share, back and
    // delete apart only through the view passed in.
    view = Utils.findRequiredView(source, R.id.layout_share, "method 'onClick'");
    layoutShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_delete, "method 'onClick'");
    layoutDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LiveEndActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHead = null;
    target.mTvName = null;
    target.mTvWatchCount = null;

    // The listeners are removed because each anonymous listener captures the activity, and the
    // views would otherwise keep holding it.
    layoutShareView.setOnClickListener(null);
    layoutShareView = null;
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    layoutDeleteView.setOnClickListener(null);
    layoutDeleteView = null;

    super.unbind();
  }
}
