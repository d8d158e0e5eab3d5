/*
 * Shows the chosen photos as square thumbnails in a RecyclerView and lets the user reorder or
 * remove them. Sizes come from the screen width divided by GalleryUtilsKt.getScreenSizeCategory().
 * Each bind sizes the cell, loads the image with Glide and attaches a long-click listener and a
 * delete listener that call back into config. As a DragListener it is driven by DragCallback: move
 * swaps entries in items, select dims the dragged cell and clear restores it. items is the list
 * passed in, and it is changed in place.
 */
package app.picker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.gallery.album.GalleryUtilsKt;
import app.gallery.album.PhotoModel;
import app.gallery.album.PhotoViewHolder;
import app.picker.R;
import app.picker.callback.SelectionCallback;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the selected photos; items can be reordered by dragging.
 */
public final class SelectedAdapter extends RecyclerView.Adapter<PhotoViewHolder> implements DragCallback.DragListener {

  public final Context context;
  /**
   * Stored as given, so swaps and removals made here are visible to anyone who holds the same
   * list.
   */
  public final ArrayList<PhotoModel> items;
  public final SelectionCallback config;
  /**
   * Decode size for Glide; for example, a 1080 px width and a category of 3 give 360.
   */
  public int thumbSize;
  public int cellSize;
  /**
   * Width divided by the category plus one, so 270 in the same example.
   */
  public int narrowCellSize;

  public SelectedAdapter(@NotNull Context context, @NotNull ArrayList<PhotoModel> items,
                         @NotNull SelectionCallback config) {
    this.context = context;
    this.items = items;
    this.config = config;

    //Get the screen width for dynamic Width
    Resources resources = this.context.getResources();
    Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
    // A category of 0 would make this integer division throw ArithmeticException.
    this.thumbSize = resources.getDisplayMetrics().widthPixels / GalleryUtilsKt.getScreenSizeCategory();
    resources = this.context.getResources();
    Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
    int screenWidth = resources.getDisplayMetrics().widthPixels;
    this.cellSize = screenWidth / GalleryUtilsKt.getScreenSizeCategory();
    this.narrowCellSize = screenWidth / (GalleryUtilsKt.getScreenSizeCategory() + 1);
  }

  @Override
  public void onBindViewHolder(@NotNull PhotoViewHolder holder, int position) {
    if (holder != null) {
      View itemView = holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
      FrameLayout layoutParent = (FrameLayout) itemView.findViewById(R.id.layout_parent);
      Intrinsics.checkExpressionValueIsNotNull(layoutParent, "holder.itemView.layout_parent");
      // The frame and the image are forced to a cellSize square, so every cell has the same size
      // whatever the photo's proportions.
      layoutParent.getLayoutParams().height = this.cellSize;

      itemView = holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
      layoutParent = (FrameLayout) itemView.findViewById(R.id.layout_parent);
      Intrinsics.checkExpressionValueIsNotNull(layoutParent, "holder.itemView.layout_parent");
      layoutParent.getLayoutParams().width = this.cellSize;

      itemView = holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
      AppCompatImageView imageView = (AppCompatImageView) itemView.findViewById(R.id.image_view);
      Intrinsics.checkExpressionValueIsNotNull(imageView, "holder.itemView.image_view");
      imageView.getLayoutParams().width = this.cellSize;

      itemView = holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
      imageView = (AppCompatImageView) itemView.findViewById(R.id.image_view);
      Intrinsics.checkExpressionValueIsNotNull(imageView, "holder.itemView.image_view");
      imageView.getLayoutParams().height = this.cellSize;

      // position comes straight from RecyclerView and so lies within items. Glide shows the
      // placeholder until the file at pathFile is decoded as a thumbSize square.
      RequestBuilder request = Glide.with(this.context).load(this.items.get(position).pathFile);
      request = (RequestBuilder) request.placeholder(R.drawable.photo_picker_photo_thumb);
      request = (RequestBuilder) request.override(this.thumbSize, this.thumbSize);
      itemView = holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
      request.into((AppCompatImageView) itemView.findViewById(R.id.image_view));

      // New listeners on each bind replace those from the holder's earlier use; the delete
      // listener reads the holder's current position when it is tapped.
      holder.itemView.setOnLongClickListener(new SelectedLongClickListener(this, holder));
      itemView = holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
      AppCompatImageView deleteButton = (AppCompatImageView) itemView.findViewById(R.id.button_delete_selection);
      deleteButton.setOnClickListener(new SelectedDeleteClickListener(this, holder, position));

    } else {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      throw null;
    }
  }

  @NotNull
  @Override
  public PhotoViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    if (parent != null) {
      // Every item uses the same layout, so viewType is not consulted.
      View view = LayoutInflater.from(this.context).inflate(R.layout.photo_picker_item_selected, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026_selected, parent, false)");
      return new PhotoViewHolder(view);
    } else {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      throw null;
    }
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public void move(int from, int to) {
    // Swaps rather than shifts: move(1, 2) exchanges those two entries. An out-of-range index such
    // as -1 throws before any element changes, so the exception is printed and no move is
    // announced.
    try {
      Collections.swap(this.items, from, to);
      notifyItemMoved(from, to);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void select(@NotNull PhotoViewHolder holder) {
    if (holder == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    View itemView = holder.itemView;
    Intrinsics.checkExpressionValueIsNotNull(itemView, "myViewHolder!!.itemView");
    FrameLayout layoutParent = (FrameLayout) itemView.findViewById(R.id.layout_parent);
    Intrinsics.checkExpressionValueIsNotNull(layoutParent, "myViewHolder!!.itemView.layout_parent");
    layoutParent.setAlpha(0.6f);
  }

  @Override
  public void clear(@NotNull PhotoViewHolder holder) {
    View itemView = holder.itemView;
    Intrinsics.checkExpressionValueIsNotNull(itemView, "myViewHolder!!.itemView");
    FrameLayout layoutParent = (FrameLayout) itemView.findViewById(R.id.layout_parent);
    Intrinsics.checkExpressionValueIsNotNull(layoutParent, "myViewHolder!!.itemView.layout_parent");
    layoutParent.setAlpha(1.0f);
  }
}
