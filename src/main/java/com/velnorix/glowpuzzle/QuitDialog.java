/*
 * Builds a quit dialog with three rows (quit, stay, open a promotional link) and acts on the
 * chosen row's position. The constructor stores the context before init, because createItems reads
 * strings from it.
 */
package com.velnorix.glowpuzzle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gallanor.catfaces.R;

import java.util.ArrayList;

public class QuitDialog extends ListViewDialog {

	Context context = null;

	public QuitDialog(Context context) {
		super(context, context.getString(R.string.g0_quit));
		this.context = context;
		init(context);
	}

	@Override
	public void createItems() {
		items = new ArrayList<ItemData>();
		items.add(new ItemData(context.getString(R.string.g0_yes), "", R.drawable.cat11));
		items.add(new ItemData(context.getString(R.string.g0_no), "", R.drawable.cat1));
		items.add(new ItemData(context.getString(R.string.g0_promogame), "", R.drawable.glowpuzzle));
	}

	@Override
	public void onClick(View v) {
		// The tag is the row position set by the adapter, so 0, 1 and 2 match the order of the
		// adds in createItems.
		Integer tag = (Integer) v.getTag();
		int num = tag.intValue();
		switch (num) {
		case 0:// yes
			// The cast requires the dialog to be built with an Activity context.
			dialog.dismiss();
			((Activity) context).finish();
			break;
		case 1: // no
			dialog.cancel();
			break;
		case 2: // promo
			goToPromoGame();
			dialog.cancel();
			break;
		}
	}

	void goToPromoGame() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.g0_promolink)));
		// With no app able to view the link, the exception is ignored and the dialog just closes.
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException anfe) { }
	}
}
