/*
 * Lists files in a RecyclerView where each row can be swiped open to reveal a remove action. Taps,
 * a long-press save/share menu and removal are all passed to an ISwipedListener along with the
 * row's file. A ViewBinderHelper keyed by file id tracks which rows are open, and
 * saveStates/restoreStates carry that across recreation when the host calls them. Each row picks
 * its preview from the mime type. Images and video frames load through Glide with api-key and
 * x-auth-token headers, and other files get an icon. Non-image files not yet in local storage show
 * a button that downloads them through the shared file storage helper.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.not_swiped.HomeworkFileViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GetIcons;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwipedFilesAdapter extends RecyclerView.Adapter {

	Logger LOG = LoggerFactory.getLogger(getClass());

	/**
	 * Each callback receives the file of the row that raised it and is called from a view listener
	 * on the UI thread.
	 */
	public interface ISwipedListener {

		void onFileSave(ISwipedFile file);

		void onFileShare(ISwipedFile file);

		void onItemClick(ISwipedFile file);

		void onRemoveBtnClicked(ISwipedFile file);
	}

	protected ISwipedListener listener;
	/**
	 * The constructor replaces this with the caller's list itself, not a copy, so the caller's
	 * changes show after a notify call; a null list yields zero rows.
	 */
	protected List<ISwipedFile> items = new ArrayList<>();
	/**
	 * Keeps open/closed swipe state per file id, so a recycled row does not show the revealed
	 * state of the file it held before.
	 */
	protected final ViewBinderHelper binderHelper = new ViewBinderHelper();

	protected AbstractFileStorageHelper fileStorageHelper = Application.getInstance().getFileStorageHelper();

	public SwipedFilesAdapter(List<ISwipedFile> dataSet, ISwipedListener listener) {
		this.items = dataSet;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.one_element_file_for_child_swipe_new, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
		final ViewHolder holder = (ViewHolder) h;
		final ISwipedFile file = items.get(position);

		// Binding by id before filling the row lets the helper restore that id's open state; ids
		// must be unique, or two rows share one state.
		binderHelper.bind(holder.swipeLayout, file.getId());

		// An exception while filling the row, such as from a null mime type, is logged and the row
		// stays partly bound instead of the list failing.
		try {
				holder.bind(file, listener);

		} catch (Exception e) {
			LOG.error("", e);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * The host must call this from its own state saving and pass the same bundle to restoreStates
	 * after recreation.
	 */
	public void saveStates(Bundle outState) {
		binderHelper.saveStates(outState);
	}

	public void restoreStates(Bundle inState) {
		binderHelper.restoreStates(inState);
	}

	/**
	 * Fills one swipeable file row and overrides the base holder's error view with a toast.
	 */
	public class ViewHolder extends HomeworkFileViewHolder {
		Logger LOG = LoggerFactory.getLogger(getClass());
		protected ISwipedListener listener;
		protected AbstractFileStorageHelper fileStorageHelper = Application.getInstance().getFileStorageHelper();
		protected View frontLayout;
		protected TextView fileText;
		protected AppCompatImageView mImageView;
		protected ProgressBar mProgressBar;
		protected ImageButton mActionBtn;

		protected SwipeRevealLayout swipeLayout;
		protected View swipeActionView;

		/**
		 * The progress bar and action button start hidden; only showFile and the download
		 * callbacks make them visible.
		 */
		public ViewHolder(View itemView) {
			super(itemView);

			frontLayout = itemView.findViewById(R.id.frontLayout);

			fileText = itemView.findViewById(R.id.text_file);
			mImageView = itemView.findViewById(R.id.file_icon);
			mProgressBar = itemView.findViewById(R.id.progressBar);
			mProgressBar.setVisibility(View.GONE);

			mActionBtn = itemView.findViewById(R.id.actionBtn);
			mActionBtn.setVisibility(View.GONE);

			swipeLayout = itemView.findViewById(R.id.swipeLayout);
			swipeActionView = itemView.findViewById(R.id.swipeActionView);
		}

		public void bind(final ISwipedFile fileItem, final ISwipedListener listener) {

			this.listener = listener;
			// A recycled holder may still show the button from its previous file, so it is hidden
			// before showFile decides again.
			mActionBtn.setVisibility(View.GONE);

			frontLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(fileItem);
				}
			});

			frontLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Save and share come from the share_save_menu items; any other id returns
					// false so the menu handles it.
					PopupMenu popup = new PopupMenu(itemView.getContext(), v);
					popup.inflate(R.menu.share_save_menu);
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								case R.id.save:
									listener.onFileSave(fileItem);

									return true;
								case R.id.share:
									listener.onFileShare(fileItem);

									return true;
								default:
									return false;
							}
						}
					});
					popup.show();
					// Returning true consumes the long press, so the click does not also fire
					// on release.
					return true;
				}
			});

			// Only the view revealed by swiping triggers removal; the front layout never does.
			swipeActionView.setOnClickListener(v -> {
				listener.onRemoveBtnClicked(fileItem);
			});

			fileText.setText(fileItem.getName());

			// The prefix decides the preview. "image/png" goes to showImage only, "video/mp4" to
			// showFile plus a frame, and "application/pdf" to showFile plus an icon.
			if (fileItem.getMimeType().startsWith("image/")) {
				showImage(fileItem);
			} else if (fileItem.getMimeType().startsWith("video/")) {
				showFile(fileItem);
				showVideoImage(fileItem);
			} else {
				showFile(fileItem);
				showFileIcon(fileItem);
			}
		}

		private void showFileIcon(ISwipedFile fileItem) {
			LOG.info("");
			// The mime type used for the icon is derived again from the URL by the storage helper,
			// not taken from the item's own field.
			Uri uri = Uri.parse(fileItem.getUrl());
			String mimeType = fileStorageHelper.getMimeType(uri);
			LOG.info(String.format("Document mimeType:%s", mimeType));
			int iconResId = GetIcons.getFileIcon(fileItem.getUrl(), mimeType);
			Glide.with(itemView.getContext())
					.load(iconResId)
					.into(mImageView);
		}

		/**
		 * The action button starts GONE in the constructor and becomes visible only when the file
		 * is not stored locally; bind hides it again for each recycled holder.
		 */
		protected void showFile(final ISwipedFile item) {
			// The button appears only when the URL is not stored locally; a stored file keeps it
			// hidden from bind.
			if (!fileStorageHelper.hasFileInLocalStorage(item.getUrl())) {
				mActionBtn.setVisibility(View.VISIBLE);
			}

			View.OnClickListener o = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Storage is checked at click time, so a file downloaded after binding opens
					// directly instead of downloading again.
					if (fileStorageHelper.hasFileInLocalStorage(item.getUrl())) {
						listener.onItemClick(item);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
						fileStorageHelper.getFile(item.getUrl(), new IFileDownloadingListener() {
							@Override
							public void onFileLoadingSuccess(File file) {
								LOG.info("");
								// A successful download only hides the progress bar and button;
								// the file opens on the next tap through the branch above.
								mProgressBar.setVisibility(View.GONE);
								mActionBtn.setVisibility(View.GONE);
							}

							@Override
							public void onFileLoadingFail(String message, Uri uri) {
								LOG.info(String.format("File :%s", item.getUrl()));
								LOG.info(message);
								mProgressBar.setVisibility(View.GONE);
								// On failure the button is shown again so the user can retry, and
								// a toast reports the error.
								mActionBtn.setVisibility(View.VISIBLE);
								showLoadingErrorView();
							}
						});
					}
				}
			};
			mActionBtn.setOnClickListener(o);
			// This replaces the plain click listener set in bind, so for non-image rows a tap on
			// the row goes through the local-storage check too.
			frontLayout.setOnClickListener(o);
		}

		protected void showVideoImage(ISwipedFile item) {
			LOG.info("");
			// The headers are built from the current key and token each time a row binds, so a
			// refreshed token is used on the next bind.
			String iconPref = URLSingleDb.getApiKey();
			String accessToken = UserDataRepo.getInstance().getUserToken();
			GlideUrl glideUrl = new GlideUrl(item.getUrl(),
					new LazyHeaders.Builder()
							.addHeader("api-key", iconPref)
							.addHeader("x-auth-token", accessToken)
							.build());

			Context context = itemView.getContext();
			CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
			circularProgressDrawable.setStrokeWidth(5f);
			circularProgressDrawable.setCenterRadius(30f);
			circularProgressDrawable.start();

			// Glide's frame option is in microseconds, so 1000 picks the frame 0.001 seconds into
			// the video as the thumbnail.
			final long requestedVideoFrameTimeMicroSec = 1000;

			RequestOptions requestOptions = new RequestOptions().frame(requestedVideoFrameTimeMicroSec);

			// DiskCacheStrategy.ALL caches both the fetched data and the decoded result, so
			// rebinding the row does not fetch the video again.
			Glide.with(context)
					.load(glideUrl)
					.placeholder(circularProgressDrawable)
					.apply(requestOptions)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(mImageView);
		}

		/**
		 * Loads the image itself as the thumbnail with the same auth headers and spinner
		 * placeholder as video, but without a frame option.
		 */
		protected void showImage(ISwipedFile item) {
			String iconPref = URLSingleDb.getApiKey();
			String accessToken = UserDataRepo.getInstance().getUserToken();
			GlideUrl glideUrl = new GlideUrl(item.getUrl(),
					new LazyHeaders.Builder()
							.addHeader("api-key", iconPref)
							.addHeader("x-auth-token", accessToken)
							.build());

			Context context = itemView.getContext();
			CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
			circularProgressDrawable.setStrokeWidth(5f);
			circularProgressDrawable.setCenterRadius(30f);
			circularProgressDrawable.start();

			Glide.with(context)
					.load(glideUrl)
					.placeholder(circularProgressDrawable)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(mImageView);
		}

		@Override
		public void showLoadingErrorView() {
			LOG.info("");
			Toast.makeText(itemView.getContext(),
					itemView.getResources().getString(R.string.downloading_error),
					Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * getId keys the swipe state, and getUrl serves as both the storage key and the Glide source.
	 * getMimeType must not return null, or bind stops at the preview choice.
	 */
	public interface ISwipedFile {
		String getId();
		String getName();
		String getUrl();
		String getMimeType();
	}
}
