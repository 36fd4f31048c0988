/*
 * Switches to another category when one is tapped. It updates the shown name and categoryId, then
 * starts CategoryActivity with that category's id, name, imageType and lineVideoNum as extras.
 * Finally it finishes the current instance.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;


class GridItemClickListener implements AdapterView.OnItemClickListener {

	final CategoryActivity outer;
	private final TextView categoryNameView;

	GridItemClickListener(
			final CategoryActivity outer, 
			final TextView categoryNameView) {
		this.outer = outer;
		this.categoryNameView = categoryNameView;
	}

	@Override
	public void onItemClick(
			final AdapterView<?> parent, 
			final View view, 
			final int position,
			final long id) {
		categoryNameView.setText(outer.categoryList.get(position).getName());
		outer.categoryId = outer.categoryList.get(position).getId();
		Intent intent = new Intent(outer.getApplicationContext(), CategoryActivity.class);
		intent.putExtra("categoryId", outer.categoryId);
		intent.putExtra("categoryName", outer.categoryList.get(position).getName());
		intent.putExtra("imageType", outer.categoryList.get(position).getImageType());
		intent.putExtra("lineVideoNum", outer.categoryList.get(position).getLineVideoNum());
		outer.startActivity(intent);
		// Because this activity finishes right after starting the new one, pressing back from the
		// new category skips this screen.
		outer.finish();
	}
}
