/*
 * Binds a list of album entries to a RecyclerView and draws each one either as a detailed list row
 * or as a compact grid cell with a thumbnail and a name. The constructor derives all sizes from
 * the screen width and picks the placeholder and the tinted outline from the theme.
 * onCreateViewHolder inflates the layout for the current mode, and onBindViewHolder fills it and
 * loads the thumbnail with Glide. A tap on an entry ends in FolderListener.onFolderPicked with the
 * album's name and photoId. Both getItemViewType and onBindViewHolder read the viewType field, so
 * all entries share one layout at a time.
 */
package app.picker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evrolix.multi.picker.views.SquareImageView;

import app.gallery.album.PhotoModel;
import app.gallery.album.PhotoViewHolder;
import app.picker.R;
import app.picker.callback.FolderListener;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the albums either as list rows (view type 0) or as grid cells.
 */
@SuppressWarnings("unchecked")
public final class AlbumAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

  /**
   * Used to read resources, to inflate layouts and as the scope of every Glide request.
   */
  public final Context context;
  /**
   * Starts empty and nothing in this class adds to it; getItemCount reports its size, so entries
   * must be added and notified from outside before anything shows.
   */
  public final ArrayList<PhotoModel> albums;
  public final FolderListener listener;
  /**
   * Applied to every label and to the list row's divider.
   */
  public final int textColor;
  /**
   * Set to -1 first and then replaced in the constructor by a theme-dependent drawable id before
   * any bind can run.
   */
  public int placeholderRes;
  /**
   * 0 selects the list row layout and any other value the grid cell. Changing it needs a full
   * data-set refresh so that holders are recreated with the matching layout, because binding looks
   * up view ids that exist in only one of the two layouts.
   */
  public int viewType;
  /**
   * One sixth of the screen width in pixels, used as the list row height, the icon's square size
   * and the Glide decode size; for example, a 1080 px wide screen gives 180.
   */
  public int thumbSize;
  /**
   * A quarter of thumbSize, so 45 in the 180 example.
   */
  public int hintIconSize;
  /**
   * One tinted drawable instance, set as the background of every icon this adapter binds.
   */
  public Drawable background;

  /**
   * theme 0 picks the light placeholder and the gray tint; any other value picks the dark
   * placeholder and the primary light tint.
   */
  public AlbumAdapter(Context context, int theme, int textColor, @NotNull FolderListener listener) {
    this.context = context;
    this.textColor = textColor;
    this.listener = listener;
    this.albums = new ArrayList();
    this.placeholderRes = -1;

    //Get the screen width for dynamic Width
    Resources resources = this.context.getResources();
    Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
    // Integer division drops the remainder, so 1080 / 6 = 180 and 1079 / 6 = 179.
    int cellSize = resources.getDisplayMetrics().widthPixels / 6;
    this.thumbSize = cellSize;
    this.hintIconSize = this.thumbSize / 4;
    this.placeholderRes = theme == 0 ? R.drawable.photo_picker_photo_thumb_light : R.drawable.photo_picker_photo_thumb_dark;
    // If round_outline cannot be loaded, the constructor throws through Intrinsics.throwNpe, so no
    // adapter exists without a background.
    Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.round_outline);
    if (drawable == null) {
      Intrinsics.throwNpe();
      throw null;
    } else {
      this.background = drawable;
      // SRC_IN keeps the outline's shape and replaces its colour with the theme tint.
      drawable.setColorFilter(ContextCompat.getColor(this.context, theme == 0 ?
          R.color.photo_picker_gray : R.color.photo_picker_primary_light), PorterDuff.Mode.SRC_IN);
    }
  }

  @Override
  public void onBindViewHolder(@NotNull PhotoViewHolder holder, int position) {
    // A null holder fails the Intrinsics check, which throws, so binding never goes on without a
    // holder.
    if (holder == null) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      throw null;
    } else {
      // position indexes albums directly; RecyclerView only passes values below getItemCount,
      // which is albums.size().
      Object item = this.albums.get(position);
      Intrinsics.checkExpressionValueIsNotNull(item, "list[position]");
      PhotoModel photo = (PhotoModel) item;
      RequestBuilder loadRequest;
      RequestBuilder sizedRequest;
      View itemView;
      // The branch follows the viewType field, not the holder's own type; the two match as long as
      // the field has not changed since the holder was created.
      if (this.viewType == 0) {
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        RelativeLayout layoutParent = (RelativeLayout) itemView.findViewById(R.id.layout_parent);

        Intrinsics.checkExpressionValueIsNotNull(layoutParent, "holder.itemView.layout_parent");
        // In list mode the row is exactly as tall as the thumbnail, for example 180 px on a 1080
        // px wide screen.
        layoutParent.getLayoutParams().height = this.thumbSize;
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        ImageView iconAlbum = (SquareImageView) itemView.findViewById(R.id.icon_album);
        Intrinsics.checkExpressionValueIsNotNull(iconAlbum, "holder.itemView.icon_album");
        // Multiplying by 1.0F and casting back leaves the width equal to thumbSize, so the icon
        // becomes a thumbSize square.
        iconAlbum.getLayoutParams().width = (int) ((float) this.thumbSize * 1.0F);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        iconAlbum = (SquareImageView) itemView.findViewById(R.id.icon_album);
        Intrinsics.checkExpressionValueIsNotNull(iconAlbum, "holder.itemView.icon_album");
        iconAlbum.getLayoutParams().height = this.thumbSize;
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        ImageView hintIcon = (AppCompatImageView) itemView.findViewById(R.id.hint_icon);
        Intrinsics.checkExpressionValueIsNotNull(hintIcon, "holder.itemView.hint_icon");
        // The hint icon gets a hintIconSize square, 45 px for a 180 px thumbnail.
        hintIcon.getLayoutParams().width = this.hintIconSize;
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        hintIcon = (AppCompatImageView) itemView.findViewById(R.id.hint_icon);
        Intrinsics.checkExpressionValueIsNotNull(hintIcon, "holder.itemView.hint_icon");
        hintIcon.getLayoutParams().height = this.hintIconSize;
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        // Each text view gets its text and then the shared textColor. Every step repeats the
        // lookup, so each id must exist in the list layout.
        TextView label = (AppCompatTextView) itemView.findViewById(R.id.name_album);
        Intrinsics.checkExpressionValueIsNotNull(label, "holder.itemView.name_album");
        label.setText(photo.name);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.name_album);
        label.setTextColor(this.textColor);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.path_album);
        Intrinsics.checkExpressionValueIsNotNull(label, "holder.itemView.path_album");
        label.setText(photo.pathFolder);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.path_album);
        label.setTextColor(this.textColor);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.date_album);
        Intrinsics.checkExpressionValueIsNotNull(label, "holder.itemView.date_album");
        label.setText(photo.dateAdded);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.date_album);
        label.setTextColor(this.textColor);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.size_album);
        Intrinsics.checkExpressionValueIsNotNull(label, "holder.itemView.size_album");
        label.setText(photo.size);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.size_album);
        label.setTextColor(this.textColor);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.items_album);
        Intrinsics.checkExpressionValueIsNotNull(label, "holder.itemView.items_album");
        StringBuilder itemsText = new StringBuilder();
        // Shows the literal prefix followed by the model's mimeType field exactly as stored.
        label.setText(itemsText.append("Items: ").append(photo.mimeType).toString());
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        label = (AppCompatTextView) itemView.findViewById(R.id.items_album);
        label.setTextColor(this.textColor);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        View divider = itemView.findViewById(R.id.divider);
        // The divider is painted in the text colour so that it matches the labels.
        divider.setBackgroundColor(this.textColor);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        iconAlbum = (SquareImageView) itemView.findViewById(R.id.icon_album);
        Intrinsics.checkExpressionValueIsNotNull(iconAlbum, "holder.itemView.icon_album");
        iconAlbum.setBackground(this.background);
        // Glide loads the file at pathFile, shows placeholderRes until it is ready and decodes the
        // image at thumbSize by thumbSize pixels rather than at full resolution.
        loadRequest = Glide.with(this.context).asDrawable().load(new File(photo.pathFile));
        sizedRequest = (RequestBuilder) loadRequest.placeholder(this.placeholderRes);
        sizedRequest = (RequestBuilder) sizedRequest.override(this.thumbSize, this.thumbSize);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        sizedRequest.into((SquareImageView) itemView.findViewById(R.id.icon_album));

        // Replaces any listener left by an earlier bind of this recycled holder. It reports the
        // album bound now, so a later change to albums needs a notify to refresh it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View it) {
            listener.onFolderPicked(photo.name, photo.photoId);
          }
        });
      } else {
        // Grid mode leaves cell sizing to the layout and only fills the icon, its thumbnail and
        // the name.
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        ImageView iconGrid = (SquareImageView) itemView.findViewById(R.id.icon_album_grids);
        Intrinsics.checkExpressionValueIsNotNull(iconGrid, "holder.itemView.icon_album_grids");
        iconGrid.setBackground(this.background);
        // Same request as the list branch: placeholder first, then decoded as a thumbSize square.
        loadRequest = Glide.with(this.context).asDrawable().load(new File(photo.pathFile));
        sizedRequest = (RequestBuilder) loadRequest.placeholder(this.placeholderRes);
        sizedRequest = (RequestBuilder) sizedRequest.override(this.thumbSize, this.thumbSize);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        sizedRequest.into((SquareImageView) itemView.findViewById(R.id.icon_album_grids));
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        TextView nameView = (AppCompatTextView) itemView.findViewById(R.id.name_album_grids);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.name_album_grids");
        nameView.setText(photo.name);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        nameView = (AppCompatTextView) itemView.findViewById(R.id.name_album_grids);
        nameView.setTextColor(this.textColor);
        // a tap on the cell or its name acts like a tap on the icon
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View it) {
            holder.itemView.findViewById(R.id.icon_album_grids).performClick();
          }
        });
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        nameView = (AppCompatTextView) itemView.findViewById(R.id.name_album_grids);
        nameView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View it) {
            holder.itemView.findViewById(R.id.icon_album_grids).performClick();
          }
        });
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        iconGrid = (SquareImageView) itemView.findViewById(R.id.icon_album_grids);
        // Only the icon's listener reaches the FolderListener. The cell and the name forward to it
        // through performClick, so all three taps report the same name and photoId.
        iconGrid.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View it) {
            listener.onFolderPicked(photo.name, photo.photoId);
          }
        });
      }

    }
  }

  /**
   * Inflates the list row layout for type 0 and the grid layout for any other type. attachToRoot
   * is false because RecyclerView attaches the view itself, while the parent still supplies the
   * layout params.
   */
  @NotNull
  @Override
  public PhotoViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    if (parent == null) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      throw null;
    } else {
      PhotoViewHolder viewHolder;
      View view;
      if (viewType == 0) {
        view = LayoutInflater.from(this.context).inflate(R.layout.photo_picker_album_item_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026item_list, parent, false)");
        viewHolder = new PhotoViewHolder(view);
      } else {
        view = LayoutInflater.from(this.context).inflate(R.layout.photo_picker_album_item_grids, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026tem_grids, parent, false)");
        viewHolder = new PhotoViewHolder(view);
      }

      return viewHolder;
    }
  }

  @Override
  public int getItemCount() {
    // An empty albums list shows no entries.
    return this.albums.size();
  }

  /**
   * Returns the same type for every position, so RecyclerView never mixes list rows and grid
   * cells.
   */
  @Override
  public int getItemViewType(int position) {
    return this.viewType;
  }
}
