/*
 * Shows a dialog that lists title/description/image rows and sends every click on a row's parts to
 * the subclass's onClick. A subclass calls the constructor, then init, which runs its createItems
 * to fill items before the adapter wraps that list. The adapter tags each clickable view with its
 * row position, so onClick reads the tag to learn which row was chosen. show displays the dialog
 * after init has run.
 */
package com.velnorix.glowpuzzle;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallanor.catfaces.R;

import java.util.ArrayList;

public abstract class ListViewDialog implements View.OnClickListener {

	/**
	 * One row's content; an imageId of -1 hides the row's image.
	 */
	public class ItemData {
		String title;
		String description;
		int imageId;

		public ItemData(String title, String description, int imageId) {
			this.title = title;
			this.description = description;
			this.imageId = imageId;
		}
	}

	Dialog dialog = null;
	ListView list = null;
	EfficientAdapter adapter = null;
	View.OnClickListener onClickListener = null;

	ArrayList<ItemData> items = null;

	public ListViewDialog(Context context, String title) {
		// The subclass's onClick, which is required because this class is abstract and implements
		// the listener, handles clicks on the title, description and image of every row.
		onClickListener = this;
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.lvdialog);
		dialog.setTitle(title);
	}

	/**
	 * createItems must assign items here, since the adapter keeps the list reference it is given
	 * and a null list would fail in getCount.
	 */
	protected void init(Context context) {
		createItems();
		list = (ListView) dialog.findViewById(R.id.list);
		adapter = new EfficientAdapter(context, items);
		list.setAdapter(adapter);
	}

	public void show() {
		dialog.show();
	}

	public abstract void createItems();

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<ItemData> mItems;
		Context context = null;

		public EfficientAdapter(Context context, ArrayList<ItemData> items) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}

		class ViewHolder {
			TextView title;
			TextView description;
			ImageView image;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public ItemData getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are positions, so the third row has ID 2.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row exists, so a row is inflated and its child
			// views cached in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lvdialog_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.lviTitle);
				holder.description = (TextView) convertView
						.findViewById(R.id.lviDescription);
				holder.image = (ImageView) convertView
						.findViewById(R.id.lviImage);
				holder.title.setOnClickListener(onClickListener);
				holder.description.setOnClickListener(onClickListener);
				holder.image.setOnClickListener(onClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Position tags are reset on every bind because a recycled row still carries the
			// position of the row it showed before.
			holder.image.setTag(Integer.valueOf(position));
			holder.title.setTag(Integer.valueOf(position));
			holder.description.setTag(Integer.valueOf(position));

			ItemData itemData = mItems.get(position);
			holder.title.setText(Html.fromHtml(itemData.title));
			holder.description.setText(Html.fromHtml(itemData.description));
			// Rows built with -1 have their image removed from the layout with GONE, not just made
			// invisible.
			if (itemData.imageId != -1) {
				holder.image.setImageDrawable(context.getResources()
						.getDrawable(itemData.imageId));
				holder.image.setVisibility(View.VISIBLE);
			} else
				holder.image.setVisibility(View.GONE);

			holder.description.setVisibility(View.GONE);
			holder.description.setMovementMethod(LinkMovementMethod
					.getInstance());
			return convertView;
		}
	}
}
